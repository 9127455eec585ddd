/*
 * Pays for one order, whose id and amount arrive in the "orderId" and "orderMoney" extras, by one
 * of two channels; payType starts at 2. On confirm, the Alipay path posts the order id to a
 * signing endpoint and hands the returned string to PayTask on a worker thread, and handler
 * receives the result map. The WeChat path posts the order to an order-creation endpoint and
 * builds a PayReq from the JSON it returns. It sends that request through the message API held by
 * UIApplication and closes the screen right after sending.
 */
package com.galrizo.pile.charge.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.alipay.sdk.app.PayTask;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.IToast;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.UIApplication;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.view.DefaultTopView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//  充电订单支付
public class ChargeOrderPayActivity extends BaseActivity {

    /**
     * The message code that tags the Alipay result, so handleMessage can recognise it.
     */
    private static final int SDK_PAY_FLAG = 1;


    private TextView order_tv;
    private TextView money_tv;
    private RelativeLayout weixin_rl;
    private RelativeLayout alpay_rl;
    private ImageView alpay_iv;
    private ImageView weixin_iv;
    private Button sure_bt;

    //  1: 支付宝, 2: 微信
    private int payType = 2;
    /**
     * Both values are shown on screen as received. orderId is the value sent to either payment
     * endpoint.
     */
    private String orderId, orderMoney;


    @Override
    protected int setContentView() {
        return R.layout.activity_pay;
    }

    @Override
    protected void find() {
        // DefaultTopView wraps the included top bar; its left item closes the screen.
        DefaultTopView common_top = new DefaultTopView(findViewById(R.id.common_top));
        common_top.initLeftTop("返回", "支付");
        common_top.top_left_tv.setOnClickListener(finishlistener);

        order_tv = (TextView) findViewById(R.id.order_tv);
        money_tv = (TextView) findViewById(R.id.money_tv);
        weixin_rl = (RelativeLayout) findViewById(R.id.weixin_rl);
        alpay_rl = (RelativeLayout) findViewById(R.id.alpay_rl);
        alpay_iv = (ImageView) findViewById(R.id.alpay_iv);
        weixin_iv = (ImageView) findViewById(R.id.weixin_iv);
        sure_bt = (Button) findViewById(R.id.sure_bt);
    }

    @Override
    public void setListener() {
        weixin_rl.setOnClickListener(this);
        alpay_rl.setOnClickListener(this);
        sure_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        orderId = getIntent().getStringExtra("orderId");
        orderMoney = getIntent().getStringExtra("orderMoney");

        order_tv.setText(orderId);
        money_tv.setText(orderMoney);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Selecting a channel shows the check image on that row and hides the other one, so
            // only one is ever marked.
            case R.id.alpay_rl:             //  支付宝方式
                payType = 1;
                alpay_iv.setVisibility(View.VISIBLE);
                weixin_iv.setVisibility(View.GONE);
                break;
            case R.id.weixin_rl:            //  微信方式
                payType = 2;
                alpay_iv.setVisibility(View.GONE);
                weixin_iv.setVisibility(View.VISIBLE);
                break;
            case R.id.sure_bt:              //  确定支付方式
                // Any payType other than 1 takes the WeChat path.
                if (payType == 1) {     //  支付宝支付
                    httpRegister();
                } else {
                    httpPay();
                }
                break;
        }
    }

    //  支付宝支付
    private void httpRegister() {
        showDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        VolleyClient.getInstance().post(this, "v1/alipay/app/getSign", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult response) {
                dismissDialog();
                handRegisterData(response);
            }

            @Override
            public void onFailure(HttpResult response) {
                dismissDialog();
                showToast(response.getMessage());
            }

            @Override
            public void onFailure(String reason) {
                dismissDialog();
                showToast(reason);
            }
        });
    }

    protected void handRegisterData(HttpResult response) {
        // The resources string goes unchanged to PayTask as the order string.
        String orderInfo = response.getResources();   // 订单信息
        pay(orderInfo);
    }

    //  微信支付订单
    private void httpPay() {
        showDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        // thirdOrderId carries this order's id, while resource and device_info are fixed literals.
        map.put("appid", Const.WXAPPID);
        map.put("thirdOrderId", orderId);
        map.put("resource", "app");
        map.put("device_info", "android");

        VolleyClient.getInstance().post(this, "v1/wechatpay/charge/orderAdd", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult response) {
                dismissDialog();
                handPay(response);
            }

            @Override
            public void onFailure(HttpResult response) {
                dismissDialog();
                showToast(response.getMessage());
            }

            @Override
            public void onFailure(String reason) {
                dismissDialog();
                showToast(reason);
            }
        });
    }

    protected void handPay(HttpResult response) {
        payWeixin(response.getResources());
    }

    //  微信支付
    private void payWeixin(String reponse) {
        try {
            // JSONObject.getString throws JSONException when a key is missing, so if any of the
            // six fields is absent the screen shows the failure toast and stays open.
            JSONObject json = new JSONObject(reponse);

            PayReq req = new PayReq();
            req.appId = json.getString("appId");//应用ID
            req.partnerId = json.getString("mch_id");//商户号
            req.prepayId = json.getString("prepay_id");//预支付交易回话ID
            req.nonceStr = json.getString("nonceStr");//随机字符串
            req.timeStamp = json.getString("timeStamp");//时间戳
            // packageValue is a fixed literal, not a value taken from the response.
            req.packageValue = "Sign=WXPay";
            req.sign = json.getString("paySign");//签名
            Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
            LogUtil.e("req########" + JSON.toJSONString(req));
            // The screen closes as soon as the request is handed off, before the payment outcome
            // is known.
            UIApplication.getInstance().getMsgApi().sendReq(req);
            finish();
        } catch (JSONException e) {
            IToast.showToast("支付出现异常，支付失败！");
        }
    }

    private void pay(final String orderInfo) {
        // Alipay blocks until it answers, so it is called off the main thread; the result map
        // comes back to handler as message SDK_PAY_FLAG.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                // payV2 blocks this worker thread until the payment flow returns its result map.
                msg.obj = new PayTask(ChargeOrderPayActivity.this).payV2(orderInfo, true);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /** resultStatus 9000 is paid: the screen closes as after WeChat; any other stays open. */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                Map<String, String> result = (Map<String, String>) msg.obj;
                if ("9000".equals(result.get("resultStatus"))) {
                    showToast("支付成功");
                    finish();
                } else {
                    showToast("支付失败");
                }
            }
        }
    };

}
