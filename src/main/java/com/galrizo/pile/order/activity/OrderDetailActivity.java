/*
 * Shows the details of one order. initData takes the order id from the launching intent, posts it
 * to v1/order/detail and shows a progress dialog. The success callback parses the response into an
 * OrderDetail and calls initEverything, which fills every view and dismisses the dialog. The views
 * bound in find, the parsed order and its goods list are the state these steps share, so
 * initEverything and onClick only work after a successful response. A failed request only shows a
 * toast. The pay button, shown for unpaid ordinary orders, passes the order id and paid amount to
 * PayActivity and closes this screen.
 */
package com.galrizo.pile.order.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.IToast;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.find.activity.PayActivity;
import com.galrizo.pile.order.adapter.OrderItemAdapter;
import com.galrizo.pile.order.unit.Goods;
import com.galrizo.pile.order.unit.OrderDetail;
import com.galrizo.pile.view.DefaultTopView;
import com.galrizo.pile.view.NoScrollListView;

import java.util.HashMap;
import java.util.List;

/**
 * 订单详情
 *
 */
public class OrderDetailActivity extends BaseActivity {

    private TextView order_detail_tv_id2;
    private TextView order_detail_tv_time2;
    private TextView order_detail_tv_realprice2;
    private TextView order_detail_tv_state2;
    private TextView order_detail_tv_name_phone;
    private TextView order_detail_tv_address;
    private TextView order_detail_tv_totalnum;
    private TextView order_detail_tv_price2;
    private TextView order_detail_tv_freight2;
    private TextView order_detail_tv_totalprice2;
    private TextView order_detail_tv_deduction2;
    private TextView order_detail_rule;
    private TextView order_detail_bottomprice;
    private Button order_detail_btn_clearing;
    private NoScrollListView order_detail_LRecyclerView;
    private RelativeLayout order_detail_rl_bottom;
    /**
     * The parsed response. It is null until the detail request succeeds, and initEverything and
     * onClick both read it.
     */
    private OrderDetail order;
    /**
     * Goods entries taken from the parsed order and shown through OrderItemAdapter in the goods
     * list view.
     */
    private List<Goods> goodsList;
    private ScrollView scrollview;
    /**
     * Order id read from the launching intent under the key orderId and sent to the server as
     * order_id.
     */
    private String orderId;

    @Override
    protected int setContentView() {
        return R.layout.activity_orderdetail;
    }

    @Override
    protected void find() {
        // The shared top bar gets a back label and the screen title, and its left text uses the
        // inherited finishlistener as its click handler.
        DefaultTopView defaultTopView = new DefaultTopView(findViewById(R.id.common_top));
        defaultTopView.initLeftTop("返回", "订单详情");
        defaultTopView.top_left_tv.setOnClickListener(finishlistener);
        order_detail_tv_id2 = (TextView) findViewById(R.id.order_detail_tv_id2);
        order_detail_tv_time2 = (TextView) findViewById(R.id.order_detail_tv_time2);
        order_detail_tv_realprice2 = (TextView) findViewById(R.id.order_detail_tv_realprice2);
        order_detail_tv_state2 = (TextView) findViewById(R.id.order_detail_tv_state2);
        order_detail_tv_name_phone = (TextView) findViewById(R.id.order_detail_tv_name_phone);
        order_detail_tv_address = (TextView) findViewById(R.id.order_detail_tv_address);
        order_detail_tv_totalnum = (TextView) findViewById(R.id.order_detail_tv_totalnum);

        order_detail_tv_price2 = (TextView) findViewById(R.id.order_detail_tv_price2);
        order_detail_tv_freight2 = (TextView) findViewById(R.id.order_detail_tv_freight2);
        order_detail_tv_totalprice2 = (TextView) findViewById(R.id.order_detail_tv_totalprice2);
        order_detail_tv_deduction2 = (TextView) findViewById(R.id.order_detail_tv_deduction2);
        order_detail_rule = (TextView) findViewById(R.id.order_detail_rule);
        order_detail_bottomprice = (TextView) findViewById(R.id.order_detail_bottomprice);
        order_detail_btn_clearing = (Button) findViewById(R.id.order_detail_btn_clearing);
        order_detail_LRecyclerView = (NoScrollListView) findViewById(R.id.order_detail_LRecyclerView);
        order_detail_rl_bottom = (RelativeLayout) findViewById(R.id.order_detail_rl_bottom);
        scrollview = (ScrollView) findViewById(R.id.scrollview);

    }

    @Override
    public void setListener() {
        // Needs find to have bound the button first. Clicks are routed to this activity's onClick.
        order_detail_btn_clearing.setOnClickListener(this);
        LogUtil.e("setListener=========================");
    }

    @Override
    protected void initData() {
        // A missing extra gives null, and that null is still put into the request map as the
        // order_id value.
        orderId = getIntent().getStringExtra("orderId");
        orderDetailHttpRequest(orderId);

        LogUtil.e("onCreate=========================" + orderId);
        // The dialog is shown after the request is posted. It is dismissed at the end of
        // initEverything, which runs only on success.
        showDialog();

    }

    /**
     * 订单详情查询
     *
     * @param orderId
     */
    protected void orderDetailHttpRequest(String orderId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        // The success path parses the response and fills the screen. Both failure paths only show
        // a toast and leave the views as the layout set them.
        VolleyClient.getInstance().post(this, "v1/order/detail", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                // The resources text of the result is parsed as an OrderDetail, and goodsList is
                // copied out of it before the views are filled.
                order = JSON.parseObject(result.getResources(), OrderDetail.class);
                goodsList = order.getGoodsList();
                LogUtil.e("orderDetailHttpRequest=========================" + order);
                initEverything();
            }

            @Override
            public void onFailure(HttpResult result) {
                IToast.makeText("请求失败!");
            }

            @Override
            public void onFailure(String exception) {
                IToast.makeText("请求失败!");
            }
        });
    }

    protected void initEverything() {
        LogUtil.e("initEverything=========================" + order);
        // The id view is overwritten only when the id is non-empty.
        if (!StrUtils.isEmpty(order.get_id())) {
            order_detail_tv_id2.setText(order.get_id());
        }
        order_detail_tv_time2.setText(StrUtils.getTimeStr(order.getSendTime()));
        order_detail_tv_realprice2.setText("￥" + order.getPaid());

        // The status text depends first on groupState and, for ordinary orders (0), on state. The
        // bottom pay bar is visible only for an ordinary order with state 0. For example,
        // groupState 0 with state 3 falls to the cancelled text, and groupState 5 shows the
        // literal text null.
        if (order.getGroupState() == 0) {   //普通订单
            if (order.getState() == 0) {
                order_detail_tv_state2.setText("待付款");
                order_detail_rl_bottom.setVisibility(View.VISIBLE);

            } else if (order.getState() == 1) {
                order_detail_tv_state2.setText("待发货");
                order_detail_rl_bottom.setVisibility(View.GONE);

            } else if (order.getState() == 2) {
                order_detail_tv_state2.setText("待收货");
                order_detail_rl_bottom.setVisibility(View.GONE);

            } else if (order.getState() == 4) {
                order_detail_tv_state2.setText("已完成");
                order_detail_rl_bottom.setVisibility(View.GONE);

            } else {
                order_detail_tv_state2.setText("订单已取消");
                order_detail_rl_bottom.setVisibility(View.GONE);

            }
        } else if (order.getGroupState() == 1 || order.getGroupState() == 2) { //团购待成团
            order_detail_tv_state2.setText("待成团");
            order_detail_rl_bottom.setVisibility(View.GONE);

        } else if (order.getGroupState() == 3) {   //团购已成团
            order_detail_tv_state2.setText("已成团");
            order_detail_rl_bottom.setVisibility(View.GONE);

        } else {
            order_detail_tv_state2.setText("null");
            order_detail_rl_bottom.setVisibility(View.GONE);
        }

        // Name and mobile are joined with two spaces.
        order_detail_tv_name_phone.setText(order.getTruename() + "  " + order.getMobile());

        // With shipping 0 the address is province, city, county and street joined without
        // separators. With 1 it is the store name. Any other value leaves the view as the layout
        // set it.
        if (order.getShipping() == 0) { //0快递 配送 1门店自取
            order_detail_tv_address.setText(order.getProviceFirstStageName()
                    + order.getAddressCitySecondStageName() + order.getAddressCountiesThirdStageName() + order.getAddress());
        } else if (order.getShipping() == 1) {
            order_detail_tv_address.setText(order.getStoreName());
        }

        // The count is the number of goods entries, not the sum of their quantities.
        order_detail_tv_totalnum.setText("" + order.getGoodsList().size());
        // A new adapter is built over goodsList each time the screen is filled.
        OrderItemAdapter adapter = new OrderItemAdapter(OrderDetailActivity.this, goodsList);
        LogUtil.e("goodsList" + goodsList);
        order_detail_LRecyclerView.setAdapter(adapter);
        // A 1-pixel divider in light grey separates the goods rows.
        order_detail_LRecyclerView.setDivider(new ColorDrawable(Color.parseColor("#f4f4f7")));
        order_detail_LRecyclerView.setDividerHeight(1);

        order_detail_tv_price2.setText("￥" + Tool.sub(order.getPayable(), order.getFreight()));
        order_detail_tv_freight2.setText("+￥" + order.getFreight());
        // Payable already holds goods plus freight, so the goods amount is payable less freight
        // and the total is payable. For example, payable 35 and freight 5 give goods 30.
        order_detail_tv_totalprice2.setText("￥" + order.getPayable());
        // Deduction and paid come straight from the response. The bottom bar repeats the paid
        // amount that the pay button passes on.
        order_detail_tv_deduction2.setText("-￥" + order.getDeduction());
        order_detail_bottomprice.setText("￥" + order.getPaid());

        // Scrolls the page to 20 pixels from the top once the content is filled.
        scrollview.smoothScrollTo(0, 20);
        dismissDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_detail_btn_clearing:
                // Relies on order having been set by a successful response.
                String order_id = order.get_id();//订单ID
                float paid = order.getPaid();
                // Paid is passed in its string form, so 12.5 is sent as "12.5".
                jump(PayActivity.class, "orderId", order_id, "orderMoney", paid + "");
                // Finishing here removes the detail screen, so leaving the payment screen does not
                // return to it.
                finish();
                break;
        }

    }

}
