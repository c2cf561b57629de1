/*
 * Drives a player screen that plays a song list either on the phone, through the bound
 * MusicPlayService, or on a remote device picked by udid. The field select_udid chooses the mode:
 * empty means local playback, and any other value sends controls as HttpUtils requests and takes
 * state from push messages handled in receivedMsg. Each HTTP request carries one of the string
 * tags, and the single okCallBack routes every reply by that tag to update the playlist, the
 * favourite icon, the device list or the play state. The playlist arrives page by page, with
 * pageNo as the next page forward and lastNo as the next page backward, while playIndex,
 * playerItem and playerList tie the popup list, the title and the controls together.
 */
package com.altemex.xiala.ui;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.altemex.lib.push.CommonPushManager;
import com.altemex.unikar.karlibrary.interf.MusicPlayListener;
import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.altemex.unikar.karlibrary.model.MusicCommonInfo;
import com.altemex.unikar.karlibrary.model.MusicPlayData;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.service.MusicPlayService;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.adapter.MusicAdapter;
import com.altemex.xiala.adapter.SelectDeviceAdapter;
import com.altemex.xiala.dao.HistoryStory;
import com.altemex.xiala.dao.KARDBHelper;
import com.altemex.xiala.model.AudioContent;
import com.altemex.xiala.model.DeviceInfoBean;
import com.altemex.xiala.model.DeviceStatusBean;
import com.altemex.xiala.model.MusicStatus;
import com.altemex.xiala.model.OperateBean;
import com.altemex.xiala.model.PlayerItem;
import com.altemex.xiala.model.PlayerList;
import com.altemex.xiala.model.PlayerListBean;
import com.altemex.xiala.model.PlayerStatusBean;
import com.altemex.xiala.model.ResponseCommonBean;
import com.altemex.xiala.model.SelectStoryData;
import com.altemex.xiala.util.ComparatorMusic;
import com.altemex.xiala.util.DialogUtils;
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.model.CSCResponseCommonBean;
import com.altemex.xiala.model.PlayListEnum;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.util.Utils;
import com.altemex.xiala.view.ArcSeekBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MusicActivity extends BaseActivity {
    XRefreshView refreshView;
    PopupWindow mMusicPopBottom;
    PopupWindow mSelectPopBottom;
    TextView tv_title;
    ImageView iv_play;
    ListView lv_music;
    /**
     * Cover image URL taken from the launching intent; when null, iv_icon keeps its layout image.
     */
    private String music_avatar;
    private ImageView iv_icon;
    private TextView text_title;
    private ArcSeekBar mArcSeekBar;

    private LinearLayout btn_back;
    private Animation operatingAnim;
    private ImageView iv_fav;
    private ImageView icon_music_stop;
    /**
     * Entries offered in the device picker; the entry with an empty udid stands for playback on
     * the phone, and the rest are appended by DEVICEINFO replies.
     */
    private List<DeviceInfoBean.DeviceInfo> devInfoList;

    /**
     * Each tag below is passed to HttpUtils with a request and handed back to okCallBack, which
     * compares it to choose a branch; onDestroy cancels some of them by the same string.
     */
    private final String QUERY_DEVICE_STATUS = "query_device_status";//查询设备在线离线状态
    private final String OPERATE_MUSIC = "operate_music";//操作音量等等相关的服务端操作
    private final String ADD_FAVORITE = "add_favorite";//添加喜欢
    private final String DELETE_FAVORITE = "delete_favorite";//删除喜欢
    private final String DEVICEINFO = "device_info";//查询设备信息

    private final String GET_MUSIC_LIST = "get_music_list";//首次请求音乐列表
    private final String GET_MORE_MUSIC_LIST = "get_more_music_list";//加载更多
    private final String GET_LAST_MUSIC_LIST = "get_last_music_list";//刷新最前面加载

    private final String GET_CP = "get_cp";

    /**
     * Mirrors what the play/pause button shows; onClick flips it, and onMusicAction,
     * QUERY_DEVICE_STATUS replies and receivedMsg overwrite it from real state.
     */
    private boolean isPlay = true;//是否是放音状态,默认播放状态

    /**
     * Latest track reported by the remote device in a 1003 push message; it starts empty, so its
     * file id stays 0 until a report arrives, and that decides which item operateFav uses.
     */
    private PlayerItem playerItem = new PlayerItem();
    /**
     * Current playlist shared by the local service queue, the popup list and the favourite icon;
     * it stays null in remote mode until a list reply arrives.
     */
    private PlayerList playerList;

    /**
     * Single track handed over by the intent; when present the screen starts in local mode with a
     * one-item list built from it.
     */
    private AudioContent audioContent;
    /**
     * Item whose favourite flag is being changed; the ADD_FAVORITE and DELETE_FAVORITE branches
     * update this object once the server confirms.
     */
    private PlayerList.PlayingItemVO playItem;
    /**
     * Remembered by operateMusic so the OPERATE_MUSIC reply knows which message to show and
     * whether to move playIndex; from onClick, 3 and 4 change volume and 5 and 6 play and pause.
     */
    private int operateType = 0;//操作类型 1下一首 2上一首
    /**
     * Position in playerList.getPlayingList() of the current track; several paths clamp it into
     * 0..size-1, while indexOf lookups can leave it at -1.
     */
    private int playIndex = 0;
    private MusicAdapter adapter;

    /**
     * When true, a QUERY_DEVICE_STATUS reply for an online device shows the playing state even if
     * the device reports it is not playing.
     */
    private boolean isCP = true;

    /**
     * Empty in local mode; otherwise the udid of the remote device being controlled, which must
     * match the stored udid for getMusicList to send anything.
     */
    public String select_udid = "";
    /**
     * Maps a device udid to its list type as a string; getMusicList parses the entry for the
     * stored udid and falls back to 1 when none is present.
     */
    private Map<String, String> plType = new HashMap<String, String>();
    private int playListType = -1; //列表类型，-1表示未指定

    private int cts = 0; //拉取来源，默认0
    private int pageSize = 30; //每页条数
    /**
     * Next page to fetch when loading more; list replies increase it only when a page holds items.
     */
    private int pageNo = 0; //分页索引，从0开始
    /**
     * Next earlier page for pull-to-refresh; kept as pageNo - 1, so -1 means there is nothing
     * before the first loaded page.
     */
    private int lastNo = -1;
    /**
     * Merged, sorted list from every page loaded so far; load-more and refresh replies add to it,
     * and a GET_MUSIC_LIST reply replaces it.
     */
    List<PlayerList.PlayingItemVO> playList;

    public MusicPlayService musicPlayService;

    long last_click_time = 0;

    /**
     * Reads the launch extras, then picks remote or local mode before building the views; initView
     * depends on playerList, playIndex and playListType being set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music1);
        // Defaults to true when the extra is absent, so a launch without it shows the playing
        // state for any online device.
        isCP = getIntent().getBooleanExtra("isCP", true);
        playListType = getIntent().getIntExtra("plType", -1);
        boolean isCollection = getIntent().getBooleanExtra("isCollection", false);
        // Resets paging so that the first fetch asks for page 0 and pull-to-refresh starts
        // disabled, because lastNo becomes -1.
        pageNo = 0;
        lastNo = pageNo - 1;
        // A list type from the intent is recorded for the stored udid, so getMusicList requests
        // that type rather than the default 1.
        if (playListType != -1) {
            plType.put(SharedPreferencesHelper.getUdId(this), String.valueOf(playListType));
        }
        music_avatar = getIntent().getStringExtra("music_avatar");
        audioContent = (AudioContent) getIntent().getSerializableExtra("AudioContent");
        // No track was handed over, so the screen controls the stored device: select_udid takes
        // its udid, and a status-1 message is pushed for the account and device.
        if (audioContent == null) {
            select_udid = SharedPreferencesHelper.getUdId(this);
            PlayerStatusBean statusBean = new PlayerStatusBean();
            statusBean.setUploadPlayerStatus(new PlayerStatusBean.PlayerStatus());
            // The account id is stored as a string and must parse as an int here, otherwise
            // parseInt throws and onCreate fails.
            statusBean.getUploadPlayerStatus().setKa(Integer.parseInt(SharedPreferencesHelper.getAccountId(this)));
            statusBean.getUploadPlayerStatus().setStatus(1);
            statusBean.getUploadPlayerStatus().setUdid(select_udid);
            CommonPushManager.getInstance().sendMessage(JsonParseUtil.object2Json(statusBean.getUploadPlayerStatus()));
        } else {
            // A track was handed over, so a one-item local list is built from it and select_udid
            // stays empty; the service plays it once it connects.
            playerList = new PlayerList();
            playerList.setPlayingList(new ArrayList<PlayerList.PlayingItemVO>());
            PlayerList.PlayingItemVO itemVO = new PlayerList.PlayingItemVO();
            itemVO.setName(audioContent.getN());
            itemVO.setId(audioContent.getFid());
            itemVO.setArtist(audioContent.getArtist());
            // The favourite flag comes from the isCollection extra, so the heart icon in initView
            // matches the caller's state.
            itemVO.setFa(isCollection);
            playerList.getPlayingList().add(itemVO);
            select_udid = "";
            playIndex = 0;
        }
        // initView starts the service bind and the first network requests, so it runs after the
        // mode fields above are set.
        initView();

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The reply of HttpUtils.playNew from a story list: on success the device plays and this
     * screen opens in remote mode with the cover (may be null); otherwise the reason is shown.
     * Returns whether the player opened.
     */
    static boolean openAfterPlay(BaseActivity from, Object reply, String cover) {
        // Parses the playNew reply; a null bean means the text could not be parsed, so a general
        // request error is shown and false is returned.
        CSCResponseCommonBean bean = JsonParseUtil.json2Object(reply.toString(), CSCResponseCommonBean.class);
        if (bean == null) {
            Toaster.showShortToast(from, R.string.request_error);
        } else if (bean.getErrorCode() == 0) {
            Intent intent = new Intent(from, MusicActivity.class);
            intent.putExtra("plType", PlayListEnum.SEARCH.getType());
            intent.putExtra("music_avatar", cover);
            from.startActivity(intent);
            from.rightToLeft();
            return true;
        } else if (bean.getErrorCode() == 3008 || bean.getErrorCode() == 4001) {
            Toaster.showShortToast(from, from.getString(R.string.device_off_line));
        } else {
            Toaster.showShortToast(from, bean.getMessage());
        }
        return false;
    }

    /**
     * Finds the views, sets the heart icon from the current item, prepares the rotation of the
     * cover and registers this activity as click listener, then binds the service and starts the
     * device-info and first list requests.
     */
    private void initView() {
        ImageView img_right = (ImageView) findViewById(R.id.img_right);
        img_right.setVisibility(View.VISIBLE);
        //加载view
        text_title = (TextView) findViewById(R.id.text_title);
        setTextMarquee(text_title);
        icon_music_stop = (ImageView) findViewById(R.id.icon_music_stop);
        iv_fav = (ImageView) findViewById(R.id.iv_fav);
        // The heart icon is only set when playIndex is inside the list, which in practice means
        // the local one-item list from the intent.
        if (playerList != null && playerList.getPlayingList() != null
                && playerList.getPlayingList().size() > playIndex) {
            if (playerList.getPlayingList().get(playIndex).isFa()) {
                iv_fav.setImageResource(R.drawable.yinyuebofang04);
            } else {
                iv_fav.setImageResource(R.drawable.yinyuebofang05);
            }
        }
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        // Loads the cover with a corner radius of 1000, which rounds it fully for any normal view
        // size; R.drawable.im_music_cover is the placeholder.
        if (music_avatar != null) {
            ImageLoaderUtils.getInstance().getRadiusImgFromNetByUrl(music_avatar, iv_icon, R.drawable.im_music_cover, 1000);
        }
        // A linear interpolator keeps the cover turning at constant speed, with no slowdown at
        // each loop.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        img_right.setOnClickListener(this);
        iv_fav.setOnClickListener(this);
        findViewById(R.id.iv_play_type).setOnClickListener(this);
        findViewById(R.id.icon_music_vol_small).setOnClickListener(this);
        findViewById(R.id.icon_music_vol_big).setOnClickListener(this);
        findViewById(R.id.icon_music_prev).setOnClickListener(this);
        findViewById(R.id.icon_music_next).setOnClickListener(this);
        icon_music_stop.setOnClickListener(this);

        // Sets cts back to 0 before any list request, so pages are always fetched with source 0.
        cts = 0;
        bindMusicServer();
        getDeviceInfo();
        // A list is only requested here when the intent gave a list type; otherwise the first page
        // is loaded later by a 1008 message or by opening the popup list.
        if (playListType != -1) {
            pageNo = 0;
            lastNo = pageNo - 1;
            getMusicList(GET_MUSIC_LIST,pageNo);
        }
    }

    /**
     * Sets the title to scroll horizontally when its text is too long; a null view is ignored.
     */
    private void setTextMarquee(TextView tv) {
        if (tv == null) {
            return;
        }
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setSingleLine(true);
        // A marquee only runs while the view is selected, so this call and the later
        // setSelected(true) calls after each title change are required.
        tv.setSelected(true);
        tv.setFocusable(true);
        tv.setFocusableInTouchMode(true);
    }

    /**
     * Starts MusicPlayService and binds to it; because it is also started, it keeps running after
     * unbindService until stopped, and musicPlayService is only filled in by serviceConn once
     * binding completes.
     */
    private void bindMusicServer() {
        Intent intent = new Intent(getApplicationContext(), MusicPlayService.class);
        startService(intent);
        bindService(intent, serviceConn, Service.BIND_AUTO_CREATE);
    }

    /**
     * Asks for fresh device status on every return to the screen, and registers the listener again
     * in case the service listener was replaced while the screen was hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        queryDeviceStatus();
        if (musicPlayService != null) {
            musicPlayService.setOnMusicPlayListener(mPlayListener);
        }
    }

    /**
     * Routes each control to local playback when select_udid is empty, or to an operateMusic
     * request for the remote device otherwise.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                leftToRight();
                break;
            case R.id.iv_fav:
                // Passes the current list item when playIndex is valid; with null, operateFav can
                // still act on the device-reported playerItem.
                if (playerList != null && playerList.getPlayingList() != null
                        && playIndex >= 0 && playerList.getPlayingList().size() > playIndex) {
                    operateFav(playerList.getPlayingList().get(playIndex));
                } else {
                    operateFav(null);
                }
                break;
            case R.id.icon_music_vol_small:
                // Local mode changes the phone's music stream one step; remote mode sends
                // operation 4.
                if (select_udid.equals("")) {
                    AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    int system_vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Clamps at zero: at volume 0 the new value is -1, set back to 0, so the
                    // stream stays silent and no error is raised.
                    int vol = system_vol - 1;

                    if (vol < 0) {
                        vol = 0;
                    }
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
                } else {
                    operateMusic(4);
                }
                break;
            case R.id.icon_music_vol_big:
                if (select_udid.equals("")) {
                    AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    int system_vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                    int max_vol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Clamps at the stream maximum: with a maximum of 15 and current 15, the value
                    // 16 is set back to 15.
                    int vol = system_vol + 1;

                    if (vol > max_vol) {
                        vol = max_vol;
                    }
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
                } else {
                    operateMusic(3);
                }
                break;
            case R.id.icon_music_stop:
                // An offline stored device only blocks the button in remote mode; in local mode
                // playback still toggles.
                if (!Utils.getDeviceStatus(this, SharedPreferencesHelper.getUdId(this))) {
                    if (!select_udid.equals("")) {
                        Toaster.showShortToast(MusicActivity.this, getString(R.string.device_off_line));
                        return;
                    }
                }
                // The icon and rotation change right away and isPlay flips without waiting for a
                // reply; status replies and push messages correct it later.
                if (isPlay) {
                    if (select_udid.equals("")) {
                        if (musicPlayService != null) {
                            musicPlayService.pause();
                        }
                    } else {
                        operateMusic(6);
                    }
                    icon_music_stop.setImageResource(R.drawable.icon_music_stop_selector);
                    iv_icon.clearAnimation();
                } else {
                    if (select_udid.equals("")) {
                        if (musicPlayService != null) {
                            musicPlayService.play();
                        }
                    } else {
                        operateMusic(5);
                    }
                    icon_music_stop.setImageResource(R.drawable.icon_music_start_selector);
                    if (operatingAnim != null) {
                        iv_icon.startAnimation(operatingAnim);
                    }
                }
                isPlay = !isPlay;
                break;
            case R.id.icon_music_next:
                // Local skip is handled by the service, which reports the new position through
                // onMusicPlayPosition; remote skip moves playIndex only when the OPERATE_MUSIC
                // reply succeeds.
                if (select_udid.equals("")) {
                    if (musicPlayService != null) {
                        musicPlayService.playNext();
                    }
                } else {
                    operateMusic(1);
                }
                break;
            case R.id.icon_music_prev:
                if (select_udid.equals("")) {
                    if (musicPlayService != null) {
                        musicPlayService.playPrevious();
                    }
                } else {
                    operateMusic(2);
                }
                break;
            case R.id.img_right:
                showMusicPop(view);
                break;
            case R.id.iv_play_type:
                showSelectPop(view);
                break;
        }
    }

    /**
     * Receives callbacks from MusicPlayService in local mode and keeps the title, heart icon, play
     * icon and cover rotation in step with the service.
     */
    private MusicPlayListener mPlayListener = new MusicPlayListener() {
        // Clamps the reported position into the list: with 3 items, position 5 becomes 2 and -1
        // becomes 0; with an empty list the clamp yields 0 and get(0) throws.
        @Override
        public void onMusicPlayPosition(int position) {
            if (playerList != null && playerList.getPlayingList() != null) {
                playIndex = position;
                if (playIndex >= playerList.getPlayingList().size()) {
                    playIndex = playerList.getPlayingList().size() - 1;
                }
                if (playIndex < 0) {
                    playIndex = 0;
                }
                ((TextView) findViewById(R.id.text_title)).setText("" + playerList.getPlayingList().get(playIndex).getName());
                text_title.setSelected(true);
                if (playerList != null && playerList.getPlayingList() != null
                        && playerList.getPlayingList().size() > playIndex) {
                    if (playerList.getPlayingList().get(playIndex).isFa()) {
                        iv_fav.setImageResource(R.drawable.yinyuebofang04);
                    } else {
                        iv_fav.setImageResource(R.drawable.yinyuebofang05);
                    }
                }
            }
        }

        // Reflects the service's actual play state, overwriting the optimistic value set by
        // onClick.
        @Override
        public void onMusicAction(boolean isPlay) {
            if (isPlay) {
                MusicActivity.this.isPlay = true;
                icon_music_stop.setImageResource(R.drawable.icon_music_start_selector);
                if (operatingAnim != null)
                    iv_icon.startAnimation(operatingAnim);
            } else {
                MusicActivity.this.isPlay = false;
                icon_music_stop.setImageResource(R.drawable.icon_music_stop_selector);
                iv_icon.clearAnimation();
            }
        }

        @Override
        public void onMusicCancel() {

        }

        @Override
        public void onProgress(int i, int i1) {

        }

        @Override
        public void onError(String s) {
            Toaster.showShortToast(MusicActivity.this, s);
        }
    };

    /**
     * Builds a new full-screen bottom popup each time, dismissing and dropping any earlier one so
     * that only one device picker exists.
     */
    private void showSelectPop(View view) {
        if (mSelectPopBottom != null) {
            if (mSelectPopBottom.isShowing()) {
                mSelectPopBottom.dismiss();
            }
            mSelectPopBottom = null;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_device, null);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
        ListView lv_device = (ListView) contentView.findViewById(R.id.lv_device);
        // If no DEVICEINFO reply has arrived yet, the picker still offers the phone entry with an
        // empty udid.
        if (devInfoList == null) {
            devInfoList = new ArrayList<>();
            DeviceInfoBean.DeviceInfo devInfo = new DeviceInfoBean.DeviceInfo();
            devInfo.setNickName("手机播放");
            devInfo.setUdid("");
            devInfoList.add(0, devInfo);
        }
        SelectDeviceAdapter deviceAdapter = new SelectDeviceAdapter(this, devInfoList);
        lv_device.setAdapter(deviceAdapter);
        // Touching anywhere on the content view dismisses the popup, and the transparent
        // background lets the outside-touch setting work.
        mSelectPopBottom = new PopupWindow(contentView);
        //取消按钮
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectPopBottom.dismiss();
            }
        });
        //PopupWindow外部点击
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSelectPopBottom.dismiss();
                return true;
            }
        });
        //设置宽高
        mSelectPopBottom.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSelectPopBottom.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mSelectPopBottom.setTouchable(true);
        mSelectPopBottom.setFocusable(true);
        mSelectPopBottom.setOutsideTouchable(true);
        //设置背景图，ColorDrawable(Color.TRANSPARENT)透明背景，不影响外界
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mSelectPopBottom.setBackgroundDrawable(dw);
        //设置动画效果
        mSelectPopBottom.setAnimationStyle(R.style.Animations_GrowFromBottom);
        mSelectPopBottom.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Closes the picker and applies the choice already stored in select_udid: an empty udid plays
     * the current list on the phone, and any other pauses local playback and switches to that
     * device.
     */
    public void dismissSelectPop() {
        if (mSelectPopBottom != null) {
            mSelectPopBottom.dismiss();
        }
        if (select_udid.equals("")) {
            playMusic(playIndex);
        } else {
            // Local playback is paused so the phone and the remote device do not play at once.
            if (musicPlayService != null) {
                musicPlayService.pause();
            }
            // Stores the chosen udid as the current device, which getMusicList and operateMusic
            // then read.
            SharedPreferencesHelper.setUdId(this, select_udid);
            PlayerStatusBean statusBean = new PlayerStatusBean();
            statusBean.setUploadPlayerStatus(new PlayerStatusBean.PlayerStatus());
            statusBean.getUploadPlayerStatus().setKa(Integer.parseInt(SharedPreferencesHelper.getAccountId(this)));
            statusBean.getUploadPlayerStatus().setStatus(1);
            statusBean.getUploadPlayerStatus().setUdid(select_udid);
            // Pushes status 1 for the account and the chosen device, the same message onCreate
            // sends in remote mode.
            CommonPushManager.getInstance().sendMessage(JsonParseUtil.object2Json(statusBean.getUploadPlayerStatus()));
        }
    }

    /**
     * Sends an add or remove favourite request for the current track; a device-reported playerItem
     * with a non-zero file id takes priority over the item passed in, and its favourite flag
     * decides which request is sent.
     */
    public void operateFav(PlayerList.PlayingItemVO item) {
        String udid = SharedPreferencesHelper.getUdId(MusicActivity.this);
        playItem = item;
        MusicCommonInfo musicInfo = new MusicCommonInfo();
        if (playerItem != null && playerItem.getFileID() != 0) {
            musicInfo.setfID(playerItem.getFileID());
            musicInfo.setName(playerItem.getName());
        } else if (item != null) {
            musicInfo.setfID(item.getId());
            musicInfo.setName(item.getName());
        }

        // The request body is built before the udid check, but nothing is sent when the stored
        // udid is empty.
        musicInfo.setType("tb");
        musicInfo.setUid(udid);
        musicInfo.setRp("");
        musicInfo.setUserType(1);
        if (TextUtils.isEmpty(udid)) {
            Toaster.showShortToast(MusicActivity.this, "请先绑定设备");
            return;
        }
        // When neither a reported track nor an item exists, no request is sent and the tap does
        // nothing.
        if (playerItem != null && playerItem.getFileID() != 0) {
            if (playerItem.isFa()) {
                HttpUtils.deleteFavorite(MusicActivity.this, DELETE_FAVORITE, musicInfo, okCallBack);
            } else {
                HttpUtils.addFavorite(MusicActivity.this, ADD_FAVORITE, musicInfo, okCallBack);
            }
        } else if (item != null) {
            if (item.isFa()) {
                HttpUtils.deleteFavorite(MusicActivity.this, DELETE_FAVORITE, musicInfo, okCallBack);
            } else {
                HttpUtils.addFavorite(MusicActivity.this, ADD_FAVORITE, musicInfo, okCallBack);
            }
        }
    }

    /**
     * Plays a chosen list item; a negative index keeps the current playIndex, and any other value
     * becomes the new playIndex.
     */
    public void play(PlayerList.PlayingItemVO item, int playIndex) {
        playItem = item;
        if (playIndex < 0) {
            playIndex = this.playIndex;
        } else {
            this.playIndex = playIndex;
        }
        // Remote mode sends the item to the device by id; local mode rebuilds the service queue
        // and plays by index.
        if (!select_udid.equals("")) {
            playMusic(item);
        } else {
            playMusic(playIndex);
        }
        if (mMusicPopBottom != null && mMusicPopBottom.isShowing()) {
            mMusicPopBottom.dismiss();
        }
    }

    /**
     * Asks the stored device to play this item from its list position; judgeClikFast returns early
     * on a repeated tap, so no request is sent then.
     */
    public void playMusic(PlayerList.PlayingItemVO item) {
        if (judgeClikFast()) {
            return;
        }
        play(item.getId(), item.getArtist());
        String udid = SharedPreferencesHelper.getUdId(MusicActivity.this);
        MusicCommonInfo musicInfo = new MusicCommonInfo();
        musicInfo.setfID(item.getId());
        musicInfo.setName(item.getName());
        musicInfo.setType("tb");
        musicInfo.setUid(udid);
        musicInfo.setRp("");
        musicInfo.setUserType(1);
        // The reply comes back with the GET_CP tag, for which onBefore shows the loading dialog
        // and onAfter hides it.
        HttpUtils.jumpToPlay(MusicActivity.this, musicInfo, udid, item.getIndex(), GET_CP, okCallBack);
    }

    /**
     * Builds the popup playlist with its refresh view; pull-down loads page lastNo, pull-up loads
     * page pageNo, and an empty list triggers a first fetch once the popup is shown.
     */
    private void showMusicPop(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_music_list, null);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
        tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_title.setText(Html.fromHtml("<font color=#000000>" + "播放列表" + "</font>"));
        iv_play = (ImageView) contentView.findViewById(R.id.iv_play);
        iv_play.setImageResource(R.drawable.music_playing);
        // The drawable set from R.drawable.music_playing is cast to AnimationDrawable, so that
        // resource must be a frame animation or the cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_play.getDrawable();
        if (isPlay) {
            animationDrawable.start();
        } else {
            animationDrawable.stop();
        }
        lv_music = (ListView) contentView.findViewById(R.id.lv_music);
        refreshView = (XRefreshView) contentView.findViewById(R.id.custom_view);
        // Pull-down is only offered when earlier pages may exist: with pageNo 0, nothing has
        // loaded yet and there is nothing before page 0.
        if (pageNo > 0) {
            refreshView.setPullRefreshEnable(true);
        } else {
            refreshView.setPullRefreshEnable(false);
        }
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveHeadWhenDisablePullRefresh(true);
        refreshView.setAutoRefresh(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // With lastNo at -1 there is no earlier page, so the refresh spinner is stopped at
                // once instead of sending a request.
                if (lastNo >= 0) {
                    getMusicList(GET_LAST_MUSIC_LIST, lastNo);
                } else {
                    refreshView.stopRefresh();
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                getMusicList(GET_MORE_MUSIC_LIST, pageNo);
            }

            @Override
            public void onRelease(float direction) {
                super.onRelease(direction);
            }
        });
        if (playerList != null && playerList.getPlayingList() != null) {
            adapter = new MusicAdapter(this, playerList.getPlayingList());
            // In remote mode the row is found by indexOf with a probe item that carries only the
            // device-reported index, so the match depends on how PlayingItemVO defines equals; -1
            // means no match and no row is selected.
            if (!select_udid.equals("")) {
                PlayerList.PlayingItemVO itemVO = new PlayerList.PlayingItemVO();
                itemVO.setIndex(playerItem.getIndex());
                playIndex = playerList.getPlayingList().indexOf(itemVO);
                if (playIndex >= playerList.getPlayingList().size()) {
                    playIndex = playerList.getPlayingList().size() - 1;
                }
            }
            lv_music.setAdapter(adapter);
            if (playIndex >= 0) {
                adapter.setSelectedIndex(playIndex);
                lv_music.setSelection(playIndex);
            }
            // The header shows the number of loaded songs, not the full length of the list on the
            // server.
            tv_title.setText(Html.fromHtml("<font color=#000000>" + "播放列表（" + "</font>" +
                    "<font color=#00b7ee>" + playerList.getPlayingList().size() + "首" + "</font>" +
                    "<font color=#000000>" + "）：" + "</font> "));
        }
        mMusicPopBottom = new PopupWindow(contentView);
        //取消按钮
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMusicPopBottom.dismiss();
            }
        });
        //PopupWindow外部点击
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMusicPopBottom.dismiss();
                return true;
            }
        });
        //设置宽高
        mMusicPopBottom.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mMusicPopBottom.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mMusicPopBottom.setTouchable(true);
        mMusicPopBottom.setFocusable(true);
        mMusicPopBottom.setOutsideTouchable(true);
        //设置背景图，ColorDrawable(Color.TRANSPARENT)透明背景，不影响外界
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mMusicPopBottom.setBackgroundDrawable(dw);
        //设置动画效果
        mMusicPopBottom.setAnimationStyle(R.style.Animations_GrowFromBottom);
        mMusicPopBottom.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // An empty or missing list restarts paging at page 0; getMusicList still sends nothing
        // unless remote mode is active for the stored udid.
        if (playerList == null || playerList.getPlayingList() == null || playerList.getPlayingList().size() == 0) {
            pageNo = 0;
            lastNo = pageNo - 1;
            getMusicList(GET_MUSIC_LIST,pageNo);
        }
    }

    /**
     * Asks the server for names of the user's devices for the picker, using the cached udid list
     * or else the currently stored device alone.
     */
    private void getDeviceInfo() {
        List<DeviceUniqueInfo> queryInfoList = JsonParseUtil.json2DeviceUniqueInfoArray(SharedPreferencesUtils.getUserUdid(this));
        if (queryInfoList == null || queryInfoList.size() == 0) {//如果从缓存中获取失败则取当前选中设备的udid
            queryInfoList = new ArrayList<>();
            DeviceUniqueInfo info = new DeviceUniqueInfo();
            info.setUdid(SharedPreferencesHelper.getUdId(this));
            info.setdAppkey(SharedPreferencesHelper.getDeviceAppkey(this));
            queryInfoList.add(info);
        }
        // This check can only fail if the fallback above did not run; after it the list always
        // holds at least one entry.
        if (queryInfoList == null || queryInfoList.size() == 0)
            return;

        int totalDevice = queryInfoList.size();
        // Splits the device list into batches of at most 100 ids, one request per batch. For
        // example, 150 devices gives (150+99)/100 = 2 pages: ids 0 to 99, then 100 to 149. Every
        // batch response appends to devInfoList on its own.
        int totalPages = (totalDevice + 99) / 100;
        // Old entries are dropped because each batch reply appends, which would otherwise repeat
        // devices on a second call.
        if (devInfoList != null) {
            devInfoList.clear();
        }
        //每次最多查询100台设备
        for (int page = 0; page < totalPages; page++) {
            List<DeviceUniqueInfo> queryInfoListPage = new ArrayList<>();
            // Copies up to 100 entries starting at page*100, stopping early on the last, shorter
            // batch.
            for (int i = 0; i < 100; i++) {
                if (page * 100 + i >= queryInfoList.size()) {
                    break;
                }
                queryInfoListPage.add(queryInfoList.get(page * 100 + i));
            }
            HttpUtils.getDeviceInfoNew(this, DEVICEINFO, queryInfoListPage, okCallBack);
        }
    }

    /**
     * Fetches one page of the current playlist from the server, but only when the stored udid is
     * non-empty and equals select_udid, so local mode and a device change in progress send no
     * request.
     */
    private void getMusicList(String action, int pageNo) {
        String udid = SharedPreferencesHelper.getUdId(this);
        if (udid == null || udid.equals("")) {
            // When no request is sent, a pending load-more spinner is stopped here, because
            // onAfter will never run for it.
            if (action.equals(GET_MORE_MUSIC_LIST) && refreshView != null) {
                refreshView.stopLoadMore();
            }
            return;
        }
        if (!udid.equals(select_udid)) {
            if (action.equals(GET_MORE_MUSIC_LIST) && refreshView != null) {
                refreshView.stopLoadMore();
            }
            return;
        }
        MusicCommonInfo musicInfo = new MusicCommonInfo();
        musicInfo.setUid(udid);
        musicInfo.setRp("");
        musicInfo.setUserType(1);
        // Default list type when none is recorded: plType.get returns null for an unknown udid,
        // parseInt(null) throws NumberFormatException, the catch swallows it and playtype stays 1.
        int playtype = 1;
        try{
            playtype = Integer.parseInt(plType.get(udid));
        }catch (Exception w){}
        HttpUtils.getMusicListByTypeNew(this, musicInfo,
                udid, playtype, cts, pageNo, pageSize, action, okCallBack);
    }

    /**
     * Shared callback for every request in this screen; onBefore and onAfter handle the loading
     * dialog and spinners, and onResponse routes the reply body by its tag.
     */
    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {

        // Status, device-info and first-page requests run without the loading dialog; every other
        // tag shows it.
        @Override
        public void onBefore(Request request, Object TAG) {
            if (TAG.equals(QUERY_DEVICE_STATUS) || TAG.equals(DEVICEINFO) || TAG.equals(GET_MUSIC_LIST)) {
                //不显示 正在加载
            } else {
                DialogUtils.showDialog(MusicActivity.this, "");
            }
        }

        // The dialog is dismissed for every tag, including those that never showed it, and the
        // spinner matching a paging tag is stopped.
        @Override
        public void onAfter(Object TAG) {
            DialogUtils.dismissDialog();
            if (TAG.equals(GET_MORE_MUSIC_LIST)) {
                if (refreshView != null) {
                    refreshView.stopLoadMore();
                }
            } else if (TAG.equals(GET_LAST_MUSIC_LIST)) {
                if (refreshView != null) {
                    refreshView.stopRefresh();
                }
            }
        }

        // Any transport error shows only the general message; playback state and paging counters
        // are left as they were.
        @Override
        public void onError(Call call, Response response, Exception e, Object TAG) {
            Toaster.showShortToast(MusicActivity.this, getString(R.string.request_error));
        }

        // Each branch parses the body into its own bean; a null bean means the text could not be
        // parsed and is treated like a failure.
        @Override
        public void onResponse(Object o, Object TAG) {
            if (TAG.equals(OPERATE_MUSIC)) {
                OperateBean operateBean = JsonParseUtil.json2Object(o.toString(), OperateBean.class);
                if (operateBean == null || operateBean.getErr() != 0) {
                    Toaster.showShortToast(MusicActivity.this, getString(R.string.request_error));
                } else {
                    // Play and pause succeed silently because onClick already switched the icon;
                    // volume changes get a short message.
                    if (operateType == 6 || operateType == 5) {
                        //播放、暂停不提示
                    } else if (operateType == 4) {
                        Toaster.showShortToast(MusicActivity.this, "音量已减小");
                    } else if (operateType == 3) {
                        Toaster.showShortToast(MusicActivity.this, "音量已增大");
                    } else if (operateType == 2) {
                        // A successful previous moves playIndex back one and clamps at 0, so at
                        // the first song it stays 0 and only the heart icon is refreshed.
                        playIndex--;
                        if (playIndex < 0) {
                            playIndex = 0;
                        }
                        if (playerList != null && playerList.getPlayingList() != null
                                && playerList.getPlayingList().size() > playIndex) {
                            if (playerList.getPlayingList().get(playIndex).isFa()) {
                                iv_fav.setImageResource(R.drawable.yinyuebofang04);
                            } else {
                                iv_fav.setImageResource(R.drawable.yinyuebofang05);
                            }
                        }
                        Toaster.showShortToast(MusicActivity.this, "已切换到上一首");
                    } else if (operateType == 1) {
                        if (playerList != null && playerList.getPlayingList() != null) {
                            // A successful next moves playIndex forward and clamps at the last
                            // item: with 5 songs, index 4 stays 4.
                            playIndex++;
                            if (playIndex >= playerList.getPlayingList().size()) {
                                playIndex = playerList.getPlayingList().size() - 1;
                            }
                        }
                        if (playIndex < 0) {
                            playIndex = 0;
                        }
                        if (playerList != null && playerList.getPlayingList() != null
                                && playerList.getPlayingList().size() > playIndex) {
                            if (playerList.getPlayingList().get(playIndex).isFa()) {
                                iv_fav.setImageResource(R.drawable.yinyuebofang04);
                            } else {
                                iv_fav.setImageResource(R.drawable.yinyuebofang05);
                            }
                        }
                        Toaster.showShortToast(MusicActivity.this, "已切换到下一首");
                    }
                }
            } else if (TAG.equals(ADD_FAVORITE)) {
                ResponseCommonBean result = JsonParseUtil.json2Object(o.toString(), ResponseCommonBean.class);
                // Error code 6000 counts as success as well as 0, so an add that returns 6000
                // still marks the track as a favourite.
                if (result != null && (result.getErrorCode() == 0 || result.getErrorCode() == 6000)) {
                    if (playerItem != null) {
                        playerItem.setFa(true);
                    }
                    if (playerList != null && playerList.getPlayingList() != null && playItem != null) {
                        // The position is looked up with indexOf and the same object is written
                        // back, so the adapter redraws with the flag that was just set.
                        int position = playerList.getPlayingList().indexOf(playItem);
                        playItem.setFa(true);
                        if (position >= 0 && position < playerList.getPlayingList().size()) {
                            playerList.getPlayingList().set(position, playItem);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    iv_fav.setImageResource(R.drawable.yinyuebofang04);
                } else if (result != null) {
                    Toaster.showShortToast(MusicActivity.this, result.getMessage());
                } else {
                    Toaster.showShortToast(MusicActivity.this, getString(R.string.request_error));
                }
            } else if (TAG.equals(DELETE_FAVORITE)) {
                ResponseCommonBean result = JsonParseUtil.json2Object(o.toString(), ResponseCommonBean.class);
                // Only error code 0 counts as success for removal.
                if (result != null && result.getErrorCode() == 0) {
                    if (playerItem != null) {
                        playerItem.setFa(false);
                    }
                    if (playerList != null && playerList.getPlayingList() != null && playItem != null) {
                        int position = playerList.getPlayingList().indexOf(playItem);
                        playItem.setFa(false);
                        if (position >= 0 && position < playerList.getPlayingList().size()) {
                            playerList.getPlayingList().set(position, playItem);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    iv_fav.setImageResource(R.drawable.yinyuebofang05);
                } else if (result != null) {
                    Toaster.showShortToast(MusicActivity.this, result.getMessage());
                } else {
                    Toaster.showShortToast(MusicActivity.this, getString(R.string.request_error));
                }
            } else if (TAG.equals(QUERY_DEVICE_STATUS)) {
                // Updates the play icon from the server's view of the stored device: offline
                // forces the paused look, and online follows the playing flag or isCP.
                DeviceStatusBean result = JsonParseUtil.json2Object(o.toString(), DeviceStatusBean.class);
                getSharedPreferences("karrobot_shared", MODE_PRIVATE);
                String selectUdid = SharedPreferencesHelper.getUdId(MusicActivity.this);
                if (result != null && result.getErr() == 0) {
                    if (result.getList() != null) {
                        // Caches the whole status list; receivedMsg reads this cache to update the
                        // play icon on later push messages.
                        SharedPreferencesUtils.setDeviceStatus(MusicActivity.this, JsonParseUtil.object2Json(result.getList()));
                        for (DeviceStatusBean.DeviceStatus status : result.getList()) {
                            if (status.getUdid().equals(selectUdid)) {
                                // Status 2 is handled as offline; the message is shown only in
                                // remote mode, but the paused look is applied in both modes.
                                if (status.getOnline() == 2) {
                                    if (!select_udid.equals("")) {
                                        Toaster.showShortToast(MusicActivity.this, getString(R.string.device_off_line));
                                    }
                                    isPlay = false;
                                    icon_music_stop.setImageResource(R.drawable.icon_music_stop_selector);
                                    iv_icon.clearAnimation();
                                } else {
                                    if (status.getPlaying() == 1) {
                                        isPlay = true;
                                        icon_music_stop.setImageResource(R.drawable.icon_music_start_selector);
                                        if (operatingAnim != null)
                                            iv_icon.startAnimation(operatingAnim);
                                    } else if (isCP) {
                                        isPlay = true;
                                        icon_music_stop.setImageResource(R.drawable.icon_music_start_selector);
                                        if (operatingAnim != null)
                                            iv_icon.startAnimation(operatingAnim);
                                    } else {
                                        isPlay = false;
                                        icon_music_stop.setImageResource(R.drawable.icon_music_stop_selector);
                                        iv_icon.clearAnimation();
                                    }
                                }
                                // Returns after the first entry for the stored udid, so later
                                // duplicates in the list are ignored.
                                return;
                            }
                        }
                    }
                } else if (!select_udid.equals("")) {
                    // A failed status query shows an error only in remote mode; in local mode it
                    // passes silently.
                    Toaster.showShortToast(MusicActivity.this, getString(R.string.request_error));
                }
            } else if (TAG.toString().equals(DEVICEINFO)) {
                // Each device-info batch adds its devices; the first reply puts the phone entry
                // with an empty udid at position 0 so it heads the picker.
                DeviceInfoBean result = JsonParseUtil.json2Object(o.toString(), DeviceInfoBean.class);
                if (result != null && result.getDevInfoList() != null) {
                    if (devInfoList == null) {
                        devInfoList = new ArrayList<>();
                    }
                    if (devInfoList.size() == 0) {
                        DeviceInfoBean.DeviceInfo devInfo = new DeviceInfoBean.DeviceInfo();
                        devInfo.setNickName("手机播放");
                        devInfo.setUdid("");
                        devInfoList.add(0, devInfo);
                    }
                    devInfoList.addAll(result.getDevInfoList());
                } else {
                    // A failed or empty device-info response keeps earlier batches and makes sure
                    // the local entry is present.
                    if (devInfoList == null) {
                        devInfoList = new ArrayList<>();
                    }
                    if (devInfoList.size() == 0) {
                        DeviceInfoBean.DeviceInfo devInfo = new DeviceInfoBean.DeviceInfo();
                        devInfo.setNickName("手机播放");
                        devInfo.setUdid("");
                        devInfoList.add(0, devInfo);
                    }
                }
            } else if (TAG.toString().equals(GET_MUSIC_LIST)) {
                // A first-page reply replaces the merged list rather than adding to it, and pageNo
                // moves on only when the page had items.
                PlayerListBean listBean = JsonParseUtil.json2Object(o.toString(), PlayerListBean.class);
                if (listBean != null && listBean.getErrorCode() == 0 && listBean.getResult() != null) {
                    if (playerList == null) {
                        playerList = new PlayerList();
                    }
                    ComparatorMusic comparator = new ComparatorMusic();
                    playList = listBean.getResult().getPlayingList();
                    if (playList == null) {
                        playList = new ArrayList<PlayerList.PlayingItemVO>();
                    }
                    if (playList.size() > 0) {
                        pageNo++;
                    }
                    // Sorting with ComparatorMusic sets the order used by playIndex, the adapter
                    // and the service queue.
                    Collections.sort(playList, comparator);
                    playerList.setPlayingList(playList);
                    // A finished list turns off pull-up loading so that no empty pages are
                    // requested.
                    playerList.setFinished(listBean.getResult().isFinished());
                    if (listBean.getResult().isFinished() && refreshView != null) {
                        refreshView.setPullLoadEnable(false);
                    }

                    // Finds the device's current track in the new list; a miss gives -1 and leaves
                    // no row selected.
                    PlayerList.PlayingItemVO item = new PlayerList.PlayingItemVO();
                    item.setIndex(playerItem.getIndex());
                    playIndex = playList.indexOf(item);
                    // The adapter is rebuilt and the header updated only while the popup list is
                    // on screen; otherwise the data waits for the next showMusicPop.
                    if (lv_music != null && mMusicPopBottom != null && mMusicPopBottom.isShowing() && playerList != null && playerList.getPlayingList() != null) {
                        adapter = new MusicAdapter(MusicActivity.this, playerList.getPlayingList());
                        lv_music.setAdapter(adapter);
                        if (playIndex >= 0) {
                            adapter.setSelectedIndex(playIndex);
                            lv_music.setSelection(playIndex);
                        }
                        if (tv_title != null) {
                            tv_title.setText(Html.fromHtml("<font color=#000000>" + "播放列表（" + "</font>" +
                                    "<font color=#00b7ee>" + playerList.getPlayingList().size() + "首" + "</font>" +
                                    "<font color=#000000>" + "）：" + "</font> "));
                        }
                    }
                }
            } else if (TAG.toString().equals(GET_MORE_MUSIC_LIST)) {
                // A load-more reply adds its items to the merged list and sorts again, so items
                // keep a stable order even if pages arrive out of turn.
                PlayerListBean listBean = JsonParseUtil.json2Object(o.toString(), PlayerListBean.class);
                if (listBean != null && listBean.getErrorCode() == 0 && listBean.getResult() != null) {
                    if (playerList == null) {
                        playerList = new PlayerList();
                    }
                    ComparatorMusic comparator = new ComparatorMusic();
                    List<PlayerList.PlayingItemVO> temp = listBean.getResult().getPlayingList();
                    if (temp == null) {
                        temp = new ArrayList<PlayerList.PlayingItemVO>();
                    }
                    if (temp.size() > 0) {
                        pageNo++;
                    }
                    if (playList == null) {
                        playList = new ArrayList<PlayerList.PlayingItemVO>();
                    }
                    if (temp != null)
                        playList.addAll(temp);
                    // Sorting the whole list after each merge lets a refreshed earlier page land
                    // before the later ones.
                    Collections.sort(playList, comparator);
                    playerList.setPlayingList(playList);
                    playerList.setFinished(listBean.getResult().isFinished());
                    if (listBean.getResult().isFinished() && refreshView != null) {
                        refreshView.setPullLoadEnable(false);
                    }

                    PlayerList.PlayingItemVO item = new PlayerList.PlayingItemVO();
                    item.setIndex(playerItem.getIndex());
                    playIndex = playList.indexOf(item);
                    if (lv_music != null && mMusicPopBottom != null && mMusicPopBottom.isShowing() && playerList != null && playerList.getPlayingList() != null) {
                        if (adapter == null) {
                            adapter = new MusicAdapter(MusicActivity.this, playerList.getPlayingList());
                            lv_music.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        if (playIndex >= 0) {
                            adapter.setSelectedIndex(playIndex);
                        }
                        if (tv_title != null) {
                            tv_title.setText(Html.fromHtml("<font color=#000000>" + "播放列表（" + "</font>" +
                                    "<font color=#00b7ee>" + playerList.getPlayingList().size() + "首" + "</font>" +
                                    "<font color=#000000>" + "）：" + "</font> "));
                        }
                    }
                }
            } else if (TAG.toString().equals(GET_LAST_MUSIC_LIST)) {
                // A refresh reply loads an earlier page: with lastNo 2, a non-empty reply adds
                // page 2 and lowers lastNo to 1, so the next pull asks for page 1.
                PlayerListBean listBean = JsonParseUtil.json2Object(o.toString(), PlayerListBean.class);
                if (listBean != null && listBean.getErrorCode() == 0 && listBean.getResult() != null) {
                    if (playerList == null) {
                        playerList = new PlayerList();
                    }
                    ComparatorMusic comparator = new ComparatorMusic();
                    List<PlayerList.PlayingItemVO> temp = listBean.getResult().getPlayingList();
                    if (temp == null) {
                        temp = new ArrayList<PlayerList.PlayingItemVO>();
                    }
                    if (temp.size() > 0) {
                        lastNo--;
                    }
                    if (playList == null) {
                        playList = new ArrayList<PlayerList.PlayingItemVO>();
                    }
                    if (temp != null)
                        playList.addAll(temp);
                    Collections.sort(playList, comparator);
                    playerList.setPlayingList(playList);
                    // Once lastNo drops below 0, page 0 has been loaded and pull-down is turned
                    // off.
                    if (lastNo < 0 && refreshView != null) {
                        refreshView.setPullRefreshEnable(false);
                    }
                    PlayerList.PlayingItemVO item = new PlayerList.PlayingItemVO();
                    item.setIndex(playerItem.getIndex());
                    playIndex = playList.indexOf(item);
                    if (lv_music != null && mMusicPopBottom != null && mMusicPopBottom.isShowing() && playerList != null && playerList.getPlayingList() != null) {
                        if (adapter == null) {
                            adapter = new MusicAdapter(MusicActivity.this, playerList.getPlayingList());
                            lv_music.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        if (playIndex >= 0) {
                            adapter.setSelectedIndex(playIndex);
                        }
                        if (tv_title != null) {
                            tv_title.setText(Html.fromHtml("<font color=#000000>" + "播放列表（" + "</font>" +
                                    "<font color=#00b7ee>" + playerList.getPlayingList().size() + "首" + "</font>" +
                                    "<font color=#000000>" + "）：" + "</font> "));
                        }
                    }
                }
            }
        }
    };

    /**
     * Sends a playback or volume command to the stored device when the cached status says it is
     * online; otherwise shows the offline message and sends nothing.
     */
    public void operateMusic(int operateType) {
        boolean isOnLine = Utils.getDeviceStatus(MusicActivity.this, SharedPreferencesHelper.getUdId(this));
        if (!isOnLine) {
            Toaster.showShortToast(MusicActivity.this, getString(R.string.device_off_line));
            return;
        }
        // Stored before the request so the OPERATE_MUSIC reply branch can tell which command it
        // answers.
        this.operateType = operateType;
        HttpUtils.operateMusic(this, operateType, OPERATE_MUSIC, okCallBack);
    }

    /**
     * Asks for online and playing state of the user's cached devices, or of the stored device
     * alone when the cache is empty or cannot be parsed.
     */
    public void queryDeviceStatus() {
        List<DeviceUniqueInfo> queryInfoList = JsonParseUtil.json2DeviceUniqueInfoArray(SharedPreferencesUtils.getUserUdid(this));
        if (queryInfoList == null || queryInfoList.size() == 0) {//如果从缓存中获取失败则取当前选中设备的udid
            queryInfoList = new ArrayList<>();
            DeviceUniqueInfo info = new DeviceUniqueInfo();
            info.setUdid(SharedPreferencesHelper.getUdId(this));
            info.setdAppkey(SharedPreferencesHelper.getDeviceAppkey(this));
            queryInfoList.add(info);
        }
        if (queryInfoList == null || queryInfoList.size() == 0)
            return;
        HttpUtils.queryDeviceStatusNew(this, queryInfoList, QUERY_DEVICE_STATUS, okCallBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands the whole current list to the service as its queue and starts the track at the field
     * playIndex, clamped into range; it does nothing until the service is bound or while the list
     * is empty.
     */
    private void playMusic(int index) {
        List<MusicPlayData> musicPlayDatas = new ArrayList<>();
        if (musicPlayService != null&&playerList!=null&&playerList.getPlayingList()!=null&&playerList.getPlayingList().size()>0){
            // Each list item maps one-to-one to a MusicPlayData, so queue positions match
            // playIndex.
            for(PlayerList.PlayingItemVO itemVO:playerList.getPlayingList()){
                MusicPlayData musicPlayData = new MusicPlayData();
                musicPlayData.setId(itemVO.getId());
                musicPlayData.setTitle(itemVO.getName());
                musicPlayData.setArtist(itemVO.getArtist());
                musicPlayDatas.add(musicPlayData);
            }
            // Clamps the index: with 4 songs, playIndex 6 becomes 3 and -2 becomes 0.
            if (playIndex >= playerList.getPlayingList().size()) {
                playIndex = playerList.getPlayingList().size() - 1;
            }
            if (playIndex < 0) {
                playIndex = 0;
            }
            ((TextView) findViewById(R.id.text_title)).setText(""+playerList.getPlayingList().get(playIndex).getName());
            text_title.setSelected(true);
            // The queue must be set before playMusicId so the index passed with the id refers to
            // this list.
            musicPlayService.setMusicPlayDatas(musicPlayDatas);
            musicPlayService.playMusicId(String.valueOf(playerList.getPlayingList().get(playIndex).getId()), playIndex);
        }
    }

    /**
     * Handles push messages in remote mode only: first the play icon is refreshed from the cached
     * device status, then the message id selects a track report (1003) or a list-change notice
     * (1008).
     */
    @Override
    protected void receivedMsg(String msg) {
        if (select_udid == null || select_udid.equals(""))
            return;
        // Reads the status list cached by the last QUERY_DEVICE_STATUS reply, not the message
        // itself, so this part reflects that earlier reply.
        List<DeviceStatusBean.DeviceStatus> devices = JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(this));
        if (devices != null) {
            for (DeviceStatusBean.DeviceStatus status : devices) {
                if (select_udid.equals(status.getUdid())) {
                    if (status.getOnline() == 2) {
                        isPlay = false;
                        icon_music_stop.setImageResource(R.drawable.icon_music_stop_selector);
                        iv_icon.clearAnimation();
                    } else {
                        if (status.getPlaying() == 1) {
                            isPlay = true;
                            icon_music_stop.setImageResource(R.drawable.icon_music_start_selector);
                            if (operatingAnim != null)
                                iv_icon.startAnimation(operatingAnim);
                        } else {
                            isPlay = false;
                            icon_music_stop.setImageResource(R.drawable.icon_music_stop_selector);
                            iv_icon.clearAnimation();
                        }
                    }
                    // Keeps the frame animation in the popup list in step with isPlay when the
                    // popup has been built.
                    if (iv_play != null) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) iv_play.getDrawable();
                        if (animationDrawable != null) {
                            if (isPlay) {
                                animationDrawable.start();
                            } else {
                                animationDrawable.stop();
                            }
                        }
                    }
                }
            }
        }
        // Any parse failure, a missing id field or a non-object message leaves the id at -1, so
        // neither branch below runs.
        int tag = -1;
        try {
            JsonParser jp = new JsonParser();
            JsonObject jo = (JsonObject) jp.parse(msg);
            tag = jo.get("id").getAsInt();
        } catch (Exception w) {
        }
        if (tag == 1003) {
            PlayerItem tempPlayerItem = JsonParseUtil.json2Object(msg, PlayerItem.class);
            // A report counts only when it names the device being controlled; reports for other
            // devices are ignored.
            if (tempPlayerItem != null && select_udid.equals(tempPlayerItem.getUdid())) {
                playerItem = tempPlayerItem;
                ((TextView) findViewById(R.id.text_title)).setText("" + playerItem.getName());
                text_title.setSelected(true);
                // Takes the device's own list position for now; while the popup is open it is
                // recomputed by indexOf further down.
                playIndex = playerItem.getIndex();
                if (playerItem.isFa()) {
                    iv_fav.setImageResource(R.drawable.yinyuebofang04);
                } else {
                    iv_fav.setImageResource(R.drawable.yinyuebofang05);
                }
                // Every accepted report also writes a history row and stores the track under
                // select_program in shared preferences.
                saveHistoryStory(tempPlayerItem);
                SharedPreferences sp = getSharedPreferences("karrobot_shared", MODE_PRIVATE);
                SelectStoryData storyData = new SelectStoryData();
                storyData.setAlbum(playerItem.getName());
                storyData.setSubfolder(playerItem.getArtist());
                storyData.setfID(playerItem.getFileID());
                String content = JsonParseUtil.object2Json(storyData);
                sp.edit().putString("select_program", content).commit();
                // While the popup is open, the reported track is highlighted and scrolled into
                // view; a -1 from indexOf only refreshes the rows.
                if (lv_music != null && adapter != null && mMusicPopBottom != null && mMusicPopBottom.isShowing() && playerList != null && playerList.getPlayingList() != null) {
                    PlayerList.PlayingItemVO item = new PlayerList.PlayingItemVO();
                    item.setIndex(playerItem.getIndex());
                    playIndex = playerList.getPlayingList().indexOf(item);
                    if (playIndex >= 0) {
                        adapter.setSelectedIndex(playIndex);
                        lv_music.setSelection(playIndex);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Keeps playerItem non-null so later calls to getIndex and getFileID on it do not
                // fail.
                if (playerItem == null) {
                    playerItem = new PlayerItem();
                }
            }
        } else if (tag == 1008) {
            // The list reload runs 500 ms later on this thread's Handler, so it needs a looper
            // thread, and it reads the message text when it runs.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MusicStatus musicStatus = JsonParseUtil.json2Object(msg, MusicStatus.class);
                    if (musicStatus != null) {
                        // Only a notice for the stored device reloads the list; for another device
                        // its list type is just recorded.
                        if (musicStatus.getUdid().equals(SharedPreferencesHelper.getUdId(MusicActivity.this))) {
                            // The first notice after a launch with a list type clears playListType
                            // and keeps the type from the intent instead of taking the one in the
                            // message.
                            if (playListType != -1) {
                                playListType = -1;
                                pageNo = 0;
                                if (playerItem != null) {
                                    // Starts at the page holding the current track: with index 75
                                    // and pageSize 30, 75 / 30 gives page 2.
                                    pageNo = (playerItem.getIndex() + 0) / pageSize;
                                }
                                getMusicList(GET_MUSIC_LIST,pageNo);
                            } else {
                                // A later notice records the new list type and cancels list
                                // requests still in flight, so stale pages cannot merge into the
                                // new list.
                                plType.put(musicStatus.getUdid(), String.valueOf(musicStatus.getPlType()));
                                OkHttpUtils.getInstance().cancelTag(GET_MORE_MUSIC_LIST);
                                OkHttpUtils.getInstance().cancelTag(GET_MUSIC_LIST);
                                pageNo = 0;
                                if (playerItem != null) {
                                    pageNo = (playerItem.getIndex() + 0) / pageSize;
                                }
                                getMusicList(GET_MUSIC_LIST,pageNo);
                            }
                            // Sets lastNo one below the starting page, so pull-down can walk back
                            // to page 0; from page 2, lastNo becomes 1.
                            lastNo = pageNo - 1;
                        } else {
                            plType.put(musicStatus.getUdid(), String.valueOf(musicStatus.getPlType()));
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * Stores a reported track as a history row for the current account, not marked as a collection
     * and stamped with the current time.
     */
    private void saveHistoryStory(PlayerItem item) {
        if (item == null || TextUtils.isEmpty(item.getFileID() + "")) {
            return;
        }
        HistoryStory story = new HistoryStory();
        story.setFid(item.getFileID());
        story.setArtist(item.getArtist());
        story.setN(item.getName());
        story.setIsCollection(false);
        story.setModifyTime(System.currentTimeMillis());
        story.setUser(SharedPreferencesHelper.getAccountId(this));
        KARDBHelper.newInstance(this).insertHistoryStory(story);
    }

    /**
     * Cancels this screen's status, operation, favourite and device-info requests, reports status
     * 2 for the stored device, then stops and unbinds the service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(QUERY_DEVICE_STATUS);
        OkHttpUtils.getInstance().cancelTag(OPERATE_MUSIC);
        OkHttpUtils.getInstance().cancelTag(ADD_FAVORITE);
        OkHttpUtils.getInstance().cancelTag(DELETE_FAVORITE);
        OkHttpUtils.getInstance().cancelTag(DEVICEINFO);
        PlayerStatusBean statusBean = new PlayerStatusBean();
        statusBean.setUploadPlayerStatus(new PlayerStatusBean.PlayerStatus());
        // The account id must parse as an int here too; a failure throws before the service is
        // stopped.
        statusBean.getUploadPlayerStatus().setKa(Integer.parseInt(SharedPreferencesHelper.getAccountId(this)));
        statusBean.getUploadPlayerStatus().setStatus(2);
        statusBean.getUploadPlayerStatus().setUdid(SharedPreferencesHelper.getUdId(this));
        CommonPushManager.getInstance().sendMessage(JsonParseUtil.object2Json(statusBean.getUploadPlayerStatus()));
        // unbindService throws IllegalArgumentException if the connection was never bound, and the
        // catch swallows it together with any failure from stop.
        try{
            if(musicPlayService!=null){
                musicPlayService.stop();
            }
            unbindService(serviceConn);
        }catch (Exception e){
        }
    }

    /**
     * Keeps musicPlayService set once binding completes and registers the listener; disconnection
     * leaves the field in place.
     */
    public ServiceConnection serviceConn = new ServiceConnection() {
        // The binder is cast to MusicPlayService.MusicBinder, so this connection only works with
        // that service in the same process.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            MusicPlayService.MusicBinder mbinder = (MusicPlayService.MusicBinder) service;
            musicPlayService = mbinder.getService();
            if (musicPlayService == null) {
                return;
            }
            musicPlayService.setOnMusicPlayListener(mPlayListener);
            musicPlayService.setPlay_one_flag(false);
            // A track handed over by the intent starts playing locally as soon as the service is
            // ready, since playMusic needs the service to be bound.
            if (audioContent != null) {
                playMusic(playIndex);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };
}
