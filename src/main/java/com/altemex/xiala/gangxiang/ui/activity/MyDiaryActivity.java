/*
 * Hosts a single DiaryFragment inside a FragmentFrameLayout, using the support FragmentManager.
 * The screen has no base title bar, so its own rl_fh view finishes the activity through the bound
 * click handler. It sends no requests of its own, and requestCallBack is empty.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseActivity;
import com.altemex.xiala.gangxiang.ui.fragment.DiaryFragment;
import com.altemex.xiala.gangxiang.widght.FragmentFrameLayout;

public class MyDiaryActivity extends BaseActivity {
    @Bind(R.id.fragmentFrameLayout1)
    FragmentFrameLayout mFragmentFrameLayout;
    private DiaryFragment mDiaryFragment;


    @Override
    public void init() {
        mDiaryFragment = new DiaryFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The container id passed here is the id of the FragmentFrameLayout itself.
        mFragmentFrameLayout.init(mDiaryFragment, supportFragmentManager, R.id.fragmentFrameLayout1);

    }

    @Override
    @OnClick({R.id.rl_fh})
    public void onClick(View v) {
        // The id is checked because onClick also overrides the base activity's handler and could
        // be called for other views.
        if (v.getId() == R.id.rl_fh) {
            finish();
        }
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_my_diary;
    }

    @Override
    public void requestCallBack(String result, int requestType) {

    }
    @Override
    public boolean isHaveTitleBar() {
        // Returning false removes the base title bar, which is why this layout supplies its own
        // back view.
        return false;
    }
}
