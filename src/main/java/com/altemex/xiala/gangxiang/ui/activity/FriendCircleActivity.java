/*
 * Hosts two FriendCircleFragment instances in fragmentFrameLayout2 and switches between them from
 * two tabs. One is created with "all" true and tagged "friendCircle"; the other has "all" false
 * and is tagged "dynamic". Each switch opens a transaction, hides whichever fragments exist, adds
 * the target fragment if it does not exist yet, shows it and commits. The selected tab text is
 * darker than the other.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.OnClick;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseActivity;
import com.altemex.xiala.gangxiang.base.BaseFragment;
import com.altemex.xiala.gangxiang.ui.fragment.FriendCircleFragment;

import java.util.ArrayList;
import java.util.List;

public class FriendCircleActivity extends BaseActivity {

    private List<BaseFragment> mFragmentList = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private FriendCircleFragment mFriendCircleFragment;
    /**
     * Shared by the two init methods and dismissFragment, so dismissFragment must run only after
     * beginTransaction has set it.
     */
    private FragmentTransaction mFragmentTransaction;
    private FriendCircleFragment mDynamicFragment;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_friend_circle;
    }

    @Override
    public boolean isHaveTitleBar() {
        return false;
    }

    @Override
    public void init() {
        mFragmentManager = getSupportFragmentManager();
        // Looking up both tags first lets fragments already in the FragmentManager be reused
        // rather than added a second time.
        mFriendCircleFragment = (FriendCircleFragment) mFragmentManager.findFragmentByTag("friendCircle");
        mDynamicFragment = (FriendCircleFragment) mFragmentManager.findFragmentByTag("dynamic");
        initFriendCircleFragment();
    }

    @OnClick({R.id.pyq, R.id.wddt,R.id.back1,R.id.fb})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pyq:
                // The selected tab text is set to #333333 and the other to #999999.
                setTvColor(R.id.pyq, "#333333");
                setTvColor(R.id.wddt, "#999999");
                initFriendCircleFragment();
                break;
            case R.id.wddt:
                setTvColor(R.id.pyq, "#999999");
                setTvColor(R.id.wddt, "#333333");
                initDynamicFragment();
                break;
            case R.id.back1:
                finish();
                break;
            case R.id.fb:
                intent(PublishDynamicActivity.class);
                break;
        }
    }

    private void initFriendCircleFragment() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        dismissFragment();
        if (mFriendCircleFragment == null){
            mFriendCircleFragment = new FriendCircleFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("all",true);
            mFriendCircleFragment.setArguments(bundle);
            mFragmentTransaction.add(R.id.fragmentFrameLayout2,mFriendCircleFragment,"friendCircle");
            mFragmentTransaction.show(mFriendCircleFragment);
        }else {
            mFragmentTransaction.show(mFriendCircleFragment);
        }
        // commitAllowingStateLoss lets the commit go through even after the activity state is
        // saved, at the cost of losing this change if that state is restored.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    private void initDynamicFragment() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        dismissFragment();
        if (mDynamicFragment == null){
            mDynamicFragment = new FriendCircleFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("all",false);
            mDynamicFragment.setArguments(bundle);
            mFragmentTransaction.add(R.id.fragmentFrameLayout2,mDynamicFragment,"dynamic");
            mFragmentTransaction.show(mDynamicFragment);
        }else {
            mFragmentTransaction.show(mDynamicFragment);
        }
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Hides both fragments in the pending transaction. The null checks are needed because each
     * fragment is only created the first time its tab is shown.
     */
    private void dismissFragment() {
        if (mFriendCircleFragment != null) {
            mFragmentTransaction.hide(mFriendCircleFragment);
        }
        if (mDynamicFragment != null) {
            mFragmentTransaction.hide(mDynamicFragment);
        }
    }

    /**
     * No response is handled here.
     */
    @Override
    public void requestCallBack(String result, int id) {

    }
}
