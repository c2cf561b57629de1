/*
 * Plays the stored Wi-Fi name and password as encoded audio so a nearby device can pick them up,
 * then reports the step as finished. onCreate reads the text from the arguments, starts a UDP
 * reply listener, builds the player and recorder, and raises the music volume. Pressing the next
 * button encodes the text to PCM and plays it. The PlayComplete callback posts SENDING_OVER, which
 * reaches IConnectNetworkListener.stepFourEnd on the handler's thread. onDetach stops the threads
 * and UDP objects, restores the saved volume and releases the audio objects.
 */
package com.altemex.xiala.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.pcmcodedemo.AudioParam;
import com.example.pcmcodedemo.MyAudioPlayer;
import com.example.pcmcodedemo.MyRecorder;
import com.example.pcmcodedemo.PlayComplete;
import com.example.pcmcodedemo.WordsHandle;
import com.altemex.unikar.karlibrary.udpsockct.UDPMultiClient;
import com.altemex.unikar.karlibrary.udpsockct.UDPMultiServer;
import com.altemex.unikar.karlibrary.udpsockct.UDPServer;
import com.altemex.unikar.karlibrary.util.AudioParamUtils;
import com.altemex.unikar.karlibrary.wifi.WifiHandle;
import com.altemex.unikar.karlibrary.xconfig.Information;
import com.altemex.xiala.R;
import com.altemex.xiala.interfaces.IConnectNetworkListener;

import java.net.DatagramPacket;

public class ConnectFourFragment extends BaseFragment implements PlayComplete {
	private static final int SENDING_OVER = 1;
	private TextView text_sending;
	private ImageView img_waves;
	private Button btn_next;
	/**
	 * Forwards the end of playback to connectNetworkListener, so setConnectNetworkListener must be
	 * called before a send finishes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SENDING_OVER:
				connectNetworkListener.stepFourEnd();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private IConnectNetworkListener connectNetworkListener;
	public void setConnectNetworkListener(IConnectNetworkListener networkListener) {
		this.connectNetworkListener = networkListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_connect4, container, false);
		initLayout(view);
		return view;
	}
	
	/**
	 * Set in onAttach, which runs before onCreate, so initAudio and setVolumeState can use it.
	 */
	protected Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	private WifiHandle wifiHandle;
// 发送ssid和password
	private String sendingInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "ssid_and_password" argument is the text that send encodes; without it sendingInfo
		// stays null.
		Bundle bundle = getArguments();
		if (bundle.containsKey("ssid_and_password")) {
			sendingInfo = bundle.getString("ssid_and_password");
		}
		wifiHandle = new WifiHandle(getActivity());
		// The listener thread is started first, while info is still null, so replies are ignored
		// until keyConfigue creates info.
		keyNetworking();
		initAudio();
		// Must run after onAttach; it stores the current volume in defaultVolume, which
		// resetVolume restores on detach.
		setVolumeState(); // 将音量调至接近最大
	}

	@Override
	public void onDetach() {
		releaseAll();
		super.onDetach();
	}
	
	
	
	
	private ClinetThread clinetThread;
	private UDPMultiClient udpClient;
	private Information info;
	private AudioParam audioParam;
    private int defaultVolume;
    private MyAudioPlayer mAudioPlayer; // 用于播放数据
	private WordsHandle wHandle;
	private AnimationDrawable waveAnimationDrawable;
	/**
	 * Routes state messages from the player and recorder by what, with the state in obj as an
	 * Integer.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MyRecorder.STATE_MSG_ID: // 录音状态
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

	
	private void initAudio() {
		
		wHandle = new WordsHandle(mActivity);
		
		mAudioPlayer = new MyAudioPlayer(mHandler); // 播放线程
		mRecorder = new MyRecorder(mHandler, mActivity);// 录音线程
		
		audioParam = AudioParamUtils.getAudioParam();
		mAudioPlayer.setAudioParam(audioParam);
		mAudioPlayer.setPlayCompleteListener(this);
		
		
		AudioParam recordParam =AudioParamUtils.getRecordParam();
		mRecorder.setRecorderParam(recordParam);
	}
	
    
	private void initLayout(View view) {
		text_sending = (TextView) view.findViewById(R.id.text_sending);
		img_waves = (ImageView) view.findViewById(R.id.img_waves);
		img_waves.setVisibility(View.GONE);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		// The fragment itself handles the button, through the onClick method below.
		btn_next.setOnClickListener(this);
		btn_next.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// The button is hidden and disabled while sending; send shows it again only if
			// encoding fails.
			btn_next.setEnabled(false);
			btn_next.setVisibility(View.INVISIBLE);
			text_sending.setText(getString(R.string.sending_info));
			send();
			showSendingWave();
			break;
		default:
			break;
		}
	}
	private UDPServer udpServer; 
	private UDPMultiServer udpMultiServer;

	public void keyConfigue() {
		udpClient = new UDPMultiClient();

		try {
			// 获取用户输入得到的WIFI名称和密码
			String ssid = ((ConnectNetworkActivity) getActivity()).select_ssid;
			String password = ((ConnectNetworkActivity) getActivity()).select_password;
			// The ssid and password are read from the hosting ConnectNetworkActivity, so this cast
			// requires that activity type.
			info = new Information(wifiHandle.getWifiManager(), password, ssid, "1234567812345678", "1");
			clinetThread = new ClinetThread();
			clinetThread.setRunning(true);
			clinetThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * While isRunning is true, the thread repeatedly sends one packet per entry of info.msg, each
	 * an all-zero byte array whose length is that entry.
	 */
	class ClinetThread extends Thread {
		private volatile boolean isRunning;

		public boolean isRunning() {
			return isRunning;
		}

		public void setRunning(boolean isRunning) {
			this.isRunning = isRunning;
		}

		@Override
		public void run() {
			super.run();
			while (isRunning) {
				for (int i = 0; i < info.msg.size(); i++) {
					byte[] msg = new byte[info.msg.get(i)];
					Log.e("info", i + " && " + msg.length);
					udpClient.send(msg);
				}
			}
		}
	}

	public void keyNetworking() {
		udpMultiServer = new UDPMultiServer(getActivity());
		udpServer = new UDPServer(getActivity());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks on receive until the server reports it is stopped. A packet counts as the
				// device reply when its first byte equals info.getRandomNum().
				while (!udpServer.getIsStop()) {
					DatagramPacket p = udpServer.receive();
					// On a match the broadcast thread is stopped and this listener thread ends.
					if (info != null && p.getData()[0] == info.getRandomNum()) {
						// 收到设备回应，停止发送广播
						if (clinetThread != null && clinetThread.isRunning()) {
							clinetThread.setRunning(false);
							clinetThread = null;
						}
						return;
					}
				}

			}
		}).start();
	}
	
	private void send() {
		// A return value of 0 means encoding succeeded; any other value restores the button and
		// plays nothing.
		int ret = wHandle.encodeWords(sendingInfo, audioParam.getType(), audioParam.getmFrequency());

		if (ret == 0) { // 编码成功

		} else {
			btn_next.setEnabled(true);
			btn_next.setVisibility(View.VISIBLE);
			return;
		}

		// 播放
		byte[] data = wHandle.getPCMData();

		// The data source is set first, then prepare and play, in that order.
		mAudioPlayer.setDataSource(data);// 这里设置数据源并且prepare
		mAudioPlayer.prepare();
		mAudioPlayer.play();

	}

	private MyRecorder mRecorder;

	
	private void releaseAll() {
		// Clearing the flag lets the broadcast loop exit after its current pass.
		if (clinetThread != null && clinetThread.isRunning() == true) {
			clinetThread.setRunning(false);
			clinetThread = null;
		}
		// The reply listener's port and the multicast lock are freed with it.
		if (udpServer != null) {
			udpServer.stop();
		}
		if (udpMultiServer != null) {
			udpMultiServer.release();
		}
		// Restores the volume saved by setVolumeState before the audio objects are released.
		resetVolume();
		
		
		if (mRecorder !=null ) {
			mRecorder.release();
		}

		if (mAudioPlayer != null) {
			mAudioPlayer.release();
		}
		
	}
	
	private void resetVolume() {
		AudioManager audiomanage = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
		audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, defaultVolume, 0);
	}
	

	@SuppressWarnings("deprecation")
	private void setVolumeState() {
	AudioManager audioManager = (AudioManager) mActivity.getSystemService(mActivity.AUDIO_SERVICE);
		
		defaultVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 		
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);			
		// Sets music volume two steps below the maximum; for example, with a maximum of 15 it
		// becomes 13.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume-2,0);
	}
	

	private void showSendingWave() {
		img_waves.setVisibility(View.VISIBLE);
		waveAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.sending_wave);
		img_waves.setImageDrawable(waveAnimationDrawable);
		// Stopping before starting makes the wave animation restart from its first frame even if
		// it is already running.
		waveAnimationDrawable.stop();
		waveAnimationDrawable.start();
	}

	/**
	 * Called when playback of the encoded data ends. It stops the broadcast thread if it is
	 * running, then posts SENDING_OVER so stepFourEnd runs on the handler's thread rather than the
	 * player's.
	 */
	@Override
	public void onPlayComplete() {
		// 播放完成
		if (clinetThread != null && clinetThread.isRunning() == true) {
			clinetThread.setRunning(false);
			clinetThread = null;
		}
		// 进入下一阶段
		handler.sendEmptyMessage(SENDING_OVER);
	}
	public void HandlePlayState(int state) {

		switch (state) {

		}
	}
	public void HandleRecordState(int state) {
		switch (state) {
		}
	}



	
}
