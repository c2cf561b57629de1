/*
 * Binds a YunBanFragment to its inflated views. bind looks up seven required views by id and casts
 * each one into the matching fragment field. It then attaches a debouncing click listener to seven
 * more ids, and every one of them forwards to the fragment's single onClick(View), which tells
 * them apart by view id. unbind clears only the seven view fields so the fragment stops
 * referencing the old hierarchy. The click listeners stay attached to their views.
 */
package com.altemex.xiala.gangxiang.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altemex.xiala.R;

public class YunBanFragment$$ViewBinder<T extends YunBanFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup. Each value is consumed before the next
    // findRequiredView call overwrites it.
    View view;
    // The quoted description names the field or method that needed the view. ButterKnife puts it
    // in the error it raises when the id is missing from source.
    view = finder.findRequiredView(source, R.id.tv_read_all, "field 'tv_read_all'");
    target.tv_read_all = finder.castView(view, R.id.tv_read_all, "field 'tv_read_all'");
    view = finder.findRequiredView(source, R.id.recyclerView_rj, "field 'mRjRecyclerView'");
    target.mRjRecyclerView = finder.castView(view, R.id.recyclerView_rj, "field 'mRjRecyclerView'");
    view = finder.findRequiredView(source, R.id.recyclerView_kcdb, "field 'mkcdbRecyclerView'");
    target.mkcdbRecyclerView = finder.castView(view, R.id.recyclerView_kcdb, "field 'mkcdbRecyclerView'");
    view = finder.findRequiredView(source, R.id.flipper, "field 'mViewFlipper'");
    target.mViewFlipper = finder.castView(view, R.id.flipper, "field 'mViewFlipper'");
    view = finder.findRequiredView(source, R.id.recyclerView_type, "field 'mTypeRecyclerView'");
    target.mTypeRecyclerView = finder.castView(view, R.id.recyclerView_type, "field 'mTypeRecyclerView'");
    view = finder.findRequiredView(source, R.id.recyclerView_cnxh, "field 'mCnxhRecyclerView'");
    target.mCnxhRecyclerView = finder.castView(view, R.id.recyclerView_cnxh, "field 'mCnxhRecyclerView'");
    view = finder.findRequiredView(source, R.id.recyclerView_tjjs, "field 'mTjjsRecyclerView'");
    target.mTjjsRecyclerView = finder.castView(view, R.id.recyclerView_tjjs, "field 'mTjjsRecyclerView'");
    // The debouncing listener suppresses rapid repeated clicks. All seven clicks go to the same
    // handler, so adding a clickable id needs both a block here and a case in the fragment's
    // switch.
    view = finder.findRequiredView(source, R.id.rl_qd, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ss, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.kcdb, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.yhy, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sx, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.jskc, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_jstj, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only fields set in bind are nulled here. Reads of these fields between unbind and the next
   * bind get null.
   */
  @Override
  public void unbind(T target) {
    target.tv_read_all = null;
    target.mRjRecyclerView = null;
    target.mkcdbRecyclerView = null;
    target.mViewFlipper = null;
    target.mTypeRecyclerView = null;
    target.mCnxhRecyclerView = null;
    target.mTjjsRecyclerView = null;
  }
}
