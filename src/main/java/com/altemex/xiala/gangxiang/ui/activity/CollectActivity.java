package com.altemex.xiala.gangxiang.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.altemex.xiala.R;
import com.altemex.xiala.ui.BaseActivity;
import com.altemex.xiala.ui.CollectionFragment;

/**
 * 收藏 of the Me tab: hosts the story area's CollectionFragment. That fragment casts its activity
 * to com.altemex.xiala.ui.BaseActivity, so this screen uses that base instead of the module's.
 */
public class CollectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View body = getLayoutInflater().inflate(R.layout.activity_collect, null);
        ((RelativeLayout) findViewById(R.id.rl_body)).addView(body,
                new RelativeLayout.LayoutParams(-1, -1));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle(getString(R.string.gx_collect));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_collect, new CollectionFragment()).commit();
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
