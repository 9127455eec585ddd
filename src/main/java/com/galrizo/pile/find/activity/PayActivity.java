/*
 * Takes an order id and amount from the launching intent and pays them through Alipay or WeChat,
 * chosen by tapping one of two rows. Confirming with Alipay first fetches a signed order string
 * from the server, runs the blocking Alipay call on a worker thread and reports the outcome
 * through handler on the main thread. Confirming with WeChat asks the server to create a prepaid
 * order, copies its fields into a PayReq, hands it to the WeChat API and closes the screen.
 */
package com.galrizo.pile.find.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.alipay.sdk.app.PayTask;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.IToast;
import com.galrizo.pile.base.UIApplication;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.view.DefaultTopView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
    private TextView order_tv, money_tv;
    private RelativeLayout weixin_rl, alpay_rl;
    private ImageView alpay_iv, weixin_iv;
    private Button sure_bt;
    private String orderId;
    private String orderMoney;
    /**
     * The chosen method: 2 means WeChat, the default, and 1 means Alipay; onClick branches on it
     * when confirming.
     */
    private int payType = 2;

    @Override
    protected void find() {
        DefaultTopView defaultTopView = new DefaultTopView(findViewById(R.id.common_top));
        defaultTopView.initLeftTop("返回", "支付");
        defaultTopView.top_left_tv.setOnClickListener(finishlistener);
        order_tv = (TextView) findViewById(R.id.order_tv);
        money_tv = (TextView) findViewById(R.id.money_tv);
        weixin_rl = (RelativeLayout) findViewById(R.id.weixin_rl);
        alpay_rl = (RelativeLayout) findViewById(R.id.alpay_rl);
        alpay_iv = (ImageView) findViewById(R.id.alpay_iv);
        weixin_iv = (ImageView) findViewById(R.id.weixin_iv);
        sure_bt = (Button) findViewById(R.id.sure_bt);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_pay;
    }

    @Override
    public void setListener() {
        weixin_rl.setOnClickListener(this);
        alpay_rl.setOnClickListener(this);
        sure_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both extras are shown as given, and orderId is also the key both payment requests send.
        orderId = getIntent().getStringExtra("orderId");
        orderMoney = getIntent().getStringExtra("orderMoney");
        order_tv.setText(orderId);
        money_tv.setText(orderMoney);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weixin_rl:
                payType = 2;
                // Only the chosen row's check image stays visible, so the screen shows which
                // payType is set.
                alpay_iv.setVisibility(View.GONE);
                weixin_iv.setVisibility(View.VISIBLE);
                break;
            case R.id.alpay_rl:
                payType = 1;
                alpay_iv.setVisibility(View.VISIBLE);
                weixin_iv.setVisibility(View.GONE);
                break;
            case R.id.sure_bt:
                if(payType == 1){
                    httpRegister();
                }else{
                    httpPay();
                }
                break;
        }
    }

    /**
     * Alipay step one: the server signs the order named by orderId, and the dialog is dismissed on
     * every outcome.
     */
    private void httpRegister() {
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        VolleyClient.getInstance().post(this, "v1/alipay/app/getSign", map, new HttpCallBack() {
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
            public void onFailure(String result) {
                dismissDialog();
                showToast(result);
            }
        });
    }

    protected void handRegisterData(HttpResult result) {
        // The resources string is the signed order info, passed unchanged to the Alipay SDK.
        pay(result.getResources());
    }

    private static final int SDK_PAY_FLAG = 1;

    private  void pay(final String orderInfo) {
        // Alipay blocks until it answers, so it is called off the main thread; the result map
        // comes back to handler as message SDK_PAY_FLAG.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                // true asks the SDK to show its own loading screen; payV2 returns a map holding
                // resultStatus among other fields.
                msg.obj = new PayTask(PayActivity.this).payV2(orderInfo, true);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /** resultStatus 9000 is paid: the screen closes as after WeChat; any other stays open. */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is built with the activity on the main thread, so its messages run where
            // toasts and finish are allowed; msg.obj is the map from payV2.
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

    /**
     * 微信支付
     */
    private void httpPay() {
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        // The server creates the WeChat prepaid order for orderId; appid, resource and device_info
        // describe the calling app.
        map.put("appid", Const.WXAPPID);
        map.put("order_id", orderId);
        map.put("resource", "app");
        map.put("device_info", "android");
        VolleyClient.getInstance().post(this, "v1/wechatpay/orderAdd", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handPay(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String result) {
                dismissDialog();
                showToast(result);
            }
        });
    }

    protected void handPay(HttpResult result) {
        payWeixin(result.getResources());
    }

    private void payWeixin(String resources) {
        try {
            // A missing key makes getString throw, so no request is sent and the screen stays open
            // with a failure toast.
            JSONObject jsonObject = new JSONObject(resources);
            PayReq req = new PayReq();
            req.appId = jsonObject.getString("appId");
            req.partnerId = jsonObject.getString("mch_id");
            req.prepayId = jsonObject.getString("prepay_id");
            req.nonceStr = jsonObject.getString("nonceStr");
            req.timeStamp = jsonObject.getString("timeStamp");
            // packageValue is the fixed value WeChat expects for app payments; every other field
            // comes from the server reply.
            req.packageValue = "Sign=WXPay";
            req.sign = jsonObject.getString("paySign");
            Toast.makeText(this, "正常调起支付",Toast.LENGTH_SHORT).show();
            UIApplication.getInstance().getMsgApi().sendReq(req);
            // The screen closes as soon as the request is handed to WeChat, without waiting for
            // the payment outcome.
            finish();
        } catch (JSONException e) {
            IToast.showToast("支付出现异常，支付失败！");
        }
    }
}
