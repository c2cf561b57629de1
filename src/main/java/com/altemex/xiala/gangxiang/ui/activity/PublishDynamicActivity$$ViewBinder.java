/*
 * Connects PublishDynamicActivity's mStaticGridView field to the R.id.staticGridView view found in
 * the given source. unbind clears that field again so the activity no longer holds the view.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.widght.StaticGridView;

public class PublishDynamicActivity$$ViewBinder<T extends PublishDynamicActivity > implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.staticGridView, "field 'mStaticGridView'");
    target.mStaticGridView = finder.castView(view, R.id.staticGridView, "field 'mStaticGridView'");
  }

  @Override
  public void unbind(T target) {
    target.mStaticGridView = null;
  }
}
