/*
 * Shows the user's cars. It posts v1/car/list and fills a list that it shares with CarAdapter.
 * Each car's default flag is set by comparing its carCode with the car cached in the car
 * preference. With nothing cached, the first car becomes default and is cached. The toolbar's
 * right button opens CarAddActivity with request code 100, and a RESULT_OK return triggers the
 * same reload.
 */
package com.galrizo.pile.me.car.activity;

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
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.UserPreferences;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.me.car.adapter.CarAdapter;
import com.galrizo.pile.me.car.unit.Car;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarListActivity extends BaseActivity {

    private ListView list_lv;
    private CarAdapter carAdapter;
    /**
     * The same list instance the adapter holds; it is refilled in place rather than replaced so
     * the adapter sees the new data.
     */
    private List<Car> list;

    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(this.finishlistener);
        findViewById(R.id.toolbar_right_tv).setOnClickListener(this);
        list_lv = (ListView) findViewById(R.id.list_lv);
        // The empty view is added to the ListView's parent because setEmptyView only switches
        // visibility, so the view must already be in the layout.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_car_layout, null);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(mParams);
        ((ViewGroup) list_lv.getParent()).addView(emptyView);
        list_lv.setEmptyView(emptyView);
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        carAdapter = new CarAdapter(this, list);
        list_lv.setAdapter(carAdapter);
        // The adapter starts with an empty list, so the empty view shows until the response
        // arrives.
        httpGetCars();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right_tv:
                // onActivityResult matches request code 100 to reload after a car is added.
                jumpForResult(CarAddActivity.class, 100);
                break;
        }
    }

    private void httpGetCars() {

        showDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("topModelId", Const.topModelId);
        params.put("userId", Tool.getUser().get_id());
        VolleyClient.getInstance().post(this, "v1/car/list", params, new HttpCallBack() {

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
            public void onFailure(String errMsg) {
                dismissDialog();
                showToast(errMsg);
            }
        });
    }

    protected void handDataLogin(HttpResult result) {
        dismissDialog();
        // resources holds a JSON array of cars.
        List<Car> cars = JSON.parseArray(result.getResources(), Car.class);
        // A stored default wins by carCode match. With stored code A1 and cars B2, A1, only the
        // second gets the flag; with no match, every car is unflagged.
        if (!StrUtils.isNull(UserPreferences.getStrValue("car"))) {
            Car car = JSON.parseObject(UserPreferences.getStrValue("car"), Car.class);
            for (int i = 0; i < cars.size(); i++) {

                if (car.getCarCode().equals(cars.get(i).getCarCode())) {
                    cars.get(i).setDefault(true);
                } else {
                    cars.get(i).setDefault(false);
                }
            }
        } else {
            // With nothing stored, the first car becomes default and is saved, so later loads take
            // the branch above; an empty result stores nothing.
            if (cars.size() > 0) {
                cars.get(0).setDefault(true);
                UserPreferences.saveValue("car", JSON.toJSONString(cars.get(0)));
            }
        }
        // Cleared and refilled because the adapter keeps this exact list.
        list.clear();
        list.addAll(cars);
        carAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // Only a RESULT_OK return reloads; coming back from the add screen any other
                    // way leaves the list as it is.
                    httpGetCars();
                }
                break;
        }

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_carlist;
    }

}
