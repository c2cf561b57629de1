/*
 * Lets the user tune the speed, pitch and volume of a text-to-speech voice, audition it and save
 * it. When the view is created, the fragment binds its views, sets up the volume bar, creates a
 * player and a presenter, and asks the presenter for the audition text and stored settings for the
 * voice code kept in SharedPreferences. Tapping play first checks storage permissions, then greys
 * out and disables the three bars and asks the presenter for an audio stream, which the player
 * plays; the player's callbacks restore the bars. Both buttons send the current settings to the
 * presenter, and each success path leaves through jumpToNextView.
 */
package com.altemex.xiala.ui.tts;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altemex.unikar.karlibrary.model.AuditionInfo;
import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.record.player.IPlayerListener;
import com.altemex.xiala.record.player.StatedMediaPlay;
import com.altemex.xiala.ui.BaseV4Fragment;
import com.altemex.xiala.ui.tts.presenter.merge.TTSMergeStepTwoListener;
import com.altemex.xiala.ui.tts.presenter.merge.TTSMergeStepTwoPresenterImpl;
import com.altemex.xiala.util.ActivityJumpUtils;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.view.SeekBarStep;
import com.altemex.xiala.view.SeekBarStepException;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class TTSMergeStepTwoFragment extends BaseV4Fragment
        implements TTSMergeStepTwoListener, IPlayerListener, EasyPermissions.PermissionCallbacks {

    private static final String IS_FROM_EDIT = "isFromEdit";
    private static final String MODE_CODE = "modeCode";
    @Bind(R.id.tv_word_speed) TextView mTvWordSpeed;
    @Bind(R.id.tv_voice_value) TextView mTvVoiceValue;
    @Bind(R.id.tv_volume) TextView mTvVolume;
    @Bind(R.id.btn_save_tts_player) Button mBtnSaveTtsPlayer;
    @Bind(R.id.btn_set_tts_player) Button mBtnSetTtsPlayer;
    @Bind(R.id.sb_word_speed) SeekBar mSbWordSpeed;
    @Bind(R.id.iv_merge_voice_listener_bg) ImageView mIvMergeVoiceListenerBg;
    @Bind(R.id.sb_voice_value) SeekBar mSbVoiceValue;
    @Bind(R.id.sb_volume_value) SeekBarStep mSbVolumeValue;
    @Bind(R.id.ll_icon_merge_voice_listener) FrameLayout mLlIconMergeVoiceListener;
    @Bind(R.id.tv_tts_merge_content) TextView mTvTtsMergeContent;
    @Bind(R.id.iv_play_merge_tts) ImageView mIvPlayMergeTts;
    @Bind(R.id.iv_pause_merge_tts) ImageView mIvPauseMergeTts;
    private RotateAnimation mRotateAnimation;
    private StatedMediaPlay statedMediaPlay;
    /**
     * Holds the volume that is actually sent. It follows the step bar's listener rather than being
     * read back from the bar, and is reset to 55 on failures or loaded from the stored value.
     */
    private int mVolValue = 50;
    private TTSMergeStepTwoPresenterImpl mTTSMergeStepTwoPresenter;
    /**
     * Chooses the exit path in jumpToNextView: finish the host activity, or open the evaluate
     * screen.
     */
    private boolean isFromEdit;
    private static final int RC_AUDIO_AND_WRITE = 124;
    /**
     * Both of these storage permissions must be held before playTTS runs.
     */
    private static final String[] AUDIO_AND_WRITE=new String[]{    Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Puts the arguments in a Bundle, so they survive the fragment being recreated by the system.
     */
    public static TTSMergeStepTwoFragment newInstance(boolean isFromEdit, String modeCode) {
        TTSMergeStepTwoFragment mTTSMergeStepTwoFragment = new TTSMergeStepTwoFragment();
        Bundle b = new Bundle();
        b.putBoolean(TTSMergeStepTwoFragment.IS_FROM_EDIT, isFromEdit);
        b.putString(TTSMergeStepTwoFragment.MODE_CODE, modeCode);
        mTTSMergeStepTwoFragment.setArguments(b);
        return mTTSMergeStepTwoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments isFromEdit stays false, so a successful save opens the evaluate
        // screen.
        if (getArguments() != null) {
            isFromEdit = getArguments().getBoolean(TTSMergeStepTwoFragment.IS_FROM_EDIT, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tts_merge_step_two, container, false);
        // Binding has to come first, because the init methods touch the bound views. initPresenter
        // must also precede getAuditionData, which calls the presenter.
        ButterKnife.bind(this, v);
        initSeekBarListener();
        initPlayer();
        initAnim();
        initPresenter();
        getAuditionData();
        return v;
    }

    private void initSeekBarListener() {
        try {
            // If the range call throws, the exception is only logged and the bar keeps whatever
            // range it already had.
            mSbVolumeValue.setMaxMin(70, 40, 1);
        } catch (SeekBarStepException e) {
            e.printStackTrace();
        }
        mSbVolumeValue.setOnSeekBarStepChangeListener(new SeekBarStep.OnSeekBarStepChangeListener() {
            @Override
            public void onProgressChanged(float progress) {
                // The float is truncated, not rounded. For example, 52.8 is stored as 52.
                mVolValue = (int) progress;
            }

            @Override
            public void onStartTrackingTouch(float progress) {

            }

            @Override
            public void onStopTrackingTouch(float progress) {

            }
        });
    }

    private void getAuditionData() {
        // The result comes back through onGetAuditionInfoOk or onGetAuditionInfoFailed, which fill
        // the text and the three bars.
        mTTSMergeStepTwoPresenter.getAuditionInfo(SharedPreferencesUtils.getTtsCode(getActivity()));
    }

    private void initPlayer() {
        statedMediaPlay = new StatedMediaPlay();
        // Registering here routes the player's state changes to the onPlay, onPause, onError,
        // onStopped and onComplete callbacks below.
        statedMediaPlay.addPlayListener(this);
    }

    private void initPresenter() {
        mTTSMergeStepTwoPresenter = new TTSMergeStepTwoPresenterImpl();
        mTTSMergeStepTwoPresenter.addMergeListeners(this);
    }

    private void initAnim() {
        // Turns the background one full turn per second around its own centre and repeats without
        // end. It is visible only while playTTS is waiting for the stream.
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mIvMergeVoiceListenerBg.setAnimation(mRotateAnimation);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Stopping here keeps audio from playing on after the view is gone. Listener removal is
        // repeated in onDestroy.
        if (statedMediaPlay!=null){
            statedMediaPlay.stop();
        }
        if (mTTSMergeStepTwoPresenter != null) {
            mTTSMergeStepTwoPresenter.removeMergeListeners(this);
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.btn_save_tts_player, R.id.btn_set_tts_player,
            R.id.iv_play_merge_tts})
    public void onViewClicked(View view) {
        // The three ids match the @OnClick list and the listeners set by the binder, and any other
        // id falls through to default and does nothing.
        switch (view.getId()) {
            case R.id.btn_save_tts_player:
                // The save types 1 and 2 are passed to the presenter unchanged. Each one ends in
                // one of the update or set-player callbacks.
                saveTTSPlayer(1);
                break;
            case R.id.btn_set_tts_player:
                saveTTSPlayer(2);
                break;
            case R.id.iv_play_merge_tts:
                audioTask();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading icon, locks the bars, then requests a stream with the current speed and
     * pitch progress and mVolValue. The reply arrives in onGetAudioStreamSuccess or
     * onGetAudioStreamFailed.
     */
    private void playTTS() {
        mLlIconMergeVoiceListener.setVisibility(View.VISIBLE);
        mIvMergeVoiceListenerBg.setVisibility(View.VISIBLE);
        setPlayingStatus();
        mTTSMergeStepTwoPresenter.getAuditionStream(SharedPreferencesUtils.getTtsCode(getActivity()),
                mSbWordSpeed.getProgress(), mSbVoiceValue.getProgress(), mVolValue);
    }

    /**
     * Disables the three bars and swaps in gray drawables while audio loads or plays. Each bar
     * gets its own Drawable from getDrawable, so no two views share one instance's bounds or
     * state.
     */
    private void setPlayingStatus() {
        mIvPlayMergeTts.setVisibility(View.GONE);
        Drawable mTtsWordSpeedProgressDrawable = getResources().getDrawable(R.drawable.lay_list_tts_gray_seekbar);
        Drawable mTtsWordSpeedThumb = getResources().getDrawable(R.drawable.icon_detection_thumb_gray);
        Drawable mTtsVoiceValueProgressDrawable = getResources().getDrawable(R.drawable.lay_list_tts_gray_seekbar);
        Drawable mTtsVoiceValueThumb = getResources().getDrawable(R.drawable.icon_detection_thumb_gray);
        Drawable mTtsVolumeValueProgressDrawable = getResources().getDrawable(R.drawable.lay_list_tts_gray_seekbar);
        Drawable mSbVolumeValueThum = getResources().getDrawable(R.drawable.icon_detection_thumb_gray);
        mSbWordSpeed.setEnabled(false);
        mSbVoiceValue.setEnabled(false);
        mSbVolumeValue.setEnabled(false);
        mSbWordSpeed.setProgressDrawable(mTtsWordSpeedProgressDrawable);
        mSbVoiceValue.setProgressDrawable(mTtsVoiceValueProgressDrawable);
        mSbVolumeValue.setProgressDrawable(mTtsVolumeValueProgressDrawable);
        mSbVolumeValue.setThumb(mSbVolumeValueThum);
        mSbVoiceValue.setThumb(mTtsVoiceValueThumb);
        mSbWordSpeed.setThumb(mTtsWordSpeedThumb);
    }

    /**
     * Reverses setPlayingStatus: shows the play image, re-enables the bars and restores the blue
     * drawables. Player callbacks and a stream failure call it.
     */
    private void setStopPlayingStatus() {
        mIvPlayMergeTts.setVisibility(View.VISIBLE);
        Drawable mTtsWordSpeedProgressDrawable = getResources().getDrawable(R.drawable.lay_list_tts_blue_seekbar);
        Drawable mTtsWordSpeedThumb = getResources().getDrawable(R.drawable.icon_detection_thumb);
        Drawable mTtsVoiceValueProgressDrawable = getResources().getDrawable(R.drawable.lay_list_tts_blue_seekbar);
        Drawable mTtsVoiceValueThumb = getResources().getDrawable(R.drawable.icon_detection_thumb);
        Drawable mTtsVolumeValueProgressDrawable = getResources().getDrawable(R.drawable.lay_list_tts_blue_seekbar);
        Drawable mSbVolumeValueThum = getResources().getDrawable(R.drawable.icon_detection_thumb);
        mSbWordSpeed.setEnabled(true);
        mSbVoiceValue.setEnabled(true);
        mSbVolumeValue.setEnabled(true);
        mSbWordSpeed.setProgressDrawable(mTtsWordSpeedProgressDrawable);
        mSbVoiceValue.setProgressDrawable(mTtsVoiceValueProgressDrawable);
        mSbVolumeValue.setProgressDrawable(mTtsVolumeValueProgressDrawable);
        mSbVolumeValue.setThumb(mSbVolumeValueThum);
        mSbVoiceValue.setThumb(mTtsVoiceValueThumb);
        mSbWordSpeed.setThumb(mTtsWordSpeedThumb);
    }

    /**
     * Sends every value as a string. Volume comes from mVolValue, while pitch and speed are read
     * from their bars. Name and mode code are taken from SharedPreferences, not from the screen.
     */
    private void saveTTSPlayer(int saveType) {
        PronunciationPersonInfo mPronunciationInfo = new PronunciationPersonInfo();
        mPronunciationInfo.setVolume(String.valueOf(mVolValue));
        mPronunciationInfo.setPitch(String.valueOf(mSbVoiceValue.getProgress()));
        mPronunciationInfo.setSpeed(String.valueOf(mSbWordSpeed.getProgress()));
        mPronunciationInfo.setName(SharedPreferencesUtils.getTTSName(getActivity()));
        mPronunciationInfo.setModeCode(SharedPreferencesUtils.getTtsCode(getActivity()));
        mTTSMergeStepTwoPresenter.updatePronunciationPerson(mPronunciationInfo, saveType);
    }

    @Override public void onGetAuditionInfoOk(AuditionInfo auditionInfo) {
        mTvTtsMergeContent.setText(auditionInfo.getText());
        // A missing code entry or an empty field falls back to a default: 55 for volume, 50 for
        // pitch and speed. For example, a stored volume of "62" sets mVolValue and the bar to 62.
        if (auditionInfo.getCodeEntry() == null || TextUtils.isEmpty(auditionInfo.getCodeEntry().getVolume())) {
            try {
                mVolValue = 55;
                mSbVolumeValue.setCurrentProgress(55);
            } catch (SeekBarStepException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // mVolValue is assigned before the bar, so it keeps the parsed value even if
                // setCurrentProgress throws.
                mVolValue = Integer.parseInt(auditionInfo.getCodeEntry().getVolume());
                mSbVolumeValue.setCurrentProgress(Integer.parseInt(auditionInfo.getCodeEntry().getVolume()));
            } catch (SeekBarStepException e) {
                e.printStackTrace();
            }
        }
        if (auditionInfo.getCodeEntry() == null || TextUtils.isEmpty(auditionInfo.getCodeEntry().getPitch())) {
            mSbVoiceValue.setProgress(50);
        } else {
            mSbVoiceValue.setProgress(Integer.parseInt(auditionInfo.getCodeEntry().getPitch()));
        }

        if (auditionInfo.getCodeEntry() == null || TextUtils.isEmpty(auditionInfo.getCodeEntry().getSpeed())) {
            mSbWordSpeed.setProgress(50);
        } else {
            mSbWordSpeed.setProgress(Integer.parseInt(auditionInfo.getCodeEntry().getSpeed()));
        }
    }

    /**
     * Uses the same defaults as an empty code entry, and the message is not shown.
     */
    @Override public void onGetAuditionInfoFailed(String msg) {
        mVolValue = 55;
        try {
            mSbVolumeValue.setCurrentProgress(55);
        } catch (SeekBarStepException e) {
            e.printStackTrace();
        }
        mSbVoiceValue.setProgress(50);
        mSbWordSpeed.setProgress(50);
    }

    /**
     * The bars stay disabled during playback. Only a player callback re-enables them through
     * setStopPlayingStatus.
     */
    @Override public void onGetAudioStreamSuccess(String audioStream) {
        mIvMergeVoiceListenerBg.setVisibility(View.GONE);
        mIvPauseMergeTts.setVisibility(View.VISIBLE);
        statedMediaPlay.play(audioStream);

    }

    /**
     * Resets all three bars to their defaults (volume 55, pitch 50, speed 50), re-enables them and
     * shows the error message.
     */
    @Override public void onGetAudioStreamFailed(String msg) {
        mIvMergeVoiceListenerBg.setVisibility(View.GONE);
        mLlIconMergeVoiceListener.setVisibility(View.GONE);
        mVolValue = 55;
        try {
            mSbVolumeValue.setCurrentProgress(55);
        } catch (SeekBarStepException e) {
            e.printStackTrace();
        }
        mSbVoiceValue.setProgress(50);
        mSbWordSpeed.setProgress(50);
        setStopPlayingStatus();
        Toaster.showShortToast(getActivity(), msg);
    }

    @Override public void onUpdateSuccess() {
        jumpToNextView();
    }

    /**
     * When the screen was opened from edit, finishing returns to the caller. Otherwise the flow
     * moves on to the evaluate screen.
     */
    private void jumpToNextView() {
        if (isFromEdit) {
            getActivity().finish();
        } else {
            ActivityJumpUtils.toEvaluateActivity(getActivity());
        }
    }

    @Override public void onUpdateFailed() {
        // Shows a fixed message, because this callback carries no text from the presenter.
        Toaster.showShortToast(getActivity(), "更新音色失败");
    }

    @Override public void onSetTTSPlayerSuccess() {
        // Saves the current voice code, as a string, as the chosen TTS id before leaving the
        // screen.
        SharedPreferencesUtils.setTTSId(getActivity(), String.valueOf(SharedPreferencesUtils.getTtsCode(getActivity())));
        jumpToNextView();
    }

    @Override public void onSetTTSPlayerFailed(String msg) {
        Toaster.showShortToast(getActivity(), msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed here as well, so neither the player nor the presenter keeps
        // calling back into a dead fragment.
        statedMediaPlay.removePlayListener(this);
        mTTSMergeStepTwoPresenter.removeMergeListeners(this);
    }


    @Override
    public void onPrepared(String url) {

    }

    @Override
    public void onPreparing(String url) {

    }

    /**
     * A pause unlocks the bars, but the pause image stays visible.
     */
    @Override
    public void onPause(String url) {
        setStopPlayingStatus();
    }

    @Override
    public void onPlay(String url) {
        // Hides the loading container once sound starts.
        mLlIconMergeVoiceListener.setVisibility(View.GONE);
        mIvPauseMergeTts.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String url, int what, int extra) {
        // Hides the loading container and unlocks the bars. The pause image is left as it is.
        mLlIconMergeVoiceListener.setVisibility(View.GONE);
        setStopPlayingStatus();
    }

    @Override
    public void onStopped(String url) {
        setStopPlayingStatus();
    }

    @Override
    public void onComplete(String url) {
        // Swaps the pause image back to play, so the user can audition again.
        mIvPauseMergeTts.setVisibility(View.GONE);
        mIvPlayMergeTts.setVisibility(View.VISIBLE);
        setStopPlayingStatus();
    }
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls the granted and denied callbacks below
        // and, on a full grant, runs audioTask again through its annotation.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Plays at once when both permissions are held. Otherwise it requests them with a rationale
     * string, and a later grant runs this method again, which then plays.
     */
    @AfterPermissionGranted(RC_AUDIO_AND_WRITE)
    private void audioTask() {
        if (EasyPermissions.hasPermissions(getActivity(), AUDIO_AND_WRITE)) {
            playTTS();
        } else {
            EasyPermissions.requestPermissions(this, "获取音频播放权限", RC_AUDIO_AND_WRITE,
                AUDIO_AND_WRITE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onFailed() {
    }
}
