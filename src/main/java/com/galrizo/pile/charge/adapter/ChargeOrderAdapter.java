/*
 * Binds the ChargeOrder records held by ListBaseAdapter into RecyclerView rows built from
 * item_chargeorder. The constructor loads two string arrays once. onBindViewHolder then uses each
 * order's operator and state numbers as indexes into those arrays, so those labels come from
 * resources rather than from the order itself.
 */
package com.galrizo.pile.charge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrizo.pile.R;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.charge.unit.ChargeOrder;
import com.galrizo.pile.main.adapter.ListBaseAdapter;

public class ChargeOrderAdapter extends ListBaseAdapter<ChargeOrder> {

	private Context context;
	private LayoutInflater mLayoutInflater;
	private String[] brands;
	private String[] orderstates;

	public ChargeOrderAdapter(Context context) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		// Each order's operator value must be a valid index into this array; for example, operator
		// 2 needs at least three entries.
		brands = context.getResources().getStringArray(R.array.pilebrand);
		// Indexed by order state in onBindViewHolder, so it needs an entry for every state the
		// server can send.
		orderstates = context.getResources().getStringArray(R.array.orderstate);
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private TextView name_tv, time_tv, degree_tv, state_tv, money_tv,
				num_tv, address_tv, model_tv;

		public ViewHolder(View view) {
			super(view);
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
			money_tv = (TextView) view.findViewById(R.id.money_tv);
			model_tv = (TextView) view.findViewById(R.id.model_tv);
			state_tv = (TextView) view.findViewById(R.id.state_tv);
			degree_tv = (TextView) view.findViewById(R.id.degree_tv);
			address_tv = (TextView) view.findViewById(R.id.address_tv);
			num_tv = (TextView) view.findViewById(R.id.num_tv);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(mLayoutInflater.inflate(
				R.layout.item_chargeorder, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewHolder vHolder = (ViewHolder) holder;
		ChargeOrder order = mDataList.get(position);

		String name = "";
		// Type 0 is labelled as manual entry and type 1 as charging. Any other type leaves the
		// label empty, so the row shows only the send time and a trailing space.
		if (order.getType() == 0) {
			name = "手工录入";
		} else if (order.getType() == 1) {
			name = "充电";
		}
		vHolder.name_tv.setText(StrUtils.getJourneyTime(order.getSendTime())
				+ " " + name);
		vHolder.time_tv.setText("充电时间：" + StrUtils.getJourneyTime(order.getBeginTime()));
		vHolder.money_tv.setText("充电金额：" + order.getChargeMoney() + " 元");
		// Brand and model are joined with no separator between them.
		vHolder.model_tv.setText("充电车辆：" + order.getCarBrand()
				+ order.getCarModel());
		vHolder.degree_tv.setText("充电度数：" + order.getChargeDegrees() + " 度");
		vHolder.address_tv.setText("充电位置：" + order.getAddress());
		vHolder.num_tv.setText("电桩编号：" + brands[order.getOperator()] + " "
				+ order.getPoint_num());
		vHolder.state_tv.setText(orderstates[order.getState()]);
	}
}
