/*
 * Shows the charging points of one pile in a list. initData creates the backing list and adapter
 * and sends one POST for the pile id passed in the intent. The success handler parses a
 * ChargerInfo object and swaps its doc entries into the list. A progress dialog is shown before
 * the request and dismissed by every callback, and an empty-state view stands in for the list
 * whenever the adapter has no rows.
 */
package com.galrizo.pile.home.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.home.adapter.ChargerAdapter;
import com.galrizo.pile.home.unit.Charger;
import com.galrizo.pile.home.unit.ChargerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChargerListActivity extends BaseActivity{
    private ListView list_lv;
    private List<Charger> list;
    private ChargerAdapter chargerAdapter;
    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        findViewById(R.id.toolbar_right_tv).setOnClickListener(this);
        list_lv=(ListView)findViewById(R.id.list_lv);
        // The empty view is added to the list's parent and registered with setEmptyView, so it
        // shows while the adapter is empty, including before the response arrives; the cast
        // requires the parent of list_lv to be a ViewGroup.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_car_layout, null);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        (( ViewGroup ) list_lv.getParent()).addView(emptyView);
        list_lv.setEmptyView(emptyView);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_chargerlist;
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        chargerAdapter = new ChargerAdapter(this, list);
        list_lv.setAdapter(chargerAdapter);
        httpGetChargers();
    }

    private void httpGetChargers() {
        showDialog();
        //post请求参数
        HashMap<String, String> map = new HashMap<>();
        map.put("topModelId", Const.topModelId);
        // The pile id comes from the intent extra id; page 1 with size 50 means at most fifty
        // points are listed, and no further pages are requested.
        map.put("pile_id", getIntent().getStringExtra("id"));
        map.put("page", "1");
        map.put("size", "50");
        //调用post请求
        VolleyClient.getInstance().post(this, "v1/pilePoint/list/pileId/display" , map, new HttpCallBack() {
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
            public void onFailure(String exception) {
                dismissDialog();
                showToast(exception);
            }
        });
    }

    protected void handDataLogin(HttpResult result) {
        dismissDialog();
        //string转对象
        ChargerInfo info = JSON.parseObject(result.getResources(), ChargerInfo.class);
        // Clearing before addAll replaces the rows instead of appending them.
        list.clear();
        list.addAll(info.getDoc());
        chargerAdapter.notifyDataSetChanged();
    }
}
