/*
 * Binds CategoryGoods items into RecyclerView rows, reading them from mDataList, which comes from
 * ListBaseAdapter. onCreateViewHolder inflates item_category into a ViewHolder that looks up its
 * views once. onBindViewHolder then loads the thumbnail and shows the first specification that is
 * on offer, with its price, its struck-through original price and its name appended to the title.
 */
package com.galrizo.pile.find.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrizo.pile.R;
import com.galrizo.pile.find.unit.CategoryGoods;
import com.galrizo.pile.find.unit.Specification;
import com.galrizo.pile.main.adapter.ListBaseAdapter;

import java.util.List;

public class CategoryAdapter extends ListBaseAdapter<CategoryGoods> {

    private Context context;
    private LayoutInflater mLayoutInflater;

    private Handler hand;
    private int value = 0;
    private final static int min = 0;
    private final static int max = 10;

    /**
     * The inflater is built once here and reused for every row that is created.
     */
    public CategoryAdapter(Context context, Handler hand) {
        this.context = context;
        this.hand = hand;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row layout params suited to
        // the RecyclerView, while attaching it is left to the RecyclerView itself.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        CategoryGoods goods = mDataList.get(position);
        // The thumbnail is set before the specification check, so it shows even for goods with
        // nothing on sale.
        Uri uri = Uri.parse(goods.getThumbnailUrl());
        viewHolder.category_lv_item_img.setImageURI(uri);

        //设置文字显示
        // 价格
        List<Specification> specifications = goods.getSpecification();

        Specification s = null;
        // Takes the first specification whose onlineState is below 2, and specifications at 2 or
        // above are skipped.
        for (int i = 0; i < specifications.size(); i++) {
            if (specifications.get(i).getOnlineState() < 2) {
                s = specifications.get(i);
                break;
            }
        }

        // With no specification on sale, the price field says so, as in LikeAdapter, and the
        // title stands alone.
        if (s == null) {
            viewHolder.category_lv_item_realPrice.setText("暂不出售");
            viewHolder.category_lv_item_OldPrice.setText("");
            viewHolder.category_lv_item_title.setText(goods.getTitle());
            viewHolder.category_lv_item_subTitle.setText(goods.getSubtitle());
            return;
        }
        // Prices are floats concatenated after the currency sign, so a price of 9.9 shows as ￥9.9
        // and a price of 10 shows as ￥10.0.
        float real_price = s.getPrice();
        viewHolder.category_lv_item_realPrice.setText("￥" + real_price);
        float old_price = s.getOriginalPrice();
        viewHolder.category_lv_item_OldPrice.setText("￥" + old_price);
        viewHolder.category_lv_item_OldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线
        String sn = s.getSpecificationName();
        // For a title Tea and a specification name 500g the title reads Tea500g, with no
        // separator.
        viewHolder.category_lv_item_title.setText(goods.getTitle() + sn);// 标题 : 标题+规格名
        viewHolder.category_lv_item_subTitle.setText(goods.getSubtitle());// 副标题
    }

    /**
     * Caches each row's views so that onBindViewHolder does not repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView category_lv_item_img;
        private TextView category_lv_item_title, category_lv_item_subTitle, category_lv_item_realPrice, category_lv_item_OldPrice, category_btn_add;

        public ViewHolder(View itemView) {
            super(itemView);

            category_lv_item_img = (SimpleDraweeView) itemView.findViewById(R.id.category_lv_item_img);
            category_lv_item_title = (TextView) itemView.findViewById(R.id.category_lv_item_title);
            category_lv_item_subTitle = (TextView) itemView.findViewById(R.id.category_lv_item_subTitle);
            category_lv_item_realPrice = (TextView) itemView.findViewById(R.id.category_lv_item_realPrice);
            category_lv_item_OldPrice = (TextView) itemView.findViewById(R.id.category_lv_item_OldPrice);

        }
    }

}
