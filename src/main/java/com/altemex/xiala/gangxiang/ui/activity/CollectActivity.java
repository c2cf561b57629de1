package com.altemex.xiala.gangxiang.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.altemex.xiala.R;
import com.altemex.xiala.ui.BaseActivity;
import com.altemex.xiala.ui.CollectionFragment;

/**
 * 收藏 of the Me tab: hosts the story area's CollectionFragment. That fragment casts its activity
 * to com.altemex.xiala.ui.BaseActivity, so this screen uses that base instead of the module's.
 * HistoryActivity hosts its fragment the same way.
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
        setTitle(getString(titleRes()));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_collect, newFragment()).commit();
        }
    }

    protected int titleRes() {
        return R.string.gx_collect;
    }

    protected Fragment newFragment() {
        return new CollectionFragment();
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
