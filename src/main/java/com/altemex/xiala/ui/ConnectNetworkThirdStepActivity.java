/*
 * Third screen of a four-step network setup. It takes an "ssidAndPassword" extra from its caller,
 * plays a looping setup video on a SurfaceView and a one-shot voice prompt through the shared
 * MediaPlayerUtils instance, and passes the same extra on to ConnectNetworkFourthStepActivity when
 * Next is pressed. The video player is built only in surfaceChanged, after the surface exists, and
 * is released in onDestroy. The voice prompt is paused in onPause. When the fourth step returns
 * with code 1001 or 1002, that result goes back to this screen's caller and the screen closes;
 * code 1001 also carries an "edit_udid" extra.
 */
package com.altemex.xiala.ui;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.util.MediaPlayerUtils;

/**
 * 进入联网模式(3/4)
 */
public class ConnectNetworkThirdStepActivity extends BaseActivity implements SurfaceHolder.Callback {

    TextView text_title;

    private Button btn_next;

    private LinearLayout btn_back;

    /**
     * Credentials string received under the "ssidAndPassword" extra and forwarded unchanged to the
     * fourth step; it is null if the caller gave no such extra.
     */
    private String ssidAndPassword;

    /**
     * Looping video player; a new one replaces the old on every surfaceChanged call, and onDestroy
     * releases it.
     */
    MediaPlayer player;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_network_third_step);
        ssidAndPassword = getIntent().getStringExtra("ssidAndPassword");
        initView();

        // The header back view closes the screen without calling leftToRight, unlike the back key
        // and the btn_back case.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("进入联网模式（3/4）");
    }

    /**
     * Next is enabled here at once. The delayed task and the prompt's completion and error
     * listeners each set it enabled again.
     */
    private void initView() {
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(clickListener);
        btn_next.setEnabled(true);

        playSplashVideo();
        // Handler() binds to the looper of the thread running onCreate, so the runnable runs on
        // the UI thread 9000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_next.setEnabled(true);
            }
        }, 9000);
    }

    /**
     * Only registers this activity as the surface callback. Playback starts later in
     * surfaceChanged, because MediaPlayer.setDisplay needs a holder whose surface already exists.
     */
    private void playSplashVideo() {

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface);
        //SurfaceHolder调用addCallback()接口，用于获取当前SurfaceHolder实例，在SurfaceView创建或销毁时被调用
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Requests a 320x220 buffer whatever size the view is laid out at; the surface is scaled
        // to fill the view.
        surfaceHolder.setFixedSize(320, 220);
        // Older Android versions need this for video playback; newer versions set it automatically
        // and ignore the call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * Runs after surfaceCreated and again on every size or format change, so any earlier player is
     * released first and only one player draws to the surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDisplay(surfaceHolder);
        player.setLooping(true);
        try {
            // The asset sits inside the package file, so the descriptor's start offset and length
            // must both be passed to setDataSource along with the descriptor itself.
            AssetFileDescriptor afd = getAssets().openFd("wifi_set960.mp4");
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached whether or not the setup in the try block succeeded; a failure there is only
        // printed.
        player.start();

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                // Returning false makes MediaPlayer call the completion listener after the error
                // as well.
                return false;
            }
        });

        // The voice prompt plays once, without looping, on the app-wide instance. reset() comes
        // before setDataSource so that the shared instance can take a new source even if it
        // already holds one.
        MediaPlayerUtils.getInstance().setAudioStreamType(AudioManager.STREAM_MUSIC);
        MediaPlayerUtils.getInstance().setLooping(false);

        try {
            AssetFileDescriptor afd = getAssets().openFd("sound_step3.wav");
            MediaPlayerUtils.getInstance().reset();
            MediaPlayerUtils.getInstance().setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            MediaPlayerUtils.getInstance().prepare();
        } catch (Exception e) {
            //如果☝️播放有问题，按钮改成可点击状态.
            e.printStackTrace();
            btn_next.setEnabled(true);
        }

        MediaPlayerUtils.getInstance().start();
        MediaPlayerUtils.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Finishing the prompt enables Next. Returning false from the error listener below
                // leads here after an error too.
                btn_next.setEnabled(true);
            }
        });

        MediaPlayerUtils.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                //开启异常监听
                btn_next.setEnabled(true);
                return false;
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    View.OnClickListener clickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    leftToRight();
                    break;
                case R.id.btn_next:
                    Intent nextIntent = new Intent(ConnectNetworkThirdStepActivity.this,
                            ConnectNetworkFourthStepActivity.class);
                    nextIntent.putExtra("ssidAndPassword", ssidAndPassword);
                    // onActivityResult matches request code 1000 to relay the fourth step's
                    // outcome.
                    startActivityForResult(nextIntent, 1000);
                    rightToLeft();
                    break;

            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only the voice prompt while the screen is not in front.
        if (MediaPlayerUtils.getInstance().isPlaying()) {
            MediaPlayerUtils.getInstance().pause();
        }
    }

    @Override
    protected void receivedMsg(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from stop or release is swallowed so that teardown continues.
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here without calling super, so it finishes this screen directly
        // with leftToRight.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            leftToRight();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 1001 from step four goes to the caller with the edit_udid extra when data exists.
        // Result 1002 goes back with an empty intent. Any other result, or another request code,
        // leaves this screen open.
        if (requestCode == 1000 && resultCode == 1001) {
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtra("edit_udid", data.getStringExtra("edit_udid"));
            }
            setResult(1001, intent);
            ConnectNetworkThirdStepActivity.this.finish();
            leftToRight();

        } else if (requestCode == 1000 && resultCode == 1002) {
            Intent intent = new Intent();
            setResult(1002, intent);
            ConnectNetworkThirdStepActivity.this.finish();
            leftToRight();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        leftToRight();
    }

}
