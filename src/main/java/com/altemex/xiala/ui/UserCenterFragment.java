package com.altemex.xiala.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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

    private static final String KEY_FRAME_ID = "frame_id";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        // HomeActivity adds a new UserCenterFragment on every press of its tab, so each frame
        // needs an id of its own for the support manager to find it.
        frame.setId(savedInstanceState != null && savedInstanceState.containsKey(KEY_FRAME_ID)
                ? savedInstanceState.getInt(KEY_FRAME_ID) : View.generateViewId());
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        if (fm.findFragmentById(view.getId()) == null) {
            fm.beginTransaction().add(view.getId(), new UserCenterFragment1()).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getView() != null) {
            outState.putInt(KEY_FRAME_ID, getView().getId());
        }
    }

    @Override
    public void onDestroyView() {
        FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        android.support.v4.app.Fragment inner = fm.findFragmentById(getView().getId());
        if (inner != null) {
            fm.beginTransaction().remove(inner).commitAllowingStateLoss();
        }
        super.onDestroyView();
    }
}
