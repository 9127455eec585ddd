/*
 * Lists the user's saved addresses and loads them from v1/addr/list. initData creates the backing
 * list, gives that same instance to AddressAdapter, then fetches. handDataLogin replaces the
 * list's contents in place and notifies the adapter. The toolbar's right button opens
 * AddressDetailActivity with request code 100, and a RESULT_OK return for that code triggers a new
 * fetch.
 */
package com.galrizo.pile.me.address.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.me.address.adapter.AddressAdapter;
import com.galrizo.pile.me.address.unit.Address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressListActivity extends BaseActivity {

    private ListView list_lv;
    private AddressAdapter addressAdapter;
    private List<Address> list;

    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        findViewById(R.id.toolbar_right_tv).setOnClickListener(this);
        list_lv = (ListView) findViewById(R.id.list_lv);

        // The empty view is added to the ListView's parent, which must be a ViewGroup.
        // setEmptyView then shows it whenever the adapter has no rows, including before the first
        // response arrives.
        View emptyView = LayoutInflater.from(this)
                .inflate(R.layout.empty_address_layout, null);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) list_lv.getParent()).addView(emptyView);
        list_lv.setEmptyView(emptyView);
    }

    @Override
    protected void initData() {
         // The adapter keeps this reference, so updates must change the list's contents rather
         // than assign a new list.
         list = new ArrayList<>();
            addressAdapter = new AddressAdapter(this,list);
          list_lv.setAdapter(addressAdapter);
        httpGetAddresses();
    }

    @Override
    public void setListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right_tv:
                // 100 must match the request code checked in onActivityResult.
                jumpForResult(AddressDetailActivity.class,100);
                break;

            default:
                break;
        }
    }


    private void httpGetAddresses() {
        showDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("topModelId", Const.topModelId);
        // The same model id and user id are also sent when saving on the detail screen.
        params.put("userId", Tool.getUser().get_id());


        VolleyClient.getInstance().post(this, "v1/addr/list", params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(HttpResult hr) {
                        dismissDialog();
                        AddressListActivity.this.handDataLogin(hr);
                    }

                    @Override
                    public void onFailure(HttpResult hr) {
                        dismissDialog();
                        showToast(hr.getMessage());
                    }

                    @Override
                    public void onFailure(String result) {
                        dismissDialog();
                        showToast(result);
                    }
                });
    }


    protected void handDataLogin(HttpResult hr) {
        dismissDialog();
        // hr.getResources is parsed as a JSON array of Address. Clearing before addAll replaces
        // every row, so reloading after a save does not duplicate entries.
        List<Address> data = JSON.parseArray(hr.getResources(),Address.class);
        list.clear();
        list.addAll(data);
        addressAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a save that returns RESULT_OK triggers a refresh; backing out of the detail screen
        // leaves the list unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK){
            httpGetAddresses();
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_addresslist;
    }

}
