/*
 * Fills one row per goods entry with its title and image. A summary, price and count come from the
 * specification that matches the entry's specificationId. Rows are reused through the ViewUnit
 * stored as each row's tag. The list is used as given, so it must be non-null for getCount and
 * getView.
 */
package com.galrizo.pile.order.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrizo.pile.R;
import com.galrizo.pile.find.unit.Specification;
import com.galrizo.pile.order.unit.Goods;

import java.util.List;

/**
 * 订单商品列表的adapter。
 */
public class OrderItemAdapter extends BaseAdapter {
    /**
     * Held as passed in. getCount and getView read it directly.
     */
    private List<Goods> list;
    private Context context;

    public OrderItemAdapter(Context context, List<Goods> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow the row's place in the list rather than the goods
        // entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewUnit viewUnit;
        // A new row is inflated and its views looked up only when there is no view to reuse.
        // Otherwise the views come back from the tag.
        if (convertView == null) {
            viewUnit = new ViewUnit();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_orderitem, null);
            viewUnit.name_tv = (TextView) convertView
                    .findViewById(R.id.name_tv);
            viewUnit.summary_tv = (TextView) convertView
                    .findViewById(R.id.summary_tv);
            viewUnit.price_tv = (TextView) convertView
                    .findViewById(R.id.price_tv);
            viewUnit.num_tv = (TextView) convertView
                    .findViewById(R.id.num_tv);
            viewUnit.img_iv = (SimpleDraweeView) convertView
                    .findViewById(R.id.img_iv);
            convertView.setTag(viewUnit);
        } else {
            viewUnit = (ViewUnit) convertView.getTag();
        }
        Goods goods = list.get(position);
        // A null title leaves the name from the row's previous use.
        if (goods.getGoods_title() != null) {
            viewUnit.name_tv.setText(goods.getGoods_title());
        }
        // Rows are reused, so the summary, price and count start empty.
        viewUnit.summary_tv.setText("");
        viewUnit.price_tv.setText("");
        viewUnit.num_tv.setText("");
        try {
            // Only the specification whose _id equals specificationId fills the summary, price and
            // count. With no match those views stay empty.
            String specificationId = goods.getSpecificationId();
            if (goods.getSpecification() != null) {
                List<Specification> specificationList = goods.getSpecification();
                // The loop does not stop at a match, so if several specifications share the id the
                // last one wins. Any exception, such as one from a specification with a null _id,
                // ends the matching and keeps whatever was set so far.
                for (int i = 0; i < specificationList.size(); i++) {
                    if (specificationList.get(i) != null
                            && specificationList.get(i).get_id().equals(specificationId)) {
                        viewUnit.summary_tv.setText("规格:" + specificationList.get(i).getSpecificationName());
                        // A groupPrice of 0 shows the normal price. Any other value shows the
                        // group price.
                        if (specificationList.get(i).getGroupPrice() == 0) {  //普通商品
                            viewUnit.price_tv.setText("￥" + specificationList.get(i).getPrice());
                        } else {                                  //团购商品
                            viewUnit.price_tv.setText("￥" + specificationList.get(i).getGroupPrice());
                        }
                        // Weighed goods show the quantity as it is. Others drop the fraction, so a
                        // value such as 2.0 shows as "x 2".
                        if (specificationList.get(i).getIsWeighing()) {
                            viewUnit.num_tv.setText("x " + goods.getNum());
                        } else {
                            viewUnit.num_tv.setText("x " + (int) goods.getNum());
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // The image is loaded only when a thumbnail URL is present; otherwise a reused row is cleared.
        if (goods.getThumbnailUrl() != null) {
            Uri uri = Uri.parse(goods.getThumbnailUrl());
            viewUnit.img_iv.setImageURI(uri);
        } else {
            viewUnit.img_iv.setImageURI("");
        }

        return convertView;
    }

    /**
     * Holds the views of one inflated row so that getView can reuse them without looking them up
     * again.
     */
    class ViewUnit {
        private TextView name_tv, price_tv, num_tv, summary_tv;
        private SimpleDraweeView img_iv;
    }

}
