/*
 * Wires the fragment's layout views into its fields and routes taps on three of them to the
 * fragment's one click handler. bind looks up each view by id in the source, casts it to the
 * field's type and assigns it. unbind clears the same thirteen fields, so the fragment holds no
 * view references once its view is gone. bind has to run before any of these fields is read, and
 * unbind only after the view has been torn down.
 */
package com.altemex.xiala.ui.tts;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altemex.xiala.R;
import com.altemex.xiala.view.SeekBarStep;

public class TTSMergeStepTwoFragment$$ViewBinder<T extends TTSMergeStepTwoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails outright when the id is absent from the layout instead of handing
    // back null. The description string only feeds that error message.
    view = finder.findRequiredView(source, R.id.tv_word_speed, "field 'mTvWordSpeed'");
    target.mTvWordSpeed = finder.castView(view, R.id.tv_word_speed, "field 'mTvWordSpeed'");
    view = finder.findRequiredView(source, R.id.tv_voice_value, "field 'mTvVoiceValue'");
    target.mTvVoiceValue = finder.castView(view, R.id.tv_voice_value, "field 'mTvVoiceValue'");
    view = finder.findRequiredView(source, R.id.tv_volume, "field 'mTvVolume'");
    target.mTvVolume = finder.castView(view, R.id.tv_volume, "field 'mTvVolume'");
    view = finder.findRequiredView(source, R.id.btn_save_tts_player, "field 'mBtnSaveTtsPlayer' and method 'onViewClicked'");
    target.mBtnSaveTtsPlayer = finder.castView(view, R.id.btn_save_tts_player, "field 'mBtnSaveTtsPlayer'");
    // The debouncing listener suppresses rapid repeat taps, so one tap reaches onViewClicked only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This button uses the same handler as the save button. onViewClicked tells them apart by view
    // id, so the ids here must stay in step with its switch.
    view = finder.findRequiredView(source, R.id.btn_set_tts_player, "field 'mBtnSetTtsPlayer' and method 'onViewClicked'");
    target.mBtnSetTtsPlayer = finder.castView(view, R.id.btn_set_tts_player, "field 'mBtnSetTtsPlayer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sb_word_speed, "field 'mSbWordSpeed'");
    target.mSbWordSpeed = finder.castView(view, R.id.sb_word_speed, "field 'mSbWordSpeed'");
    view = finder.findRequiredView(source, R.id.iv_merge_voice_listener_bg, "field 'mIvMergeVoiceListenerBg'");
    target.mIvMergeVoiceListenerBg = finder.castView(view, R.id.iv_merge_voice_listener_bg, "field 'mIvMergeVoiceListenerBg'");
    view = finder.findRequiredView(source, R.id.sb_voice_value, "field 'mSbVoiceValue'");
    target.mSbVoiceValue = finder.castView(view, R.id.sb_voice_value, "field 'mSbVoiceValue'");
    view = finder.findRequiredView(source, R.id.sb_volume_value, "field 'mSbVolumeValue'");
    target.mSbVolumeValue = finder.castView(view, R.id.sb_volume_value, "field 'mSbVolumeValue'");
    view = finder.findRequiredView(source, R.id.ll_icon_merge_voice_listener, "field 'mLlIconMergeVoiceListener'");
    target.mLlIconMergeVoiceListener = finder.castView(view, R.id.ll_icon_merge_voice_listener, "field 'mLlIconMergeVoiceListener'");
    view = finder.findRequiredView(source, R.id.tv_tts_merge_content, "field 'mTvTtsMergeContent'");
    target.mTvTtsMergeContent = finder.castView(view, R.id.tv_tts_merge_content, "field 'mTvTtsMergeContent'");
    view = finder.findRequiredView(source, R.id.iv_play_merge_tts, "field 'mIvPlayMergeTts' and method 'onViewClicked'");
    target.mIvPlayMergeTts = finder.castView(view, R.id.iv_play_merge_tts, "field 'mIvPlayMergeTts'");
    // The play image is the third view routed to onViewClicked, where it starts the permission
    // check before playback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The pause image gets no click listener. The fragment only shows and hides it.
    view = finder.findRequiredView(source, R.id.iv_pause_merge_tts, "field 'mIvPauseMergeTts'");
    target.mIvPauseMergeTts = finder.castView(view, R.id.iv_pause_merge_tts, "field 'mIvPauseMergeTts'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here. The listeners set in bind stay on the views and
    // go away with them.
    target.mTvWordSpeed = null;
    target.mTvVoiceValue = null;
    target.mTvVolume = null;
    target.mBtnSaveTtsPlayer = null;
    target.mBtnSetTtsPlayer = null;
    target.mSbWordSpeed = null;
    target.mIvMergeVoiceListenerBg = null;
    target.mSbVoiceValue = null;
    target.mSbVolumeValue = null;
    target.mLlIconMergeVoiceListener = null;
    target.mTvTtsMergeContent = null;
    target.mIvPlayMergeTts = null;
    target.mIvPauseMergeTts = null;
  }
}
