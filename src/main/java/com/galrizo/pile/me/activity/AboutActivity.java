/*
 * Shows an about screen: a toolbar back button plus a WebView that renders an HTML page bundled
 * with the app.
 */
package com.galrizo.pile.me.activity;

import android.view.View;
import android.webkit.WebView;

import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
    private WebView agree_wv;

    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        agree_wv = (WebView) findViewById(R.id.agree_wv);


    }

    @Override
    protected void initData() {

        agree_wv.loadUrl("file:///android_asset/about.html");

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_about;
    }
}
