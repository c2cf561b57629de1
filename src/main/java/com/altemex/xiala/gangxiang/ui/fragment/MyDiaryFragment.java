/*
 * Shows the diary screen: each view creation inflates the layout and hands a new DiaryFragment,
 * with this fragment's child fragment manager, to the frame layout, which places it in the
 * container with its own id.
 */
package com.altemex.xiala.gangxiang.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.widght.FragmentFrameLayout;
import com.altemex.xiala.ui.BaseFragment;

public class MyDiaryFragment extends BaseFragment {
    private View mView;
    FragmentFrameLayout mFragmentFrameLayout;
    private DiaryFragment mDiaryFragment;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the fragment system attaches the returned view.
        mView = View.inflate(getActivity(), R.layout.activity_my_diary, null);

        mFragmentFrameLayout = (FragmentFrameLayout) mView.findViewById(R.id.fragmentFrameLayout1);

        mDiaryFragment = new DiaryFragment();

        FragmentManager childFragmentManager = getChildFragmentManager();

        mFragmentFrameLayout.init(mDiaryFragment, childFragmentManager, R.id.fragmentFrameLayout1);

        return mView;
    }
}
