/*
 * Binds a list of orders to RecyclerView rows. Each row shows the order's time, total payable, a
 * status text and its goods in a nested OrderItemAdapter list. The status and the action button
 * follow groupState and, for ordinary orders, state. Actions leave through the Handler given to
 * the constructor: tapping pay on an unpaid order sends message 100 carrying the order as JSON,
 * and a successful shipping update in httpRegister sends message 1. The progress dialog made in
 * the constructor is shown during that request and dismissed by each of its callbacks.
 */
package com.galrizo.pile.order.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.R;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.IToast;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.main.adapter.ListBaseAdapter;
import com.galrizo.pile.order.unit.Goods;
import com.galrizo.pile.order.unit.Order;
import com.galrizo.pile.view.CustomProgressDialog;
import com.galrizo.pile.view.NoScrollListView;

import java.util.HashMap;
import java.util.List;

public class OrderAdapter extends ListBaseAdapter<Order> {
    /**
     * Created once per adapter with an empty message and set cancelable, then shared by every
     * httpRegister request.
     */
    private CustomProgressDialog dialog;
    private LayoutInflater mLayoutInflater;
    /**
     * Receives the messages this adapter sends. Its owner decides what messages 100 and 1 do.
     */
    private Handler hand;
    public Context context;

    public OrderAdapter(Context context, Handler hand) {

        this.context = context;
        this.hand = hand;
        dialog = CustomProgressDialog.createDialog(context, "");
        dialog.setCancelable(true);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.item_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        // mDataList is inherited from ListBaseAdapter and indexed by the bound position.
        final Order item = mDataList.get(position);
        // The nested list gets a new OrderItemAdapter on every bind, and only when the order has a
        // goods list.
        if (item.getGoodsList() != null) {
            List<Goods> goodsBeanList = item.getGoodsList();
            LogUtil.e("getGoodsList##########" + JSON.toJSONString(goodsBeanList));
            OrderItemAdapter adapter = new OrderItemAdapter(context, goodsBeanList);
            mHolder.list_lv.setAdapter(adapter);
        }
        mHolder.money_tv.setText("总额: ￥" + item.getPayable() + "元");
        mHolder.time_tv.setText(StrUtils.getTimeStr(item.getSendTime()));
        // Cancel and refund are hidden on every bind. pay_bt's visibility is set in every branch
        // below, so a reused row never keeps the previous order's button state.
        mHolder.cancel_bt.setVisibility(View.GONE);
        mHolder.refund_bt.setVisibility(View.GONE);
        if (item.getGroupState() == 0) {   //普通订单
            switch (item.getState()) {
                case 0:
                    mHolder.status_tv.setText("待付款");
                    mHolder.pay_bt.setVisibility(View.VISIBLE);
                    mHolder.pay_bt.setText("去支付");
                    mHolder.pay_bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The whole order is serialized under the bundle key order, so the
                            // handler's owner can rebuild it from the message.
                            Message msg = new Message();
                            msg.what = 100;
                            Bundle data = new Bundle();
                            data.putString("order", JSON.toJSONString(item));
                            msg.setData(data);
                            hand.sendMessage(msg);
                        }
                    });
                    break;
                case 1:
                    mHolder.status_tv.setText("待发货");
                    mHolder.pay_bt.setVisibility(View.GONE);
                    break;
                case 2:
                    mHolder.status_tv.setText("待收货");
                    mHolder.pay_bt.setVisibility(View.VISIBLE);
                    mHolder.pay_bt.setText("确认送达");
                    mHolder.pay_bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This button only shows a toast. It does not send the shipping
                            // update.
                            IToast.showToast("确认送达");
                        }
                    });
                    break;

                case 4:
                    mHolder.status_tv.setText("已完成");
                    mHolder.pay_bt.setVisibility(View.GONE);
                    break;
                default:
                    mHolder.status_tv.setText("订单已取消");
                    mHolder.pay_bt.setVisibility(View.GONE);
                    break;
            }

        } else if (item.getGroupState() == 1 || item.getGroupState() == 2) {
            mHolder.status_tv.setText("团购订单");
            mHolder.pay_bt.setVisibility(View.GONE);
        } else if (item.getGroupState() == 3) {
            mHolder.status_tv.setText("待发货");
            mHolder.pay_bt.setVisibility(View.GONE);
        } else {
            mHolder.status_tv.setText("null");
            mHolder.pay_bt.setVisibility(View.GONE);
        }
        LogUtil.v("+++++++++++++++++++", item.getGoodsList() + "" + item.getPaid() + StrUtils.getTimeStr(item.getSendTime()) + item.getTruename());


    }

    //确认送达请求
    private void httpRegister(String order_id) {
        // For the given order, posts state 2 with delivery time 0 and empty delivery user fields.
        // The dialog is shown first, and each of the three callbacks dismisses it before handling
        // the result.
        dialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("order_id", order_id);
        map.put("state", "2");   //订单状态 2:待收货
        map.put("deliveryTime", "0");
        map.put("deliveryUserId", "");
        map.put("deliveryUserName", "");

        VolleyClient.getInstance().post(context, "v1/order/update/shipping", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handRegisterData(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                IToast.showToast(result.getMessage());
            }

            @Override
            public void onFailure(String exception) {
                dismissDialog();
                IToast.showToast(exception);
            }
        });

    }

    /**
     * 确认送达请求的数据处理
     *
     * @param result
     */
    protected void handRegisterData(HttpResult result) {
        // Only a true status notifies the handler, with an empty message whose what is 1.
        // Otherwise the server message is toasted.
        if (result.isStatus()) {
            hand.sendEmptyMessage(1);
        } else {
            IToast.showToast(result.getMessage());
        }
    }

    public void dismissDialog() {
        // These checks make the call a no-op when the dialog is absent or already closed, for
        // example after the user has cancelled it.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }


    /**
     * Holds the row views, found once for each inflated item_order layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView time_tv, status_tv;
        private NoScrollListView list_lv;
        private Button pay_bt, cancel_bt, refund_bt;
        private TextView money_tv;

        public ViewHolder(View view) {
            super(view);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            status_tv = (TextView) view.findViewById(R.id.status_tv);
            list_lv = (NoScrollListView) view.findViewById(R.id.list_lv);
            pay_bt = (Button) view.findViewById(R.id.pay_bt);
            cancel_bt = (Button) view.findViewById(R.id.cancel_bt);
            refund_bt = (Button) view.findViewById(R.id.refund_bt);
            money_tv = (TextView) view.findViewById(R.id.money_tv);
            // The nested goods list takes no focus, clicks or presses, so touches on it are not
            // handled by the list itself.
            list_lv.setFocusable(false);
            list_lv.setClickable(false);
            list_lv.setPressed(false);
            list_lv.setEnabled(false);
        }
    }
}
