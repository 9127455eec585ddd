/*
 * Shows a list of Photo entries, each row an item_headview image. A photo with a local file is
 * decoded at reduced size and rotated by the angle read from that file. An empty entry shows a
 * placeholder for adding a picture.
 */
package com.galrizo.pile.charge.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galrizo.pile.R;
import com.galrizo.pile.base.FileUtil;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.charge.unit.Photo;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    private Context context;
    private List<Photo> list;

    public PhotoAdapter(Context context, List<Photo> list) {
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
        ViewUnit holder = null;
        if (convertView == null) {
            holder = new ViewUnit();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_headview, null);
            holder.head_iv = (ImageView) convertView.findViewById(R.id.head_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewUnit) convertView.getTag();
        }
        Photo photo = list.get(position);

        LogUtil.e("isNull##########" + photo.getLocadPathUrl());
        if (!photo.isNull()) {
            // The angle is read from the full file path before decoding, so the smaller bitmap can
            // be turned by the same amount.
            int degree = FileUtil.readPictureDegree(photo.getLocadPathUrl());

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 keeps every fourth pixel in each direction, so a 4000 x 3000
            // photo decodes to 1000 x 750, one sixteenth of the pixels.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(photo.getLocadPathUrl(), options);
            bitmap = FileUtil.rotaingImageView(degree, bitmap);
            holder.head_iv.setImageBitmap(bitmap);
        } else {
            // The image is cleared first because a recycled row may still hold the bitmap of
            // another photo.
            holder.head_iv.setImageBitmap(null);
            holder.head_iv.setBackgroundResource(R.mipmap.addimg_empty_photo);
        }

        return convertView;
    }

    class ViewUnit {
        private ImageView head_iv;
    }
}
