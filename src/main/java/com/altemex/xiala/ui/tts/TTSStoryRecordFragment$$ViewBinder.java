/*
 * Binds the views of the story-recording layout to the fragment's fields and routes their clicks
 * to it. bind looks up each view id inside source through the Finder, casts the view to the
 * field's type and stores it on the target. Seven of the views also get a debouncing click
 * listener that forwards to the target's single onViewClicked handler. unbind clears the same
 * fifteen fields.
 */
package com.altemex.xiala.ui.tts;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altemex.xiala.R;
import com.altemex.xiala.view.CountDownTimerView;
import com.altemex.xiala.view.loadview.AVLoadingIndicatorView;

/**
 * T is bounded by the fragment type, so the binder can write the fragment's package-private fields
 * directly from the same package.
 */
public class TTSStoryRecordFragment$$ViewBinder<T extends TTSStoryRecordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, so every view listed here must
    // exist in the layout. The quoted description only feeds that error message.
    view = finder.findRequiredView(source, R.id.tv_record_content, "field 'mTvRecordContent'");
    // castView casts to the declared type of the field and reports the same description if the
    // view is of a different class.
    target.mTvRecordContent = finder.castView(view, R.id.tv_record_content, "field 'mTvRecordContent'");
    view = finder.findRequiredView(source, R.id.iv_start_record, "field 'mIvStartRecord' and method 'onViewClicked'");
    target.mIvStartRecord = finder.castView(view, R.id.iv_start_record, "field 'mIvStartRecord'");
    // DebouncingOnClickListener drops a click that comes while an earlier one is still pending, so
    // a quick double tap does not run onViewClicked twice. The clicked view is passed on, so the
    // fragment can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_stop_record, "field 'mIvStopRecord' and method 'onViewClicked'");
    target.mIvStopRecord = finder.castView(view, R.id.iv_stop_record, "field 'mIvStopRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views without an OnClick entry, such as this tips text, are only assigned and get no
    // listener.
    view = finder.findRequiredView(source, R.id.tv_tts_record_tips, "field 'mTvTtsRecordTips'");
    target.mTvTtsRecordTips = finder.castView(view, R.id.tv_tts_record_tips, "field 'mTvTtsRecordTips'");
    view = finder.findRequiredView(source, R.id.tv_second, "field 'mTvSecond'");
    target.mTvSecond = finder.castView(view, R.id.tv_second, "field 'mTvSecond'");
    view = finder.findRequiredView(source, R.id.iv_tts_story_rerecord, "field 'mIvTtsStoryRerecord' and method 'onViewClicked'");
    target.mIvTtsStoryRerecord = finder.castView(view, R.id.iv_tts_story_rerecord, "field 'mIvTtsStoryRerecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_tts_story_play, "field 'mIvTtsStoryPlay' and method 'onViewClicked'");
    target.mIvTtsStoryPlay = finder.castView(view, R.id.iv_tts_story_play, "field 'mIvTtsStoryPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The finished-panel container is wired to the shared handler in the same way as the buttons,
    // so its clicks also reach onViewClicked.
    view = finder.findRequiredView(source, R.id.rl_record_end, "field 'mRlRecordEnd' and method 'onViewClicked'");
    target.mRlRecordEnd = finder.castView(view, R.id.rl_record_end, "field 'mRlRecordEnd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_ready_record, "field 'mLlReadyRecord'");
    target.mLlReadyRecord = finder.castView(view, R.id.ll_ready_record, "field 'mLlReadyRecord'");
    view = finder.findRequiredView(source, R.id.ll_record_ing, "field 'mLlRecordIng'");
    target.mLlRecordIng = finder.castView(view, R.id.ll_record_ing, "field 'mLlRecordIng'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onViewClicked'");
    target.mBtnNext = finder.castView(view, R.id.btn_next, "field 'mBtnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_collect_end, "field 'mBtnCollectEnd' and method 'onViewClicked'");
    target.mBtnCollectEnd = finder.castView(view, R.id.btn_collect_end, "field 'mBtnCollectEnd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The remaining views are layout containers and the wave indicator, which the fragment shows,
    // hides or animates itself.
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'mRlBottom'");
    target.mRlBottom = finder.castView(view, R.id.rl_bottom, "field 'mRlBottom'");
    view = finder.findRequiredView(source, R.id.alv_wave, "field 'mAlvWave'");
    target.mAlvWave = finder.castView(view, R.id.alv_wave, "field 'mAlvWave'");
    view = finder.findRequiredView(source, R.id.ll_record, "field 'mLlRecord'");
    target.mLlRecord = finder.castView(view, R.id.ll_record, "field 'mLlRecord'");
  }

  /**
   * Nulls each field that bind set, in the same order, so the fragment keeps no reference to views
   * after unbinding. The click listeners are left on the views.
   */
  @Override public void unbind(T target) {
    target.mTvRecordContent = null;
    target.mIvStartRecord = null;
    target.mIvStopRecord = null;
    target.mTvTtsRecordTips = null;
    target.mTvSecond = null;
    target.mIvTtsStoryRerecord = null;
    target.mIvTtsStoryPlay = null;
    target.mRlRecordEnd = null;
    target.mLlReadyRecord = null;
    target.mLlRecordIng = null;
    target.mBtnNext = null;
    target.mBtnCollectEnd = null;
    target.mRlBottom = null;
    target.mAlvWave = null;
    target.mLlRecord = null;
  }
}
