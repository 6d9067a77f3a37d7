/*
 * Shows a server page in a WebView, picked by the string extra 0: value 1 loads one page, value 2
 * loads a problem-detail page for the type extra, and any other value, including a missing extra,
 * loads a third page.
 */
package com.seldevo.electrombile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldevo.electrombile.R;

public class DisclaimerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        WebView webView = (WebView) findViewById(R.id.disclaimer_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        // Transparent, so the layout background shows through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        String pageType = getIntent().getStringExtra("0");
        if ("1".equals(pageType)){
            webView.loadUrl(com.seldevo.electrombile.http.RequestUrls.url("http://203.0.113.10:8080/app_site/demoShop/site/about/androidSelectRideRuelConfigInfo"));
        }else if ("2".equals(pageType)){
            String problemType = getIntent().getStringExtra("type");
            // The type extra is appended to the query string as it is, without URL encoding.
            webView.loadUrl(com.seldevo.electrombile.http.RequestUrls.url("http://203.0.113.10:8080/app_site/demoShop/site/about/getProblemDetailByType?problemType=" + problemType));
        }else{
            webView.loadUrl(com.seldevo.electrombile.http.RequestUrls.url("http://203.0.113.10:8080/app_site/demoShop/site/about/androidselectUserRuelConfigInfo"));
        }
    }
}
