/*
 * Shows one row per Category with its icon and name, reusing rows through a ViewUnit kept in the
 * view tag.
 */
package com.galrizo.pile.find.adapter;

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
import com.galrizo.pile.find.unit.Category;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private Context context;
    private List<Category> list;

    public MenuAdapter(Context context, List<Category> list) {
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
        // Inflates item_menu_c only when no recycled row is given, looking up the two views once.
        if (convertView == null) {
            vu = new ViewUnit();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_c, null);

            vu.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            vu.img_iv = (SimpleDraweeView) convertView.findViewById(R.id.img_iv);

            convertView.setTag(vu);
        } else {
            vu = (ViewUnit) convertView.getTag();
        }

        Category c = list.get(position);
        // The icon URL is parsed only when StrUtils.isNoNull accepts it; otherwise setImageURI is
        // still called, with a string instead of a Uri, so the image of a recycled row is always
        // reassigned for the current category.
        if (StrUtils.isNoNull(c.getIconUrl())) {
            Uri uri = Uri.parse(c.getIconUrl());
            vu.img_iv.setImageURI(uri);
        } else {
            vu.img_iv.setImageURI("");
        }

        // The name is set on every call, since a recycled row still carries the previous
        // category's name.
        vu.name_tv.setText(c.getCategoryName());

        return convertView;
    }

    class ViewUnit {
        private TextView name_tv;

        private SimpleDraweeView img_iv;
    }
}
