package com.altemex.xiala.gangxiang.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseActivity;

/**
 * Shows the web page given under the "url" extra (banners, the user agreement). The title bar
 * takes the page's title; links open inside, and Back steps back through them first.
 */
public class WebviewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_webview;
    }

    @Override
    public void init() {
        mWebView = (WebView) f(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleBar(title);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void requestCallBack(String result, int requestID) {

    }
}
