/*
 * Shows the outcome of a points exchange, reading the goods JSON and a "success" boolean from the
 * launching intent. On success it builds a message from the goods' points and title. On failure it
 * shows the "faile" extra text. In both cases it renders the goods' HTML description in a WebView,
 * styled with the same CSS as the detail screen.
 */
package com.galrizo.pile.integral.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.integral.unit.IntegralGoods;

public class IntegralResultActivity extends BaseActivity {

    private TextView result_tv, content_tv;
    private WebView webView;
    private String CSS = "<style>body {text-align:left;margin:0;} img {width:100%;} </style>";

    private IntegralGoods goods;
    /**
     * Defaults to false both here and in getBooleanExtra, so an intent without the flag shows the
     * failure text.
     */
    private boolean success = false;

    @Override
    protected int setContentView() {
        return R.layout.activity_integralresult;
    }

    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        result_tv = (TextView) findViewById(R.id.result_tv);
        content_tv = (TextView) findViewById(R.id.content_tv);
        webView = (WebView) findViewById(R.id.main_wb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void initData() {
        // goods is parsed first and used on both branches, so the caller must always pass the
        // "goods" extra, even on failure.
        goods = JSON.parseObject(getIntent().getStringExtra("goods"), IntegralGoods.class);
        success = getIntent().getBooleanExtra("success", false);
        if (success) {
            result_tv.setText("恭喜您兑换成功！");
            content_tv.setText("您成功使用" + goods.getIntegral() + "积分兑换商品(" + goods.getTitle() + ")");
        } else {
            result_tv.setText("Sorry,兑换失败了");
            // On failure the text comes only from the intent; if "faile" is absent the view is
            // left with no text.
            content_tv.setText(getIntent().getStringExtra("faile"));
        }

        loadData(goods.getInfo());
    }

    private void loadData(String info) {
        // Same wrapping as the detail screen: CSS in head, the description as the body, with no
        // base URL.
        webView.loadDataWithBaseURL(null, "<html><head>" + CSS + "</head><body>" + info + "</body></html>", "text/html", "UTF-8", null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

}
