/*
 * Activity whose find, listener, data and click hooks are all empty, and whose setContentView
 * returns 0 as the layout id.
 */
package com.galrizo.pile.charge.activity;

import android.view.View;

import com.galrizo.pile.base.BaseActivity;

public class BrandListActivity extends BaseActivity {
    @Override
    protected void find() {

    }

    @Override
    public void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setContentView() {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }
}
