/*
 * Serves as the common base for the app's activities: it sets up the shared header layout,
 * animates it on resume, finishes on a shared broadcast, and passes lifecycle and touch events to
 * Bugtags. On every resume it installs its push listener on the CommonPushManager singleton, so
 * the activity in front receives the push callbacks. On connect the listener reports device
 * capability and version. On disconnect it retries, or refreshes the access token through
 * okCallBack and initPushClient. Each message first updates cached device status, the selected
 * program or a TTS merge popup, and is then handed to the subclass's receivedMsg on the UI thread.
 * The "karrobot_shared" preferences hold the selected program and the refresh token with its
 * expiry time.
 */
package com.altemex.xiala.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.altemex.lib.push.CommonPushManager;
import com.altemex.lib.push.bean.PushParam;
import com.altemex.lib.push.intf.IpushListener;
import com.altemex.lib.push.utis.MergeStatusManger;
import com.altemex.unikar.karlibrary.iot.DeviceCapacityReport;
import com.altemex.unikar.karlibrary.iot.IotMessageEnum;
import com.altemex.unikar.karlibrary.model.tts.TTSMergeBean;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.MacUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.unikar.karlibrary.util.Utils;
import com.altemex.xiala.R;
import com.altemex.xiala.model.DeviceStatusBean;
import com.altemex.xiala.model.DeviceStatusMessage;
import com.altemex.xiala.model.PlayerItem;
import com.altemex.xiala.model.ResponseBean;
import com.altemex.xiala.model.SelectStoryData;
import com.altemex.xiala.model.VersionStatus;
import com.altemex.xiala.ui.tts.TTSMergeActivity;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.StatusBarUtil;
import com.altemex.xiala.util.Toaster;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import taobe.tec.jcc.JChineseConvertor;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Registered in onCreate and unregistered in onDestroy; a broadcast with action
     * "finish_karrobot_app" finishes every live activity built on this class.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("finish_karrobot_app".equals(action)) {
                finish();
            }
        }
    };
    protected TextView title;
    private ImageView iv_line;
    private View include_head;

    private long startTime;
    private long endTime;
    /**
     * Window in milliseconds within which judgeClikFast reports a repeated tap.
     */
    private static final long DEFINE_TIME = 1000;

    /**
     * Number of direct reconnects tried with the current token after a "token_error" disconnect.
     */
    private int connect_time = 0;
    /**
     * Counts every disconnect of this instance; see onChannelDisConnected for how it limits
     * handling.
     */
    private int mFailedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base);
        // A result of 0 gets a black background behind the status bar; any other result gets the
        // header colour.
        int statusBarMode = StatusBarUtil.StatusBarLightMode(this);
        LinearLayout llParent = (LinearLayout) findViewById(R.id.ll_parent);
        if (statusBarMode == 0) {
            llParent.setBackgroundColor(getResources().getColor(R.color.color_black));
        } else {
            llParent.setBackgroundColor(getResources().getColor(R.color.color_header));
        }
        iv_line = (ImageView) findViewById(R.id.iv_line);
        include_head = findViewById(R.id.include_head);
        connect_time = 0;
        mFailedTime = 0;
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_karrobot_app");
        // Must stay paired with the unregister in onDestroy, or the receiver leaks past the
        // activity.
        registerReceiver(finishReceiver, filter);

        Log.d("BaseActivity",getRunningActivityName());
    }

    /**
     * Called on the UI thread with the raw text of every push message, after the base handling
     * below; exceptions it throws are caught and dropped.
     */
    protected abstract void receivedMsg(String msg);

    @SuppressLint("NewApi")
    public void initStatusBar() {
        // Translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // For android 5.0 and up, change the color of status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(
                    android.R.color.transparent));
        }
    }

    /**
     * Installed in onResume and setPushListener; because the manager is a singleton, only the most
     * recently resumed activity gets these callbacks.
     */
    public IpushListener pushListener = new IpushListener() {

        @Override
        public void onChannelConnected() {
            // Fills the nested device-info part of a capability report with app key, phone id, app
            // version and MAC address, then sends it as JSON over the channel.
            DeviceCapacityReport deviceCapacityReport = new DeviceCapacityReport();
            deviceCapacityReport.getMB().getDS().getUI().getPT().getDI().setAppKey("YOUR_APP_KEY");
            deviceCapacityReport
                    .getMB().getDS().getUI().getPT().getDI()
                    .setUdid(Utils.getPhoneID(BaseActivity.this));
            deviceCapacityReport
                    .getMB().getDS().getUI().getPT().getDI()
                    .setAppVersion(Utils.getVersion(BaseActivity.this) + "");
            deviceCapacityReport
                    .getMB().getDS().getUI().getPT().getDI()
                    .setMac(MacUtils.getMacAddr());
            String param = JsonParseUtil.object2Json(deviceCapacityReport);
            CommonPushManager.getInstance().sendMessage(param);

            VersionStatus versionStatus = new VersionStatus();
            // The stored account id must parse as an int; otherwise parseInt throws out of this
            // callback before the version message is sent.
            versionStatus.setKa(Integer.parseInt(SharedPreferencesHelper.getAccountId(BaseActivity.this)));
            versionStatus.setVer("1.1");
            CommonPushManager.getInstance().sendMessage(JsonParseUtil.object2Json(versionStatus));

            Log.e("Connected", "Connected");
        }

        @Override
        public void onChannelDisConnected(String errorMsg) {
            // Only the first five disconnects of this activity instance are acted on: the four
            // direct retries below, then the token refresh or logout. mFailedTime counts every
            // disconnect, handled or not, and is reset only in onCreate, so later drops are only
            // logged.
            if (mFailedTime < 5) {
                // Only "token_error" disconnects lead to a retry or refresh; other reasons are
                // just counted and logged.
                if (errorMsg.equals("token_error")) {
                    SharedPreferences preferences = getSharedPreferences("karrobot_shared", MODE_PRIVATE);
                    String token = SharedPreferencesHelper.getAccessToken(BaseActivity.this);
                    long refreshToken_timestamp = preferences.getLong("flushToken_timestamp", 0L);
                    // Reconnects directly while retries remain, the stored refresh expiry is still
                    // in the future and a token exists; with connect_time at 0, 1, 2 and 3 that
                    // gives four retries, and at 4 control falls to the refresh branch.
                    if (connect_time <= 3 && System.currentTimeMillis() <= refreshToken_timestamp && !TextUtils.isEmpty(token)) {
                        connect_time++;
                        initPushClient();
                    } else {
                        // Runs on the UI thread because it shows toasts and starts an activity.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (Utils.isNetworkAvailable(BaseActivity.this)) {
                                    SharedPreferences preferences = getSharedPreferences("karrobot_shared", MODE_PRIVATE);
                                    long refreshToken_timestamp = preferences.getLong("flushToken_timestamp", 0L);
                                    // A refresh token that has not yet expired is exchanged for a
                                    // new access token; okCallBack reconnects on success.
                                    if (System.currentTimeMillis() <= refreshToken_timestamp) {
                                        refreshAccessToken(preferences.getString("flushToken", ""));
                                    } else {
                                        // An expired refresh token is cleared along with its
                                        // expiry time, and HomeActivity is opened with the
                                        // "logout" extra.
                                        preferences.edit().putString("flushToken", "").commit();
                                        preferences.edit().putLong("flushToken_timestamp", 0L).commit();
                                        Toaster.showShortToast(BaseActivity.this, "token失效，请重新登录");
                                        Log.e("logout", "token失效，请重新登录");
                                        Intent intent = new Intent(BaseActivity.this, HomeActivity.class);
                                        intent.putExtra("logout", true);
                                        BaseActivity.this.startActivity(intent);
                                    }
                                } else {
                                    Toaster.showShortToast(BaseActivity.this, "网络断开，请检查网络");
                                }
                            }
                        });

                    }
                }
            }
            mFailedTime++;
            Log.e("DisConnected", errorMsg);
        }

        @Override
        public void onReceivedMsg(IotMessageEnum eventName, Object topicName,
                                  String message) {
            Log.e("message", message);
            // NONE events carry app messages with an id; IACT events are only logged.
            if (eventName.equals(IotMessageEnum.NONE)) {

                // Updates the device-status cache before any other handling and returns the id, or
                // -1 when the text is not a JSON object with an id.
                int msgId = cacheDeviceStatus(BaseActivity.this, message);
                if (msgId == 1003) {
                    PlayerItem player = JsonParseUtil.json2Object(message,
                            PlayerItem.class);
                    // The program is only saved when the message's udid matches the stored udid.
                    if (player != null && SharedPreferencesHelper.getUdId(BaseActivity.this).equals(player.getUdid())) {
                        SharedPreferences preferences = getSharedPreferences("karrobot_shared", MODE_PRIVATE);
                        SelectStoryData data = new SelectStoryData();
                        data.setAlbum(player.getName());
                        data.setSubfolder(player.getArtist());
                        data.setfID(player.getFileID());
                        String selectProgram = JsonParseUtil.object2Json(data);
                        preferences.edit().putString("select_program", selectProgram).commit();
                    }
                } else if (msgId == 1013) {
                    TTSMergeBean ttsMergeBean = JsonParseUtil.json2Object(message,
                            TTSMergeBean.class);
                    if (ttsMergeBean != null) {
                        // No popup is shown when TTSMergeActivity is already on top; the task id
                        // is stored either way once the bean parses.
                        if (!isMergeActivity()) {
                            showMergeCompletePop(ttsMergeBean.getStatus());
                        }
                        SharedPreferencesUtils.setTTSCode(BaseActivity.this, ttsMergeBean.getTaskId());
                    } else {
                        if (!isMergeActivity()) {
                            // Status -1 is passed when the message can't be parsed.
                            showMergeCompletePop(-1);
                        }
                    }
                }
            } else if (eventName.equals(IotMessageEnum.IACT)) {
                if (message != null) {
                    Log.e("IACT", message);
                }
            }
            // Every event is forwarded, including those handled above.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        receivedMsg(message);
                    }catch (Exception e){
                    }
                }
            });

        }
    };

    /**
     * Brings the cached device statuses up to date with a push message (the status list and 1006)
     * and returns the message's id. Both homes' push listeners call it before they hand the message on.
     */
    public static int cacheDeviceStatus(Context context, String message) {
        int msgId = -1;
        try {
            // A JSON array fails this cast, and a missing id fails the get; both leave msgId at
            // -1, which selects the status-list branch.
            JsonObject jsonObject = (JsonObject) new JsonParser().parse(message);
            msgId = jsonObject.get("id").getAsInt();
        } catch (Exception e) {
        }
        // The text is read as a list of status messages. Only entries with id 1005 copy their
        // status into the online field of the cached device that has the same udid, and then the
        // whole list is written back. Example: cache [{udid A, online 0}] and message [{udid A, id
        // 1005, status 1}] give A online 1.
        if (msgId == -1) {
            List<DeviceStatusBean.DeviceStatus> deviceStatus = JsonParseUtil
                    .json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(context));
            List<DeviceStatusMessage> messages = JsonParseUtil
                    .json2DeviceStatusMessageArray(message);
            if (deviceStatus != null && messages != null) {
                for (DeviceStatusMessage msg : messages) {
                    for (DeviceStatusBean.DeviceStatus dev : deviceStatus) {
                        if (msg.getUdid().equals(dev.getUdid()) && msg.getId() == 1005) {
                            dev.setOnline(msg.getStatus());
                        }
                    }
                }
                SharedPreferencesUtils.setDeviceStatus(context,
                        JsonParseUtil.object2Json(deviceStatus));
            }
        } else if (msgId == 1006) {
            // Maps status 1 to playing 1, statuses 2 and 4 to playing 2, and status 3 to online 1;
            // other statuses change nothing. The cache is rewritten even when no udid matches.
            List<DeviceStatusBean.DeviceStatus> deviceStatus = JsonParseUtil
                    .json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(context));
            DeviceStatusMessage msg = JsonParseUtil.json2Object(message,
                    DeviceStatusMessage.class);
            if (deviceStatus != null) {
                for (DeviceStatusBean.DeviceStatus dev : deviceStatus) {
                    if (msg.getUdid().equals(dev.getUdid()) && msg.getId() == 1006) {
                        if (msg.getStatus() == 1) {
                            dev.setPlaying(1);
                        } else if (msg.getStatus() == 2) {
                            dev.setPlaying(2);
                        } else if (msg.getStatus() == 3) {
                            dev.setOnline(1);
                        } else if (msg.getStatus() == 4) {
                            dev.setPlaying(2);
                        }
                    }
                }
                SharedPreferencesUtils.setDeviceStatus(context,
                        JsonParseUtil.object2Json(deviceStatus));
            }
        }
        return msgId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume takes the singleton push listener back for this activity.
        CommonPushManager.getInstance().setListener(pushListener);
        LinearInterpolator lirInterpolator = new LinearInterpolator();
        // makeInAnimation with true slides in from the left, so the line enters from the left and
        // the header from the right, both over 650 ms.
        Animation out = AnimationUtils.makeInAnimation(this, true);
        out.setDuration(650);
        out.setInterpolator(lirInterpolator);
        iv_line.setAnimation(out);


        Animation headIn = AnimationUtils.makeInAnimation(this, false);
        headIn.setDuration(650);
        headIn.setInterpolator(lirInterpolator);
        include_head.setAnimation(headIn);

        Bugtags.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so that a receiver which is not registered does not make onDestroy throw.
        try{
            unregisterReceiver(finishReceiver);
        }catch (Exception e){}
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Looks up text_title on each call. Under the TW language setting the text is converted from
     * simplified to traditional characters; if the converter throws IOException, the unconverted
     * text is shown.
     */
    public void setTitle(String msg) {
        title = (TextView) findViewById(R.id.text_title);
        if (SharedPreferencesUtils.isTWLanguage(this)) {
            try {
                msg = JChineseConvertor.getInstance().s2t(msg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        title.setText(msg);
    }


    /**
     * Meant to be called right after startActivity or finish, so it replaces that transition.
     */
    public void rightToLeft() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    public void leftToRight() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Does nothing when no view has focus, since hiding needs that view's window token.
     */
    protected void hideKeyboard() {
        try {
            View curr = this.getCurrentFocus();
            if (curr != null) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(curr.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result arrives in okCallBack under the REFRESHTOKENREQUEST tag.
     */
    private void refreshAccessToken(String flushToken) {
        HttpUtils.getAccessToken(flushToken, BaseActivity.this, REFRESHTOKENREQUEST, okCallBack);
    }

    /**
     * Lets subclasses take back the push listener outside onResume.
     */
    protected void setPushListener() {
        CommonPushManager.getInstance().setListener(pushListener);
    }

    private final String REFRESHTOKENREQUEST = "refresh_token_request";

    /**
     * Any error, a null response or a return code other than "0000" sends the user to HomeActivity
     * with the "logout" extra. Success stores the new access token and reconnects the push
     * channel.
     */
    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            Toaster.showShortToast(BaseActivity.this, "token失效，请重新登录");
            Intent intent = new Intent(BaseActivity.this, HomeActivity.class);
            intent.putExtra("logout", true);
            BaseActivity.this.startActivity(intent);
        }

        @Override
        public void onBefore(Request request, Object tag) {

        }

        @Override
        public void onAfter(Object tag) {

        }

        @Override
        public void onResponse(Object response, Object tag) {
            // The tag is compared as a string; responses with other tags are ignored.
            if (tag.toString().equals(REFRESHTOKENREQUEST)) {
                if (response != null) {
                    ResponseBean bean = JsonParseUtil.json2Object(response.toString(), ResponseBean.class);
                    if (bean == null || !bean.getReturnCode().equals("0000")) {
                        Toaster.showShortToast(BaseActivity.this, "token失效，请重新登录");
                        Intent intent = new Intent(BaseActivity.this, HomeActivity.class);
                        intent.putExtra("logout", true);
                        BaseActivity.this.startActivity(intent);
                    } else {
                        SharedPreferencesHelper.setAccessToken(BaseActivity.this, bean.getResult().getAccessToken());
                        Log.d(toString(),"REFRESHTOKENREQUEST");
                        initPushClient();
                    }
                } else {
                    Toaster.showShortToast(BaseActivity.this, "token失效，请重新登录");
                    Intent intent = new Intent(BaseActivity.this, HomeActivity.class);
                    intent.putExtra("logout", true);
                    BaseActivity.this.startActivity(intent);
                }
            }

        }
    };

    /**
     * Builds connection parameters from the stored access token, the phone id and "ka=" plus the
     * account id. The outcome comes back through pushListener's connect and disconnect callbacks.
     */
    private void initPushClient() {
        PushParam deviceBean = new PushParam();
        deviceBean.setAppKey("YOUR_APP_KEY");
        deviceBean.setAppSecret("YOUR_APP_SECRET");
        deviceBean.setToken(SharedPreferencesHelper.getAccessToken(BaseActivity.this));
        deviceBean.setUdid(Utils.getPhoneID(BaseActivity.this));
        deviceBean.setExtras("ka=" + SharedPreferencesHelper.getAccountId(BaseActivity.this));
        CommonPushManager.getInstance().initPushClient(BaseActivity.this, deviceBean);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns true for a tap within one second of the last accepted tap, and only moves startTime
     * on acceptance. Example: taps at 0, 500 and 1200 ms give false, true and false, because 1200
     * is measured from 0.
     */
    public boolean judgeClikFast() {
        endTime = System.currentTimeMillis();
        if (endTime - startTime <= DEFINE_TIME) {
            return true;
        } else {
            startTime = endTime;
            return false;
        }
    }

    /**
     * Writes the same "select_program" key as the 1003 push handler, so whichever runs last
     * decides the stored program.
     */
    public void play(long fileID, String album) {
        SharedPreferences preferences = getSharedPreferences("karrobot_shared", MODE_PRIVATE);

        SelectStoryData data = new SelectStoryData();
        data.setAlbum(album);
        data.setSubfolder("");
        data.setfID(fileID);
        String selectProgram = JsonParseUtil.object2Json(data);
        preferences.edit().putString("select_program", selectProgram).commit();
    }

    /**
     * Shows a full-screen popup. Confirming opens TTSMergeActivity with "ttsChange" chosen by
     * checking success, then failure, then merging, and otherwise "system_error". The current
     * activity is then finished unless HomeActivity is on top.
     */
    private void showMergeCompletePop(final int status) {
        View customView = LayoutInflater.from(this).inflate(R.layout.dialog_wifi_unable, null);
        final PopupWindow dialog = new PopupWindow(customView);
        Button btnRemove = (Button) customView.findViewById(R.id.btn_set);
        btnRemove.setText(R.string.sure);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseActivity.this, TTSMergeActivity.class);
                if (MergeStatusManger.isMergeSuccess(status)) {
                    intent.putExtra("ttsChange", "step_two");
                } else if (MergeStatusManger.isMergeFaild(status)) {
                    intent.putExtra("ttsChange", "merge_failed");
                } else if (MergeStatusManger.isMergeing(status)) {
                    intent.putExtra("ttsChange", "step_one");
                } else {
                    intent.putExtra("ttsChange", "system_error");
                }
                startActivity(intent);
                if(!isHomeActivity()){
                    finish();
                }
                dialog.dismiss();
            }
        });
        TextView tvTitle = (TextView) customView.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.tts_merge_end_tips);
        TextView textback = (TextView) customView.findViewById(R.id.text_back);
        textback.setText(R.string.cancel);
        textback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setTouchable(true);
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);
        // A background is set so that taps outside the content can dismiss the popup.
        dialog.setBackgroundDrawable(new ColorDrawable(0));
        dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private boolean isMergeActivity(){
        String name = getRunningActivityName();
        return name.equals("com.altemex.xiala.ui.tts.TTSMergeActivity");
    }

    private boolean isHomeActivity(){
        String name = getRunningActivityName();
        return name.equals("com.altemex.xiala.ui.HomeActivity");
    }

    /**
     * Returns the class name of the top activity in the most recent task; isMergeActivity,
     * isHomeActivity and the onCreate log depend on it.
     */
    private String getRunningActivityName(){
        ActivityManager am = (ActivityManager) getSystemService (ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        String runningActivity = runningTaskInfos.get(0).topActivity.getClassName();
        return runningActivity;
    }

}
