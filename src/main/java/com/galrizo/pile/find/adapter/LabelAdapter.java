/*
 * Feeds a list view with one text cell per string in the given list, reusing cells through a
 * ViewUnit holder kept in each view's tag. The adapter reads the list it was given on every call,
 * so changes to that list show after notifyDataSetChanged().
 */
package com.galrizo.pile.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrizo.pile.R;

import java.util.List;

/**
 * Lists a goods' labels, one text per cell.
 */
public class LabelAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public LabelAdapter(Context context, List<String> list) {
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
        // The position is the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewUnit vu;
        // A new cell is inflated and its TextView looked up once; recycled cells reuse the holder
        // from their tag.
        if (convertView == null) {
            vu = new ViewUnit();
            // Inflated without a parent, so nothing is attached here; the list view adds the
            // returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_label, null);
            vu.label_tv = (TextView) convertView.findViewById(R.id.label_tv);
            convertView.setTag(vu);
        } else {
            vu = (ViewUnit) convertView.getTag();
        }

        vu.label_tv.setText(list.get(position));

        return convertView;
    }

    /**
     * Holds the looked-up TextView so findViewById is not repeated for a recycled cell.
     */
    class ViewUnit {
        private TextView label_tv;
    }
}
