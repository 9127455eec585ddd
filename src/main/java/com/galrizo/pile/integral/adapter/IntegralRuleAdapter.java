/*
 * Backs a ListView of point-earning rules from a caller-supplied list: getCount and getItem read
 * that list directly, and getView inflates item_integralrule rows, caching their child views in a
 * ViewUnit kept as the row's tag. Each row shows the rule name, its point amount and an optional
 * image.
 */
package com.galrizo.pile.integral.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrizo.pile.R;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.integral.unit.IntegralRule;

import java.util.List;

/**
 * 积分规则
 */
public class IntegralRuleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so the caller's later changes to the list show after
     * notifyDataSetChanged; getItemId simply returns the position.
     */
    private List<IntegralRule> list ;

    public IntegralRuleAdapter(Context context, List<IntegralRule> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewUnit unit = null;
        // A null convertView means a fresh row whose children are looked up once; a recycled row
        // gets its ViewUnit back from the tag and skips findViewById.
        if(view == null) {
            unit = new ViewUnit();
            view = LayoutInflater.from(context).inflate(R.layout.item_integralrule, null);
            unit.title_tv = (TextView) view.findViewById(R.id.title_tv);
            unit.num_tv = (TextView) view.findViewById(R.id.num_tv);
            unit.img_iv = (SimpleDraweeView) view.findViewById(R.id.img_iv);
            view.setTag(unit);
        }else{
            unit = (ViewUnit) view.getTag();
        }

        IntegralRule rule = list.get(i);
        unit.title_tv.setText(rule.getName());
        // The amount gets the points suffix, e.g. 20 becomes "20积分".
        unit.num_tv.setText(rule.getAmount()+"积分");
        if (!StrUtils.isNull(rule.getImgUrl())) {
            Uri uri = Uri.parse(rule.getImgUrl());
            unit.img_iv.setImageURI(uri);
        } else {
            unit.img_iv.setImageURI("");
        }
        return view;
    }

    class ViewUnit{
        private TextView title_tv,num_tv;
        private SimpleDraweeView img_iv;
    }

}
