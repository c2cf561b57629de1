/*
 * Shows the first of four network-setup screens: a looping video from the assets on a SurfaceView,
 * a one-shot guide sound, a next button and a help popup that rises from the bottom. The video
 * player is created in surfaceCreated, configured and started in surfaceChanged, and released in
 * surfaceDestroyed or onDestroy, so player is non-null only while a surface exists. The guide
 * sound plays through the instance returned by MediaPlayerUtils.getInstance(), which onPause
 * pauses. When the second step returns result 1001 for request 1000, this screen passes that code
 * and any edit_udid extra back to its own caller and finishes.
 */
package com.altemex.xiala.ui;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.util.MediaPlayerUtils;

/**
 * 连接网络
 */
public class ConnectNetworkFirstStepActivity extends BaseActivity implements
		SurfaceHolder.Callback {
	private LinearLayout btn_back;

	private Button btn_next; // 下一步详情

	TextView text_title;

	PopupWindow mHelpPopBottom;

	/** SurfaceView对象 */
	private SurfaceHolder surfaceHolder;
	/** 播放器对象 */
	MediaPlayer player;

	/**
	 * One listener serves the next button and the help label and picks its action by the clicked
	 * view's id.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				leftToRight();
				break;

			case R.id.btn_next: {
				Intent intent = new Intent(ConnectNetworkFirstStepActivity.this,
						ConnectNetworkSecondStepActivity.class);

				// Request code 1000 is the value onActivityResult checks before relaying the
				// second step's result.
				startActivityForResult(intent, 1000);
				rightToLeft();
				break;
			}
			case R.id.tv_help:
				showHelpPop(v);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_network_first_step);

		initView();

		// The view with id back finishes without the leftToRight call that the back key and
		// onBackPressed make.
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText("设备启动（1/4）");
	}

	private void initView() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(clickListener);
		// Every setEnabled call in this class passes true, so the button can be used from creation
		// whether or not the guide sound has finished.
		btn_next.setEnabled(true);

		findViewById(R.id.tv_help).setOnClickListener(clickListener);
		// Only registers the surface callbacks here; video and sound start later, when the surface
		// is created and then changed.
		playSplashVideo();
	}

	/**
	 * setFixedSize(320, 220) fixes the surface buffer at that size, and the view scales it to its
	 * own bounds.
	 */
	private void playSplashVideo() {
		// 取得SurfaceHolder对象
		surfaceHolder = ((SurfaceView) findViewById(R.id.surface)).getHolder();
		// 对SurfaceHolder进行回调函数设置
		surfaceHolder.addCallback(this);
		// Set the fixed size for this surface
		surfaceHolder.setFixedSize(320, 220);
		// To enable this surface to be painted through apk, let's use this
		// setting
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * When created, this method will be invoked. Associates a new player
	 * object with the surface.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		// The player exists only after the surface is created. surfaceChanged returns early until
		// then, and surfaceDestroyed or onDestroy releases it.
		player = new MediaPlayer();
		// The display is bound before any data source is set, so the first decoded frame already
		// has a surface to draw on.
		player.setDisplay(surfaceholder);
	}

	/**
	 * After create and change, this method will be invoked. You should preset
	 * and start the the player and play the actual video file there
	 */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		// A surfaceChanged that arrives after surfaceDestroyed has nulled the player also stops
		// here.
		if (player == null) {
			return;
		}
		// Stream type
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Play in loop
		player.setLooping(true);
		// Each surfaceChanged call sets up the video and guide sound again and starts both from
		// the beginning.
		try {
			AssetFileDescriptor videoFile = getAssets().openFd(
					"wifi_start960.mp4");
			player.setDataSource(videoFile.getFileDescriptor(),
					videoFile.getStartOffset(), videoFile.getLength());
			// The asset descriptor is closed once the player has the descriptor, offset and
			// length, because setDataSource has already taken what it needs.
			videoFile.close();
			// prepare() is synchronous and blocks the UI thread until the video is ready to start.
			player.prepare();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		player.start();

		player.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mediaplayer) {
			}
		});
		player.setOnErrorListener(new OnErrorListener() {
			public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
				// Returning false tells MediaPlayer the error was not handled, so it then calls
				// the completion listener.
				return false;
			}
		});

		MediaPlayerUtils mediaPlayer = MediaPlayerUtils.getInstance();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setLooping(false);
		try {
			AssetFileDescriptor wavFile = getAssets().openFd(
					"sound_step1.wav");

			// reset puts the shared player back to idle so setDataSource is allowed whatever it
			// played before.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(wavFile.getFileDescriptor(),
					wavFile.getStartOffset(), wavFile.getLength());
			wavFile.close();
			mediaPlayer.prepare();

		} catch (Exception ex) {
			ex.printStackTrace();
			btn_next.setEnabled(true);
		}

		mediaPlayer.start();

		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mediaplayer) {
				btn_next.setEnabled(true);
			}
		});
		mediaPlayer.setOnErrorListener(new OnErrorListener() {
			public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
				btn_next.setEnabled(true);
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
		// Only the shared guide sound is paused here. The looping video keeps its own state until
		// its surface is destroyed.
		if (MediaPlayerUtils.getInstance().isPlaying()) {
			MediaPlayerUtils.getInstance().pause();
		}
	}

	/**
	 * Surface销毁
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		if (player != null) {
			// release frees the decoder tied to the surface that is going away; nulling the field
			// keeps onDestroy from releasing it a second time.
			player.release();
			player = null;
		}
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The empty catch swallows any exception from stop, for example when the player is in a
		// state that does not allow stopping.
		try {
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
		} catch (Exception ex) {
		}
	}

	// 显示连接网络的帮助
	private void showHelpPop(View parent) {
		// Builds a new popup on every tap and stores it in mHelpPopBottom, so the dismiss
		// listeners always act on the latest one.
		View popView = LayoutInflater.from(this).inflate(
				R.layout.dialog_connect_wifi_help, null);
		final TextView tvCancel = (TextView) popView.findViewById(R.id.tvCancel);
		final TextView tv_anwser = (TextView) popView.findViewById(R.id.tv_anwser);
		final TextView tv_question = (TextView) popView.findViewById(R.id.tv_question);
		tv_anwser.setText(getString(R.string.dialog_connect_wifi_one_context));
		// ScrollingMovementMethod lets a long answer scroll inside its TextView instead of being
		// cut off.
		tv_anwser.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_question.setText(getString(R.string.dialog_connect_wifi_one_title));

		mHelpPopBottom = new PopupWindow(popView);

		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHelpPopBottom.dismiss();
			}
		});
		// A touch anywhere on the popup's root view closes it and consumes the event.
		popView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mHelpPopBottom.dismiss();
				return true;
			}
		});
		mHelpPopBottom.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		mHelpPopBottom.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		mHelpPopBottom.setTouchable(true);
		mHelpPopBottom.setFocusable(true);
		mHelpPopBottom.setOutsideTouchable(true);

		// The background is a fully transparent color (0). Focusable and outside-touchable are
		// both set, so the back key or a touch outside closes the popup.
		ColorDrawable dw = new ColorDrawable(0);
		mHelpPopBottom.setBackgroundDrawable(dw);
		mHelpPopBottom.setAnimationStyle(R.style.Animations_GrowFromBottom);
        // 81 = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
        mHelpPopBottom.showAtLocation(parent, 81, 0, 0);
	}

	@Override
	protected void receivedMsg(String xml_result) {

	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the leftToRight transition and returns without calling super.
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
        // Only request 1000 with result 1001 is relayed; any other result leaves this screen open.
        // Example: the second step returns 1001 with edit_udid "A1", so this screen returns 1001
        // with edit_udid "A1"; if data is null it returns 1001 with no extra.
        if (requestCode == 1000 && resultCode == 1001) {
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
}
