/*
 * Displays one points record passed in as JSON under the "integral" extra. The record's state code
 * indexes a fixed label table, and the goods image, name and points spent fill the header. A
 * delivery block with address, name and phone appears only when the record has an address.
 */
package com.galrizo.pile.integral.activity;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.integral.unit.Integral;

public class IntegralOrderActivity extends BaseActivity {
    private SimpleDraweeView img_iv;
    private TextView title_tv, sub_title_tv, state_tv, address_tv, name_tv;
    private RelativeLayout address_rl;
    private Integral integral;

    /**
     * Indexed directly by Integral.getState(), so states are expected to be 0 to 11; e.g. 2 shows
     * the shipped label and 11 the abnormal-state label, while 6 to 10 are placeholders.
     */
    private String[] states = {"获取积分成功", "兑换积分成功", "已发货", "已收货", "申请退款或退积分", "已退款或退积分", "保留", "保留", "保留", "保留", "保留", "状态异常"};

    @Override
    protected int setContentView() {
        return R.layout.activity_integralorder;
    }

    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        img_iv = (SimpleDraweeView) findViewById(R.id.img_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        sub_title_tv = (TextView) findViewById(R.id.sub_title_tv);
        state_tv = (TextView) findViewById(R.id.state_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        address_rl = (RelativeLayout) findViewById(R.id.address_rl);
        name_tv = (TextView) findViewById(R.id.name_tv);
    }

    @Override
    public void setListener() {
    }

    @Override
    protected void initData() {
        integral = JSON.parseObject(getIntent().getStringExtra("integral"), Integral.class);
        state_tv.setText(states[integral.getState()]);
        if (!StrUtils.isNull(integral.getIntegralGoodsImgUrl())) {
            Uri uri = Uri.parse(integral.getIntegralGoodsImgUrl());
            img_iv.setImageURI(uri);
        } else {
            // An empty URI clears the image when the record has no goods image URL.
            img_iv.setImageURI("");
        }
        title_tv.setText(integral.getIntegralGoodsName());
        sub_title_tv.setText("消耗积分 " + integral.getAmount_credit());
        // Records without an address, such as ones not mailed out, hide the whole delivery block
        // rather than showing empty fields.
        if (StrUtils.isEmpty(integral.getAddress())) {
            address_rl.setVisibility(View.GONE);
        } else {
            address_rl.setVisibility(View.VISIBLE);
            address_tv.setText(integral.getAddress());
            // Name and phone share one line, separated by a space.
            name_tv.setText(integral.getTruename() + " " + integral.getPhoneno());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

}
