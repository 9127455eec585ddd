/*
 * Form for adding a car or editing one passed in as JSON in the car extra. When a car is given,
 * the form is prefilled, the car code is locked and the save goes to v1/car/edit with car_id;
 * otherwise it goes to v1/car/add. All four fields must be non-empty before anything is sent. On
 * success the cached default car in the car preference is created or refreshed. The activity then
 * returns RESULT_OK so the list that started it reloads.
 */
package com.galrizo.pile.me.car.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.galrizo.pile.me.car.unit.Car;

import java.util.HashMap;

public class CarAddActivity extends BaseActivity{
	
	/**
	 * Form fields; code_et becomes read-only when an existing car is edited.
	 */
	private EditText brand_et,model_et,num_et,code_et;
	private Button sure_bt;
	/**
	 * Set only when a car was passed in, and its presence switches the request to edit mode.
	 */
	private Car car;

	@Override
	protected void find() {
		findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
		code_et=(EditText) findViewById(R.id.code_et);
		num_et=(EditText) findViewById(R.id.num_et);
		model_et=(EditText) findViewById(R.id.model_et);
		brand_et=(EditText) findViewById(R.id.brand_et);
		sure_bt=(Button) findViewById(R.id.sure_bt);
	}

	@Override
	public void setListener() {
		sure_bt.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The car extra is JSON of a Car; the button text differs between the edit and add cases.
		if(!StrUtils.isNull(getIntent().getStringExtra("car"))){
			car=JSON.parseObject(getIntent().getStringExtra("car"),Car.class);
			// The car code cannot change while editing, which is why handDataLogin does not copy
			// it into the stored car.
			code_et.setEnabled(false);
			code_et.setText(car.getCarCode());
			num_et.setText(car.getCarNum());
			model_et.setText(car.getCarModel());
			brand_et.setText(car.getCarBrand());
			sure_bt.setText("保存");
		}else{
			sure_bt.setText("绑定");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.sure_bt:
			// Fields are checked in form order: brand, model, num, code. The first empty one gets
			// a toast and focus, and nothing is sent.
			if(StrUtils.isNull(brand_et.getText().toString().trim())){
				showToast("请输入车辆品牌!");
				brand_et.requestFocus();
				return;
			}
			if(StrUtils.isNull(model_et.getText().toString().trim())){
				showToast("请输入车辆型号!");
				model_et.requestFocus();
				return;
			}
			if(StrUtils.isNull(num_et.getText().toString().trim())){
				showToast("请输入车牌号!");
				num_et.requestFocus();
				return;
			}
			if(StrUtils.isNull(code_et.getText().toString().trim())){
				showToast("请输入车架号!");
				code_et.requestFocus();
				return;
			}
			httpDate();
			break;
		}
	}
	
	private void httpDate(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topModelId", Const.topModelId);
		params.put("userId", Tool.getUser().get_id());
		params.put("carBrand", brand_et.getText().toString().trim());
		params.put("carModel", model_et.getText().toString().trim());
		params.put("carCode", code_et.getText().toString().trim());
		params.put("carNum", num_et.getText().toString().trim());
		String url="v1/car/add";
		// Editing adds car_id and posts to v1/car/edit; otherwise the same fields go to
		// v1/car/add.
		if(car!=null){
			url="v1/car/edit";
			params.put("car_id", car.get_id());
		}
		VolleyClient.getInstance().post(this, url, params, new HttpCallBack() {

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
		showToast("保存成功！");
		// The car preference holds the default car as JSON. When it is empty, the response
		// resources are stored as they are, so they must parse as a single Car for
		// CarListActivity.
		if(StrUtils.isNull(UserPreferences.getStrValue("car"))){
			//等于空，保存默认车
			UserPreferences.saveValue("car", result.getResources());
		}else{
			Car storedCar=JSON.parseObject(UserPreferences.getStrValue("car"),Car.class);
			// Brand, model and number are refreshed only when the edited car is the stored
			// default, which keeps the cached default in step with the edit.
			if(car!=null && car.get_id().equals(storedCar.get_id())){
				storedCar.setCarBrand(brand_et.getText().toString().trim());
				storedCar.setCarModel(model_et.getText().toString().trim());
				storedCar.setCarNum(num_et.getText().toString().trim());
				UserPreferences.saveValue("car", JSON.toJSONString(storedCar));
			}
		}
		// RESULT_OK makes CarListActivity reload its list.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_caradd;
	}
	
}
