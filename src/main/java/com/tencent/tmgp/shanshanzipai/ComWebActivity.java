/*
 * Shows the page named by the url extra in a web view that fills the activity; the plain
 * WebViewClient keeps followed links inside this view instead of an external browser.
 */
package com.tencent.tmgp.shanshanzipai;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

// 协议网页
public class ComWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
