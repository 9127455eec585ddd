/*
 * Shows one redeemable item passed in as JSON under the "goods" extra: image, title, subtitle, an
 * exchange button label, and its HTML description in a WebView. The button's action depends on the
 * item's style and type. Type 0 goes to an address screen. Type 1 with style 1 or 2 asks for a
 * phone number and posts a recharge order. Every outcome of that order, success or failure, opens
 * the result screen with the goods JSON and a success flag.
 */
package com.galrizo.pile.integral.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.integral.unit.IntegralGoods;

import java.util.HashMap;

public class IntegralGoodsDetailActivity extends BaseActivity {
    private SimpleDraweeView img_iv;
    private TextView title_tv, sub_title_tv, time_tv;
    private Button sure_bt;
    private WebView webView;
    /**
     * Wrapped around the item's HTML so text is left-aligned with no margin and images scale to
     * the WebView width.
     */
    private String CSS = "<style>body {text-align:left;margin:0;} img {width:100%;} </style>";

    private IntegralGoods goods;

    @Override
    protected int setContentView() {
        return R.layout.activity_integralgoodsdetail;
    }

    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        img_iv = (SimpleDraweeView) findViewById(R.id.img_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        sub_title_tv = (TextView) findViewById(R.id.sub_title_tv);
        sure_bt = (Button) findViewById(R.id.sure_bt);
        time_tv = (TextView) findViewById(R.id.time_tv);
        webView = (WebView) findViewById(R.id.main_wb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    public void setListener() {
        sure_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The caller must supply a valid "goods" JSON extra; the rest of this screen and onClick
        // read fields of goods without checking it.
        goods = JSON.parseObject(getIntent().getStringExtra("goods"), IntegralGoods.class);
        if (!StrUtils.isNull(goods.getThumbnailUrl())) {
            Uri uri = Uri.parse(goods.getThumbnailUrl());
            img_iv.setImageURI(uri);
        } else {
            // Setting an empty URI clears any image, so a missing thumbnail shows the view's
            // placeholder instead of a parse of an empty string.
            img_iv.setImageURI("");
        }
        title_tv.setText(goods.getTitle());
        sub_title_tv.setText(goods.getSubTitle());
        // Example: integral 200 and price 5 give a label combining 200 points and 5 yuan; with
        // price 0 or less only the 200 points are shown.
        if (goods.getPrice() > 0) {
            sure_bt.setText("使用" + goods.getIntegral() + "积分+" + goods.getPrice() + "元兑换");
        } else {
            sure_bt.setText("使用" + goods.getIntegral() + "积分兑换");
        }

        loadData(goods.getInfo());
    }

    private void loadData(String info) {
        // A null base URL means relative links in info are not resolved against any site; the CSS
        // block is placed in head before the item's markup.
        webView.loadDataWithBaseURL(null, "<html><head>" + CSS + "</head><body>" + info + "</body></html>", "text/html", "UTF-8", null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure_bt:
                // A type 1 item with a style other than 1 or 2 falls through both checks and the
                // tap does nothing; only type 0 reaches the address screen.
                if (goods.getStyle() == 1 || goods.getStyle() == 2) {

                    if (goods.getType() == 1) {  //充值
                        showChange();
                    }
                }
                if (goods.getType() == 0) {  //实物快递邮寄
                    Intent intent = new Intent(this, IntegralAddressActivity.class);
                    intent.putExtra("goods", JSON.toJSONString(goods));
                    startActivity(intent);
                }
                break;
        }
    }

    private void showChange() {
        // The EditText is declared final so the dialog's click listener can read it after the
        // dialog is shown.
        final EditText et = new EditText(this);
        et.setHint("请输入充值的手机号");
        new AlertDialog.Builder(this).setTitle("充值手机号").setIcon(android.R.drawable.ic_dialog_info).setView(et).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String input = et.getText().toString();
                        // Only a completely empty entry is rejected here; any other text,
                        // including non-digits, is passed on to czHttpRequest unchanged.
                        if (input.equals("")) {
                            Toast.makeText(getApplicationContext(), "请输入手机号！" + input, Toast.LENGTH_LONG).show();
                            return;
                        }
                        czHttpRequest(et.getText().toString());
                    }
                }).setNegativeButton("取消", null).show();
    }

    // 提交充值订单（type 为 1）
    private void czHttpRequest(String phone) {
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("topModelId", Const.topModelId);
        map.put("userId", Tool.getUser().get_id());
        map.put("integralGoodsId", goods.get_id());
        map.put("type", "1");
        map.put("phoneno", phone);
        VolleyClient.getInstance().post(this, "v1/integral/user/add", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                dismissDialog();
                handExchangeSuccess(httpResult);
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                dismissDialog();
                // Failures still open the result screen, with success false and the server message
                // under the "faile" key that the result screen reads.
                Intent intent = new Intent(IntegralGoodsDetailActivity.this, IntegralResultActivity.class);
                intent.putExtra("success", false);
                intent.putExtra("faile", httpResult.getMessage());
                intent.putExtra("goods", JSON.toJSONString(goods));
                startActivity(intent);
            }

            @Override
            public void onFailure(String s) {
                dismissDialog();
                Intent intent = new Intent(IntegralGoodsDetailActivity.this, IntegralResultActivity.class);
                intent.putExtra("success", false);
                intent.putExtra("faile", s);
                intent.putExtra("goods", JSON.toJSONString(goods));
                startActivity(intent);
            }
        });
    }

    /**
     * Success sends only the flag and the goods JSON; the result screen builds its own message
     * from the goods fields.
     */
    private void handExchangeSuccess(HttpResult httpResult) {
        Intent intent = new Intent(this, IntegralResultActivity.class);
        intent.putExtra("success", true);
        intent.putExtra("goods", JSON.toJSONString(goods));
        startActivity(intent);
    }

}
