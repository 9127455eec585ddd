/*
 * Holds the views of a top bar found by id in an already inflated view and sets their text and
 * visibility. The constructor looks each id up once, so the passed view must contain all four ids.
 * One of the three init methods then chooses which side stays visible.
 */
package com.galrizo.pile.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrizo.pile.R;

/**
 * Fills the included common_top bar: a left button, a title and a right button.
 */
public class DefaultTopView {

    public LinearLayout top_left_ll;
    public TextView top_left_tv;
    public TextView top_title_tv;
    public TextView top_right_tv;

    public DefaultTopView(View view) {
        top_left_ll = (LinearLayout) view.findViewById(R.id.top_left_ll);
        top_left_tv = (TextView) view.findViewById(R.id.top_left_tv);
        top_title_tv = (TextView) view.findViewById(R.id.top_title_tv);
        top_right_tv = (TextView) view.findViewById(R.id.top_right_tv);
    }

    /**
     * Only the right text is hidden. INVISIBLE, unlike GONE, keeps the view's space in the layout.
     */
    public void initLeftTop(String left, String title) {
        top_left_tv.setText(left);
        top_title_tv.setText(title);
        top_right_tv.setVisibility(View.INVISIBLE);
    }

    /**
     * This hides the whole top_left_ll container, not only top_left_tv, and leaves the left text
     * unset.
     */
    public void initRightTop(String title, String right) {
        top_left_ll.setVisibility(View.INVISIBLE);
        top_title_tv.setText(title);
        top_right_tv.setText(right);
    }

    /**
     * Sets all three texts and changes no visibility, so a side hidden by an earlier init call
     * stays hidden.
     */
    public void initTop(String left, String title, String right) {
        top_left_tv.setText(left);
        top_title_tv.setText(title);
        top_right_tv.setText(right);
    }
}
