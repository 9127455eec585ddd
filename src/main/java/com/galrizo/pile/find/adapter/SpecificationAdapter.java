/*
 * Lists a goods item's specifications as selectable labels, one per Specification, reusing rows
 * through a ViewUnit in the view tag. Which label looks selected depends only on each item's
 * isClick flag, which this adapter reads but never changes, so the caller must set the flag and
 * have the list redrawn for a new selection to show.
 */
package com.galrizo.pile.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrizo.pile.R;
import com.galrizo.pile.find.unit.Specification;

import java.util.List;

public class SpecificationAdapter extends BaseAdapter {

    private Context context;
    private List<Specification> list;

    public SpecificationAdapter(Context context, List<Specification> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewUnit vu;
        if (convertView == null) {
            vu = new ViewUnit();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_specificationl, null);

            vu.specification_bt = (TextView) convertView.findViewById(R.id.specification_bt);

            convertView.setTag(vu);
        } else {
            vu = (ViewUnit) convertView.getTag();
        }

        Specification s = list.get(position);
        vu.specification_bt.setText(s.getSpecificationName());
        // Both branches set the background and the text colour together, so a recycled row never
        // mixes the two styles: a selected label gets a red background with white text, and any
        // other label gets a white background with black text.
        if (s.isClick()) {
            vu.specification_bt.setBackgroundResource(R.drawable.specification_red);
            vu.specification_bt.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            vu.specification_bt.setBackgroundResource(R.drawable.specification_white);
            vu.specification_bt.setTextColor(context.getResources().getColor(R.color.text_black));
        }
        return convertView;
    }

    class ViewUnit {
        private TextView specification_bt;
    }
}
