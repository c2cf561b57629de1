/*
 * Runs the noise check before story recording. The record button toggles on mRecorder: the first
 * tap starts a wav recording while the mic view follows the volume, and the second stops it and
 * sends the file for evaluation under a loading dialog. onTestSuccess moves on to the recording
 * screen, and onTestFailed re-enables the button for another try. onDestroy stops an unfinished
 * recording and detaches from the presenter.
 */
package com.altemex.xiala.ui.tts;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.altemex.xiala.R;
import com.altemex.xiala.constants.FileConstant;
import com.altemex.xiala.record.recording.AudioChunk;
import com.altemex.xiala.record.recording.AudioRecordConfig;
import com.altemex.xiala.record.recording.MsRecorder;
import com.altemex.xiala.record.recording.PullTransport;
import com.altemex.xiala.record.recording.Recorder;
import com.altemex.xiala.ui.tts.base.BaseTTSActivity;
import com.altemex.xiala.ui.tts.presenter.testnoise.TTSTestNoisePresenterImpl;
import com.altemex.xiala.ui.tts.presenter.testnoise.TestNoiseListener;
import com.altemex.xiala.util.ActivityJumpUtils;
import com.altemex.xiala.util.DialogUtils;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.view.MicViewPoint;

import java.io.File;
import java.io.IOException;

/**
 * 录制前的环境检测：朗读一句话，录成wav后送口语评测，通过后进入录制
 */
public class TTSRecordPrepareActivity extends BaseTTSActivity implements TestNoiseListener {

    /**
     * The oral-evaluate service takes its URL from the caller. It is chosen here, on the TTS host.
     */
    private static final String ORAL_EVALUATE_URL = "http://tts-service.example/oral/evaluate";
    /**
     * Handed to the presenter's oralEvaluate as its timeout argument on every check.
     */
    private static final long ORAL_EVALUATE_TIMEOUT = 10000;

    private MicViewPoint mMicViewPoint;
    private Button mBtnRecord;
    private TTSTestNoisePresenterImpl mTTSTestNoisePresenter;
    /**
     * Non-null while recording.
     */
    private Recorder mRecorder;
    /**
     * One fixed path under FileConstant.filePath() serves every attempt.
     */
    private String mWavPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = getLayoutInflater().inflate(R.layout.activity_tts_record_prepare, null);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setTitle(getString(R.string.tts_prepare_title));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mMicViewPoint = (MicViewPoint) findViewById(R.id.mic_view_point);
        mBtnRecord = (Button) findViewById(R.id.btn_prepare_record);
        mBtnRecord.setOnClickListener(this);
        mWavPath = FileConstant.filePath() + "test_noise.wav";
        mTTSTestNoisePresenter = new TTSTestNoisePresenterImpl();
        mTTSTestNoisePresenter.addTestNoiseListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                showGiveUpPop();
                break;
            case R.id.btn_prepare_record:
                // A null mRecorder is the only idle flag; the button text is switched to match in
                // startRecord and stopRecord.
                if (mRecorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
                break;
        }
    }

    private void startRecord() {
        // Chunks arrive on the recording thread; the circle follows each chunk's peak.
        mRecorder = MsRecorder.wav(new File(mWavPath), new AudioRecordConfig.Default(),
                new PullTransport.Default(new PullTransport.OnAudioChunkPulledListener() {
                    @Override
                    public void onAudioChunkPulled(final AudioChunk audioChunk) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMicViewPoint.updateVolume((float) (audioChunk.maxAmplitude() / Short.MAX_VALUE));
                            }
                        });
                    }
                }));
        // Recording runs until the next tap calls stopRecord or the screen is destroyed.
        mRecorder.startRecording();
        mBtnRecord.setText(R.string.tts_prepare_stop);
    }

    private void stopRecord() {
        try {
            mRecorder.stopRecording();
        } catch (IOException e) {
            e.printStackTrace();
            mRecorder = null;
            mMicViewPoint.updateVolume(0);
            mBtnRecord.setText(R.string.tts_prepare_start);
            return;
        }
        mRecorder = null;
        mMicViewPoint.updateVolume(0);
        // Disabled so that no new recording starts while the check runs; only onTestFailed enables
        // it again.
        mBtnRecord.setEnabled(false);
        // The dialog is dismissed in both onTestSuccess and onTestFailed.
        DialogUtils.showDialog(this, getString(R.string.tts_prepare_testing));
        // The presenter checks the words of the first argument against the result, so it is the
        // sentence read; the wav goes up as the "voice" part.
        mTTSTestNoisePresenter.oralEvaluate(getString(R.string.tts_prepare_text), mWavPath,
                ORAL_EVALUATE_TIMEOUT, ORAL_EVALUATE_URL);
    }

    @Override
    public void onTestSuccess() {
        DialogUtils.dismissDialog();
        ActivityJumpUtils.toTTSRecordActivity(this);
    }

    @Override
    public void onTestFailed(String msg) {
        DialogUtils.dismissDialog();
        mBtnRecord.setEnabled(true);
        mBtnRecord.setText(R.string.tts_prepare_start);
        Toaster.showShortToast(this, msg);
    }

    /**
     * Required by TestNoiseListener; this screen does nothing with merge status.
     */
    @Override
    public void onMergeStatusOk() {

    }

    @Override
    public void onMergeStatusFailed(String msg) {

    }

    @Override
    protected void onDestroy() {
        // Stops a recording still running when the screen closes; a failure there is only logged.
        if (mRecorder != null) {
            try {
                mRecorder.stopRecording();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mTTSTestNoisePresenter.removeTestNoiseListener(this);
        super.onDestroy();
    }
}
