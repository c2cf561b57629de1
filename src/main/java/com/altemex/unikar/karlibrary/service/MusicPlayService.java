/*
 * Plays a playlist of MusicPlayData tracks through one MediaPlayer inside a bound Service. Clients
 * reach it through MusicBinder and hear back through a single MusicPlayListener. A track starts
 * either from its list URL (playMusicUrl) or from an id: HttpUtils fetches a media URL, okCallBack
 * decrypts it with DesUtils and hands it to playMusic. Both paths end in prepareAsync, and
 * onPrepared starts the sound. An ongoing notification mirrors the track and sends pause, next and
 * cancel broadcasts to onClickReceiver, and a one-second Timer feeds progress through mHandler
 * while startFlag is set.
 */
package com.altemex.unikar.karlibrary.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.altemex.unikar.karlibrary.R;
import com.altemex.unikar.karlibrary.interf.MusicPlayListener;
import com.altemex.unikar.karlibrary.model.MediaUrlBean;
import com.altemex.unikar.karlibrary.model.MusicPlayData;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.DesUtils;
import com.altemex.unikar.karlibrary.util.JsonParseUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The service is its own buffering, completion, error and prepared listener. Each player it
 * creates, in onCreate, playMusicUrl or playMusic, gets the same four registrations.
 */
@SuppressLint("HandlerLeak")
public class MusicPlayService extends Service implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	public static final int ALBUMCLASSFLAG = 1;
	public static final int ALBUMDETAILCLASSFLAG = 2;

	/**
	 * The current playlist, set through setMusicPlayDatas. play_index points into it, and most
	 * controls do nothing while it is null.
	 */
	private List<MusicPlayData> musicPlayDatas;

	// Whether playback was interrupted by a phone call and should resume afterwards
	boolean isPlay = false;

	/**
	 * Request tag passed to HttpUtils.getMediaUrl. okCallBack.onResponse ignores any response
	 * whose tag differs.
	 */
	private final String GET_MEDIA_URL = "get_media_url";

	private MusicBinder musicBinder = new MusicBinder();

	public MediaPlayer mediaPlayer;

	/**
	 * -1 means no track chosen yet, so the track getters fall back to "" or 0.
	 */
	public int play_index = -1;

	/**
	 * Gates the timer's progress ticks. Starting a track sets it, and pause and both stop methods
	 * clear it.
	 */
	private boolean startFlag = false;
	/**
	 * When true, onCompletion stays on the finished track instead of advancing.
	 */
	private boolean play_one_flag = false;

	private NotificationManager mNotificationManager;

	private Notification mNotification;
	/**
	 * One id for notify, cancel and the content PendingIntent's request code, so each update
	 * replaces the same notification.
	 */
	private static final int notifiId = 11;
	private static final String PAUSE_CLICK_ACTION = "pause_click_action";
	private static final String NEXT_CLICK_ACTION = "next_click_action";
	private static final String CANCLE_CLICK_ACTION = "cancle_click_action";

	public int class_flag = ALBUMCLASSFLAG;

	/**
	 * Wall-clock millis when the last track was set up. onCompletion ignores completions within
	 * 1000 ms of it: set up at 5000, complete at 5600 gives 600, so there is no advance.
	 */
	public long previousTime = 0;

	/**
	 * Built on the thread that constructs the service. Message 0 from the Timer thread is turned
	 * into an onProgress call on that thread, reading position and duration at delivery time.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (onMusicPlayListener != null && mediaPlayer != null) {
					onMusicPlayListener.onProgress(
							mediaPlayer.getCurrentPosition(),
							mediaPlayer.getDuration());
				}
			}
		}

	};

	/**
	 * True while the notification should show the pause icon. onClickReceiver uses it to decide
	 * whether a button click pauses or plays.
	 */
	private boolean is_start;

	/**
	 * Tracks whether this service last started or paused the player. stop(int) trusts it instead
	 * of asking the player.
	 */
	private boolean is_play;

	/**
	 * Set once the notification's cancel button has released the player. Cleared when the
	 * notification is first built or its pause button is clicked.
	 */
	private boolean is_cancle;

	/**
	 * Each of the four track getters reads the current entry. They return "" or 0 when the list is
	 * null or play_index is outside it, for example -1 before any selection.
	 */
	public String getTitle() {
		if (musicPlayDatas != null) {
			if (play_index >= 0 && play_index < musicPlayDatas.size()) {
				return musicPlayDatas.get(play_index).getTitle();
			}
		}
		return "";
	}

	public String getCategory() {
		if (musicPlayDatas != null) {
			if (play_index >= 0 && play_index < musicPlayDatas.size()) {
				return musicPlayDatas.get(play_index).getCategory();
			}
		}
		return "";
	}

	public String getArtist() {
		if (musicPlayDatas != null) {
			if (play_index >= 0 && play_index < musicPlayDatas.size()) {
				return musicPlayDatas.get(play_index).getArtist();
			}
		}
		return "";
	}

	public long getId() {
		if (musicPlayDatas != null) {
			if (play_index >= 0 && play_index < musicPlayDatas.size()) {
				return musicPlayDatas.get(play_index).getId();
			}
		}
		return 0;
	}

	private Timer timer;

	/**
	 * Runs every second on the Timer thread and posts message 0 only while startFlag is set and
	 * the player reports playing.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			if (startFlag) {
				if (mediaPlayer != null) {
					// This local shadows the phone-call field of the same name. A throwing
					// isPlaying, as on a released player, counts as not playing.
					boolean isPlay = false;
					try {
						isPlay = mediaPlayer.isPlaying();
					} catch (Exception e) {

					}
					if (mediaPlayer != null && isPlay) {
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);

					}
				}
			}

		}
	};

	/**
	 * The single TimerTask instance can be scheduled only once, so the timer is created only while
	 * null. The task runs until onDestroy cancels the timer; startFlag keeps it quiet.
	 */
	private void startTime() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(task, 0, 1000);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Unregisters first, ignoring any failure, so a receiver left registered is cleared before
		// the fresh registration below.
		try {
			unregisterReceiver(onClickReceiver);
		} catch (Exception e) {

		}
		try {
			unregisterReceiver(receiveBroadCast);
		} catch (Exception e) {

		}
		// Must be set before any setUpNotification or cancelManager call, since both use it
		// without a null check.
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction(PAUSE_CLICK_ACTION);
		itFilter.addAction(NEXT_CLICK_ACTION);
		itFilter.addAction(CANCLE_CLICK_ACTION);
		registerReceiver(onClickReceiver, itFilter);
		receiveBroadCast = new PhoneReceiver();
		IntentFilter filter = new IntentFilter();
		// 设置你要监控的广播类型
		filter.addAction("android.intent.action.PHONE_STATE");
		// 最终注册广播接收者
		registerReceiver(receiveBroadCast, filter);
		// Creates the player once here. playMusicUrl and playMusic repeat this block for when
		// cancelManager has released and nulled it.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);

		}
		// The timer starts at once but stays silent until a track start sets startFlag.
		is_play = false;
		startFlag = false;
		startTime();
	}

	/**
	 * On each phone-state broadcast, registers the call-state listener with TelephonyManager. Call
	 * callbacks therefore begin only after the first such broadcast, and onDestroy removes them
	 * with LISTEN_NONE.
	 */
	public class PhoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取到电话管理服务
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(TELEPHONY_SERVICE);
			// 其中PhoneStateListener是一个电话状态监听器，不过大都是回调方法，
			// 想要调用就override一下，这里大家看一看源码就一目了然了。
			manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	private PhoneReceiver receiveBroadCast;
	/**
	 * Ringing and off-hook each pause a playing player and record in the isPlay field whether they
	 * did. Idle restarts the player only if the most recent of those states paused it.
	 */
	PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: // 挂断
				System.out.println("挂断");
				if (mediaPlayer != null && isPlay) {
					mediaPlayer.start();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 响铃
				System.out.println("响铃:来电号码" + incomingNumber);
				// 如果有电话进来，首先把自己关闭
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					isPlay = true;
				} else {
					isPlay = false;
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 接听
				System.out.println("接听");
				// 如果有电话进来，首先把自己关闭
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					isPlay = true;
				} else {
					isPlay = false;
				}
				break;
			default:
				break;
			}
		}
	};

	// 设置从通知栏发出的广播接收
	private BroadcastReceiver onClickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The pause button toggles on is_start. When playing, it shows the play icon, tells
			// the listener false and pauses; otherwise it does the reverse. pause() and play()
			// already refresh and notify, so the notify below posts again with the icon set here.
			if (intent.getAction().equals(PAUSE_CLICK_ACTION)) {
				if (is_start) {
					if (mNotification != null
							&& mNotification.contentView != null) {
						mNotification.contentView.setImageViewResource(
								R.id.iv_muisc_pause,
								R.drawable.player_button_play);
					}
					if (onMusicPlayListener != null) {
						onMusicPlayListener.onMusicAction(false);
					}
					pause();

				} else {
					if (mNotification != null
							&& mNotification.contentView != null) {
						mNotification.contentView.setImageViewResource(
								R.id.iv_muisc_pause,
								R.drawable.player_button_pause);
					}
					if (onMusicPlayListener != null) {
						onMusicPlayListener.onMusicAction(true);
					}
					play();

				}
				if (mNotification != null) {
					mNotificationManager.notify(notifiId, mNotification);
				}
				setIs_cancle(false);
			} else if (intent.getAction().equals(CANCLE_CLICK_ACTION)) {
				if (onMusicPlayListener != null) {
					onMusicPlayListener.onMusicCancel();
				}
				cancelManager();
			} else if (intent.getAction().equals(NEXT_CLICK_ACTION)) {
				playNext();
			} 
		}
	};

	/**
	 * The notification and its RemoteViews are built once, and later calls only swap the
	 * play/pause icon and the texts on the cached views. Each call posts it with notify, and the
	 * notification button receiver notifies again after a click. Callers pass
	 * the track category as artist, and it is shown in tv_author.
	 */
	private void setUpNotification(long id, String songName, String artist) {
		if (mNotification == null) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
					.setSmallIcon(getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis()).setAutoCancel(false)
					.setOngoing(true);
			// Targets the activity by explicit class name in this package, so tapping the
			// notification opens it in a new task or brings its task forward.
			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(this.getPackageName(),
					"com.altemex.xiala.ui.MusicActivity");
			intent.setComponent(cn);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// FLAG_UPDATE_CURRENT with request code notifiId keeps one content PendingIntent whose
			// extras follow the latest intent.
			PendingIntent pi = PendingIntent.getActivity(this, notifiId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// 指定内容意图
			builder.setContentIntent(pi);
			mNotification = builder.build();
			RemoteViews remoteView = new RemoteViews(this.getPackageName(),
					R.layout.notification_layout);
			// The first build picks the button icon from is_start: pause icon while playing, play
			// icon otherwise.
			if (is_start) {
				remoteView.setImageViewResource(R.id.iv_muisc_pause,
						R.drawable.player_button_pause);
			} else {
				remoteView.setImageViewResource(R.id.iv_muisc_pause,
						R.drawable.player_button_play);
			}

			remoteView.setImageViewResource(R.id.iv_music_image,
					R.drawable.ic_launcher);
			remoteView.setTextViewText(R.id.tv_songName, songName);
			remoteView.setTextViewText(R.id.tv_author, artist);
			// 暂停按钮发送的广播。
			addPauseListener(remoteView);
			addNextListener(remoteView);
			addCancleListener(remoteView);
			mNotification.contentView = remoteView;
			mNotification.contentIntent = pi;
			mNotification.flags |= 32;
			setIs_cancle(false);
		} else {
			if (is_start) {
				mNotification.contentView.setImageViewResource(
						R.id.iv_muisc_pause, R.drawable.player_button_pause);
			} else {
				mNotification.contentView.setImageViewResource(
						R.id.iv_muisc_pause, R.drawable.player_button_play);
			}

			mNotification.contentView.setTextViewText(R.id.tv_songName,
					songName);
			mNotification.contentView.setTextViewText(R.id.tv_author, artist);
			mNotification.flags |= 32;
		}
		mNotificationManager.notify(notifiId, mNotification);
	}

	/**
	 * All three button PendingIntents use request code 0. They stay distinct because their intents
	 * carry different actions, each matching one action in onCreate's filter.
	 */
	private void addPauseListener(RemoteViews remoteView) {
		Intent intent = new Intent(PAUSE_CLICK_ACTION);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
		remoteView.setOnClickPendingIntent(R.id.iv_muisc_pause, pi);// 绑定按钮的点击事件
	}

	private void addNextListener(RemoteViews remoteView) {
		Intent intent = new Intent(NEXT_CLICK_ACTION);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
		remoteView.setOnClickPendingIntent(R.id.id_muisc_next, pi);// 绑定按钮的点击事件
	}

	private void addCancleListener(RemoteViews remoteView) {
		Intent intent = new Intent(CANCLE_CLICK_ACTION);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
		remoteView.setOnClickPendingIntent(R.id.id_muisc_cancle, pi);// 绑定按钮的点击事件
	}

	/**
	 * Hands bound clients the service instance itself, so they call its public methods directly
	 * in-process.
	 */
	public class MusicBinder extends Binder {

		public MusicPlayService getService() {
			return MusicPlayService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return musicBinder;
	}

	/**
	 * The only listener slot. It is null until set and again after onDestroy, and every callback
	 * site checks it first.
	 */
	private MusicPlayListener onMusicPlayListener;

	public void setOnMusicPlayListener(MusicPlayListener onMusicPlayListener) {
		this.onMusicPlayListener = onMusicPlayListener;
	}

	private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {

		@Override
		public void onBefore(Request request, Object tag) {

		}

		@Override
		public void onAfter(Object tag) {

		}

		@Override
		public void onError(Call call, Response response, Exception e,
				Object tag) {
			if (onMusicPlayListener != null) {
				onMusicPlayListener.onError("播放地址解析错误");
			}

		}

		@Override
		public void onResponse(Object response, Object tag) {
			// Only the media-URL request is handled. Parsing goes through JsonParseUtil into
			// MediaUrlBean.
			if (tag.toString().equals(GET_MEDIA_URL)) {
				if (response != null) {
					MediaUrlBean mMediaUrlBean = JsonParseUtil.json2Object(
							response.toString(), MediaUrlBean.class);
					// Plays only when bean, result and url are all present. A parsed bean without
					// a url reports its own message, and an unparsed one reports a generic error.
					if (mMediaUrlBean != null && mMediaUrlBean.getResult() != null
							&& mMediaUrlBean.getResult().getUrl() != null) {
						try {
							// A decrypt or playMusic failure is logged and reported to the
							// listener. This path updates neither the notification nor the
							// position; callers such as playNext report the position themselves.
							playMusic(DesUtils.getInstance().decrypt(
									mMediaUrlBean.getResult().getUrl()));
						} catch (Exception e) {
							e.printStackTrace();
							if (onMusicPlayListener != null) {
								onMusicPlayListener.onError("播放失败");
							}
						}
					} else if (onMusicPlayListener != null) {
						if (mMediaUrlBean != null) {
							onMusicPlayListener.onError(mMediaUrlBean
									.getMessage());
						} else {
							onMusicPlayListener.onError("播放器出现错误");
						}

					}
				} else if (onMusicPlayListener != null) {
					onMusicPlayListener.onError("播放器出现错误");
				}
			}

		}
	};

	/**
	 * Starts a list entry straight from its own URL. A position at or past the end wraps to 0:
	 * with five tracks, position 5 plays index 0.
	 */
	public void playMusicUrl(int position, boolean isCallBack) {
		if (musicPlayDatas != null) {
			if (position >= musicPlayDatas.size()) {
				play_index = 0;
			} else {
				play_index = position;
			}
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
			}
			if (mediaPlayer != null) {
				try {
					is_play = true;
					previousTime = new Date().getTime();
					// stop then reset returns the player to the idle state setDataSource needs,
					// whatever was loaded before. Exceptions are only logged, leaving any flags
					// already set.
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.setDataSource(musicPlayDatas
							.get(play_index).getUrl());
					mediaPlayer.prepareAsync();
					startFlag = true;
					is_start = true;
					// The notification's second text is the track category, not the artist.
					setUpNotification(
							musicPlayDatas.get(play_index).getId(),
							musicPlayDatas.get(play_index).getTitle(),
							musicPlayDatas.get(play_index).getCategory());
					// isCallBack lets a caller that already knows the new position skip the
					// callback.
					if (isCallBack && onMusicPlayListener != null) {
						onMusicPlayListener.onMusicPlayPosition(play_index);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Returns [position, duration] in milliseconds only while the player is playing, otherwise
	 * null, so callers must null-check.
	 */
	public int[] getMusicProcess() {
		int[] process = new int[2];
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			process[0] = mediaPlayer.getCurrentPosition();
			process[1] = mediaPlayer.getDuration();
			return process;
		} else {
			return null;
		}
	}

	/**
	 * Moves play_index before the request, so the getters and notification already describe the
	 * new track while its URL is fetched. Playback continues in okCallBack.
	 */
	public void playMusicId(String id, int position) {
		play_index = position;
		HttpUtils.getMediaUrl(id, this, GET_MEDIA_URL, okCallBack);
	}

	/**
	 * Uses the same reset-and-prepare sequence as playMusicUrl, but touches no index, notification
	 * or listener. onPrepared starts the sound.
	 */
	public void playMusic(String musicUrl) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
		}
		if (mediaPlayer != null) {
			try {
				is_play = true;
				previousTime = new Date().getTime();
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.setDataSource(musicUrl);
				mediaPlayer.prepareAsync();
				startFlag = true;
				is_start = true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resumes the loaded track and shows the pause icon. It indexes the list directly, so
	 * play_index must already point into it.
	 */
	public void play() {
		if (musicPlayDatas != null) {
			startFlag = true;
			if (mediaPlayer != null) {
				is_play = true;
				mediaPlayer.start();
			}
			is_start = true;
			setUpNotification(musicPlayDatas.get(play_index)
					.getId(), musicPlayDatas.get(play_index)
					.getTitle(), musicPlayDatas.get(play_index)
					.getCategory());

		}
	}

	/**
	 * Mirrors play(): pauses and refreshes the notification with the play icon for the current
	 * entry.
	 */
	public void pause() {
		if (musicPlayDatas != null) {
			startFlag = false;
			if (mediaPlayer != null) {
				is_play = false;
				mediaPlayer.pause();
			}
			is_start = false;
			setUpNotification(musicPlayDatas.get(play_index)
					.getId(), musicPlayDatas.get(play_index)
					.getTitle(), musicPlayDatas.get(play_index)
					.getCategory());

		}
	}

	/**
	 * Pauses only when is_play says this service started playback, without asking the player.
	 * Unlike pause(), it leaves is_start and the notification as they were.
	 */
	public void stop(int a) {
		startFlag = false;
		if (mediaPlayer != null && is_play) {
			is_play = false;
			mediaPlayer.pause();
		}
	}

	/**
	 * Asks the player itself and treats a throwing isPlaying as not playing. Like stop(int), it
	 * leaves the notification untouched.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			startFlag = false;
			boolean isPlay = false;
			try {
				isPlay = mediaPlayer.isPlaying();
			} catch (Exception e) {
			}

			if (mediaPlayer != null && isPlay) {
				is_play = false;
				mediaPlayer.pause();
			}
		}
	}

	/**
	 * Advances with wrap-around: with three tracks, index 2 goes to 0 and -1 goes to 0. The
	 * position is reported right away, before the fetched URL has started playing.
	 */
	public void playNext() {
		if (musicPlayDatas != null) {
			if (play_index >= musicPlayDatas.size() - 1) {
				play_index = 0;
			} else {
				play_index++;
			}
			playMusicId(String.valueOf(musicPlayDatas
					.get(play_index).getId()), play_index);
			if (onMusicPlayListener != null) {
				onMusicPlayListener.onMusicPlayPosition(play_index);
			}
		}

	}

	/**
	 * Steps back with wrap-around: with four tracks, index 0 goes to 3. An empty list keeps 0.
	 */
	public void playPrevious() {
		if (musicPlayDatas != null) {
			if (play_index == 0) {
				play_index = musicPlayDatas.size() > 0 ? musicPlayDatas.size() - 1 : 0;
			} else {
				play_index--;
			}
			playMusicId(String.valueOf(musicPlayDatas
					.get(play_index).getId()), play_index);
			if (onMusicPlayListener != null) {
				onMusicPlayListener.onMusicPlayPosition(play_index);
			}
		}

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	/**
	 * Called after prepareAsync finishes. It starts playback, then reports the starting position,
	 * duration and playing state.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {

		mp.start();
		Log.v("onprepared", "onPrepared");
		if (onMusicPlayListener != null) {
			onMusicPlayListener.onProgress(
					mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
			onMusicPlayListener.onMusicAction(true);
		}

	}

	/**
	 * Auto-advances with wrap-around only when over 1000 ms have passed since the last setup,
	 * play_one_flag is off and the list is non-empty. Playback continues through the id and URL
	 * fetch path.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (musicPlayDatas != null) {
			Log.v("oncompletion", "onCompletion");
			Log.v("oncompletionSize", String.valueOf(mp.getCurrentPosition()));
			if (new Date().getTime() - previousTime > 1000 && !play_one_flag && musicPlayDatas != null && musicPlayDatas.size() > 0) {
				if (play_index >= musicPlayDatas.size() - 1) {
					play_index = 0;
				} else {
					play_index++;
				}
				playMusicId(String.valueOf(musicPlayDatas
						.get(play_index).getId()), play_index);
				if (onMusicPlayListener != null) {
					onMusicPlayListener.onMusicPlayPosition(play_index);
				}
			}

		}
	}

	/**
	 * Seeks only while playing and returns the position after the seek. It returns 0 when the
	 * player is null or paused.
	 */
	public int seekToProcess(int progress) {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.seekTo(progress);
			is_play = true;
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * Returning false makes MediaPlayer follow the error with onCompletion, so a failing track may
	 * move on to the next one.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (onMusicPlayListener != null) {
			onMusicPlayListener.onError("播放器出现错误");
		}
		return false;
	}

	/**
	 * Releases and nulls the player, so the next playMusicUrl or playMusic creates a new one. The
	 * cached notification object survives, and a later setUpNotification posts it again.
	 */
	private void cancelManager() {
		if (mediaPlayer != null) {
			is_play = false;
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			setIs_cancle(true);
			mNotificationManager.cancel(notifiId);
		}
	}

	/**
	 * Undoes onCreate: it unregisters both receivers, stops call-state callbacks, cancels the
	 * timer, drops the listener and list, releases the player and removes the notification.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(onClickReceiver);
		unregisterReceiver(receiveBroadCast);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(listener,
				PhoneStateListener.LISTEN_NONE);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		onMusicPlayListener = null;
		musicPlayDatas = null;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mNotificationManager.cancel(notifiId);
		mNotification = null;
		mNotificationManager = null;
		System.gc();
		super.onDestroy();
	}

	public boolean isMusicPlay() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		} else {
			return false;
		}

	}

	public boolean isStartFlag() {
		return startFlag;
	}

	public void setStartFlag(boolean startFlag) {
		this.startFlag = startFlag;
	}

	/**
	 * onCompletion reads this flag to decide whether to advance to the next track.
	 */
	public boolean isPlay_one_flag() {
		return play_one_flag;
	}

	public void setPlay_one_flag(boolean play_one_flag) {
		this.play_one_flag = play_one_flag;
	}

	public boolean isIs_cancle() {
		return is_cancle;
	}

	public void setIs_cancle(boolean is_cancle) {
		this.is_cancle = is_cancle;
	}

	/**
	 * Returns true when the top activity of the most recent running task belongs to another
	 * package. It returns false when that activity is this app's or no task is returned.
	 */
	public static boolean isApplicationBroughtToBackground(
			final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public int getPlay_index() {
		return play_index;
	}

	public List<MusicPlayData> getMusicPlayDatas() {
		return musicPlayDatas;
	}

	/**
	 * Stores the given list and leaves play_index unchanged. The track getters range-check the
	 * index against the new list.
	 */
	public void setMusicPlayDatas(List<MusicPlayData> musicPlayDatas) {
		this.musicPlayDatas = musicPlayDatas;
	}
}
