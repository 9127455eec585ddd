/*
 * Payment result screen, opened from CartSureActivity when nothing remains to pay. initData reads
 * the "isOk" extra, false when absent, to choose between a success message with the amount line
 * hidden and a failure message pointing to the order centre; every button only closes the screen.
 */
package com.galrizo.pile.find.activity;

import android.view.View;
import android.widget.TextView;

import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.view.DefaultTopView;

public class CompleteActivity extends BaseActivity {

    private TextView complete_payway,complete_money,complete_btn_deteil,complete_btn_back2main;

    private boolean isOk;

    @Override
    protected int setContentView() {
        return R.layout.activity_complete;
    }

    @Override
    protected void find() {
        DefaultTopView defaultTopView = new DefaultTopView(findViewById(R.id.common_top));
        defaultTopView.initRightTop("支付结果","确定");
        defaultTopView.top_right_tv.setOnClickListener(finishlistener);

        complete_payway = (TextView) findViewById(R.id.complete_payway);
        complete_money = (TextView) findViewById(R.id.complete_money);
        complete_btn_deteil = (TextView) findViewById(R.id.complete_btn_deteil);
        complete_btn_back2main = (TextView) findViewById(R.id.complete_btn_back2main);
    }

    @Override
    public void setListener() {
        complete_btn_deteil.setOnClickListener(this);
        complete_btn_back2main.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        isOk = getIntent().getBooleanExtra("isOk", false);
        String money = getIntent().getStringExtra("money");
        if (isOk){
            complete_payway.setText("成功");
            complete_money.setVisibility(View.GONE);
        }else{
            complete_payway.setText("失败");
            complete_money.setText("请到订单中心重新支付");
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons, like the top-right 确定, only finish this activity, returning to whatever
        // screen lies beneath it.
        switch (v.getId()) {
            case R.id.complete_btn_back2main:
                finish();
                break;
            case R.id.complete_btn_deteil:
                finish();
                break;
            default:
                break;
        }
    }

}
