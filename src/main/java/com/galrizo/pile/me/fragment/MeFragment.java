/*
 * Drives the user's profile tab: a menu of links to other screens, a points total, the current
 * car's name and wallet balance, and a tappable avatar. Each time the fragment resumes it posts
 * for the points balance and reads the "car" preference; only when a car is saved does it show
 * that car and post for its wallet balance. Tapping the avatar opens an image picker, previews the
 * chosen file, and uploads it on a background task that reports back through a Handler. Charging
 * orders and the wallet both first require a bound car and send the user to add one otherwise.
 */
package com.galrizo.pile.me.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseFragment;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.UploadHeadTask;
import com.galrizo.pile.base.UserPreferences;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.charge.activity.ChargeOrderListActivty;
import com.galrizo.pile.integral.activity.IntegralActivity;
import com.galrizo.pile.integral.activity.IntegralGoodsActivity;
import com.galrizo.pile.integral.unit.IntegralBalance;
import com.galrizo.pile.me.activity.AboutActivity;
import com.galrizo.pile.me.activity.SettingActivity;
import com.galrizo.pile.me.activity.WalletActivty;
import com.galrizo.pile.me.address.activity.AddressListActivity;
import com.galrizo.pile.me.car.activity.CarAddActivity;
import com.galrizo.pile.me.car.activity.CarListActivity;
import com.galrizo.pile.me.car.unit.Car;
import com.galrizo.pile.me.unit.WalletCount;
import com.galrizo.pile.order.activity.OrderActivity;

import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class MeFragment extends BaseFragment {
	private LinearLayout menu_1_ll;
	private LinearLayout menu_2_ll;
	private LinearLayout menu_3_ll;
	private LinearLayout menu_4_ll;
	private LinearLayout menu_5_ll;
	private LinearLayout menu_6_ll;
	private LinearLayout menu_7_ll;
	private LinearLayout menu_8_ll;
	private RelativeLayout lt_rl;
	private TextView lt_num_tv;
	private TextView name_tv;
	private RelativeLayout wall_rl;
	private SimpleDraweeView head_iv;
	private TextView wall_num_tv;

	@Override
	protected void find() {
		menu_1_ll = (LinearLayout) view.findViewById(R.id.menu_1_ll);
		menu_2_ll = (LinearLayout) view.findViewById(R.id.menu_2_ll);
		menu_3_ll = (LinearLayout) view.findViewById(R.id.menu_3_ll);
		menu_4_ll = (LinearLayout) view.findViewById(R.id.menu_4_ll);
		menu_5_ll = (LinearLayout) view.findViewById(R.id.menu_5_ll);
		menu_6_ll = (LinearLayout) view.findViewById(R.id.menu_6_ll);
		menu_7_ll = (LinearLayout) view.findViewById(R.id.menu_7_ll);
		menu_8_ll = (LinearLayout) view.findViewById(R.id.menu_8_ll);
		lt_rl = (RelativeLayout) view.findViewById(R.id.lt_rl);
		lt_num_tv = (TextView) view.findViewById(R.id.lt_num_tv);
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		wall_rl = (RelativeLayout) view.findViewById(R.id.wall_rl);
		head_iv = (SimpleDraweeView) view.findViewById(R.id.head_iv);
		wall_num_tv = (TextView) view.findViewById(R.id.wall_num_tv);
	}

	@Override
	public void setListener() {
		// Relies on find having run first, since every view field is assigned there.
		menu_1_ll.setOnClickListener(this);
		menu_2_ll.setOnClickListener(this);
		menu_3_ll.setOnClickListener(this);
		menu_4_ll.setOnClickListener(this);
		menu_5_ll.setOnClickListener(this);
		menu_6_ll.setOnClickListener(this);
		menu_7_ll.setOnClickListener(this);
		menu_8_ll.setOnClickListener(this);
		lt_rl.setOnClickListener(this);
		wall_rl.setOnClickListener(this);
		head_iv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Leaves the avatar unchanged when the user has no image URL.
		if (StrUtils.isNoNull(Tool.getUser().getHeadimgurl())) {
			head_iv.setImageURI(Tool.getUser().getHeadimgurl());
		}
	}

	@Override
	public void reFresh() {
		reFreshUi();
	}

	@Override
	protected int setContentView() {
		return R.layout.frag_me;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume picks up changes made on other screens, such as a new default
		// car saved under "car".
		reFreshUi();
	}

	private void reFreshUi() {
		// The points request runs whether or not a car is saved.
		HttpTotalRequest();
		// A missing or empty "car" value shows the placeholder text and a zero wallet, and the
		// wallet request is not sent.
		if (StrUtils.isNull(UserPreferences.getStrValue("car"))) {
			name_tv.setText("暂无绑定车辆");
			wall_num_tv.setText("0");
		} else {
			Car car = JSON.parseObject(UserPreferences.getStrValue("car"),
					Car.class);
			name_tv.setText(car.getCarBrand() + " " + car.getCarModel() + " "
					+ car.getCarNum());
			// Sent only when a car is saved, since the request needs that car's id.
			HttpWallTotalRequest();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 99 is what onActivityResult matches to handle the picked avatar.
		case R.id.head_iv:
			// 选择图片
			Intent intent = new Intent(getActivity(),
					MultiImageSelectorActivity.class);
			// 是否显示调用相机拍照
			intent.putExtra("show_camera", true);
			// 最大图片选择数量
			intent.putExtra("max_select_count", 1);
			// 设置模式
			intent.putExtra("select_count_mode", 1);
			startActivityForResult(intent, 99);
			break;
		case R.id.lt_rl:
			jump(IntegralActivity.class);
			break;
		case R.id.menu_1_ll:
			jump(OrderActivity.class);
			break;
		case R.id.menu_2_ll:
			// Without a bound car the user is sent to add one instead of the order list.
			if (Tool.isNoCar()) {
				showToast("请先绑定车辆！");
				jump(CarAddActivity.class);
				return;
			}
			jump(ChargeOrderListActivty.class, "state", "-1");
			break;
		case R.id.menu_4_ll:
			jump(IntegralGoodsActivity.class);
			break;
		case R.id.menu_5_ll:// 我的地址
			jump(AddressListActivity.class);
			break;
		case R.id.menu_6_ll:// 我的车辆
			jump(CarListActivity.class);
			break;
		case R.id.menu_7_ll:
			jump(AboutActivity.class);
			break;
		case R.id.menu_8_ll:
			jump(SettingActivity.class);
			break;
		case R.id.wall_rl:
			if (Tool.isNoCar()) {
				showToast("请先绑定车辆！");
				jump(CarAddActivity.class);
				return;
			}
			jump(WalletActivty.class);
			break;
		// Reached by menu_3_ll, the only clickable view without its own case, which shows a
		// not-yet-available message.
		default:
			showToast("暂未开通!");
			break;
		}
	}

	/********************************** 网络请求 START *********************************************/

	/**
	 * 查询积分统计
	 */
	private void HttpTotalRequest() {
		HashMap<String, String> map = new HashMap<>();
		map.put("topModelId", Const.topModelId);
		map.put("userId", Tool.getUser().get_id());
		// Both failure callbacks are empty, so a failed request leaves the previous points text on
		// screen.
		VolleyClient.getInstance().post(getActivity(),
				"v1/integral/user/balance", map, new HttpCallBack() {
					@Override
					public void onSuccess(HttpResult result) {
						handTotalData(result);
					}

					@Override
					public void onFailure(HttpResult result) {
					}

					@Override
					public void onFailure(String message) {
					}
				});
	}

	/**
	 * 积分统计信息
	 * 
	 * @param result
	 */
	private void handTotalData(HttpResult result) {
		IntegralBalance balance = JSON.parseObject(result.getResources(),
				IntegralBalance.class);
		// Appending an empty string turns the balance into text before it reaches setText.
		lt_num_tv.setText(balance.getBalance() + "");
	}

	// -------------------------更换头像
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the avatar picker are handled here; a cancelled pick sends no upload.
		if (requestCode == 99) {
			if (resultCode == Activity.RESULT_OK) {
				List<String> path = data
						.getStringArrayListExtra("select_result");
				LogUtil.e("path################" + JSON.toJSONString(path));
				// The local file is shown at once as a preview; if the upload later fails, the
				// handler clears the image.
				head_iv.setImageURI(Uri.parse("file://" + path.get(0)));
				showDialog();
				// The tag 1024L is passed to the task and must match the uploadTag the handler
				// checks, or its messages are ignored.
				new UploadHeadTask(this.getActivity(), hand, 1024L)
						.execute(path.get(0));
			}
		}
	}

	private Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case -1:// 失败
				// A failure with a matching tag closes the dialog, removes the preview and asks
				// the user to try again.
				if (data.getLong("uploadTag") == 1024L) {
					dismissDialog();
					head_iv.setImageURI("");
					showToast("图片上传失败，发送失败，请重试！");
				}
				break;

			case 1:// 成功
				if (data.getLong("uploadTag") == 1024L) {
					dismissDialog();
					showToast("头像修改成功");
				}
				break;
			}
		}
	};

	/**
	 * 钱包页面总计信息
	 */
	private void HttpWallTotalRequest() {
		HashMap<String, String> map = new HashMap<>();
		map.put("topModelId", Const.topModelId);
		map.put("userId", Tool.getUser().get_id());
		// Needs a saved car, which reFreshUi checks before calling this.
		map.put("carId", Tool.getCar().get_id());
		VolleyClient.getInstance().post(getActivity(),
				"v1/eleWallet/balance", map, new HttpCallBack() {
					@Override
					public void onSuccess(HttpResult result) {
						handWallTotalData(result);
					}

					@Override
					public void onFailure(HttpResult result) {
					}

					@Override
					public void onFailure(String message) {
					}
				});
	}

	/**
	 * 钱包统计信息
	 * 
	 * @param result
	 */
	private void handWallTotalData(HttpResult result) {
		WalletCount wallet = JSON.parseObject(result.getResources(),
				WalletCount.class);
		// Failures are ignored, as with the points request, so only a successful reply changes the
		// wallet total.
		wall_num_tv.setText(wallet.getAllBalance() + "");
	}

	/********************************* 网络请求 END **********************************************/
}
