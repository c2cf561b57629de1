/*
 * Attaches a debounced click listener to three home page views, the two tab rows and the status
 * icon, and sends every click to the target's onClick, which tells them apart by view id.
 */
package com.altemex.xiala.gangxiang.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altemex.xiala.R;

public class HomePageFragment$$ViewBinder<T extends com.altemex.xiala.gangxiang.ui.fragment.HomePageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is a required one, so a missing view stops binding, and the text names the bound
    // method for that error.
    view = finder.findRequiredView(source, R.id.rl_jcst, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wdsb, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_status, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Nothing is released here, so the listeners stay on the views after unbinding.
   */
  @Override
  public void unbind(T target) {
  }
}
