/*
 * Shows a bottom popup, as wide as the screen, that summarizes one Pile and passes taps back to a
 * host through OnCBackListener. The constructor inflates the layout, sizes the window, and caches
 * its views and the operator name array. setPile then fills those views and wires the three click
 * handlers. The handlers read the listener only when tapped, so setListener may be called before
 * or after setPile.
 */
package com.galrizo.pile.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galrizo.pile.R;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.home.unit.Pile;

public class BottomPopWindow extends SupportPopupWindow {

	private OnCBackListener onCBackListener;

	/**
	 * Callbacks a host implements; each receives the Pile given to the setPile call that wired the
	 * tapped view, which may be null.
	 */
	public interface OnCBackListener {
		void toNavi(Pile pile);

		void toDetails(Pile pile);

		void toOrder(Pile pile);
	}

	private TextView tv_text;
	private View conentView;

	private Button map_line_bt;
	private Button yuyue_bt;
	private TextView name_tv;
	private TextView distance_tv;
	private TextView address_tv;
	private RatingBar star_rb;
	private TextView price_tv;
	private LinearLayout detail_ll;
	private TextView selfsupport_tv;
	private TextView openinghours_tv;
	private TextView parking_tv;
	private TextView operator_tv;

	/**
	 * Operator names indexed by Pile.getOperator(), loaded once from resources in the constructor.
	 */
	private String[] pilebrand;

	public BottomPopWindow(final Activity activity) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_bottom, null);
		// 获取屏幕宽度
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();

		this.setContentView(conentView);
		this.setWidth(width);
		// Height is fixed at 165 dp, converted to pixels by Tool.dip2px, regardless of content.
		this.setHeight(Tool.dip2px(activity, 165.0F));
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();

		map_line_bt = (Button) conentView.findViewById(R.id.map_line_bt);
		yuyue_bt = (Button) conentView.findViewById(R.id.yuyue_bt);
		name_tv = (TextView) conentView.findViewById(R.id.name_tv);
		distance_tv = (TextView) conentView.findViewById(R.id.distance_tv);
		address_tv = (TextView) conentView.findViewById(R.id.address_tv);
		star_rb = (RatingBar) conentView.findViewById(R.id.star_rb);
		price_tv = (TextView) conentView.findViewById(R.id.price_tv);
		detail_ll = (LinearLayout) conentView.findViewById(R.id.detail_ll);
		selfsupport_tv = (TextView) conentView
				.findViewById(R.id.selfsupport_tv);
		openinghours_tv = (TextView) conentView
				.findViewById(R.id.openinghours_tv);
		parking_tv = (TextView) conentView.findViewById(R.id.parking_tv);
		operator_tv = (TextView) conentView.findViewById(R.id.operator_tv);

		pilebrand = activity.getResources().getStringArray(R.array.pilebrand);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popwindow_anim_style);

	}

	public void setPile(final Pile pile) {
		// A null pile leaves every text and rating view showing its previous contents, while the
		// click handlers below are still replaced and would pass null.
		if (pile != null) {
			name_tv.setText(pile.getTitle());
			address_tv.setText(pile.getAddress());

			if (pile.isParkingFree()) {
				parking_tv.setVisibility(View.VISIBLE);
				parking_tv.setText("停车免费");
			} else {
				parking_tv.setVisibility(View.GONE);
			}

			if (pile.isSelfSupport()) {
				selfsupport_tv.setVisibility(View.VISIBLE);
			} else {
				selfsupport_tv.setVisibility(View.GONE);
			}

			if (StrUtils.isEmpty(pile.getOpeningHours())) {
				openinghours_tv.setVisibility(View.GONE);
			} else {
				openinghours_tv.setVisibility(View.VISIBLE);
				openinghours_tv.setText(pile.getOpeningHours());
			}

			// Dividing by 1000 picks the unit: 2500 gives 2.5, shown as "2.5km"; 800 gives 0.8,
			// below 1, so the raw value is shown as "800m".
			Double dis = Double.valueOf(pile.getDistance()) / 1000.0D;
			if (dis >= 1.0D)
				distance_tv.setText(String.format("%.1f", dis) + "km");
			else
				distance_tv
						.setText(String.format("%.0f", Double.valueOf(pile.getDistance()))
								+ "m");

			// getOperator must be a valid index into pilebrand, otherwise
			// ArrayIndexOutOfBoundsException is thrown.
			operator_tv.setText(pilebrand[pile.getOperator()]);

			LogUtil.e("getCommentStar#@###" + pile.getCommentStar());

			star_rb.setRating(pile.getCommentStar());
		}

		// The price shown is whatever Tool.add returns for getService and getElectricity, turned
		// into text by string concatenation.
		if (pile != null)
			price_tv.setText(Tool.add(pile.getService(), pile.getElectricity())+"");


		// Each setPile call replaces all three click listeners, so taps report the pile from the
		// latest call.
		map_line_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.w("map_line_bt################");
				if (onCBackListener != null) {
					LogUtil.w("onCBackListener.toNavi################");
					onCBackListener.toNavi(pile);
				}
			}
		});

		detail_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onCBackListener != null) {
					onCBackListener.toDetails(pile);
				}
			}
		});

		yuyue_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onCBackListener != null) {
					onCBackListener.toOrder(pile);
				}
			}
		});
	}

	public void setListener(OnCBackListener onCBackListener) {
		this.onCBackListener = onCBackListener;
	}
}
