/*
 * Wires TypeDeatilActivity's views: it stores the required recyclerView_sq view into mRecyclerView
 * and routes clicks on rl1 and rl2 to the activity's onClick. Both click wrappers are
 * DebouncingOnClickListener, which ignores repeat clicks that arrive before it re-enables itself
 * on the main thread.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altemex.xiala.R;

public class TypeDeatilActivity$$ViewBinder<T extends com.altemex.xiala.gangxiang.ui.activity.TypeDeatilActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.recyclerView_sq, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView_sq, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rl1, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl2, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    // Only the field is cleared; the click listeners stay attached to the rl1 and rl2 views.
    target.mRecyclerView = null;
  }
}
