/*
 * Shows liked goods in an AdapterView, one row per CategoryGoods, with a title, the first banner
 * image and a price, and opens the goods detail screen when a row is tapped. getView reuses rows
 * through a ViewUnit stored in the view tag and rebinds the text, the image and the click listener
 * on every call.
 */
package com.galrizo.pile.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrizo.pile.R;
import com.galrizo.pile.find.activity.GoodsDetailActivity;
import com.galrizo.pile.find.unit.CategoryGoods;
import com.galrizo.pile.find.unit.Specification;

import java.util.List;

public class LikeAdapter extends BaseAdapter {

    private Context context;
    private List<CategoryGoods> list;

    public LikeAdapter(Context context, List<CategoryGoods> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_like, null);

            vu.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            vu.img_iv = (SimpleDraweeView) convertView.findViewById(R.id.img_iv);
            vu.price_tv = (TextView) convertView.findViewById(R.id.price_tv);

            convertView.setTag(vu);
        } else {
            vu = (ViewUnit) convertView.getTag();
        }

        final CategoryGoods item = list.get(position);
        vu.title_tv.setText(item.getTitle());
        // Only the first banner URL is used, and the banner list must hold at least one entry or
        // get(0) throws.
        Uri uri = Uri.parse(item.getBannerUrl().get(0));
        vu.img_iv.setImageURI(uri);

        Specification s = null;
        // The first specification with onlineState 0 or 1 supplies the price, and any other state
        // is skipped; with none, the price field shows a not-for-sale text instead.
        for (int i = 0; i < item.getSpecification().size(); i++) {
            if (item.getSpecification().get(i).getOnlineState() == 0
                    || item.getSpecification().get(i).getOnlineState() == 1) {
                s = item.getSpecification().get(i);
                break;
            }
        }
        if (s != null) {
            float price = s.getPrice();
            vu.price_tv.setText("￥" + price);
        } else
            vu.price_tv.setText("暂不出售");

        // A new listener is set on each call because a recycled row may now show another item; the
        // final item is captured, so the tap sends this row's goods id under the extra key id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("id", item.get_id());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewUnit {
        private TextView title_tv, price_tv;
        private SimpleDraweeView img_iv;
    }
}
