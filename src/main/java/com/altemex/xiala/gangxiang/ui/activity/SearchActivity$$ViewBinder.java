/*
 * Wires SearchActivity to its layout. It binds the fragment container and search box fields, and
 * routes clicks on the four tab views and the R.id.qx view to the activity's single onClick, which
 * tells them apart by view id.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altemex.xiala.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity > implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing, so every id listed
    // here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.fragmentFrameLayout_search, "field 'mFragmentFrameLayout'");
    target.mFragmentFrameLayout = finder.castView(view, R.id.fragmentFrameLayout_search, "field 'mFragmentFrameLayout'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'mSearchText'");
    target.mSearchText = finder.castView(view, R.id.et_search, "field 'mSearchText'");
    view = finder.findRequiredView(source, R.id.rl1, "method 'onClick'");
    // Each listener is a DebouncingOnClickListener, so taps in quick succession are ignored until
    // the first click has been handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl2, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl3, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl4, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.qx, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the two fields are cleared; the click listeners stay attached to their views.
    target.mFragmentFrameLayout = null;
    target.mSearchText = null;
  }
}
