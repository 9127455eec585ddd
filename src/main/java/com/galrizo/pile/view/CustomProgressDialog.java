/*
 * Builds a centered loading dialog whose image runs a loaded animation and whose tip text shows a
 * caller-supplied message. All of this setup happens in createDialog; the constructors only pass
 * through to Dialog.
 */
package com.galrizo.pile.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrizo.pile.R;

public class CustomProgressDialog extends Dialog {
	/**
	 * Set only by the one-argument constructor; the themed constructor, which createDialog uses,
	 * leaves it null.
	 */
	private Context context = null;

	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each call builds a new dialog; only the caller holds it, so it goes with the caller's
	 * screen. The views are looked up only after setContentView.
	 */
	public static CustomProgressDialog createDialog(Context context,
			String title) {
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(context,
				R.style.loading_dialog);

		customProgressDialog.setContentView(R.layout.loading_dialog);
		// Changes the window's layout attributes in place so the dialog sits at the screen center.
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		ImageView imageView = (ImageView) customProgressDialog
				.findViewById(R.id.img);
		Animation operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.loading_animation);
		imageView.startAnimation(operatingAnim);
		TextView tipTextView = (TextView) customProgressDialog
				.findViewById(R.id.tipTextView); // 提示文字

		if (tipTextView != null) {
			tipTextView.setText(title);
		}

		return customProgressDialog;

	}

	public CustomProgressDialog setTitile(String strTitle) {
		return this;
	}
}
