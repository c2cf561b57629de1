package com.altemex.xiala.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.altemex.xiala.R;

/**
 * Help and FAQ: the help page of the content site in a web view. It is the same page the story
 * screens open as tips. Links stay inside the view, and Back steps back through them first.
 */
public class HelpActivity extends BaseActivity {

    private static final String HELP_URL = "http://help.example/page/user/tips/";
    private WebView wv_help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View body = getLayoutInflater().inflate(R.layout.activity_help, null);
        ((RelativeLayout) findViewById(R.id.rl_body)).addView(body,
                new RelativeLayout.LayoutParams(-1, -1));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("帮助");
        wv_help = (WebView) findViewById(R.id.wv_help);
        wv_help.getSettings().setJavaScriptEnabled(true);
        wv_help.setWebViewClient(new WebViewClient());
        wv_help.loadUrl(HELP_URL);
    }

    @Override
    public void onBackPressed() {
        if (wv_help.canGoBack()) {
            wv_help.goBack();
        } else {
            super.onBackPressed();
            leftToRight();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
            leftToRight();
        }
    }

    @Override
    protected void receivedMsg(String msg) {

    }
}
