/*
 * Shows a list of image address strings as SimpleDraweeView cells from item_pic and lets the image
 * library load each address. Tapping a cell opens ImagePagerActivity with the whole list
 * serialised as JSON plus the tapped position. The pager can therefore start at that image and
 * page through the rest.
 */
package com.galrizo.pile.charge.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galrizo.pile.R;
import com.galrizo.pile.main.activity.ImagePagerActivity;

import java.util.List;

public class PicAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public PicAdapter(Context context, List<String> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewUnit holder = null;
        if (convertView == null) {
            holder = new ViewUnit();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pic, null);
            holder.img_iv = (SimpleDraweeView) convertView.findViewById(R.id.img_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewUnit) convertView.getTag();
        }

        // Each string must parse as a Uri that the image view can load.
        Uri uri = Uri.parse(list.get(position));
        holder.img_iv.setImageURI(uri);

        // The listener is replaced on every bind, because a recycled row would otherwise keep the
        // position of the item it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("images", JSON.toJSONString(list));
                intent.putExtra("pos", position);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewUnit {
        private SimpleDraweeView img_iv;
    }

}
