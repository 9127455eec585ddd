/*
 * Shows the user's unfinished charging order and leads it through stopping and payment. Each poll
 * either hides the order panel on an empty reply, or renders the order and posts the next poll
 * five seconds later. Polling is therefore a chain of single delayed posts on one Handler. In
 * state 2 a second Runnable ticks the elapsed time each second from a seed taken from the poll,
 * and clockCnt decides which path writes the time label.
 */
package com.galrizo.pile.charge.fragment;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseFragment;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.charge.activity.ChargeOrderAddActivity;
import com.galrizo.pile.charge.activity.ChargeOrderListActivty;
import com.galrizo.pile.charge.activity.ChargeOrderPayActivity;
import com.galrizo.pile.charge.unit.ChargeOrder;
import com.galrizo.pile.home.unit.PilePointAuth;
import com.galrizo.pile.login.unit.User;
import com.galrizo.pile.me.car.activity.CarAddActivity;
import com.galrizo.pile.view.BatteryView;

import java.util.HashMap;
import java.util.Locale;

public class ChargeFragment extends BaseFragment {

	private LinearLayout menu_ll, yes_ll;
	private RelativeLayout no_rl;
	private TextView degree_tv, time_tv, state_tv, money_tv, list_tv,
			pile_num_tv, stop_tv;
	private Button sure_bt;
	private BatteryView power_bv;
	/**
	 * cnt is the seconds from the order's begin time to the last poll. clockCnt is the locally ticking
	 * counter, and 0 means that clock has not been started.
	 */
	private long cnt = 0, clockCnt = 0;
	/**
	 * Both Runnables are posted on this one Handler, so removeCallbacks on it is what cancels
	 * polling or the clock.
	 */
	private Handler mhandle = new Handler();
	private boolean isPause = false;
	private User user;
	private AlertDialog stopDialog;
	/**
	 * Null until a poll returns an order. A later empty reply does not clear it, so it keeps the
	 * last parsed order.
	 */
	private ChargeOrder order;
	/**
	 * Indexed by the order's stop reason: user stopped manually, operator platform stopped, BMS
	 * stopped, charger fault, connector unplugged. The reason must therefore be 0 to 4.
	 */
	private String[] stops = { "用户手动停止充电", "运营商平台停止充电", "BMS停止充电",
			"充电机设备故障", "连接器断开" };

	@Override
	protected void find() {
		time_tv = (TextView) view.findViewById(R.id.time_tv);
		sure_bt = (Button) view.findViewById(R.id.sure_bt);
		yes_ll = (LinearLayout) view.findViewById(R.id.yes_ll);
		no_rl = (RelativeLayout) view.findViewById(R.id.no_rl);
		menu_ll = (LinearLayout) view.findViewById(R.id.menu_ll);
		list_tv = (TextView) view.findViewById(R.id.list_tv);

		pile_num_tv = (TextView) view.findViewById(R.id.pile_num_tv);
		state_tv = (TextView) view.findViewById(R.id.state_tv);
		degree_tv = (TextView) view.findViewById(R.id.degree_tv);
		money_tv = (TextView) view.findViewById(R.id.money_tv);
		stop_tv = (TextView) view.findViewById(R.id.stop_tv);
		power_bv = (BatteryView) view.findViewById(R.id.power_bv);
	}

	@Override
	public void setListener() {
		sure_bt.setOnClickListener(this);
		menu_ll.setOnClickListener(this);
		list_tv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// httpOrder and httpStop both read user.get_id(), so the user must be loaded before the
		// first poll.
		user = Tool.getUser();

	}

	@Override
	public void reFresh() {
		LogUtil.e("ChargeFragment########reFresh");
		// Resetting clockCnt lets the next poll rewrite the time label and start the clock again. The
		// running clock is stopped first, so no tick counts on from zero before that poll.
		mhandle.removeCallbacks(clockRunable);
		clockCnt = 0;
		httpOrder();
	}

	@Override
	public void onResume() {
		super.onResume();
		// No removeCallbacks is needed here, because onPause has already stopped the clock.
		clockCnt = 0;
		httpOrder();
	}

	/** Polling and the clock stop while the tab is not shown; onResume starts them again. */
	@Override
	public void onPause() {
		super.onPause();
		mhandle.removeCallbacks(timeRunable);
		mhandle.removeCallbacks(clockRunable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_ll:
			if (Tool.isNoCar()) {
				showToast("请先绑定车辆！");
				jump(CarAddActivity.class);
				return;
			}
			jump(ChargeOrderAddActivity.class);
			break;
		case R.id.sure_bt:
			if (order == null)
				return;
			// States 0, 1 and 2 can be stopped and state 4 awaits payment. State 3 does nothing
			// here, and the button is hidden in states 0 and 3 anyway.
			if (order.getState() < 3) {
				httpStop();
			} else if (order.getState() == 4) {
				String orderId = order.getThirdOrderId();
				// The amount to pay is electricity plus service money, passed as a string extra
				// along with the third-party order id.
				float money = Tool.add(order.getElecMoney(),
						order.getServiceMoney());
				jump(ChargeOrderPayActivity.class, "orderId", orderId,
						"orderMoney", "" + money);
			}
			break;
		case R.id.list_tv:
			if (Tool.isNoCar()) {
				showToast("请先绑定车辆！");
				jump(CarAddActivity.class);
				return;
			}
			jump(ChargeOrderListActivty.class, "state", "-1");
			break;
		}
	}

	/** 时间转换 */
	private String getStringTime(long cnt) {
		// Once the order has an end time, the duration is fixed at end minus begin, whatever count
		// is passed in. A stopped order's display therefore stops advancing even if the clock
		// still ticks.
		if (order != null) {
			if (order.getEndTime() > 0)
				cnt = (order.getEndTime() - order.getBeginTime()) / 1000;
		}
		// For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05.
		int hour = (int) (cnt / 3600);
		int min = (int) (cnt % 3600 / 60);
		int second = (int) (cnt % 60);
		return String.format(Locale.CHINA, "%02d:%02d:%02d", hour,
				min, second);
	}

	/** 定时查询订单 */
	private Runnable timeRunable = new Runnable() {
		@Override
		public void run() {
			// Each run leads to at most one later run, because handData posts the next poll only
			// when an order comes back.
			httpOrder();
		}
	};

	private void httpOrder() {
		HashMap<String, String> map = new HashMap<>();
		map.put("topModelId", Const.topModelId);
		map.put("userId", user.get_id());
		VolleyClient.getInstance().post(getActivity(),
				"v1/chargeorder/noFinished", map, new HttpCallBack() {
					@Override
					public void onSuccess(HttpResult res) {
						handData(res);
					}

					// A failed poll keeps an active order polled, so one error does not stop it.
					@Override
					public void onFailure(HttpResult res) {
						if (order != null && isResumed()) {
							mhandle.removeCallbacks(timeRunable);
							mhandle.postDelayed(timeRunable, 5 * 1000);
						}
					}

					@Override
					public void onFailure(String msg) {
						if (order != null && isResumed()) {
							mhandle.removeCallbacks(timeRunable);
							mhandle.postDelayed(timeRunable, 5 * 1000);
						}
					}
				});
	}

	protected void handData(HttpResult res) {
		// A reply that arrives after onPause is dropped, so it cannot start polling again.
		if (!isResumed())
			return;
		// A null, empty or "{}" reply means there is no unfinished order, so both Runnables stop
		// and the empty panel is shown.
		if (StrUtils.isNull(res.getResources())
				|| res.getResources().equals("{}")) {
			if (stopDialog != null && stopDialog.isShowing()) {
				stopDialog.dismiss();
			}
			isPause = true;
			mhandle.removeCallbacks(timeRunable);
			mhandle.removeCallbacks(clockRunable);
			no_rl.setVisibility(View.VISIBLE);
			yes_ll.setVisibility(View.GONE);
		} else {
			mhandle.removeCallbacks(timeRunable);
			mhandle.postDelayed(timeRunable, 5 * 1000);
			no_rl.setVisibility(View.GONE);
			yes_ll.setVisibility(View.VISIBLE);

			order = JSON.parseObject(res.getResources(), ChargeOrder.class);
			pile_num_tv.setText("充电桩" + order.getPoint_num());
			degree_tv.setText("" + order.getChargeDegrees());
			money_tv.setText(""
					+ Tool.add(order.getElecMoney(), order.getServiceMoney()));
			stop_tv.setVisibility(View.GONE);
			int power = (int) order.getSoc();
			power_bv.setPower(power);

			// Elapsed seconds from the begin time to now; a begin time 90 seconds ago gives a cnt
			// of 90.
			cnt = (System.currentTimeMillis() - order.getBeginTime()) / 1000;
			// While the clock runs it owns the label, so the poll leaves the label alone and the
			// display does not jump.
			if (clockCnt == 0)
				time_tv.setText(getStringTime(cnt));
			switch (order.getState()) {
			case 0:
				state_tv.setText("正在准备");
				sure_bt.setVisibility(View.GONE);
				break;
			case 1:
				state_tv.setText("正在启动");
				sure_bt.setVisibility(View.VISIBLE);
				sure_bt.setText("结束充电");
				break;
			case 2:
				state_tv.setText("充电中");
				sure_bt.setVisibility(View.VISIBLE);
				sure_bt.setText("结束充电");
				// The clock starts once, seeded with the poll's elapsed seconds. Later polls leave
				// it running until clockCnt is reset.
				if (clockCnt == 0) {
					clockCnt = cnt;
					mhandle.removeCallbacks(clockRunable);
					mhandle.postDelayed(clockRunable, 0);
				}
				break;
			case 3:
				state_tv.setText("正在停止");
				sure_bt.setVisibility(View.GONE);
				stop_tv.setVisibility(View.VISIBLE);
				stop_tv.setText(stops[order.getStopReason()]);
				break;
			case 4:
				if (stopDialog != null && stopDialog.isShowing()) {
					stopDialog.dismiss();
				}
				state_tv.setText("已停止");
				sure_bt.setVisibility(View.VISIBLE);
				sure_bt.setText("支付");
				stop_tv.setVisibility(View.VISIBLE);
				stop_tv.setText(stops[order.getStopReason()]);
				break;
			}
		}
	}

	/** 记录充电时间 */
	private Runnable clockRunable = new Runnable() {
		@Override
		public void run() {
			// Shows the count, then increments it, and reposts itself every second until it is
			// removed.
			time_tv.setText(getStringTime(clockCnt++));
			mhandle.postDelayed(this, 1000);
		}
	};

	/** 请求停止充电 */
	private void httpStop() {
		showDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("topModelId", Const.topModelId);
		map.put("userId", user.get_id());
		map.put("AppId", Const.WXAPPID);
		map.put("StartChargeSeq", order.getThirdOrderId());// 订单号
		map.put("ConnectorID", order.getConnectorID());
		VolleyClient.getInstance().post(getActivity(),
				"proxy_api/charge/xingxing/stop", map, new HttpCallBack() {
					@Override
					public void onSuccess(HttpResult res) {
						dismissDialog();
						handStop(res);
					}

					@Override
					public void onFailure(HttpResult res) {
						dismissDialog();
						showToast(res.getMessage());
					}

					@Override
					public void onFailure(String msg) {
						dismissDialog();
						showToast(msg);
					}
				});
	}

	private void handStop(HttpResult res) {
		int reason = JSON.parseObject(res.getResources(), PilePointAuth.class)
				.getFailReason();
		switch (reason) {
		// Reason 0 means the stop was accepted. A waiting dialog shows, the clock stops, and an
		// immediate poll picks up the new state. The dialog closes when a poll reports state 4 or
		// no order.
		case 0:
			showStopLodding();
			mhandle.removeCallbacks(clockRunable);
			httpOrder();
			break;
		// Reasons 1 to 5 and 99 only show a message: device missing, offline, already stopped, no
		// permission, order missing, unknown. Any other value does nothing.
		case 1:
			showToast("此设备不存在");
			break;
		case 2:
			showToast("此设备离线");
			break;
		case 3:
			showToast("设备已停止充电");
			break;
		case 4:
			showToast("无权限");
			break;
		case 5:
			showToast("订单不存在");
			break;
		case 99:
			showToast("其他未知情况");
			break;
		}
	}

	private void showStopLodding() {
		if (stopDialog == null)
			stopDialog = new AlertDialog.Builder(getActivity()).setTitle("充电提示")
					.setMessage("订单正在停止中，请耐心等待！").show();
		else
			stopDialog.show();
	}

	@Override
	protected int setContentView() {
		return R.layout.frag_charge;
	}
}
