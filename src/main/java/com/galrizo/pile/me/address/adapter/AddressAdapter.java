/*
 * Backs the address list screen. Each row shows one Address from the list passed in and offers
 * four actions. Tapping the text area sends the address back as JSON to AddressListActivity and
 * closes it. Edit starts AddressDetailActivity with request code 100, delete posts v1/addr/delete
 * after a confirm dialog, and ticking the checkbox posts v1/addr/setDefault. Both requests share
 * one progress dialog, and on success the adapter changes its own list and redraws, so the result
 * shows without a reload.
 */
package com.galrizo.pile.me.address.adapter;

import android.app.Activity;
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
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.me.address.activity.AddressDetailActivity;
import com.galrizo.pile.me.address.activity.AddressListActivity;
import com.galrizo.pile.me.address.unit.Address;
import com.galrizo.pile.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;

public class AddressAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied: removals and default flags set here change the caller's list
	 * too, and getCount, getItem and getView all read it directly.
	 */
	private List<Address> list;

	/**
	 * The row click handlers cast this to AddressListActivity, so the adapter must be created with
	 * that activity as its context.
	 */
	private Context context;
	/**
	 * Only one progress dialog is tracked; showDialog dismisses any earlier one before replacing
	 * it.
	 */
	private CustomProgressDialog dialog;

	public AddressAdapter(Context context, List<Address> list) {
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
		// The row position doubles as the id, so an id moves to another address after a deletion.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewUnit viewUnit;
		View view_item;
		// A recycled row keeps its ViewUnit in its tag, so the findViewById lookups run only when
		// a row is first inflated.
		if (view == null) {
			viewUnit = new ViewUnit();
			view_item = LayoutInflater.from(context).inflate(
					R.layout.item_address, null);
			viewUnit.name_tv = (TextView) view_item.findViewById(R.id.name_tv);
			viewUnit.phone_tv = (TextView) view_item
					.findViewById(R.id.phone_tv);
			viewUnit.address_tv = (TextView) view_item
					.findViewById(R.id.address_tv);
			viewUnit.default_cb = (CheckBox) view_item
					.findViewById(R.id.default_cb);
			viewUnit.edit_tv = (TextView) view_item.findViewById(R.id.edit_tv);
			viewUnit.del_tv = (TextView) view_item.findViewById(R.id.del_tv);
			viewUnit.text_ll = (LinearLayout) view_item
					.findViewById(R.id.text_ll);
			view_item.setTag(viewUnit);
		} else {
			view_item = view;
			viewUnit = (ViewUnit) view_item.getTag();
		}
		Address address = list.get(position);
		viewUnit.name_tv.setText(address.getUserName());
		viewUnit.phone_tv.setText(address.getTelNumber());
		// The four parts are joined with no separator, and a null part appears as the text null.
		viewUnit.address_tv.setText(address.getProviceFirstStageName()
				+ address.getAddressCitySecondStageName()
				+ address.getAddressCountiesThirdStageName()
				+ address.getAddressDetailInfo());
		// Set on every bind because a recycled row still carries the previous address's tick.
		if (address.isDefault()) {
			viewUnit.default_cb.setChecked(true);
		} else {
			viewUnit.default_cb.setChecked(false);
		}
		viewUnit.default_cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                LogUtil.e("default_cb###########OnClickListener");
				// A CheckBox click has already toggled it. If the address is already default, the
				// model stays true and the redraw puts the tick back, so it cannot be unticked
				// here. Otherwise the server call decides, and its failure paths also redraw to
				// undo the toggle.
				if(!list.get(position).isDefault()){
					httpCheck(list.get(position).get_id(),position);
				}else{
					list.get(position).setDefault(true);
					notifyDataSetChanged();
				}
				
				
			}
		});
		viewUnit.text_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The whole address goes back as JSON in the address extra, with RESULT_OK.
				intent.putExtra("address", JSON.toJSONString(list.get(position)));
				((AddressListActivity)context).setResult(Activity.RESULT_OK,intent);
				((AddressListActivity)context).finish();
			}
		});
		viewUnit.edit_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddressDetailActivity.class);
				// The result comes back to AddressListActivity's onActivityResult with request
				// code 100.
				intent.putExtra("address", JSON.toJSONString(list.get(position)));
				((AddressListActivity)context).startActivityForResult(intent, 100);
				
			}
		});
		viewUnit.del_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDel(list.get(position).get_id(), position);
			}
		});
		return view_item;
	}

	/**
	 * Only the negative button's handler calls httpDel; the positive one just closes the dialog,
	 * so nothing is sent unless that button is pressed.
	 */
	private void showDel(final String id,final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				httpDel(id,pos);
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setTitle("提示");
		builder.setMessage("请问您是否确定删除该收货地址？");
		builder.create().show();

	}

	/**
	 * 改变状态
	 * 
	 * @param addr_id
	 * @param pos
	 */
	private void httpCheck(final String addr_id,final int pos) {
		// Sends the address id with the logged-in user's id; the list changes only after the
		// server accepts the request.
		showDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("addr_id", addr_id);
		params.put("userId", Tool.getUser().get_id());
		VolleyClient.getInstance().post(context, "v1/addr/setDefault", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(HttpResult result) {
						dismissDialog();
						handCheck(result,pos);
					}

					@Override
					public void onFailure(HttpResult result) {
						dismissDialog();
						IToast.showToast(result.getMessage());
						// Redraws from the unchanged model, so the checkbox the click toggled
						// returns to its old state.
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(String errMsg) {
						dismissDialog();
						IToast.showToast(errMsg);
						notifyDataSetChanged();
					}
				});
	}

	/**
	 * Clears the flag on every address before setting it on pos, so only one entry ends up
	 * default. With three addresses and the second chosen, the flags become false, true, false.
	 * The result body is not read.
	 */
	protected void handCheck(HttpResult result,int pos) {
		for(int i=0;i<list.size();i++){
			list.get(i).setDefault(false);
		}
		list.get(pos).setDefault(true);
		notifyDataSetChanged();
	}

	/**
	 * 删除
	 * 
	 * @param addr_id
	 * @param pos
	 */
	private void httpDel(final String addr_id, final int pos) {
		showDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("addr_id", addr_id);
		params.put("userId", Tool.getUser().get_id());
		VolleyClient.getInstance().post(context, "v1/addr/delete", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(HttpResult result) {
						dismissDialog();
						handDel(result,pos);
					}

					@Override
					public void onFailure(HttpResult result) {
						dismissDialog();
						IToast.showToast(result.getMessage());
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(String errMsg) {
						dismissDialog();
						IToast.showToast(errMsg);
						notifyDataSetChanged();
					}
				});
	}

	protected void handDel(HttpResult result,int pos) {
		// Removes by the position captured when the row was bound, then redraws so getCount drops
		// by one.
		list.remove(pos);
		notifyDataSetChanged();
	}

	/**
	 * Holder stored in each row's tag to cache its child views.
	 */
	class ViewUnit {
		private TextView name_tv, phone_tv, address_tv;
		private TextView edit_tv,del_tv;
		private CheckBox default_cb;
		private LinearLayout text_ll;

	}

	public void showDialog() {
		// Dismissing first means a second request cannot leave an earlier dialog on screen with no
		// reference left to close it.
		dismissDialog();
		dialog = CustomProgressDialog.createDialog(context, "");
		// Cancelable, so the user can close the spinner while the request is still pending.
		dialog.setCancelable(true);
		dialog.show();
	}

	public void dismissDialog() {
		// Does nothing when no dialog exists or it is already hidden, so every callback can call
		// it without checking first.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
