/*
 * Adapts a fixed array of strings to a list widget. Each row is inflated from item_menu and shows
 * the string at its position in text_tv. An inflated row keeps its ViewUnit in the view tag, so a
 * recycled row skips the findViewById lookup.
 */
package com.galrizo.pile.charge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrizo.pile.R;

public class BrandAdapter extends BaseAdapter {

    private Context context;
    private String[] list;

    public BrandAdapter(Context context, String[] list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since plain strings carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewUnit holder = null;
        if (convertView == null) {
            holder = new ViewUnit();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, null);
            holder.text_tv = (TextView) convertView.findViewById(R.id.text_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewUnit) convertView.getTag();
        }

        holder.text_tv.setText(list[position]);

        return convertView;
    }

    class ViewUnit {
        private TextView text_tv;
    }

}
