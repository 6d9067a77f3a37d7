/*
 * Loads a fixed page built from RequestUrls.BASEURL_SOCOTS into a WebView with JavaScript enabled.
 */
package com.seldevo.electrombile.activity.HomeLocation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.http.RequestUrls;

/**
 * 个人中心->官网: 在WebView中显示网站的资讯页
 */
public class WebShowActivity extends BaseTitleActivity {
    private WebView wv_web_show;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_web_show);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("官方网站");
        wv_web_show = (WebView) findViewById(R.id.wv_web_show);
    }

    @Override
    protected void initData() {
        // Set before loadUrl so that scripts already run on the first load.
        wv_web_show.getSettings().setJavaScriptEnabled(true);
        // 链接在本页内打开
        wv_web_show.setWebViewClient(new WebViewClient());
        // The path is appended to the base first, then the whole URL passes through
        // RequestUrls.url.
        wv_web_show.loadUrl(RequestUrls.url(RequestUrls.BASEURL_SOCOTS + "seldevoShop/site/about/selectWebShowInfo"));
    }
}
