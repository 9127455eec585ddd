/*
 * Order confirmation screen: it takes the checked cart lines as a JSON array in the "clickList"
 * extra, totals their prices, loads the user's default address from the server and then works out
 * freight, the balance deduction and the amount still owed. refreshMoney is the one place those
 * figures are computed, and it runs after every address change, so the totals appear only once an
 * address lookup has finished. Paying posts the order and, from the amount stored in money_tv's
 * tag, sends the user either to CompleteActivity or to PayActivity.
 */
package com.galrizo.pile.find.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.UIApplication;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.find.adapter.CartGoodsAdapter;
import com.galrizo.pile.find.unit.CartList;
import com.galrizo.pile.find.unit.HttpCartGoods;
import com.galrizo.pile.find.unit.Specification;
import com.galrizo.pile.me.address.activity.AddressListActivity;
import com.galrizo.pile.me.address.unit.Address;
import com.galrizo.pile.order.unit.Order;
import com.galrizo.pile.view.DefaultTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartSureActivity extends BaseActivity {

    /**
     * The address used for freight and for the order; null means none yet, which blocks paying and
     * selects the 20 freight rule.
     */
    private Address defaultAddress;
    private List<CartList> shopCartList;

    private TextView name_tv,address_tv,shoptotal_tv,freight_tv,total_tv,money_tv,balance_tv;
    private LinearLayout address_ll;
    private Button pay_bt;
    private ListView shop_lv;
    private CartGoodsAdapter shopAdapter;
    private TextView remark_tv;

    /**
     * Balance available for deduction; nothing in this class assigns it after this initializer, so
     * with 0 the whole payable amount is left to pay.
     */
    private float balance = 0; // 余额

    /**
     * deduction, newPayPrice and trafficPrice are written only by refreshMoney and read by
     * httpRegister when the order is sent.
     */
    private float deduction; // 抵扣余额
    private float newPayPrice; // 需支付款
    private float money; // 商品价格
    private float trafficPrice;// 运费价格

    @Override
    protected int setContentView() {
        return R.layout.activity_cartsure;
    }

    @Override
    protected void find() {
        DefaultTopView defaultTopView = new DefaultTopView(findViewById(R.id.common_top));
        defaultTopView.initLeftTop("返回", "订单确认");
        defaultTopView.top_left_tv.setOnClickListener(finishlistener);

        shop_lv = (ListView) findViewById(R.id.shop_lv);
        money_tv = (TextView) findViewById(R.id.money_tv);
        pay_bt = (Button) findViewById(R.id.pay_bt);
        remark_tv = (TextView) findViewById(R.id.remark_tv);

        freight_tv = (TextView) findViewById(R.id.freight_tv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        address_ll = (LinearLayout) findViewById(R.id.address_ll);
        shoptotal_tv = (TextView) findViewById(R.id.shoptotal_tv);
        total_tv = (TextView) findViewById(R.id.total_tv);
        balance_tv = (TextView) findViewById(R.id.balance_tv);
    }

    @Override
    public void setListener() {
        address_ll.setOnClickListener(this);
        pay_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String shopList = getIntent().getStringExtra("clickList");
        // Each element pairs a goods record, with its list of specifications, and a cart record
        // naming the chosen specification id and quantity.
        shopCartList = JSON.parseArray(shopList, CartList.class);
        shopAdapter = new CartGoodsAdapter(this,shopCartList);
        shop_lv.setAdapter(shopAdapter);
        money = 0;
        // Adds price times quantity for each line, starting money from 0. Example: a line whose
        // matched specification costs 12.5 with quantity 2 adds 25 to the total.
        for (int i=0;i<shopCartList.size();i++){
            List<Specification> specifications = shopCartList.get(i).getGoods().getSpecification();
            Specification specification = null;
            for (int j=0;j<specifications.size();j++){
                // The first specification whose _id equals the cart's specificationId is the one
                // priced; any later match is ignored.
                if (specifications.get(j).get_id().equals(shopCartList.get(i).getCart().getSpecificationId())){
                    specification = specifications.get(j);
                    break;
                }
            }
            // A line whose specification id matches none of the goods' specifications is left out
            // of the total rather than failing.
            if (specification!=null){
                money = Tool.add(money, Tool.mul(specification.getPrice(), shopCartList.get(i).getCart().getNum()));
            }
        }

        // Totals are shown only once this request succeeds, since refreshMoney is called from its
        // success callback.
        httpDefaultAddress();
    }

    private void httpDefaultAddress(){
        Map<String,String> params = new HashMap<>();
        params.put("topModelId", Const.topModelId);
        params.put("userId", Tool.getUser().get_id());
        VolleyClient.getInstance().post(this, "v1/addr/default", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                // When no address object comes back, defaultAddress is null and the row switches
                // to the 添加地址 prompt with the address text hidden.
                defaultAddress = JSON.parseObject(result.getResources(), Address.class);
                if (defaultAddress != null) {
                    name_tv.setText(defaultAddress.getUserName() + " " + defaultAddress.getTelNumber());
                    address_tv.setText(defaultAddress.getProviceFirstStageName() + defaultAddress.getAddressCitySecondStageName() + defaultAddress.getAddressCountiesThirdStageName() + " " + defaultAddress.getAddressDetailInfo());
                    address_tv.setVisibility(View.VISIBLE);
                } else {
                    name_tv.setText("添加地址");
                    address_tv.setVisibility(View.GONE);
                }
                refreshMoney();
            }

            // Neither failure callback touches the screen, so defaultAddress stays null and the
            // totals are not filled until an address is picked.
            @Override
            public void onFailure(HttpResult result) {

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    private void reFreshAddress() {
        // Reads back the JSON that onActivityResult has just saved under "address", so this must
        // run after that save.
        defaultAddress = JSON.parseObject(UIApplication.getInstance().getStrValue("address"), Address.class);
        if (defaultAddress != null) {
            name_tv.setText(defaultAddress.getUserName() + " " + defaultAddress.getTelNumber());
            address_tv.setText(defaultAddress.getProviceFirstStageName() + defaultAddress.getAddressCitySecondStageName() + defaultAddress.getAddressCountiesThirdStageName() + " " + defaultAddress.getAddressDetailInfo());
            address_tv.setVisibility(View.VISIBLE);
        } else {
            name_tv.setText("添加地址");
            address_tv.setVisibility(View.GONE);
        }

        refreshMoney();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.address_ll:
                // Request code 9999 is the one onActivityResult checks for when the picked address
                // returns.
                jumpForResult(AddressListActivity.class, 9999);
                break;
            case R.id.pay_bt:
                // The order needs the recipient's name, phone and region fields, all taken from
                // defaultAddress.
                if (defaultAddress == null) {
                    showToast("请添加送货地址！");
                    return;
                }
                httpRegister();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            // Stores the chosen address JSON in app-wide storage under "address" before
            // reFreshAddress parses it from there.
            UIApplication.getInstance().saveValue("address", data.getStringExtra("address"));
            reFreshAddress();
        }
    }

    /**
     * Shows the progress dialog and posts the order; every callback dismisses it again.
     */
    private void httpRegister() {
        showDialog();
        List<HttpCartGoods> goodsList = new ArrayList<>();
        for (int i=0;i<shopCartList.size();i++){
            CartList cartList = shopCartList.get(i);
            // One HttpCartGoods per cart line, carrying goods id, chosen specification id and
            // quantity, plus title, subtitle, thumbnail and the full specification list.
            HttpCartGoods httpCartGoods = new HttpCartGoods(cartList.getGoods().get_id(),cartList.getCart().getSpecificationId(),cartList.getCart().getNum());
            httpCartGoods.setGoods_title(cartList.getGoods().getTitle());
            httpCartGoods.setGoods_subTitle(cartList.getGoods().getSubtitle());
            httpCartGoods.setSpecification(cartList.getGoods().getSpecification());
            httpCartGoods.setThumbnailUrl(cartList.getGoods().getThumbnailUrl());
            // The same isActivity flag from the launching intent is applied to every line, and it
            // is false when the extra is absent.
            httpCartGoods.setIsActivity(getIntent().getBooleanExtra("isActivity",false));
            goodsList.add(httpCartGoods);
        }

        Map<String, String> params = new HashMap<>();
        params.put("topModelId", Const.topModelId);
        params.put("userId", Tool.getUser().get_id());
        params.put("truename",defaultAddress.getUserName());
        params.put("addressPostalCode","");
        params.put("proviceFirstStageName",defaultAddress.getProviceFirstStageName());
        params.put("addressCitySecondStageName",defaultAddress.getAddressCitySecondStageName());
        params.put("addressCountiesThirdStageName",defaultAddress.getAddressCountiesThirdStageName());
        params.put("address",defaultAddress.getAddressDetailInfo());
        params.put("mobile",defaultAddress.getTelNumber());
        // payable is the total before balance deduction; float-to-string concatenation gives text
        // such as "35.0".
        params.put("payable", newPayPrice + "");
        params.put("shipping", "0");
        params.put("storeId","");
        params.put("storeName","");
        params.put("deductionType","0");
        // deduction and freight are the values last computed by refreshMoney.
        params.put("deduction",deduction +"");
        params.put("freight",trafficPrice+"");
        // The whole goods list travels as a single JSON string parameter.
        params.put("goodsList", JSON.toJSONString(goodsList));
        params.put("message", remark_tv.getText().toString());
        params.put("resource","0");

        VolleyClient.getInstance().post(this,"v1/order/add",params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handRegisterData(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String error) {
                dismissDialog();
                showToast(error);
            }
        });
    }

    /**
     * Handles the created order: the remaining amount shown on screen decides whether a payment
     * step is needed, and this screen closes either way.
     */
    protected void handRegisterData(HttpResult result) {
        Order order = JSON.parseObject(result.getResources(),Order.class);
        // Reads the tag refreshMoney set, not the field of the same name; an Integer 0 tag reads
        // back as 0.0, and a float tag such as 35.0 as 35.0.
        float newPayPrice = Float.valueOf(money_tv.getTag().toString());
        // Nothing left to pay means the balance covered everything, so the result screen opens as
        // a success with the order's deduction.
        if (newPayPrice==0){
            Intent intent = new Intent(this, CompleteActivity.class);
            intent.putExtra("isOk", true);
            intent.putExtra("money", order.getDeduction() + "");
            startActivity(intent);
        }else{
            String orderid = order.get_id();
            float allMoney = order.getPaid();
            // Otherwise PayActivity receives the order id and the order's paid figure as text.
            jump(PayActivity.class,"orderId",orderid,"orderMoney", "" + allMoney);
        }

        finish();
    }


    /**
     * 刷新价格
     */
    private void refreshMoney() {
        // Freight: free when goods total 50 or more; otherwise 20 with no address, 5 when the city
        // name contains 郑州, and 20 elsewhere. Example: goods of 30 to a 郑州 address give freight 5.
        if (money >= 50) {
            trafficPrice = 0;
        } else if (defaultAddress == null) {
            trafficPrice = 20;
        } else if (defaultAddress.getAddressCitySecondStageName().contains("郑州")) {
            trafficPrice = 5;
        } else {
            trafficPrice = 20;
        }

        // money is passed through Tool.floatTwoFloat and written back, so later calls to this
        // method start from that value.
        money = Tool.floatTwoFloat(money);
        shoptotal_tv.setText(money + "元");
        freight_tv.setText(trafficPrice + "元");
        // Continuing the example, 30 plus freight 5 gives a payable of 35.
        newPayPrice = Tool.add(money, trafficPrice);

        total_tv.setText(newPayPrice + "元");

        // When the balance covers the payable, all of it is deducted and the tag holds Integer 0,
        // which handRegisterData reads as nothing to pay.
        if (newPayPrice <= balance) {
            deduction = newPayPrice;
            balance_tv.setText("- " + newPayPrice + "元");
            money_tv.setText("0元");
            money_tv.setTag(0);
        } else {
            // Otherwise the whole balance is deducted and the remainder is shown and tagged; with
            // balance 0 the example leaves 35 to pay.
            deduction = balance;
            balance_tv.setText("- " + balance + "元");
            money_tv.setText(Tool.sub(newPayPrice, balance) + "元");
            money_tv.setTag(Tool.sub(newPayPrice, balance));
        }
    }

}
