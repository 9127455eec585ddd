/*
 * Splash screen that decides where the app opens. If a user is stored it first re-logs in with the
 * saved id and a fixed safe key; either way runnable fires after 2000 ms and opens the login
 * screen or the main tabs, depending on whether a user is stored at that moment.
 */
package com.galrizo.pile.login.activity;

import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.UIApplication;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.main.activity.TabMainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动闪屏
 */
public class LoginFlashActivity extends BaseActivity {

	Handler handler = new Handler();
	@Override
	protected int setContentView() {
		//设置窗体全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return R.layout.activity_loginflash;
	}

	@Override
	protected void initData() {
		if (!Tool.isNoUser()) {
			httpLogin();
		}
		// Posted whether or not a relogin is sent, so a failed or slow request still leaves the
		// splash after two seconds; both failure callbacks are empty.
		handler.postDelayed(runnable, 2000);
	}

	@Override
	public void find() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setListener() {

	}


//重新登录
	private void httpLogin(){
		Map<String, String> params = new HashMap<>();
		params.put("userId", Tool.getUser().get_id());
		params.put("safeKey", Const.SAFEKEYUSER);
		params.put("topModelId", Const.topModelId);
		VolleyClient.getInstance().post(this, "v1/user/relogin/safekey/new", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult json) {
				dismissDialog();
				handDataLogin(json);
			}
			@Override
			public void onFailure(HttpResult json) {
			}
			@Override
			public void onFailure(String error) {
			}
		});
	}

	protected void handDataLogin(HttpResult result) {
		UIApplication.getInstance().saveValue("push", false);
		UIApplication.getInstance().saveValue("user", result.getResources());
		handler.removeCallbacks(runnable);
		// A successful relogin replaces the pending 2000 ms post with one 1000 ms after the reply,
		// e.g. a reply at 600 ms opens the next screen at 1600 ms.
		handler.postDelayed(runnable, 1000);
	}


	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (Tool.isNoUser()) {
				jump(LogInActivity.class);
			} else {
				jump(TabMainActivity.class);
			}
			finish();
		}
	};

}
