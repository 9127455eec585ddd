/*
 * Binds a list of image URL strings to an AdapterView, with one SimpleDraweeView per row. Recycled
 * rows are reused through a small holder kept in each row's tag.
 */
package com.galrizo.pile.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrizo.pile.R;

import java.util.List;

/**
 * Shows one picture per cell from a list of picture URLs.
 */
public class IconAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public IconAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Count, item and id all read the list passed to the constructor. That list is held, not
        // copied, so changes to it show up after notifyDataSetChanged.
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
        // A row is inflated only when no recycled view is offered. Its holder is stored with
        // setTag, so later calls skip findViewById.
        if (convertView == null) {
            vu = new ViewUnit();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_icon, null);
            vu.img_iv = (SimpleDraweeView) convertView.findViewById(R.id.img_iv);
            convertView.setTag(vu);
        } else {
            vu = (ViewUnit) convertView.getTag();
        }

        // Each string is parsed as a Uri and set on every call, so a recycled row always shows the
        // picture for its current position.
        vu.img_iv.setImageURI(Uri.parse(list.get(position)));

        return convertView;
    }

    class ViewUnit {
        private SimpleDraweeView img_iv;
    }
}
