/*
 * Shows a points history list: each Integral in the inherited mDataList becomes one item_integral
 * row, created in onCreateViewHolder and filled in onBindViewHolder. The entry's type picks
 * between a spending layout and an income layout, and the time is formatted by StrUtils.
 */
package com.galrizo.pile.integral.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrizo.pile.R;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.integral.unit.Integral;
import com.galrizo.pile.main.adapter.ListBaseAdapter;

/**
 * 积分明细适配器
 */
public class IntegralAdapter extends ListBaseAdapter<Integral> {

    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mLayoutInflater;
    private Context context;

    public IntegralAdapter(Context context) {
        this.context = context;
        mLayoutInflater =LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // while leaving attachment to it.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_integral, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        Integral integral = mDataList.get(position);
        //1-消费，2收入
        if (integral.getType() == 1){
            viewHolder.num_tv.setText("-"+integral.getAmount_credit());
            viewHolder.title_tv.setText("积分兑换-"+integral.getIntegralGoodsName());
            viewHolder.right_iv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.num_tv.setText("+"+integral.getAmount_debit());
            viewHolder.title_tv.setText(integral.getIntegralRoleName());
            viewHolder.right_iv.setVisibility(View.GONE);
        }
        viewHolder.time_tv.setText(StrUtils.getCurrDate(integral.getTime()));

    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView num_tv,title_tv,time_tv;//积分变化，积分调整事件，时间
        private ImageView right_iv;
        public ViewHolder(View view) {
            super(view);
            title_tv = (TextView) view.findViewById(R.id.title_tv);
            num_tv = (TextView) view.findViewById(R.id.num_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            right_iv = (ImageView) view.findViewById(R.id.right_iv);
        }
    }
}
