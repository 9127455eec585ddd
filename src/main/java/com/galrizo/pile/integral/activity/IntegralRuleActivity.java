/*
 * Loads every points rule for the current topModelId in one request and shows them in a ListView.
 * The list instance given to the adapter in initData is the same one handDataLogin appends to, so
 * a notify after the append is enough to display the rules. There is no paging or refresh; the
 * request runs once per initData.
 */
package com.galrizo.pile.integral.activity;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.integral.adapter.IntegralRuleAdapter;
import com.galrizo.pile.integral.unit.IntegralRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntegralRuleActivity extends BaseActivity {

    private ListView list_lv;
    /**
     * Shared with integralRuleAdapter; it must stay the same instance so changes here reach the
     * adapter.
     */
    private List<IntegralRule> list;
    private IntegralRuleAdapter integralRuleAdapter;

    @Override
    protected int setContentView() {
        return R.layout.activity_integralrule;// 设置当前activity要显示的容器
    }

    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        list_lv = (ListView) findViewById(R.id.list_lv);
    }

    @Override
    protected void initData() {
        // Created before the adapter and the request so the adapter never sees a null list.
        list = new ArrayList<IntegralRule>();
        integralRuleAdapter = new IntegralRuleAdapter(this, list);
        list_lv.setAdapter(integralRuleAdapter);
        httpDate();
    }

    private void httpDate() {

        showDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("topModelId", Const.topModelId);
        // Only topModelId is sent, and the endpoint returns all rules at once.
        VolleyClient.getInstance().post(this, "v1/integralRole/all", map,
                new HttpCallBack() {

                    @Override
                    public void onSuccess(HttpResult httpResult) {

                        dismissDialog();
                        handDataLogin(httpResult);
                    }

                    @Override
                    public void onFailure(HttpResult httpResult) {
                        dismissDialog();
                        // Failures only show a message; the list keeps whatever it already held,
                        // which on first load is nothing.
                        showToast(httpResult.getMessage());
                    }

                    @Override
                    public void onFailure(String httpResult) {
                        dismissDialog();
                        showToast(httpResult);
                    }
                });
    }

    protected void handDataLogin(HttpResult httpResult) {

        // Resources are parsed as a JSON array of rules; each call appends, so a second load would
        // add the rules again after the first set.
        List<IntegralRule> rules = JSON.parseArray(httpResult.getResources(),
                IntegralRule.class);
        list.addAll(rules);

        // Needed because the adapter was given the list before it had any items.
        integralRuleAdapter.notifyDataSetChanged();

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
