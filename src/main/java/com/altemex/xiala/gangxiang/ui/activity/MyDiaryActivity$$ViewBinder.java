/*
 * Binds MyDiaryActivity's views through ButterKnife. bind looks up the frame layout and stores it
 * in mFragmentFrameLayout, then makes the rl_fh view call the activity's onClick. unbind clears
 * only the field and leaves the click listener attached.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.widght.FragmentFrameLayout;

public class MyDiaryActivity$$ViewBinder<T extends MyDiaryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the bind with the given description if the layout has no such id.
    view = finder.findRequiredView(source, R.id.fragmentFrameLayout1, "field 'mFragmentFrameLayout'");
    target.mFragmentFrameLayout = finder.castView(view, R.id.fragmentFrameLayout1, "field 'mFragmentFrameLayout'");
    view = finder.findRequiredView(source, R.id.rl_fh, "method 'onClick'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so one tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the stored field is cleared; the listener on rl_fh stays in place.
    target.mFragmentFrameLayout = null;
  }
}
