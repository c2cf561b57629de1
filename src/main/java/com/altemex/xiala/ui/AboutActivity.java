/*
 * Puts the about layout into the base activity's body area, shows the back button, and sets
 * tv_version to a "版本号：" label followed by whatever Utils.getVersion returns. Back closes the
 * screen with the left-to-right transition.
 */
package com.altemex.xiala.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.util.Utils;
import com.altemex.xiala.R;

/**
 * About screen: the app's name and the installed version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, then added to rl_body with -1 for width and height, which is
        // MATCH_PARENT.
        View body = getLayoutInflater().inflate(R.layout.activity_about, null);
        ((RelativeLayout) findViewById(R.id.rl_body)).addView(body,
                new RelativeLayout.LayoutParams(-1, -1));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("关于我们");
        ((TextView) findViewById(R.id.tv_version)).setText("版本号：" + Utils.getVersion(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
            leftToRight();
        }
    }

    /**
     * This screen handles no messages.
     */
    @Override
    protected void receivedMsg(String msg) {

    }
}
