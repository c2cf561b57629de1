package com.altemex.xiala.gangxiang.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.altemex.xiala.R;
import com.altemex.xiala.ui.BaseActivity;
import com.altemex.xiala.ui.HistoryFragment;

/**
 * 历史 of the Me tab: hosts the story area's HistoryFragment, on the same base as its twin
 * CollectActivity.
 */
public class HistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View body = getLayoutInflater().inflate(R.layout.activity_history, null);
        ((RelativeLayout) findViewById(R.id.rl_body)).addView(body,
                new RelativeLayout.LayoutParams(-1, -1));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle(getString(R.string.gx_history));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_history, new HistoryFragment()).commit();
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
