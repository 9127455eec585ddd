/*
 * Shows one charge order that arrives as a JSON string in the "order" extra and offers a way to
 * review it. initData parses that string into a ChargeOrder, fills the text fields and the image
 * grid, and shows the right toolbar button only for an order that is not yet commented and whose
 * state is above 5. Tapping that button forwards the same JSON to EvaluateActivity under request
 * 1001. When that returns RESULT_OK, this screen returns RESULT_OK too and closes, so its caller
 * can reload. initData reads views that find assigns, so find must run first.
 */
package com.galrizo.pile.charge.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.charge.adapter.PicAdapter;
import com.galrizo.pile.charge.unit.ChargeOrder;
import com.galrizo.pile.view.NoScrollGridView;

import java.util.List;

public class ChargeOrderDetailActivity extends BaseActivity {

    /**
     * Built once in initData from the intent extra and read only there.
     */
    private ChargeOrder record;
    private PicAdapter picAdapter;
    private List<String> urls;
    /**
     * Lookup tables from string resources: brands is indexed by the order's operator and
     * orderstates by its state.
     */
    private String[] brands, orderstates;

    private TextView toolbar_right_tv;
    private NoScrollGridView pic_gv;
    private TextView money_tv;
    private TextView name_tv;
    private TextView time_tv;
    private TextView model_tv;
    private TextView state_tv;
    private TextView note_tv;
    private TextView num_tv;
    private TextView degree_tv;
    private TextView address_tv;

    @Override
    protected int setContentView() {
        return R.layout.activity_chargeorderdetail;
    }

    @Override
    protected void find() {
        // The left toolbar item closes the screen through finishlistener from BaseActivity.
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        toolbar_right_tv = (TextView) findViewById(R.id.toolbar_right_tv);
        pic_gv = (NoScrollGridView) findViewById(R.id.pic_gv);
        money_tv = (TextView) findViewById(R.id.money_tv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        time_tv = (TextView) findViewById(R.id.time_tv);
        model_tv = (TextView) findViewById(R.id.model_tv);
        state_tv = (TextView) findViewById(R.id.state_tv);
        note_tv = (TextView) findViewById(R.id.note_tv);
        num_tv = (TextView) findViewById(R.id.num_tv);
        degree_tv = (TextView) findViewById(R.id.degree_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
    }

    @Override
    public void setListener() {
        toolbar_right_tv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        brands = getResources().getStringArray(R.array.pilebrand);
        orderstates = getResources().getStringArray(R.array.orderstate);
        record = JSON.parseObject(getIntent().getStringExtra("order"), ChargeOrder.class);
        // An order that is already commented never shows the button; otherwise state 6 shows it
        // and state 5 or lower hides it.
        if (record.isHasComment()) {     //  是否评价
            toolbar_right_tv.setVisibility(View.GONE);
        } else {
            if (record.getState() > 5) { //  状态大于5时可评价
                toolbar_right_tv.setVisibility(View.VISIBLE);
            } else {
                toolbar_right_tv.setVisibility(View.GONE);
            }
        }

        // The image URL list goes to PicAdapter unchanged and fills the grid.
        urls = record.getImgUrl();
        picAdapter = new PicAdapter(this, urls);
        pic_gv.setAdapter(picAdapter);

        // name_tv gets the formatted send time and time_tv the formatted begin time, both through
        // StrUtils.getJourneyTime.
        name_tv.setText(StrUtils.getJourneyTime(record.getSendTime()));
        time_tv.setText(StrUtils.getJourneyTime(record.getBeginTime()));
        money_tv.setText(record.getChargeMoney() + " 元");
        model_tv.setText(record.getCarBrand() + record.getCarModel());
        // The state code is used directly as an array index, so the orderstates resource must list
        // labels in state-code order.
        state_tv.setText(orderstates[record.getState()]);
        note_tv.setText(record.getRemark());
        degree_tv.setText(record.getChargeDegrees() + " 度");
        address_tv.setText(record.getAddress());
        // The operator code likewise indexes the pilebrand array; the point number follows after a
        // space.
        num_tv.setText(brands[record.getOperator()] + " " + record.getPoint_num());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right_tv:
                // Forwards the original extra string rather than re-serializing record.
                jumpForResult(EvaluateActivity.class, 1001, "order", getIntent().getStringExtra("order"));
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 is handled; a cancelled review leaves this screen open.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {   //  评价成功
                setResult(RESULT_OK);   //  通知刷新数据
                finish();
            }
        }
    }
}
