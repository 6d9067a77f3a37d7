/*
 * Shows the company introduction page in a WebView. Its address is a fixed path passed through
 * RequestUrls.url, with the signed and encrypted common parameters appended.
 */
package com.seldevo.electrombile.activity;

import android.webkit.WebView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.utils.SignUtils;

/**
 * 企业介绍
 */
public class IntroActivity extends BaseTitleActivity {

    private WebView wv_about_us;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("企业介绍");
        wv_about_us = (WebView) findViewById(R.id.wv_about_us);
    }

    @Override
    protected void initData() {
        // JavaScript is enabled before loadUrl, so the page's scripts run on its first load.
        wv_about_us.getSettings().setJavaScriptEnabled(true);
        wv_about_us.loadUrl(com.seldevo.electrombile.http.RequestUrls.url("http://203.0.113.10:8080/VOLTATS01_Site/demoShop/site/about/selectAboutConfigInfo.action") + SignUtils.createEncryptionParam(SignUtils.getParameters()));
    }
}
