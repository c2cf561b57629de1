/*
 * Looks up six views in the given source by resource id, casts each to the type of its field, and
 * stores it in the matching package-visible field of a TtsChangeActivity. unbind sets the same six
 * fields back to null. Each lookup carries a description that names the target field.
 */
package com.altemex.xiala.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.altemex.xiala.R;

/**
 * The bound on T lets one binder fill the activity or any subclass, because it only writes fields
 * declared on TtsChangeActivity.
 */
public class TtsChangeActivity$$ViewBinder<T extends com.altemex.xiala.ui.TtsChangeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds the view under one id in source, then casts it to the assigned
   * field's type. The pairs are independent, so their order does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_record_tag, "field 'mTvRecordTag'");
    target.mTvRecordTag = finder.castView(view, R.id.tv_record_tag, "field 'mTvRecordTag'");
    view = finder.findRequiredView(source, R.id.rb_girl, "field 'mRbGirl'");
    target.mRbGirl = finder.castView(view, R.id.rb_girl, "field 'mRbGirl'");
    view = finder.findRequiredView(source, R.id.rb_boy, "field 'mRbBoy'");
    target.mRbBoy = finder.castView(view, R.id.rb_boy, "field 'mRbBoy'");
    view = finder.findRequiredView(source, R.id.nrg_info, "field 'mNrgInfo'");
    target.mNrgInfo = finder.castView(view, R.id.nrg_info, "field 'mNrgInfo'");
    view = finder.findRequiredView(source, R.id.lvTtsModelList, "field 'mLvTtsModelList'");
    target.mLvTtsModelList = finder.castView(view, R.id.lvTtsModelList, "field 'mLvTtsModelList'");
    view = finder.findRequiredView(source, R.id.tv_create_already, "field 'mTvCreateAlready'");
    target.mTvCreateAlready = finder.castView(view, R.id.tv_create_already, "field 'mTvCreateAlready'");
  }

  /**
   * Clears exactly the fields that bind set, so the activity keeps no reference to those views
   * afterwards.
   */
  @Override public void unbind(T target) {
    target.mTvRecordTag = null;
    target.mRbGirl = null;
    target.mRbBoy = null;
    target.mNrgInfo = null;
    target.mLvTtsModelList = null;
    target.mTvCreateAlready = null;
  }
}
