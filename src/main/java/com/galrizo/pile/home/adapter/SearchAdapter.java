/*
 * Adapts a list of Amap input-tip suggestions for a ListView, showing each tip's name and address
 * in one row. getView reuses recycled rows through a holder stored in the view's tag.
 */
package com.galrizo.pile.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.galrizo.pile.R;

import java.util.List;

/**
 * @类描述：地点搜索列表适配器
 */
public class SearchAdapter extends BaseAdapter{
    /**
     * The list passed in is held by reference, so the adapter sees later changes made through that
     * reference.
     */
    private List<Tip> addressData;
    private LayoutInflater layoutInflater;

    public SearchAdapter(Context context, List<Tip> data) {
        this.layoutInflater = LayoutInflater.from(context);
        this.addressData = data;
    }

    @Override
    public int getCount() {
        return addressData.size();
    }
    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; the position doubles as the id.
        return position;
    }
    @Override
    public Object getItem(int position) {
        return addressData.get(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout params from the row's root element are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.item_search_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.name_tv);
            holder.text = (TextView) convertView.findViewById(R.id.address_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so no views are looked up
            // again.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(addressData.get(position).getName());
        holder.text.setText(addressData.get(position).getAddress());
        return convertView;
    }
    class ViewHolder {
        private TextView title, text;
    }
}
