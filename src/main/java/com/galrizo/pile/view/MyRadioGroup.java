/*
 * Makes RadioButtons at any depth below this LinearLayout act as one exclusive group. After
 * inflation, bind walks the child tree once and gives each button its own listener. When a button
 * becomes checked, its listener stores it in the shared checked field, unchecks the button stored
 * before it, and passes the new button's id to the optional group listener.
 */
package com.galrizo.pile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout that keeps one of its RadioButtons checked, wherever they sit in nested layouts.
 */
public class MyRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * The button most recently checked; null until the first check, so the first check unchecks
     * nothing.
     */
    private RadioButton checked;

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once all XML children have been added, so every button present at inflation gets
        // bound; buttons added later are not.
        bind(this);
    }

    private void bind(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unchecking also fires this listener, including the old.setChecked(false)
                        // call below. Returning early keeps that call from recursing or reporting
                        // an uncheck.
                        if (!isChecked) {
                            return;
                        }
                        RadioButton old = checked;
                        checked = (RadioButton) buttonView;
                        // Identity check: a button is never unchecked by its own check.
                        if (old != null && old != buttonView) {
                            old.setChecked(false);
                        }
                        if (onCheckedChangeListener != null) {
                            onCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, buttonView.getId());
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                // Descends into nested layouts. RadioButtons are not searched further, and other
                // plain views are passed over.
                bind((ViewGroup) child);
            }
        }
    }
}
