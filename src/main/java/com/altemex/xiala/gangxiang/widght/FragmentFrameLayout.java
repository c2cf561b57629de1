package com.altemex.xiala.gangxiang.widght;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.altemex.xiala.gangxiang.base.BaseFragment;

import java.util.Collections;
import java.util.List;

/**
 * Container that holds a fixed set of fragments and shows one at a time. Fragments are added once
 * and afterwards only hidden or shown, so each keeps its state.
 */
public class FragmentFrameLayout extends FrameLayout {
    private FragmentManager mFragmentManager;
    private List<BaseFragment> mFragments;

    public FragmentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(BaseFragment fragment, FragmentManager fragmentManager, int containerId) {
        init(Collections.singletonList(fragment), fragmentManager, containerId);
    }

    /**
     * Adds every fragment to containerId and shows the first one.
     */
    public void init(List<BaseFragment> fragments, FragmentManager fragmentManager, int containerId) {
        mFragmentManager = fragmentManager;
        mFragments = fragments;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After recreation the manager has restored the old fragments into containerId; they go,
        // so they do not lie under the new ones.
        for (Fragment restored : fragmentManager.getFragments()) {
            if (restored.getId() == containerId) {
                transaction.remove(restored);
            }
        }
        for (int i = 0; i < fragments.size(); i++) {
            transaction.add(containerId, fragments.get(i));
            if (i != 0) {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment at index (0-based, in the order given to init) and hides the others.
     */
    public void select1(int index) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == index) {
                transaction.show(mFragments.get(i));
            } else {
                transaction.hide(mFragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
