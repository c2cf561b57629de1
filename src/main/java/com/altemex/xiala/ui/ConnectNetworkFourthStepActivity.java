/*
 * Runs the last setup step: it plays a guide sound, then on a tap encodes the ssidAndPassword
 * string from the starting Intent into PCM audio with WordsHandle and plays it through
 * MyAudioPlayer at raised volume while two wave animations run. When playback ends, or encoding
 * fails, onPlayComplete switches the layout to success and failure buttons. Success either opens
 * AddDeviceActivity as request 1000, when the current time has not passed the stored
 * flushToken_timestamp, or returns 1001; failure returns 1002. onDestroy restores the music volume
 * saved in defaultVolume and releases the recorder and player.
 */
package com.altemex.xiala.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.pcmcodedemo.AudioParam;
import com.example.pcmcodedemo.MyAudioPlayer;
import com.example.pcmcodedemo.MyRecorder;
import com.example.pcmcodedemo.PlayComplete;
import com.example.pcmcodedemo.WordsHandle;
import com.altemex.unikar.karlibrary.util.AudioParamUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.util.MediaPlayerUtils;

/**
 * 声波联网
 *
 */
public class ConnectNetworkFourthStepActivity extends BaseActivity implements PlayComplete {
    private ImageView iv_send_wave;

    private TextView tv_tip1;
    private TextView tv_tip2;
    private RelativeLayout rl_send_waves;
    private TextView tv_send_wave;
    private ImageView img_waves;
    private ImageView img_water_waves;
    private RelativeLayout rl_complete;
    private Button btn_success, btn_fail;

    private AnimationDrawable waveAnimationDrawable;
    private AnimationDrawable waveWaterAnimationDrawable;

    private WordsHandle wHandle;
    private MyAudioPlayer mAudioPlayer;
    private MyRecorder mRecorder;

    private AudioParam audioParam;

    /**
     * Replaced in onCreate by the Intent extra, which is null if the caller did not supply one.
     */
    private String ssidAndPassword = "";
    /**
     * Stays -1 until setVolumeState saves the real volume, so resetVolume does nothing if sending
     * never started.
     */
    private int defaultVolume = -1;

    private LinearLayout btn_back;
    TextView text_title;

    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();

                    leftToRight();
                    break;
                // The order matters: the guide sound stops first so it does not mix with the
                // encoded signal, and the volume is raised before send starts playback.
                case R.id.rl_send_waves:
                    if (MediaPlayerUtils.getInstance().isPlaying()) {
                        MediaPlayerUtils.getInstance().pause();
                    }
                    // Disabling the send area blocks a second tap from starting another encode
                    // while one is playing.
                    rl_send_waves.setEnabled(false);
                    tv_send_wave.setVisibility(View.GONE);
                    img_waves.setVisibility(View.VISIBLE);
                    img_water_waves.setVisibility(View.VISIBLE);
                    tv_tip1.setText(getString(R.string.connect_network_fourth_step_tip3));
                    setVolumeState();
                    showSendingWave();
                    send();
                    break;
                case R.id.btn_success:
                    SharedPreferences prefs = getSharedPreferences("karrobot_shared",
                            MODE_PRIVATE);
                    // A missing key reads as 0, so any current time is later and the else branch
                    // returns 1001.
                    long flushTokenTimestamp = prefs.getLong("flushToken_timestamp", 0);
                    long timeInMillis  = System.currentTimeMillis();
                    // Example: a stored timestamp of 5000 with a current time of 4000 opens
                    // AddDeviceActivity; a current time of 6000 returns 1001 and finishes.
                    if (timeInMillis <= flushTokenTimestamp) {//无线联网添加设备
                        Intent intent = new Intent(ConnectNetworkFourthStepActivity.this,
                                AddDeviceActivity.class);

                        startActivityForResult(intent, 1000);
                        rightToLeft();
                    }else{
                        setResult(1001, new Intent());
                        finish();
                        leftToRight();
                    }

                    break;

                case R.id.btn_fail:
                    // The failure button returns 1002 to the previous step with an empty Intent.
                    setResult(1002, new Intent());
                    finish();
                    leftToRight();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_network_fourth_step);
        ((TextView) findViewById(R.id.tv_title)).setText("声波联网（4/4）");
        Intent intent = getIntent();
        ssidAndPassword = intent.getStringExtra("ssidAndPassword");

        initView();
    }

    private void initView() {

        tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
        tv_tip1.setText(getString(R.string.connect_network_fourth_step_tip1));

        tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
        tv_tip2.setText(getString(R.string.connect_network_fourth_step_tip5));
        // The second tip stays hidden until onPlayComplete shows it next to the result buttons.
        tv_tip2.setVisibility(View.GONE);

        rl_send_waves = (RelativeLayout) findViewById(R.id.rl_send_waves);
        rl_send_waves.setEnabled(true);
        rl_send_waves.setOnClickListener(clickListener);

        tv_send_wave = (TextView) findViewById(R.id.tv_send_wave);

        iv_send_wave = (ImageView) findViewById(R.id.iv_send_wave);
        iv_send_wave.setEnabled(true);

        img_waves = (ImageView) findViewById(R.id.img_waves);
        img_waves.setVisibility(View.INVISIBLE);

        img_water_waves = (ImageView) findViewById(R.id.img_water_waves);
        img_water_waves.setVisibility(View.INVISIBLE);

        rl_complete = (RelativeLayout) findViewById(R.id.rl_complete);
        rl_complete.setVisibility(View.GONE);

        btn_success = (Button) findViewById(R.id.btn_success);
        btn_success.setOnClickListener(clickListener);

        btn_fail = (Button) findViewById(R.id.btn_fail);
        btn_fail.setOnClickListener(clickListener);

        // initAudio must run before any send, because send uses wHandle, mAudioPlayer and
        // audioParam, which it creates.
        playAudio();
        initAudio();
    }

    public void playAudio() {

        MediaPlayerUtils mediaPlayer = MediaPlayerUtils.getInstance();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(false);
        try {
            AssetFileDescriptor wavFile = getAssets().openFd("sound_step4.wav");


            // reset puts the shared player back to idle so a new data source can be set whatever
            // it played before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(wavFile.getFileDescriptor(),
                    wavFile.getStartOffset(), wavFile.getLength());
            wavFile.close();
            mediaPlayer.prepare();

        } catch (Exception ex) {
            ex.printStackTrace();
            // If the guide sound cannot be loaded, the send controls are enabled here instead of
            // in the completion callback.
            rl_send_waves.setEnabled(true);
            iv_send_wave.setEnabled(true);
        }

        mediaPlayer.start();

        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                rl_send_waves.setEnabled(true);
                iv_send_wave.setEnabled(true);
            }
        });

        mediaPlayer.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                rl_send_waves.setEnabled(true);
                iv_send_wave.setEnabled(true);
                // Returning false also triggers the completion listener, which sets the same
                // controls enabled.
                return false;
            }
        });
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Only the shared guide sound is paused here; encoded playback from MyAudioPlayer keeps
        // running.
        if (MediaPlayerUtils.getInstance().isPlaying()) {
            MediaPlayerUtils.getInstance().pause();
        }
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // releaseAll restores the volume first and then releases the audio objects; the empty
            // catch swallows any exception from either step.
            releaseAll();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void receivedMsg(String xml_result) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            leftToRight();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both 1001 and 1002 from AddDeviceActivity are passed up as 1001, carrying edit_udid when
        // data is present.
        if (requestCode == 1000 && (resultCode == 1001 || resultCode == 1002)) {
            Intent retIntent = new Intent();
            //添加UDID
            if(data!= null){
            	retIntent.putExtra("edit_udid", data.getStringExtra("edit_udid"));
            }
            setResult(1001, retIntent);
            finish();
            leftToRight();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        leftToRight();
    }

    private void initAudio() {
        // MyAudioPlayer and MyRecorder both get mHandler, whose switch sorts their messages by
        // each class's STATE_MSG_ID.
        wHandle = new WordsHandle(this);
        mAudioPlayer = new MyAudioPlayer(mHandler);
        mRecorder = new MyRecorder(mHandler, this);
        // The same audioParam configures the player and supplies the type and frequency that send
        // passes to the encoder.
        audioParam = AudioParamUtils.getAudioParam();
        mAudioPlayer.setAudioParam(audioParam);
        mAudioPlayer.setPlayCompleteListener(this);

        // The recorder gets its own parameters; in this class it is only configured here and
        // released in releaseAll.
        AudioParam recorderParam = AudioParamUtils.getRecordParam();
        mRecorder.setRecorderParam(recorderParam);
    }

    /**
     * Built by the no-argument constructor while the Activity is constructed, so its messages are
     * handled on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                case MyRecorder.STATE_MSG_ID: // 录音状态
                    // msg.obj must hold an Integer here; it is unboxed for the state methods.
                    HandleRecordState((Integer) msg.obj);
                    break;
                case MyAudioPlayer.STATE_MSG_ID: // 播放状态
                    HandlePlayState((Integer) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The switch has only a default branch, so every play state value is ignored;
     * HandleRecordState does the same for record states.
     */
    public void HandlePlayState(int arg1) {
        switch (arg1) {
            default:
                break;
        }
    }

    public void HandleRecordState(int arg1) {
        switch (arg1) {
            default:
                break;
        }
    }

    private void send() {
        // Encodes with the type and frequency of the playback parameters. Any nonzero result
        // returns without playing after calling onPlayComplete, so the result buttons are shown.
        int ret = wHandle.encodeWords(ssidAndPassword, audioParam.getType(),
                audioParam.getmFrequency());
        if (ret != 0) {
            onPlayComplete();
            return;
        }
        // The PCM bytes come from the encode that just returned 0.
        byte[] playData = wHandle.getPCMData();
        mAudioPlayer.setDataSource(playData);
        mAudioPlayer.prepare();
        // When playback ends, MyAudioPlayer calls onPlayComplete through the listener registered
        // in initAudio.
        mAudioPlayer.play();
    }

    private void releaseAll() {
        resetVolume();
        if (mRecorder != null) {
            mRecorder.release();
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
        }
    }

    /**
     * Writes the saved volume back with flags 0, so no volume panel is shown.
     */
    private void resetVolume() {
        // -1 means "never raised". A saved volume of 0 is written back like any other.
        if (defaultVolume >= 0) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    defaultVolume, 0);
        }

    }

    private void setVolumeState() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The user's current volume is saved before it is overwritten, so resetVolume can restore
        // it later.
        defaultVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Sets the music stream two steps below its maximum; for example, a maximum of 15 gives
        // 13.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 2, 0);
    }

    private void showSendingWave() {
        img_waves.setVisibility(View.VISIBLE);
        img_water_waves.setVisibility(View.VISIBLE);

        // A new AnimationDrawable is loaded on each call, and stop before start makes it run from
        // the first frame.
        waveAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.sending_wave);
        img_waves.setImageDrawable(waveAnimationDrawable);
        waveAnimationDrawable.stop();
        waveAnimationDrawable.start();

        waveWaterAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.sending_water_wave);
        img_water_waves.setImageDrawable(waveWaterAnimationDrawable);
        waveWaterAnimationDrawable.stop();
        waveWaterAnimationDrawable.start();

    }

    @Override
    public void onPlayComplete() {
        // The completion callback may come from the player's thread, so the view changes are
        // posted to the UI thread; when send calls this on the UI thread, they run at once.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Hides the send area and wave images and shows the result buttons, the completion
                // tip and the second tip, then hides the iv_step1 view.
                rl_send_waves.setVisibility(View.GONE);
                tv_send_wave.setVisibility(View.VISIBLE);
                img_waves.setVisibility(View.INVISIBLE);
                img_water_waves.setVisibility(View.INVISIBLE);

                tv_tip1.setText(getString(R.string.connect_network_fourth_step_tip4));
                tv_tip2.setVisibility(View.VISIBLE);
                rl_complete.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_step1).setVisibility(View.GONE);
            }
        });
    }
}
