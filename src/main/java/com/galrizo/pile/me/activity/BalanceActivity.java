/*
 * Displays wallet figures for the current user and car. On data load it posts topModelId and the
 * ids from Tool.getUser() and Tool.getCar() to the balance endpoint, then fills three text views
 * from the parsed WalletCount. Two rows start disabled and become clickable only after
 * handDataLogin finds a matching statistics entry for them. A click on an enabled row then opens
 * the charge order list filtered by state "1" or "3".
 */
package com.galrizo.pile.me.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.charge.activity.ChargeOrderListActivty;
import com.galrizo.pile.me.unit.Blance;
import com.galrizo.pile.me.unit.WalletCount;

import java.util.HashMap;
import java.util.List;

public class BalanceActivity extends BaseActivity {

    private RelativeLayout can_rl,over_rl;
    private TextView can_tv,over_tv;
    private TextView lt_num_tv;
    private TextView wall_num_tv;
    private TextView totle_tv;
    @Override
    protected void find() {

        can_rl= (RelativeLayout) findViewById(R.id.can_rl);
        over_rl= (RelativeLayout) findViewById(R.id.over_rl);
        can_tv= (TextView) findViewById(R.id.can_tv);
        over_tv= (TextView) findViewById(R.id.over_tv);

        // Rows start disabled so a tap does nothing until statistics arrive; handDataLogin
        // re-enables each row whose id comes back.
        over_rl.setEnabled(false);
        can_rl.setEnabled(false);

        lt_num_tv= (TextView) findViewById(R.id.lt_num_tv);
        wall_num_tv= (TextView) findViewById(R.id.wall_num_tv);
        totle_tv= (TextView) findViewById(R.id.totle_tv);
    }

    @Override
    public void setListener() {

        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        can_rl.setOnClickListener(this);
        over_rl.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        HttpWallTotalRequest();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.can_rl:
                // Passes the same id value "1" that handDataLogin matches for this row, so the
                // list and the row summary refer to the same group.
                jump(ChargeOrderListActivty.class,"state","1");
                break;
            case R.id.over_rl:
                jump(ChargeOrderListActivty.class,"state","3");
                break;
        }
    }


    /**
     * 钱包余额
     */
    private void HttpWallTotalRequest() {

        HashMap<String,String> map=new HashMap<>();
        map.put("topModelId", Const.topModelId);
        map.put("userId", Tool.getUser().get_id());
        map.put("carId", Tool.getCar().get_id());
        // Only the success callback touches the views; both failure callbacks are empty, so on
        // error the three text views keep their layout values.
        VolleyClient.getInstance().post(BalanceActivity.this, "v1/eleWallet/balance",map,new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                handWallTotalData(result);
            }

            @Override
            public void onFailure(HttpResult result) {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
    private void handWallTotalData(HttpResult result) {
                WalletCount wc = JSON.parseObject(result.getResources(), WalletCount.class);
                totle_tv.setText(wc.getAllBalance() + "");
                wall_num_tv.setText(wc.getMonthBalance() + "");
                // The remaining figure is the result of Tool.sub on the monthly maximum and the
                // monthly balance, shown as text.
                lt_num_tv.setText(Tool.sub(wc.getMonthMaxBlance(), wc.getMonthBalance()) + "");

    }
    /**
     * 充电单统计
     */
    private void httpCan() {

     // The progress dialog is dismissed on each of the three callback paths, whether the request
     // succeeds or fails.
     showDialog();
        HashMap<String,String> map=new HashMap<>();
        map.put("topModelId", Const.topModelId);
        map.put("userId", Tool.getUser().get_id());
        map.put("carId", Tool.getCar().get_id());
        VolleyClient.getInstance().post(BalanceActivity.this, "v1/eleWallet/list/userId",map,new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
             dismissDialog();
                handDataLogin(result);
            }

            @Override
            public void onFailure(HttpResult result) {
             dismissDialog();
              showToast(result.getMessage());
            }

            @Override
            public void onFailure(String msg) {
             dismissDialog();
                showToast(msg);
            }
        });

    }

    /**
     * 处理充电单统计数据
     *
     * @param result 返回的数据
     */
    protected void handDataLogin(HttpResult result) {
                // Only entries with id "1" or "3" change the UI; other ids are skipped. A row
                // whose id is absent stays disabled with its layout text. If an id appears twice,
                // the later entry's text wins.
                List<Blance> list = JSON.parseArray(result.getResources(), Blance.class);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).get_id().equals("1")) {
                        // Builds the summary from count and total, e.g. count 4 and total 36.5
                        // gives "充电单4个，金额36.5元".
                        can_tv.setText("充电单" + list.get(i).getCount() + "个，金额" + list.get(i).getTotal() + "元");
                        can_rl.setEnabled(true);
                    } else if (list.get(i).get_id().equals("3")) {
                        over_tv.setText("充电单" + list.get(i).getCount() + "个，金额" + list.get(i).getTotal() + "元");
                        over_rl.setEnabled(true);
                    }
                }

    }


    @Override
    protected int setContentView() {
        return R.layout.activity_balance;
    }
}
