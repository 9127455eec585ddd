/*
 * Shows one ListView row per CartList entry, each pairing a goods record with a cart record.
 * getView reuses recycled rows through a ViewUnit kept in the view tag, looks up the specification
 * the cart record names, and fills in the price, count and specification name beside the goods
 * title and thumbnail.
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
import com.galrizo.pile.find.unit.CartList;
import com.galrizo.pile.find.unit.CategoryGoods;
import com.galrizo.pile.find.unit.Specification;

import java.util.List;

public class CartGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<CartList> list;

    public CartGoodsAdapter(Context context, List<CartList> list) {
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
        // The position doubles as the id, so ids are not stable when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewUnit vu;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are looked up once and cached in the tag; otherwise the cached ViewUnit is read
        // back.
        if (convertView == null) {
            vu = new ViewUnit();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_orderitem, null);

            vu.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            vu.summary_tv = (TextView) convertView.findViewById(R.id.summary_tv);
            vu.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
            vu.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
            vu.img_iv = (SimpleDraweeView) convertView.findViewById(R.id.img_iv);

            convertView.setTag(vu);
        } else {
            vu = (ViewUnit) convertView.getTag();
        }

        CategoryGoods goods = list.get(position).getGoods();
        Specification specification = null;
        List<Specification> s_list = goods.getSpecification();
        // Linear search for the specification whose id equals the cart record's specificationId,
        // where the first match wins; with specification ids a and b and a cart pointing at b, the
        // second is used.
        for (int i = 0; i < s_list.size(); i++) {
            if (s_list.get(i).get_id().equals(list.get(position).getCart().getSpecificationId())) {
                specification = s_list.get(i);
                break;
            }
        }
        // The three fields are cleared when nothing matches, since a recycled row would otherwise
        // keep the previous entry's text; a match with price 12.5 and count 3 shows 12.5元 and X3.
        if (specification != null) {
            vu.price_tv.setText(specification.getPrice() + "元");
            vu.num_tv.setText("X" + list.get(position).getCart().getNum());
            vu.summary_tv.setText(specification.getSpecificationName());
        } else {
            vu.price_tv.setText("");
            vu.num_tv.setText("");
            vu.summary_tv.setText("");
        }
        vu.name_tv.setText(goods.getTitle());
        String img = goods.getThumbnailUrl();
        Uri uri = Uri.parse(img);
        vu.img_iv.setImageURI(uri);
        return convertView;
    }

    class ViewUnit {
        private TextView name_tv, summary_tv, price_tv, num_tv;
        private SimpleDraweeView img_iv;
    }
}
