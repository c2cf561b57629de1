/*
 * Lets the user record one story passage as a WAV file, checks the take's signal-to-noise ratio,
 * uploads it and then offers the next passage or the end of collection. The passage list and index
 * arrive as arguments, and a Recorder writes story_<index>.wav for that index. While a take runs,
 * a Handler-driven runnable animates a wave indicator and a CountDownTimerView ends the take.
 * Stopping runs EnergySnrCheckJni over the file and, if the ratio passes, hands the file to
 * StoryDubbingPresenterImpl, whose callbacks switch between the ready, recording and finished
 * panels. StatedMediaPlay plays the take back.
 */
package com.altemex.xiala.ui.tts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altemex.iot.EnergySnrCheckJni;
import com.altemex.xiala.R;
import com.altemex.xiala.constants.FileConstant;
import com.altemex.xiala.model.TTSResourceContent;
import com.altemex.xiala.record.player.IPlayerListener;
import com.altemex.xiala.record.player.StatedMediaPlay;
import com.altemex.xiala.record.recording.AudioChunk;
import com.altemex.xiala.record.recording.AudioRecordConfig;
import com.altemex.xiala.record.recording.MsRecorder;
import com.altemex.xiala.record.recording.PullTransport;
import com.altemex.xiala.record.recording.Recorder;
import com.altemex.xiala.ui.BaseV4Fragment;
import com.altemex.xiala.ui.tts.listener.OnRecordStateListener;
import com.altemex.xiala.ui.tts.presenter.storydubbbing.StoryDubbingPresenterImpl;
import com.altemex.xiala.ui.tts.presenter.storydubbbing.TTSUploadAudioResourceListener;
import com.altemex.xiala.ui.tts.presenter.ttschange.TTSchangePresenterImpl;
import com.altemex.xiala.util.BitmapUtils;
import com.altemex.xiala.util.FileUtils;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.view.CountDownTimerView;
import com.altemex.xiala.view.dialog.LoadingFragment;
import com.altemex.xiala.view.loadview.AVLoadingIndicatorView;
import com.altemex.xiala.view.waveview.LineScaleIndicator;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.List;

/**
 * Use the {@link TTSStoryRecordFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TTSStoryRecordFragment extends BaseV4Fragment implements TTSUploadAudioResourceListener,IPlayerListener {
    private static final String TAG = "TTSStoryRecordFragment";

    /**
     * Bundle keys shared by newInstance and onCreate. Changing one without the other loses the
     * argument.
     */
    private static final String ARG_PARAM1 = "content_list";
    private static final String ARG_PARAM2 = "position";

    @Bind(R.id.tv_record_content)
    TextView mTvRecordContent;
    @Bind(R.id.iv_start_record)
    ImageView mIvStartRecord;
    @Bind(R.id.iv_stop_record)
    ImageView mIvStopRecord;
    @Bind(R.id.tv_tts_record_tips)
    TextView mTvTtsRecordTips;
    @Bind(R.id.tv_second)
    CountDownTimerView mTvSecond;
    @Bind(R.id.iv_tts_story_rerecord)
    ImageView mIvTtsStoryRerecord;
    @Bind(R.id.iv_tts_story_play)
    ImageView mIvTtsStoryPlay;
    @Bind(R.id.rl_record_end)
    RelativeLayout mRlRecordEnd;
    @Bind(R.id.ll_ready_record)
    LinearLayout mLlReadyRecord;
    @Bind(R.id.ll_record_ing)
    LinearLayout mLlRecordIng;
    @Bind(R.id.btn_next)
    Button mBtnNext;
    @Bind(R.id.btn_collect_end)
    Button mBtnCollectEnd;
    @Bind(R.id.rl_bottom)
    RelativeLayout mRlBottom;
    @Bind(R.id.alv_wave)
    AVLoadingIndicatorView mAlvWave;
    @Bind(R.id.ll_record)
    RelativeLayout mLlRecord;
    private List<TTSResourceContent> mResourceContentList;

    private int mPosition;


    private OnRecordStateListener mListener;
    private StoryDubbingPresenterImpl mStoryDubbingPresenter;
    private StatedMediaPlay mStatedMediaPlay;
    /**
     * STOP_RECORD and COUNT_DOWN_TIME are distinct message codes sent to mHandler.
     */
    private static final int STOP_RECORD = 1212;
    /**
     * Set by setupRecorder to the file the current recorder writes. stopRecord resolves it to the
     * absolute path it stores on the passage.
     */
    private String voicePath;
    private Recorder mAudioRecorder;
    /**
     * True between startRecord and stopRecord. onDestroyView checks it to stop a recorder that is
     * still running when the view goes away.
     */
    private boolean mIsRecording = false;
    /**
     * Replaced by showLoading each time a check starts. The upload callbacks and
     * onRecordUploadFailed dismiss it, so they must only run after showLoading.
     */
    private LoadingFragment mLoadingFragment;
    private LineScaleIndicator mLineScaleIndicator;
    private final int COUNT_DOWN_TIME = 1213;
    /**
     * Number of wave ticks in the current take. startRecord resets it to 0, and handleMessage
     * passes it to the indicator as its count.
     */
    private int progress = 0;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == COUNT_DOWN_TIME)
            {
                mLineScaleIndicator.setCount(progress);
            }
        }
    };
    /**
     * Ticks once right away and then every 356 ms. The first run sets progress to 1, and the 42nd
     * run comes after 41 delays (41 × 356 = 14596 ms); there it stops re-posting itself. Ending a
     * take earlier relies on removeCallbacks in the stop and destroy paths.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            progress ++;
            mHandler.sendEmptyMessage(COUNT_DOWN_TIME);
            if (progress ==42){
                mHandler.sendEmptyMessage(STOP_RECORD);
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.postDelayed(mRunnable, 356);
            }
        }
    };

    public TTSStoryRecordFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 the story contents.
     * @param param2 the index of the content to record.
     * @return A new instance of fragment TTSStoryRecordFragment.
     */
    public static TTSStoryRecordFragment newInstance(List<TTSResourceContent> param1, int param2) {
        // The list goes into the Bundle as a Serializable, so the List passed in must itself be
        // Serializable or the cast throws ClassCastException.
        TTSStoryRecordFragment fragment = new TTSStoryRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, (Serializable) param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /*
    * Deprecated on API 23
    * Use onAttachToContext instead
    */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // On API 23 and above the Context overload does the work, so this overload only forwards
        // on older releases.
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            onAttachToContext(activity);
        }
    }
    /*
     * Called when the fragment attaches to the context
     */
    private void onAttachToContext(Context context) {
        // The host activity is the only listener. Attaching to a host that does not implement
        // OnRecordStateListener throws at once.
        if (context instanceof OnRecordStateListener) {
            mListener = (OnRecordStateListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mResourceContentList = (List<TTSResourceContent>) getArguments().getSerializable(ARG_PARAM1);
            // mPosition must be a valid index into the list, since initView, uploadWavFile,
            // stopRecord and playRecord all call get(mPosition).
            mPosition = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tts_story_record, container, false);
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this, view);
        initMediaAbout();
        initPresenter();
        initView();
        return view;
    }

    private void initView() {
        Bitmap bitmap = BitmapUtils.readBitMap(getActivity(), R.drawable.icon_tts_voice_collect_bg);
        if (bitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            // setBackground exists from Jelly Bean on; older releases need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mLlRecord.setBackground(bitmapDrawable);
            } else {
                mLlRecord.setBackgroundDrawable(bitmapDrawable);
            }
        }

        mLineScaleIndicator = new LineScaleIndicator();
        mAlvWave.setIndicator(mLineScaleIndicator);
        mAlvWave.setIndicatorColor(Color.parseColor("#ffB7B7B7"));

        // The passage text is shown only when the list exists and its entry at mPosition has
        // non-empty content; otherwise the layout's own text stays.
        if (mResourceContentList != null &&
                !TextUtils.isEmpty(mResourceContentList.get(mPosition).getContent())) {
            mTvRecordContent.setText(mResourceContentList.get(mPosition).getContent());
        }
        // When the countdown runs out, the take goes through stopRecord, the same path the stop
        // button uses.
        mTvSecond.setOnTimerListener(new CountDownTimerView.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                stopRecord();
            }
        });
    }

    private void initPresenter() {
        mStoryDubbingPresenter = new StoryDubbingPresenterImpl();
        mStoryDubbingPresenter.addTTSUploadAudioResourceListener(this);
    }

    private void initMediaAbout() {
        mStatedMediaPlay = new StatedMediaPlay();;
        // The recorder is built here for the starting index and is built again on every
        // startRecord.
        setupRecorder(mPosition);
    }



    /**
     * Runs on the calling thread. It shows the loading dialog, reads the whole take through the
     * native check, frees the handle in getResult and then hands the ratio to uploadWavFile.
     */
    private void energySnrCheck(String wavPath) {
        showLoading();
        EnergySnrCheckJni energySnrCheckJni = new EnergySnrCheckJni();
        //初始化信噪比检测模块
        long handle = energySnrCheckJni.Init("",2);
        //设置模块参数
        energySnrCheckJni.Set(handle, -50f, 1);

        // One buffer is reused for every read. readFile passes Process only the len bytes that
        // each read filled, so a short last block is handled correctly.
        byte[] buffer = new byte[204800];
        readFile(energySnrCheckJni, wavPath, handle, buffer);
        float snr = getResult(energySnrCheckJni, handle);
        uploadWavFile(wavPath, snr);
    }

    private void uploadWavFile(String wavPath, float snr) {
        // A ratio of 6 or more uploads the file. For example, 6.0 passes, while 5.9 goes back to
        // the ready panel with a toast. An upload's result arrives later through onUploadSuccess
        // or onUploadFailed.
        if (snr >= 6) {
            mStoryDubbingPresenter.uploadAudioResource(TTSchangePresenterImpl.modeCode,
                    wavPath,mResourceContentList.get(mPosition).getNumber(),mPosition);
        } else {
            onRecordUploadFailed();
            Toaster.showShortToast(getActivity(),getString(R.string.tts_test_energy_failed));
        }
    }

    private float getResult(EnergySnrCheckJni energySnrCheckJni, long handle) {
        // The ratio is read before the resets and Release, which clear and free the module state
        // behind handle.
        float snr = energySnrCheckJni.GetResult(handle, 2);
        Log.d(TAG, "snr:" + snr);
        //重置模块，第二个参数为重置的标志。
        energySnrCheckJni.Reset(handle, 1);
        energySnrCheckJni.Reset(handle, 2);
        //释放信噪比检测模块句柄。
        energySnrCheckJni.Release(handle);
        return snr;
    }

    private void readFile(EnergySnrCheckJni energySnrCheckJni, String wavPath, long handle, byte[] buffer) {
        try {
            int len = 0;
            RandomAccessFile pcmFile;
            Log.d(TAG, "speech_wave_name:" + wavPath);
            pcmFile = new RandomAccessFile(wavPath, "r");
            //跳过wav头，输入音频
            pcmFile.seek(44);
            // read returns -1 at end of file, which ends the loop. A non-zero return from Process
            // is only logged, and reading goes on.
            while ((len = pcmFile.read(buffer)) != -1) {
                int ret = energySnrCheckJni.Process(handle, buffer, len, 2);
                if (ret != 0) {
                    Log.d(TAG, "the input pcm buffer is unqualified.\n");
                }
            }
            pcmFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void startRecord() {
        // progress is reset before the runnable starts ticking. setupRecorder then builds a new
        // recorder for the same story_<index>.wav path before startRecording, so a retake targets
        // the previous take's file.
        progress = 0;
        mTvSecond.setTime(16000);
        mHandler.post(mRunnable);
        mRlBottom.setVisibility(View.GONE);
        startRecordViewState();
        setupRecorder(mPosition);
        mAudioRecorder.startRecording();
        mIsRecording = true;
        mTvSecond.startCountDown();
    }

    private void startRecordViewState() {
        // Hides the ready panel, shows the recording panel and hides the finished one.
        mLlReadyRecord.setVisibility(View.GONE);
        uploadSuccessView(View.VISIBLE, View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Playback, the countdown and a running take are all stopped before super and unbind,
        // since they still use this view's widgets or the open recording.
        if (mStatedMediaPlay != null) {
            mStatedMediaPlay.stop();
        }
        if (mTvSecond != null) {
            Log.d("TTSStoryRecordFragment", "onDestroyView");
            mTvSecond.stopCountDown();
        }
        // The flag is checked so that a recorder already stopped by stopRecord is not stopped a
        // second time.
        if (mIsRecording && mAudioRecorder != null) {
            mIsRecording = false;
            mHandler.removeCallbacks(mRunnable);
            try {
                mAudioRecorder.stopRecording();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
        ButterKnife.unbind(this);

    }

    @OnClick({R.id.iv_start_record, R.id.iv_stop_record, R.id.iv_tts_story_rerecord, R.id.iv_tts_story_play,
            R.id.btn_next,R.id.btn_collect_end,R.id.rl_record_end})
    public void onViewClicked(View view) {
        // Every click wired by the binder lands here and is dispatched by the view's id.
        switch (view.getId()) {
            case R.id.iv_start_record:
                startRecord();
                break;
            case R.id.iv_stop_record:
                // The tick runnable is removed first, so the wave stops advancing once the take
                // ends.
                mHandler.removeCallbacks(mRunnable);
                stopRecord();
                break;
            case R.id.iv_tts_story_rerecord:
                startRecord();
                break;
            case R.id.iv_tts_story_play:
                // Tapping while playing stops playback; otherwise it starts playback. stopPlay and
                // playRecord switch the icon to match.
                if (mStatedMediaPlay.isPlaying()) {
                    stopPlay();
                } else {
                    playRecord();
                }
                break;

            case R.id.btn_next:
                // Hiding the button first keeps a second tap from calling onRecordDone again for
                // this passage.
                mBtnNext.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onRecordDone();
                }
                break;

            case R.id.btn_collect_end:
                Intent intent = new Intent(getActivity(),TTSNameActivity.class);
                intent.putExtra("ttsChange", "no_merge");
                startActivity(intent);
                // The host activity is closed once TTSNameActivity has been started.
                getActivity().finish();
                break;
        }
    }

    private void stopRecord() {
        // Stops the wave animation and the countdown before the recorder, so both freeze as the
        // take ends.
        mAlvWave.getIndicator().stop();
        mTvSecond.stopCountDown();
        mIsRecording = false;
        try {
            mAudioRecorder.stopRecording();
        } catch (IOException e) {
            e.printStackTrace();
            // The take failed, so it is neither checked nor uploaded; the view is ready again.
            mLlReadyRecord.setVisibility(View.VISIBLE);
            mLlRecordIng.setVisibility(View.GONE);
            return;
        }
        // The absolute path is stored on the passage, so playRecord can replay this take later.
        String wavPath =  FileUtils.getFileByPath(voicePath).getAbsolutePath();
        mResourceContentList.get(mPosition).setWavPath(wavPath);
        Log.d("TTSStoryRecordFragment", "WAVPATH:" + wavPath);
        energySnrCheck(wavPath);
    }

    private void stopPlay(){
        mIvTtsStoryPlay.setImageResource(R.drawable.selector_tts_story_play_bg);
        mStatedMediaPlay.stop();
    }

    private void playRecord() {
            mIvTtsStoryPlay.setImageResource(R.drawable.icon_pause_play);
            // Plays the path that stopRecord saved on the passage.
            mStatedMediaPlay.play(mResourceContentList.get(mPosition).getWavPath());
            mStatedMediaPlay.addPlayListener(this);
    }

    @Override
    public void onUploadSuccess(int index) {
        // Closes the dialog opened by energySnrCheck before switching panels.
        mLoadingFragment.dismiss();
        mRlBottom.setVisibility(View.VISIBLE);
        // Every index other than 19 shows the Next button. Index 19 shows the collect-end button,
        // which leads on to TTSNameActivity.
        if (index != 19){
            mBtnNext.setVisibility(View.VISIBLE);
        } else {
            mBtnCollectEnd.setVisibility(View.VISIBLE);
        }
        // Passing GONE, VISIBLE hides the recording panel and shows the finished one.
        uploadSuccessView(View.GONE, View.VISIBLE);
    }

    private void uploadSuccessView(int linearLayoutVisibility, int relativeLayoutVisibility) {
        // The first argument applies to the recording panel and the second to the finished panel.
        // startRecordViewState and onUploadSuccess pass opposite pairs.
        mLlRecordIng.setVisibility(linearLayoutVisibility);
        mRlRecordEnd.setVisibility(relativeLayoutVisibility);
    }

    @Override
    public void onUploadFailed(String message) {
        onRecordUploadFailed();
    }

    private void onRecordUploadFailed() {
        // Shared by the low-ratio path and upload failures. The dialog closes and the ready panel
        // comes back, so the user can record again.
        mLoadingFragment.dismiss();
        mLlReadyRecord.setVisibility(View.VISIBLE);
        mLlRecordIng.setVisibility(View.GONE);
    }

    /**
     * Resource-list callbacks from the upload listener interface; this fragment does nothing with
     * them.
     */
    @Override
    public void onGetTTSResource(List<TTSResourceContent> contentList) {

    }

    @Override
    public void onGetTTSResourceFailed(String message) {

    }

    @Override
    public void onError(String msg, int what, int extra) {

    }

    @Override
    public void onPause(String pid) {
            // Pause, stop and completion all reset the play button to its idle selector, so the
            // icon follows the player whatever ended playback.
            mIvTtsStoryPlay.setImageResource(R.drawable.selector_tts_story_play_bg);
    }

    @Override
    public void onStopped(String pid) {
            mIvTtsStoryPlay.setImageResource(R.drawable.selector_tts_story_play_bg);
    }

    @Override
    public void onPreparing(String pid) {

    }



    @Override
    public void onComplete(String pid) {
        mIvTtsStoryPlay.setImageResource(R.drawable.selector_tts_story_play_bg);
    }

    @Override
    public void onPlay(String pid) {

    }

    @Override
    public void onPrepared(String pid) {

    }




    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Clears every pending tick and message, then detaches from the presenter, so upload
            // results no longer reach this fragment.
            mHandler.removeCallbacksAndMessages(null);
            mStoryDubbingPresenter.removeTTSUploadAudioResourceListener(this);
        }
        super.onDestroy();
    }
    private void showLoading() {
        // A new dialog is made on each call, replacing the reference that the upload callbacks
        // dismiss.
        mLoadingFragment = new LoadingFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        mLoadingFragment.show(ft, "df");
    }
    private void setupRecorder(int index) {
        File file;
        // The file name depends only on the index. For example, index 3 gives story_3.wav under
        // FileConstant.filePath(), so every retake of a passage reuses one file.
        voicePath = FileConstant.filePath() + "story_" + index + ".wav";
        file = new File(voicePath);
        // The pull listener only logs each chunk's peak amplitude.
        mAudioRecorder = MsRecorder.wav(file, new AudioRecordConfig.Default(), new PullTransport.Default(new PullTransport.OnAudioChunkPulledListener() {
            @Override
            public void onAudioChunkPulled(AudioChunk audioChunk) {
                Log.e("max  ","amplitude: " + audioChunk.maxAmplitude());
            }
        }));
    }

}
