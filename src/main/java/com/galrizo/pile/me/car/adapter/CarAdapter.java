/*
 * Backs the saved-car list: each row shows one Car's brand, model, number and code, plus a
 * checkbox for the default car and edit and delete actions. Choosing a default clears the flag on
 * every other car in the shared list and saves the chosen car as JSON under the "car" preference,
 * which other screens read to learn the current car. Delete asks for confirmation, posts to the
 * server behind a progress dialog, and only on success removes the row and fixes up the default in
 * handDel. The adapter changes the caller's list in place rather than keeping its own copy.
 */
package com.galrizo.pile.me.car.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.R;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.IToast;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.UserPreferences;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.me.car.activity.CarAddActivity;
import com.galrizo.pile.me.car.activity.CarListActivity;
import com.galrizo.pile.me.car.unit.Car;
import com.galrizo.pile.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;

public class CarAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference and mutated here through setDefault and remove, so the owning screen sees
	 * the same changes.
	 */
	private List<Car> list;
	/**
	 * Only the most recent progress dialog is kept; showDialog dismisses any earlier one before
	 * replacing it.
	 */
	private CustomProgressDialog dialog;

	public CarAdapter(Context context, List<Car> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift when a row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewUnit unit;
		// A recycled row already carries its ViewUnit as a tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			unit = new ViewUnit();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_car, null);
			unit.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			unit.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
			unit.address_tv = (TextView) convertView
					.findViewById(R.id.address_tv);
			unit.default_cb = (CheckBox) convertView
					.findViewById(R.id.default_cb);
			unit.edit_tv = (TextView) convertView.findViewById(R.id.edit_tv);
			unit.del_tv = (TextView) convertView.findViewById(R.id.del_tv);
			unit.text_ll = (LinearLayout) convertView
					.findViewById(R.id.text_ll);
			convertView.setTag(unit);
		} else {
			unit = (ViewUnit) convertView.getTag();
		}
		Car car = list.get(position);
		unit.name_tv.setText(car.getCarBrand() + " "
				+ car.getCarModel());
		unit.phone_tv.setText(car.getCarNum());
		unit.address_tv.setText("车架号：" + car.getCarCode());
		if (car.isDefault()) {
			unit.default_cb.setChecked(true);
		} else {
			unit.default_cb.setChecked(false);
		}
		// Listeners are set again on every bind so the captured position always matches the row
		// now shown in a recycled view.
		unit.default_cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.e("default_cb###########OnClickListener");
				// Picking a new default walks the whole list, e.g. with three cars and row 2
				// clicked, rows 0 to 2 are cleared, then row 2 is set and saved.
				if (!list.get(position).isDefault()) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setDefault(false);
					}
					list.get(position).setDefault(true);
					UserPreferences
							.saveValue("car", JSON.toJSONString(list.get(position)));
				}else {//默认反选
					// The CheckBox has already unchecked itself on the click, so keeping the flag
					// true and rebinding puts the tick back: the default can't be cleared this
					// way.
					list.get(position).setDefault(true);
				}
				notifyDataSetChanged();
			}
		});
		unit.edit_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The car goes to the edit screen as JSON, and the cast below requires this
				// adapter to be hosted by CarListActivity, which receives the result under request
				// code 100.
				Intent intent = new Intent(context, CarAddActivity.class);
				intent.putExtra("car", JSON.toJSONString(list.get(position)));
				((CarListActivity) context).startActivityForResult(intent, 100);
			}
		});
		unit.del_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDel(list.get(position).get_id(), position);
			}
		});
		return convertView;
	}

	class ViewUnit {
		private TextView name_tv;
		private TextView phone_tv;
		private TextView address_tv;
		private CheckBox default_cb;
		private TextView edit_tv;
		private TextView del_tv;
		private LinearLayout text_ll;
	}

	private void showDel(final String id, final int pos) {
		// The negative button carries the delete action and the positive one only closes the
		// dialog.
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(context).setNegativeButton(
				"删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						httpDel(id, pos);
					}
				}).setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		mBuilder.setTitle("提示");
		mBuilder.setMessage("如果删除则该车辆的所有充电记录和相关信息都将删除，无法找回，请问您是否确定要删除该车辆信息？");
		mBuilder.create().show();
	}

	/**
	 * 删除请求
	 * 
	 * @param id
	 * @param pos
	 */
	private void httpDel(String id, final int pos) {
		// Shows the progress dialog before the post; each callback path dismisses it.
		showDialog();
		HashMap<String, String> map = new HashMap<>();
		map.put("car_id", id);
		map.put("userId", Tool.getUser().get_id());
		VolleyClient.getInstance().post(context, "v1/car/delete", map,
				new HttpCallBack() {
					@Override
					public void onSuccess(HttpResult result) {
						dismissDialog();
						handDel(result, pos);
					}

					@Override
					public void onFailure(HttpResult result) {
						dismissDialog();
						IToast.showToast(result.getMessage());
						// On failure the list is left untouched and only redrawn.
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(String message) {
						dismissDialog();
						IToast.showToast(message);
						notifyDataSetChanged();
					}
				});
	}

	/**
	 * If the removed car was the default, the first remaining car becomes the default and is saved
	 * under "car". When the last car is removed, no car is promoted and "car" is cleared.
	 */
	protected void handDel(HttpResult result, int position) {
		// The default flag must be read before remove, since the element is gone afterwards.
		boolean isDefault = list.get(position).isDefault();
		list.remove(position);
		if (isDefault && list.size() > 0) {
			list.get(0).setDefault(true);
			UserPreferences.saveValue("car", JSON.toJSONString(list.get(0)));
		} else if (isDefault) {
			UserPreferences.saveValue("car", "");
		}
		notifyDataSetChanged();
	}

	public void showDialog() {
		dismissDialog();
		dialog = CustomProgressDialog.createDialog(context, "");
		dialog.setCancelable(true);
		dialog.show();
	}

	public void dismissDialog() {
		// Guarding on isShowing lets this run when no dialog was ever created or it was already
		// closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
