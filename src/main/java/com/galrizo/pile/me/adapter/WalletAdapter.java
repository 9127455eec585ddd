/*
 * Shows wallet records as RecyclerView rows. onCreateViewHolder inflates item_wallet and caches
 * its child views in ViewHolder. onBindViewHolder fills those views from the Integral at that
 * position in the inherited mDataList. Type 1 records show amount_credit and paid, all other types
 * show amount_debit, and every row shows the message and a formatted time.
 */
package com.galrizo.pile.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrizo.pile.R;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.integral.unit.Integral;
import com.galrizo.pile.main.adapter.ListBaseAdapter;

public class WalletAdapter extends ListBaseAdapter<Integral> {

    /**
     * Built once in the constructor from the given context, so each row inflation reuses the same
     * inflater.
     */
    private LayoutInflater mLayoutInflater;
    private Context context;

    public WalletAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int itemType) {
        // attachToRoot is false because the RecyclerView attaches rows itself; passing parent
        // still lets the row's layout params resolve against it.
        return new ViewHolder(mLayoutInflater.inflate(
                R.layout.item_wallet, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // position indexes mDataList directly, so the list must not change without notifying the
        // adapter.
        Integral integral = mDataList.get(position);
        // Only type 1 takes the credit format, e.g. credit 10 and paid 12.5 put both numbers into
        // the label; 0 or any other type falls to the debit branch.
        if (integral.getType() == 1) {
            viewHolder.num_tv.setText("报销"+integral.getAmount_credit()+"度（共"+integral.getPaid() +"元）");
            viewHolder.title_tv.setText(integral.getMessage());
            viewHolder.right_iv.setVisibility(View.GONE);
        } else {
            viewHolder.num_tv.setText(integral.getAmount_debit() + "度");
            viewHolder.title_tv.setText(integral.getMessage());
            viewHolder.right_iv.setVisibility(View.GONE);
        }
        viewHolder.time_tv.setText( StrUtils.getCurrDate(integral.getTime()));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title_tv;
        private TextView num_tv;
        private TextView time_tv;
        private ImageView right_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so rebinding a recycled row does not repeat
            // findViewById.
            title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            num_tv = (TextView) itemView.findViewById(R.id.num_tv);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            right_iv = (ImageView) itemView.findViewById(R.id.right_iv);
        }
    }

}
