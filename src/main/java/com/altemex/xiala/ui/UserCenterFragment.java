package com.altemex.xiala.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altemex.xiala.gangxiang.ui.fragment.UserCenterFragment1;

/**
 * The user centre of the old HomeActivity, which adds android.app Fragments. The screen is the one
 * of gangxiang UserCenterFragment1, a support Fragment, so this fragment is only a frame that
 * hosts one in the activity's support FragmentManager.
 */
public class UserCenterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        // HomeActivity adds a new UserCenterFragment on every press of its tab, so each frame
        // needs an id of its own for the support manager to find it.
        frame.setId(View.generateViewId());
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((FragmentActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                .add(view.getId(), new UserCenterFragment1()).commit();
    }
}
