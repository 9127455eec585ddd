/*
 * Confirms a points exchange for one goods item, which arrives as a JSON string in the goods
 * extra. initData shows the item and builds the button label, and reFreshAddress loads the
 * delivery address saved in UIApplication under the key address. Tapping the address row opens the
 * address list with request code 9999. On an OK result, onActivityResult saves the returned
 * address under that key and refreshes the view. Tapping the button posts the exchange only when
 * an address is set, then opens IntegralResultActivity with the goods and a success flag for every
 * outcome.
 */
package com.galrizo.pile.integral.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.UIApplication;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.integral.unit.IntegralGoods;
import com.galrizo.pile.me.address.activity.AddressListActivity;
import com.galrizo.pile.me.address.unit.Address;

import java.util.HashMap;

/**
 * 填写地址确认
 */

public class IntegralAddressActivity extends BaseActivity {

    private SimpleDraweeView img_iv;
    private TextView title_tv, sub_title_tv;
    private Button sure_bt;

    private TextView address_tv;
    private LinearLayout address_ll;
    private TextView name_tv;

    /**
     * Parsed once in initData. Every later use assumes the goods extra was present and parsed.
     */
    private IntegralGoods goods;
    /**
     * A null value means no address is chosen. The confirm button checks for this before sending
     * anything.
     */
    private Address address;

    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);

        img_iv = (SimpleDraweeView) findViewById(R.id.img_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        sub_title_tv = (TextView) findViewById(R.id.sub_title_tv);
        sure_bt = (Button) findViewById(R.id.sure_bt);

        address_tv = (TextView) findViewById(R.id.address_tv);
        address_ll = (LinearLayout) findViewById(R.id.address_ll);
        name_tv = (TextView) findViewById(R.id.name_tv);
    }

    @Override
    public void setListener() {
        sure_bt.setOnClickListener(this);
        address_ll.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        goods = JSON.parseObject(getIntent().getStringExtra("goods"), IntegralGoods.class);
        // An empty thumbnail sets an empty URI, so the view holds no image rather than keeping an
        // earlier one.
        if (!StrUtils.isNull(goods.getThumbnailUrl())) {
            Uri imageUri = Uri.parse(goods.getThumbnailUrl());
            img_iv.setImageURI(imageUri);
        } else {
            img_iv.setImageURI("");
        }
        title_tv.setText(goods.getTitle());
        sub_title_tv.setText(goods.getSubTitle());
        // The label mentions a money amount only when the price is above 0. For example, 500
        // points with price 0 gives 确定使用500积分兑换.
        if (goods.getPrice() > 0) {
            sure_bt.setText("确定使用" + goods.getIntegral() + "积分+" + goods.getPrice() + "元兑换");
        } else {
            sure_bt.setText("确定使用" + goods.getIntegral() + "积分兑换");
        }
        reFreshAddress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_ll:
                // 9999 is the request code that onActivityResult checks for.
                jumpForResult(AddressListActivity.class, 9999);
                break;
            case R.id.sure_bt:
                if (address == null) {
                    showToast("请选择收货地址！");
                    return;
                }
                czHttpRequest();
                break;
        }
    }

    private void reFreshAddress() {
        // The address is re-read from storage each time, so one chosen on an earlier visit is
        // shown again. When this yields null, the add prompt is shown and the address text is
        // hidden.
        address = JSON.parseObject(UIApplication.getInstance().getStrValue("address"), Address.class);
        if (address != null) {
            name_tv.setText(address.getUserName() + " " + address.getTelNumber());
            address_tv.setText(address.getProviceFirstStageName() + address.getAddressCitySecondStageName() + address.getAddressCountiesThirdStageName() + address.getAddressDetailInfo());
            address_tv.setVisibility(View.VISIBLE);
        } else {
            name_tv.setText("添加地址");
            address_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for code 9999 replaces the saved address. A cancelled pick leaves the
        // earlier one in place.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            UIApplication.getInstance().saveValue("address", data.getStringExtra("address"));
            reFreshAddress();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reached only with address non-null. The address text is built in the same field order as in
     * reFreshAddress, and type is always sent as 1.
     */
    private void czHttpRequest() {
        showDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("topModelId", Const.topModelId);
        params.put("userId", Tool.getUser().get_id());
        params.put("integralGoodsId", goods.get_id());
        params.put("type", "1");
        params.put("truename", address.getUserName());
        params.put("phoneno", address.getTelNumber());
        params.put("address", address.getProviceFirstStageName() + address.getAddressCitySecondStageName() + address.getAddressCountiesThirdStageName() + address.getAddressDetailInfo());
        VolleyClient.getInstance().post(this, "v1/integral/user/add", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handExchangeSuccess(result);
            }

            // Both failure paths open the result screen with success false, the error text under
            // the key faile and the goods JSON. This screen stays on the back stack.
            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                Intent intent = new Intent(IntegralAddressActivity.this, IntegralResultActivity.class);
                intent.putExtra("success", false);
                intent.putExtra("faile", result.getMessage());
                intent.putExtra("goods", JSON.toJSONString(goods));
                startActivity(intent);
            }

            @Override
            public void onFailure(String ex) {
                dismissDialog();
                Intent intent = new Intent(IntegralAddressActivity.this, IntegralResultActivity.class);
                intent.putExtra("success", false);
                intent.putExtra("faile", ex);
                intent.putExtra("goods", JSON.toJSONString(goods));
                startActivity(intent);
            }
        });
    }

    /**
     * The response body is not read. The result screen receives only the success flag and the
     * goods JSON.
     */
    private void handExchangeSuccess(HttpResult result) {
        Intent intent = new Intent(IntegralAddressActivity.this, IntegralResultActivity.class);
        intent.putExtra("success", true);
        intent.putExtra("goods", JSON.toJSONString(goods));
        startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_integraladdress;
    }

}
