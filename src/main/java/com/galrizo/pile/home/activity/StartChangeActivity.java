/*
 * Shows one charging connector, identified by the code passed in the intent, and starts charging
 * on it. initData sends two requests at once. The detail request fills charger and the text on
 * screen. The auth request fills pilePointAuth and enables the confirm button only when the
 * connector is ready. Confirming posts a start request built from charger and the stored car and
 * user. A success code opens a blocking dialog and a Handler loop that asks for the user's
 * unfinished order every 2 seconds. When that order's state exceeds 1, the loop stops and the
 * screen finishes with RESULT_OK.
 */
package com.galrizo.pile.home.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.charge.unit.ChargeOrder;
import com.galrizo.pile.home.unit.Charger;
import com.galrizo.pile.home.unit.PilePointAuth;
import com.galrizo.pile.login.unit.User;
import com.galrizo.pile.me.car.unit.Car;

import java.util.HashMap;
import java.util.Map;

public class StartChangeActivity extends BaseActivity {

    /**
     * Taken from Tool in initData. Their ids and car details go into the start request, and the
     * user id also goes into each polling request.
     */
    private User user;
    private Car car;
    /**
     * Set by the auth response and null until it arrives, which keeps onClick from starting
     * anything.
     */
    private PilePointAuth pilePointAuth;
    /**
     * Set by the detail response. Its ids, point number and operator are reused by
     * startHttpRequest, so a start is not sent before it exists.
     */
    private Charger charger;
    /**
     * Operator names, indexed in handData by the pile's operator number.
     */
    private String[] pilebrand;

    private TextView state_tv, num_tv, type_tv, quick_tv, title_tv, code_tv, power_tv, price_tv, price_detail_tv, parking_tv, operator_tv;
    private Button sure_bt;
    /**
     * Created by showLodding and cancelled by handChargeStateData once the order advances; the
     * user cannot dismiss it.
     */
    private AlertDialog lodingDialog;
    @Override
    protected void find() {
        state_tv = (TextView) findViewById(R.id.state_tv);
        num_tv = (TextView) findViewById(R.id.num_tv);
        type_tv = (TextView) findViewById(R.id.type_tv);
        quick_tv = (TextView) findViewById(R.id.quick_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        code_tv = (TextView) findViewById(R.id.code_tv);
        power_tv = (TextView) findViewById(R.id.power_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        price_detail_tv = (TextView) findViewById(R.id.price_detail_tv);
        parking_tv = (TextView) findViewById(R.id.parking_tv);
        operator_tv = (TextView) findViewById(R.id.operator_tv);
        sure_bt = (Button) findViewById(R.id.sure_bt);


    }

    @Override
    protected int setContentView() {
        return R.layout.activity_startchange;
    }

    @Override
    public void setListener() {
        sure_bt.setOnClickListener(this);
    }



    @Override
    protected void initData() {
        user= Tool.getUser();
        car = Tool.getCar();

        // Loaded before the requests go out, because handData indexes it when the detail response
        // arrives.
        pilebrand = getResources().getStringArray(R.array.pilebrand);

        // Must be set before the two requests below, since both send it as ConnectorID.
        code = getIntent().getStringExtra("code");
        // Both requests run concurrently and each dismisses the dialog in its own callback, so
        // either response may be handled first.
        pileDetailHttpRequest();
        pileStateHttpRequest();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sure_bt:
                // Both responses must have been parsed. The button itself is enabled only by
                // failure reason 0 in handStateData.
                if (pilePointAuth == null) {
                    return;
                }

                if(charger == null){
                    return;
                }

                startHttpRequest();
                break;
        }

    }



    /**
     * Connector code, empty until initData reads it from the intent; it is sent with the detail,
     * auth and start requests.
     */
    String code="";

    protected void pileDetailHttpRequest() {
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("topModelId", Const.topModelId);
        params.put("ConnectorID", code);

        VolleyClient.getInstance().post(this, "v1/pilePoint/detail/ConnectorID", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handData(result);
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



    private void handData(HttpResult result) {
        // Replaces any earlier charger; every field shown below is read from it or its nested
        // pile.
        charger = JSON.parseObject(result.getResources(), Charger.class);
        num_tv.setText(charger.getPoint_num());
        type_tv.setText("号");

        if(charger.isQuickly()){
            quick_tv.setVisibility(View.VISIBLE);
        }else {
            quick_tv.setVisibility(View.GONE);
        }
        title_tv.setText(charger.getPile().getTitle());
        code_tv.setText(charger.getConnectorID());
        power_tv.setText(charger.getPower_num()+"kw");
        price_tv.setText((charger.getPile().getService() + charger.getPile().getElectricity()) + "");
        price_detail_tv.setText("电费" + charger.getPile().getElectricity() + "元/度 服务费" + charger.getPile().getService() + "元/度");
        parking_tv.setText(charger.getPile().getParking());
        // The operator number picks an entry of pilebrand, so operator 2 shows the third name in
        // the array.
        operator_tv.setText(pilebrand[charger.getPile().getOperator()]);
    }



    /**
     * 获取设备状态信息
     */

    protected void pileStateHttpRequest() {
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("topModelId", Const.topModelId);
        params.put("ConnectorID", code);
        // AppId is sent to the proxy endpoints here and in startHttpRequest, but not with the
        // detail request.
        params.put("AppId", Const.WXAPPID);

        VolleyClient.getInstance().post(this, "proxy_api/charge/xingxing/pilePoint/auth", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handStateData(result);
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
     * 0	表示已就绪、1	表示未插枪、2	表示检测失败、3	表示没有权限、4	表示设备损坏
     */
    private void handStateData(HttpResult result) {
        pilePointAuth = JSON.parseObject(result.getResources(), PilePointAuth.class);
        // Only reason 0 enables confirming. Any value outside 0 to 4 also disables the button and
        // leaves state_tv with its previous text.
        switch (pilePointAuth.getFailReason()) {
            case 0:
                sure_bt.setEnabled(true);
                state_tv.setText("已就绪");
                break;
            case 1:
                sure_bt.setEnabled(false);
                state_tv.setText("未插枪");
                break;
            case 2:
                sure_bt.setEnabled(false);
                state_tv.setText("检测失败");
                break;
            case 3:
                sure_bt.setEnabled(false);
                state_tv.setText("无权限");
                break;
            case 4:
                sure_bt.setEnabled(false);
                state_tv.setText("设备损坏");
                break;

            default:
                sure_bt.setEnabled(false);
                break;
        }

    }

    /**
     * //error_code   0	表示成功、1	表示设备不存在、2	表示设备离线、3	表示设备无操作权限、4	表示设备忙、5	表示请求异常、6	表示10秒内同一订单号请求、7	表示设备没有插枪
     */


    protected void startHttpRequest() {
        showDialog();
        Map<String, String> params = new HashMap<>();
        // The start request joins three sources: the connector code (sent as both ConnectorID and
        // QRCode), ids from the detail response, and the stored car and user.
        params.put("topModelId", Const.topModelId);
        params.put("ConnectorID", code);
        params.put("QRCode", code);
        params.put("AppId", Const.WXAPPID);
        params.put("pile_id", charger.getPile_id());
        params.put("pilePoint_id", charger.get_id());
        params.put("point_num", charger.getPoint_num());
        params.put("operator", charger.getPile().getOperator() + "");
        //车辆
        params.put("carId", car.get_id());
        params.put("carBrand", car.getCarBrand());
        params.put("carModel", car.getCarModel());
        params.put("carNum", car.getCarNum());
        params.put("userId", user.get_id());

        VolleyClient.getInstance().post(this, "proxy_api/charge/xingxing/start", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handStartData(result);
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


    private void handStartData(HttpResult result) {
        // The start response is parsed into the same PilePointAuth type, and its failReason
        // carries the start result code.
        PilePointAuth startResult = JSON.parseObject(result.getResources(), PilePointAuth.class);
        // Only code 0 begins waiting for the order. Listed error codes show a toast, and any other
        // value is ignored, leaving the screen unchanged.
        switch (startResult.getFailReason()) {
            case 0:
                showLodding();
                break;

            case 1:
                showToast("此设备不存在");
                break;

            case 2:
                showToast("此设备离线");
                break;

            case 3:
                showToast("无此设备使用权限");
                break;

            case 4:
                showToast("此设备正忙");
                break;


            case 6:
                showToast("10秒内同一订单号禁止连续请求");
                break;

            case 7:
                showToast("此设备未插枪");
                break;
            case 8:
                showToast("站点电容量超过限额");
                break;
            case 99:
                showToast("其他未知情况");
                break;
            case 5:
                showToast("启动服务请求网络异常");
                break;
            default:
                break;
        }
    }

    /**
     * Cleared when waiting starts and set once the order has advanced. The polling runnable
     * reposts itself only while it is false.
     */
    private boolean isPause = false;
    /**
     * Resets isPause so a later start can poll again, then shows the wait dialog and runs the
     * first poll at once with zero delay.
     */
    private void showLodding() {
        isPause = false;
        lodingDialog = new AlertDialog.Builder(this)
                .setTitle("充电提示")
                .setMessage("订单正在生成中，请耐心等待！")
                .setCancelable(false)
                .show();
        mhandle.postDelayed(timeRunable, 0);

    }


    /**
     * Built while the activity is constructed, so posted runnables run on the UI thread's looper.
     */
    private Handler mhandle = new Handler();

    /** Polling ends with the screen. */
    @Override
    protected void onDestroy() {
        mhandle.removeCallbacks(timeRunable);
        super.onDestroy();
    }

    private Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            // Each tick sends one request without waiting for the last, so on a slow network
            // several replies may be in flight and arrive in any order.
            httpChargeState();

            // isPause is set only when an order with state above 1 is seen. Until then polling
            // continues every 2 s behind a dialog that cannot be cancelled, or until the screen
            // is destroyed.
            if (!isPause)
                mhandle.postDelayed(this, 2000);

        }
    };

    /**
     * Failures are dropped silently; the next tick simply asks again.
     */
    private void httpChargeState() {
        Map<String, String> params = new HashMap<>();
        params.put("topModelId", Const.topModelId);
        // The query is keyed on the user id alone; no connector or order id is sent.
        params.put("userId", user.get_id());

        VolleyClient.getInstance().post(this, "v1/chargeorder/noFinished", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                handChargeStateData(result);
            }

            @Override
            public void onFailure(HttpResult result) {

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    protected void handChargeStateData(HttpResult result) {
        ChargeOrder order = JSON.parseObject(result.getResources(), ChargeOrder.class);
        // States 0 and 1 keep the loop going, and a state of 2 or more ends it.
        if (order.getState() > 1) {
            // The reply arrives after the tick that sent it has already rescheduled itself, so
            // isPause alone would not stop that pending post; removeCallbacks below clears it.
            isPause = true;
            lodingDialog.cancel();
            mhandle.removeCallbacks(timeRunable);
            // The intent this screen was opened with goes back with RESULT_OK, so the caller gets
            // its own extras back, including the code.
            setResult(RESULT_OK,getIntent());
            finish();
        }

    }


}
