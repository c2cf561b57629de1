/*
 * Attaches debounced click listeners to the R.id.rl_xzrq and R.id.tj views, both forwarding to the
 * activity's onClick. No fields are bound, which is why unbind has nothing to clear. If either id
 * is missing from the layout, binding fails with the method description.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altemex.xiala.R;

public class SelectPregnancyDateActivity$$ViewBinder<T extends SelectPregnancyDateActivity > implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_xzrq, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tj, "method 'onClick'");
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
  }
}
