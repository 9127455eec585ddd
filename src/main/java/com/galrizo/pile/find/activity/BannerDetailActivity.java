/*
 * Shows an HTML fragment passed in the "data" extra inside a WebView with JavaScript enabled,
 * under a fixed 详情 title. find wires the views and WebView settings first, then initData wraps the
 * fragment in a full page and loads it as text.
 */
package com.galrizo.pile.find.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;

public class BannerDetailActivity extends BaseActivity {

    private WebView webView;
    /**
     * Centres the body, drops its margin and sets every image to the full view width, so pictures
     * in the fragment fill the screen width.
     */
    private String CSS = "<style>body {text-align:center;margin:0;} img {width:100%;} </style>";

    @Override
    protected int setContentView() {
        return R.layout.activity_webview;
    }

    @Override
    protected void find() {
        ((TextView)findViewById(R.id.toolbar_title_tv)).setText("详情");
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        webView = (WebView) findViewById(R.id.main_wb);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void initData() {
        String details = getIntent().getStringExtra("data");
        loadData(details);
    }

    private void loadData(String data){
        String newHtml = "<html><head>" + CSS + "</head><body>" + data + "</body></html>";
        // The page is handed over as UTF-8 HTML text rather than fetched, with no base URL for
        // relative links to resolve against.
        webView.loadDataWithBaseURL(null, newHtml, "text/html", "UTF-8", null);

    }

    @Override
    public void onClick(View view) {

    }
}
