package com.altemex.xiala.gangxiang.ui.activity;

import android.support.v4.app.Fragment;

import com.altemex.xiala.R;
import com.altemex.xiala.ui.HistoryFragment;

/**
 * 历史 of the Me tab: hosts the story area's HistoryFragment as CollectActivity hosts its fragment.
 */
public class HistoryActivity extends CollectActivity {

    @Override
    protected int titleRes() {
        return R.string.gx_history;
    }

    @Override
    protected Fragment newFragment() {
        return new HistoryFragment();
    }
}
