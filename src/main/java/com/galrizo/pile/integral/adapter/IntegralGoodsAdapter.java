/*
 * Fills a list of point-shop goods: each IntegralGoods in the inherited mDataList is bound to an
 * item_inegralgoods row holding a Fresco thumbnail, a title and a cost line. The cost line shows
 * points alone or points plus a cash price.
 */
package com.galrizo.pile.integral.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrizo.pile.R;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.integral.unit.IntegralGoods;
import com.galrizo.pile.main.adapter.ListBaseAdapter;

/**
 * 商品适配器
 */
public class IntegralGoodsAdapter extends ListBaseAdapter<IntegralGoods> {

    private LayoutInflater mLayoutInflater;
    private Context context;

    public IntegralGoodsAdapter(Context context) {
        this.context = context;
        mLayoutInflater =LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_inegralgoods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        IntegralGoods goods = mDataList.get(position);
        // The URL is parsed only when StrUtils.isNull does not reject it; whichever branch runs,
        // every bind makes a setImageURI call on the recycled view.
        if (!StrUtils.isNull(goods.getThumbnailUrl())) {
            Uri uri = Uri.parse(goods.getThumbnailUrl());
            viewHolder.img_iv.setImageURI(uri);
        }else{
            viewHolder.img_iv.setImageURI("");
        }
        viewHolder.title_tv.setText(goods.getTitle());
        // A price above zero appends "+", the price and "元" after the points, so points 300 with a
        // price reads as points plus cash; a price of zero or below shows only "300积分".
        if(goods.getPrice()>0) {
            viewHolder.sub_title_tv.setText(goods.getIntegral() + "积分+" + goods.getPrice()+"元");
        } else {
            viewHolder.sub_title_tv.setText(goods.getIntegral() + "积分");
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView title_tv,sub_title_tv;
        private SimpleDraweeView img_iv;
        public ViewHolder(View view) {
            super(view);
            img_iv = (SimpleDraweeView) view.findViewById(R.id.img_iv);
            title_tv = (TextView) view.findViewById(R.id.title_tv);
            sub_title_tv = (TextView) view.findViewById(R.id.sub_title_tv);
        }
    }
}
