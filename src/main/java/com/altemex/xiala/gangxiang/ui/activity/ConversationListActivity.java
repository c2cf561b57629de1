/*
 * Hosts the chat conversation list in a container, adding a ConversationListFragment only if the
 * container does not already hold one. There is no title bar, and request callbacks are ignored.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseActivity;
import com.altemex.xiala.ui.chat.ConversationListFragment;

public class ConversationListActivity extends BaseActivity {

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private ConversationListFragment fragment;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_conversation_list;
    }

    @Override
    public boolean isHaveTitleBar() {
        return false;
    }

    @Override
    public void init() {
        mFragmentManager=getFragmentManager();
        // A fragment already attached to the container, for example one the FragmentManager
        // restored, is kept, and returning early avoids stacking a second copy.
        fragment=(ConversationListFragment) mFragmentManager.findFragmentById(R.id.frameLayout);
        if (fragment != null) {
            return;
        }
        mFragmentTransaction=mFragmentManager.beginTransaction();
        fragment=new ConversationListFragment();
        mFragmentTransaction.add(R.id.frameLayout,fragment);
        mFragmentTransaction.show(fragment);
        // Commits even if the activity state has already been saved.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void requestCallBack(String result, int requestID) {

    }
}
