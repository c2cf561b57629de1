/*
 * Runs the management screen for one device. onCreate reads udid, dAppkey and from from the
 * launching intent and sends a details request and a status request. Every HttpUtils reply comes
 * back through okCallBack, which branches on the request tag to fill in the nickname, avatar,
 * battery, SD card, sleep time and voice id. Row clicks open other screens or start the unbind,
 * rename and sleep-time requests, and results from the detail and voice screens return through
 * onActivityResult. The callback, the click handlers and the activity results all share
 * deviceInfo, current_sleep_time and ttsPronouncePersonId.
 */
package com.altemex.xiala.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.altemex.unikar.karlibrary.model.PronInfoBean;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.adapter.SetDeviceSleepTimeAdapter;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.okhttp.callback.StringCallback;
import com.altemex.xiala.model.BindBean;
import com.altemex.xiala.model.DeviceBasicInfo;
import com.altemex.xiala.model.DeviceBasicInfoBean;
import com.altemex.xiala.model.DeviceInfoBean;
import com.altemex.xiala.model.ResponseCommonBean;
import com.altemex.xiala.model.UserInfoBean;
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.PopupWindowUtils;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.view.CircleImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DeviceInfoActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    private Context mContext;
    private TextView edit_device_nick_name;
    private CircleImageView img_user_avatar;
    private ImageView iv_battery, iv_sd;
    private TextView tv_battery, tv_sd;
    private Uri imageUri;
    /**
     * Built once, when the class loads, from the external storage root; initView turns it into
     * imageUri.
     */
    private static final String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/temp.jpg";
    LinearLayout btn_back;
    private String udid;
    private DeviceInfoBean.DeviceInfo deviceInfo;
    private File tempFile;
    private PopupWindow dialog;
    /**
     * Each tag string names one kind of request: it is passed to HttpUtils, compared in onBefore
     * and onResponse to route the reply, and five of them are cancelled by tag in onDestroy.
     */
    private final String UBINDDEVICE = "ubind_device";
    private final String DEVICEINFO = "device_info";
    private final String EDITDEVICE = "edit_device";
    private final String DEVICESTATUS = "device_status";
    private final String DEVICESLEEPTIME = "device_sleep_time";
    private final String GET_PRON_LIST = "get_pron_list";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult together with
     * RESULT_OK.
     */
    private final int SET_DEVICE_INFO = 0x0000;
    private final int SET_TTS = 0x0003;
    private boolean isDatePicker = true;
    /**
     * Becomes true only after the detail/cover screen returns RESULT_OK, and from then on back
     * navigation reports result 1001 with edit_udid.
     */
    private boolean isUpdateCover = false;
    private FrameLayout viewContent;
    /**
     * Only compared with null: any non-null value, even an empty string, makes back navigation
     * report result 1001.
     */
    private String from;
    private String dAppkey;
    /**
     * Overwritten by a numeric sleepIdleTime in the status reply, and by select_time after a
     * successful set request.
     */
    private int current_sleep_time = -1;// -1不启用，-2表示设备不支持
    /**
     * Filled from the status reply or from the voice screen's result; a value of 0 is replaced by
     * 2 before it goes to the voice screen.
     */
    private int ttsPronouncePersonId = 0;// tts 发音人id
    @Bind(R.id.tv_robot_voice)
    TextView mTvRobotVoice;
    @Bind(R.id.tv_new)
    TextView mTvNew;
    PopupWindow mSleepTimePopBottom;// 设备休眠时间
    private StringCallback mStringCallback;// okhttp
    /**
     * Kept here until the DEVICESLEEPTIME reply reports success, then copied into
     * current_sleep_time; on failure current_sleep_time keeps its old value.
     */
    int select_time;// 设备休眠时间选择的未操作时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The body is inflated and added to rl_body before ButterKnife.bind and the findViewById
        // calls, because the bound ids live in this layout.
        View bodyView = getLayoutInflater().inflate(R.layout.activity_device_info, null);
        viewContent = (FrameLayout) findViewById(android.R.id.content);
        // The registration is removed again in onDestroy; onGlobalLayout itself is empty.
        viewContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(bodyView, new RelativeLayout.LayoutParams(-1, -1));
        // Must come before initView, which calls showTheRobotVoiceView on the bound mTvNew and
        // mTvRobotVoice.
        ButterKnife.bind(this);
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_right).setVisibility(View.GONE);
        udid = getIntent().getStringExtra("udid");
        from = getIntent().getStringExtra("from");
        dAppkey = getIntent().getStringExtra("dAppkey");
        initView();
        // A single DeviceUniqueInfo carries whichever of dAppkey and udid are non-empty, and the
        // same one-item list drives both requests.
        List<DeviceUniqueInfo> list = new ArrayList<>();
        DeviceUniqueInfo info = new DeviceUniqueInfo();
        if (!TextUtils.isEmpty(dAppkey))
            info.setdAppkey(dAppkey);
        if (!TextUtils.isEmpty(udid))
            info.setUdid(udid);
        // mStringCallback has to exist before any unbind reply arrives, because that branch passes
        // it to ApiService.unrelevance.
        initStringCallBack();
        list.add(info);
        // The details reply fills the nickname and avatar, and the status reply fills battery, SD,
        // sleep time and voice id; okCallBack tells them apart by tag.
        getDeviceInfo(list);
        getDeviceStatus(list);

    }

    /**
     * removeOnGlobalLayoutListener needs API 16, hence the JELLY_BEAN target annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag drops the pending requests that were started with these strings.
        OkHttpUtils.getInstance().cancelTag(UBINDDEVICE);
        OkHttpUtils.getInstance().cancelTag(DEVICEINFO);
        OkHttpUtils.getInstance().cancelTag(EDITDEVICE);
        OkHttpUtils.getInstance().cancelTag(DEVICESTATUS);
        OkHttpUtils.getInstance().cancelTag(DEVICESLEEPTIME);
        if (viewContent != null)
            viewContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    private void initView() {
        imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
        isUpdateCover = false;
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        // Every row uses the one clickListener, which switches on the clicked view's id.
        btn_back.setOnClickListener(clickListener);
        findViewById(R.id.btn_complete).setOnClickListener(clickListener);
        findViewById(R.id.rlSolution).setOnClickListener(clickListener);
        findViewById(R.id.rl_ubind).setOnClickListener(clickListener);
        findViewById(R.id.rl_bb).setOnClickListener(clickListener);
        findViewById(R.id.rl_modify_cover).setOnClickListener(clickListener);
        findViewById(R.id.rl_modify_wifi).setOnClickListener(clickListener);
        findViewById(R.id.rl_alarm_clock_mg).setOnClickListener(clickListener);
        findViewById(R.id.rl_change_tts_model_mg).setOnClickListener(clickListener);
        findViewById(R.id.rl_device_sleep).setOnClickListener(clickListener);
        findViewById(R.id.rl_bind_user_manage).setOnClickListener(clickListener);
        setTitle("设备管理");
        img_user_avatar = (CircleImageView) findViewById(R.id.img_user_avatar);
        iv_battery = (ImageView) findViewById(R.id.iv_battery);
        tv_battery = (TextView) findViewById(R.id.tv_battery);
        iv_sd = (ImageView) findViewById(R.id.iv_sd);
        tv_sd = (TextView) findViewById(R.id.tv_sd);
        edit_device_nick_name = (TextView) findViewById(R.id.edit_device_nick_name);
        // Runs here for the first draw and again in onResume, so the badge follows the flag after
        // the user returns from the voice screen.
        showTheRobotVoiceView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showTheRobotVoiceView();
    }

    /**
     * Reads a per-account flag: when it is set, the new badge shows and the label turns bold;
     * otherwise the badge is hidden. The flag is cleared when the voice row is clicked.
     */
    private void showTheRobotVoiceView() {
        if (SharedPreferencesUtils.isTTSFuction(DeviceInfoActivity.this, SharedPreferencesHelper.getAccountId(DeviceInfoActivity.this))) {
            mTvNew.setVisibility(View.VISIBLE);
            mTvRobotVoice.setTextColor(Color.parseColor("#ff000000"));
            mTvRobotVoice.setTextSize(16);
            mTvRobotVoice.setTypeface(mTvRobotVoice.getTypeface(), Typeface.BOLD);
        } else {
            mTvNew.setVisibility(View.GONE);
            mTvRobotVoice.setTextColor(getResources().getColor(R.color.color_black));
            mTvRobotVoice.setTextSize(16);
            // A null typeface makes the label fall back to the default, undoing the bold set in
            // the other branch.
            mTvRobotVoice.setTypeface(null);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.btn_back:// 返回
                    // Result 1001 with edit_udid is set only when the cover was updated or a from
                    // extra was given; otherwise the activity finishes with the default result.
                    if (isUpdateCover || from != null) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("edit_udid", udid);
                        setResult(1001, resultIntent);
                    }
                    finish();
                    leftToRight();
                    break;
                case R.id.btn_complete:// 完成
                    // Sends whatever nickname edit_device_nick_name currently shows.
                    updateInfo(udid);
                    break;
                case R.id.rlSolution:// 问题与帮助
                    intent = new Intent(DeviceInfoActivity.this, HelpActivity.class);
                    startActivity(intent);
                    rightToLeft();
                    break;
                case R.id.rl_ubind: // 解绑当前设备
                    showUbindDialog();
                    break;
                case R.id.rl_bb:// 设备宝宝信息
                    intent = new Intent(DeviceInfoActivity.this, DeviceBBInfoActivity.class);
                    intent.putExtra("udid", udid);
                    intent.putExtra("dAppkey", dAppkey);
                    startActivity(intent);
                    rightToLeft();
                    break;
                case R.id.rl_device_sleep:// 设备休眠时间
                    // Only the status reply can set -2; before it arrives the value is -1 and the
                    // popup opens.
                    if (current_sleep_time == -2) {
                        Toaster.showShortToast(DeviceInfoActivity.this, "您的设备还不支持这个功能");
                    } else {
                        showSleepTimePop(v);
                    }
                    break;
                case R.id.rl_modify_cover:// 设备详细/封面
                    intent = new Intent(DeviceInfoActivity.this, DeviceDetailInfoActivity.class);
                    intent.putExtra("udid", udid);
                    intent.putExtra("dAppkey", dAppkey);
                    // The name and avatar extras are added only after a details reply has filled
                    // deviceInfo.
                    if (deviceInfo != null) {
                        if (deviceInfo.getNickName() != null)
                            intent.putExtra("user_name", deviceInfo.getNickName());
                        intent.putExtra("user_avatar", deviceInfo.getAvatarURL());
                    }
                    // RESULT_OK from this screen sets isUpdateCover and fetches the details again
                    // in onActivityResult.
                    startActivityForResult(intent, SET_DEVICE_INFO);
                    rightToLeft();
                    break;
                case R.id.rl_modify_wifi:// 重置网络
                    intent = new Intent(DeviceInfoActivity.this, ConnectNetworkFirstStepActivity.class);
                    startActivity(intent);
                    rightToLeft();
                    break;
                case R.id.rl_alarm_clock_mg:// 闹钟管理
                    intent = new Intent(DeviceInfoActivity.this, AlarmClockMgActivity.class);
                    intent.putExtra("udid", udid);
                    startActivity(intent);
                    rightToLeft();
                    break;
                case R.id.rl_change_tts_model_mg:// 语音变声
                    // Clearing the flag before leaving means onResume hides the new badge when the
                    // user comes back.
                    SharedPreferencesUtils.setTTSFuctionState(DeviceInfoActivity.this, false, SharedPreferencesHelper.getAccountId(DeviceInfoActivity.this));
                    intent = new Intent(DeviceInfoActivity.this, TtsChangeActivity.class);
                    intent.putExtra("udid", udid);
                    // An id of 0 becomes 2; the value is both saved through setTTSId and passed as
                    // an extra.
                    if (ttsPronouncePersonId == 0) ttsPronouncePersonId = 2;
                    SharedPreferencesUtils.setTTSId(DeviceInfoActivity.this, String.valueOf(ttsPronouncePersonId));
                    intent.putExtra("ttsPronouncePersonId", ttsPronouncePersonId);
                    startActivityForResult(intent, SET_TTS);
                    rightToLeft();
                    break;
                case R.id.rl_bind_user_manage:// 账号管理
                    intent = new Intent(DeviceInfoActivity.this, BindUserManageActivity.class);
                    intent.putExtra("udid", udid);
                    intent.putExtra("dAppkey", dAppkey);
                    startActivity(intent);
                    rightToLeft();
                    break;
            }
        }
    };

    /**
     * 更新设备信息
     */
    private void updateDeviceInfo() {
        // Runs only once a details reply has set deviceInfo. The nickname falls back to the udid
        // when it is null or empty; for example, nickName "" displays the udid.
        if (deviceInfo == null)
            return;
        if (deviceInfo.getNickName() != null) {
            edit_device_nick_name.setText(!deviceInfo.getNickName().equals("") ? deviceInfo.getNickName() : deviceInfo.getUdid());
        } else {
            edit_device_nick_name.setText(deviceInfo.getUdid());
        }
        // R.drawable.im_device is passed along with the avatar URL as the default image.
        ImageLoaderUtils.getInstance().getImgFromNetByUrl(deviceInfo.getAvatarURL(), img_user_avatar, R.drawable.im_device);
    }

    /*** ==================   OkHttp获取  ========================== */
    /**
     * 获取设备详细信息
     */
    private void getDeviceInfo(List<DeviceUniqueInfo> list) {
        // The reply arrives in okCallBack under the DEVICEINFO tag.
        HttpUtils.getDeviceInfoNew(this, DEVICEINFO, list, okCallBack);
    }

    /**
     * 获取设备状态信息
     */
    private void getDeviceStatus(List<DeviceUniqueInfo> list) {
        // The reply arrives under DEVICESTATUS; only an err of 0 with a non-empty list updates the
        // views.
        HttpUtils.getDeviceStatusNew(this, DEVICESTATUS, list, okCallBack);
    }

    /**
     * 更新设备信息
     *
     * @param udid
     */
    private void updateInfo(String udid) {
        // The progress dialog opened here is closed by the failure branch of the EDITDEVICE reply,
        // by the runnable in showResult, or by onError.
        PopupWindowUtils.getInstance().showDialog(getString(R.string.changeing), DeviceInfoActivity.this);
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("udid", udid);
        map.put("nickName", edit_device_nick_name.getText().toString());
        HttpUtils.updateDeviceInfo(map, this, EDITDEVICE, okCallBack);
    }

    /**
     * 显示解绑提示
     */
    private void showUbindDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View mView = inflater.inflate(R.layout.dialog_wifi_unable, null);
        // Each call builds a new full-screen popup and stores it in dialog, replacing the
        // reference to any earlier one.
        dialog = new PopupWindow(mView);
        Button btn_set = (Button) mView.findViewById(R.id.btn_set);
        btn_set.setText(R.string.ubind_dialog_sure);
        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before this popup closes, and onBefore then shows the
                // unbinding progress dialog.
                geUbindDevice();
                dialog.dismiss();

            }
        });
        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tv_title.setText(R.string.ubind_dialog_title);
        TextView text_back = (TextView) mView.findViewById(R.id.text_back);
        text_back.setText(R.string.ubind_dialog_cancel);
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        // A touch that reaches the root view closes the popup without unbinding.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setTouchable(true);
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);
        // PopupWindow uses its background drawable to handle outside touches, so a fully
        // transparent one is set.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        dialog.setBackgroundDrawable(dw);
        dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 解绑设备
     */
    private void geUbindDevice() {
        // The reply arrives under UBINDDEVICE.
        HttpUtils.geUbindDevice(udid, this, UBINDDEVICE, okCallBack);
    }

    /**
     * 获取数据后显示
     *
     * @param info
     * @param isClose 点击是否关闭界面
     */
    private void showResult(String info, final boolean isClose) {
        // The runnable given to PopupWindowUtils closes its dialog. Only when isClose is true, as
        // after a successful unbind or rename, does it also report result 1001 with edit_udid and
        // finish.
        PopupWindowUtils.getInstance().showResult(info, new Runnable() {
            @Override
            public void run() {
                PopupWindowUtils.getInstance().dismissDialog();
                if (isClose) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("edit_udid", udid);
                    setResult(1001, resultIntent);
                    finish();
                    leftToRight();
                }
            }
        });

    }

    /**
     * 显示设备休眠时间选项
     */
    private void showSleepTimePop(View view) {
        // Any earlier popup is closed and dropped so only one shows at a time; setDeviceSleepTime
        // relies on mSleepTimePopBottom pointing at the one currently shown.
        if (mSleepTimePopBottom != null) {
            if (mSleepTimePopBottom.isShowing()) {
                mSleepTimePopBottom.dismiss();
            }
            mSleepTimePopBottom = null;
        }
        // The options given to the adapter; -1 matches the "not enabled" value of
        // current_sleep_time, which is passed along with them.
        int[] readList = new int[]{-1, 10, 20, 30, 60, 90};
        LayoutInflater inflater = LayoutInflater.from(this);
        View mView = inflater.inflate(R.layout.dialog_set_device_sleep_time, null);
        ListView lv_time = (ListView) mView.findViewById(R.id.lv_time);
        SetDeviceSleepTimeAdapter adapter = new SetDeviceSleepTimeAdapter(this, readList, current_sleep_time);
        lv_time.setAdapter(adapter);
        mSleepTimePopBottom = new PopupWindow(mView);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSleepTimePopBottom.dismiss();
                return true;
            }
        });
        mSleepTimePopBottom.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mSleepTimePopBottom.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mSleepTimePopBottom.setTouchable(true);
        mSleepTimePopBottom.setFocusable(true);
        mSleepTimePopBottom.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mSleepTimePopBottom.setBackgroundDrawable(dw);
        mSleepTimePopBottom.setAnimationStyle(R.style.Animations_GrowFromBottom);
        // Slides in from the bottom of the screen over the window that holds the clicked row.
        mSleepTimePopBottom.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 设置设备休眠时间
     *
     * @param time
     */
    public void setDeviceSleepTime(int time) {
        // This method is public, and it dismisses mSleepTimePopBottom, so showSleepTimePop must
        // have run first. For example, with current 30, choosing 30 sends nothing, while choosing
        // 60 sends a request, and 60 becomes current only on a reply with errorCode 0.
        select_time = time;
        mSleepTimePopBottom.dismiss();
        if (current_sleep_time != time) {
            HttpUtils.setDeviceSleepTime(udid, time, DeviceInfoActivity.this, DEVICESLEEPTIME, okCallBack);
        }
    }

    /*** ==================   OkHttpCallBack  ========================== */
    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {
            // Only the unbind and sleep-time requests get a progress dialog here; rename opens its
            // own in updateInfo, and the details and status requests show none.
            if (tag.toString().equals(UBINDDEVICE)) {
                PopupWindowUtils.getInstance().showDialog(getString(R.string.ubinding), DeviceInfoActivity.this);
            } else if (tag.toString().equals(DEVICESLEEPTIME)) {
                PopupWindowUtils.getInstance().showDialog(getString(R.string.set_sleep_time), DeviceInfoActivity.this);
            }
        }

        @Override
        public void onAfter(Object tag) {
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            // Closes whichever progress dialog is open, whatever the tag; no message is shown.
            PopupWindowUtils.getInstance().dismissDialog();
        }

        @Override
        public void onResponse(Object result, Object tag) {
            if (tag.toString().equals(UBINDDEVICE)) {
                // unrelevance is sent for every unbind reply, before the body is parsed or
                // checked.
                ApiService.unrelevance(udid, mStringCallback, RequestIds.id_unRelevanceDevice);
                UserInfoBean userInfoBean = JsonParseUtil.json2Object(result.toString(), UserInfoBean.class);
                if (userInfoBean != null && userInfoBean.getErr() == 0) {
                    // The stored current device and its appkey are cleared only when they point at
                    // this udid.
                    if (SharedPreferencesHelper.getUdId(DeviceInfoActivity.this).equals(udid)) {
                        SharedPreferencesHelper.setUdId(DeviceInfoActivity.this, "");
                        SharedPreferencesHelper.setDeviceAppkey(DeviceInfoActivity.this, "");
                    }
                    List<DeviceUniqueInfo> list_unique = JsonParseUtil.json2DeviceUniqueInfoArray(SharedPreferencesUtils.getUserUdid(DeviceInfoActivity.this));
                    // The stored device list is cleared only when this udid is its single entry; a
                    // list with two or more entries is left unchanged.
                    if (list_unique != null && list_unique.size() == 1 && list_unique.get(0).getUdid().equals(udid)) {
                        SharedPreferencesUtils.setUserUdid(DeviceInfoActivity.this, "");
                    }
                    showResult(getString(R.string.ubind_success), true);
                } else {
                    showResult(getString(R.string.ubind_fail), false);
                }
            } else if (tag.toString().equals(DEVICEINFO)) {
                PopupWindowUtils.getInstance().dismissDialog();
                DeviceInfoBean deviceInfoBean = JsonParseUtil.json2Object(result.toString(), DeviceInfoBean.class);
                // Only the first entry is used, matching the one-item request list.
                if (deviceInfoBean != null && deviceInfoBean.getDevInfoList() != null && deviceInfoBean.getDevInfoList().size() > 0) {
                    deviceInfo = deviceInfoBean.getDevInfoList().get(0);
                    updateDeviceInfo();
                } else {
                    Toaster.showShortToast(DeviceInfoActivity.this, "获取设备详细信息失败");
                }
            } else if (tag.toString().equals(EDITDEVICE)) {
                BindBean bindBean = JsonParseUtil.json2Object(result.toString(), BindBean.class);
                if (bindBean != null && bindBean.getErr() == 0) {
                    // Clears any pending toast before the success popup closes the screen.
                    Toaster.cancelToast();
                    showResult(getString(R.string.edit_success), true);
                } else {
                    PopupWindowUtils.getInstance().dismissDialog();
                    Toaster.showShortToast(DeviceInfoActivity.this, "更新设备信息失败");
                }
            } else if (tag.toString().equals(DEVICESTATUS)) {
                // Battery, SD, sleep time and voice id are all read from the first entry inside
                // one try. Any exception, such as a non-numeric battery or sleepIdleTime, shows an
                // unknown battery and skips every step after the one that threw.
                DeviceBasicInfoBean deviceBasicInfoBean = JsonParseUtil.json2Object(result.toString(), DeviceBasicInfoBean.class);
                if (deviceBasicInfoBean != null && deviceBasicInfoBean.getErr() == 0 && deviceBasicInfoBean.getList() != null && deviceBasicInfoBean.getList().size() > 0) {
                    try {
                        if (deviceBasicInfoBean.getList().get(0).getOnline() == 1) {//OnLine
                            // "-1%" marks charging, and the drawable set for it is started as an
                            // AnimationDrawable.
                            if (deviceBasicInfoBean.getList().get(0).getBatPer().equals("-1%")) {//charging
                                tv_battery.setText(R.string.charging);
                                iv_battery.setImageResource(R.drawable.orientation_batterying);
                                ((AnimationDrawable) iv_battery.getDrawable()).start();
                            } else {//power
                                tv_battery.setText(getString(R.string.device_electricity) + "\n" + getString(R.string.surplus) + deviceBasicInfoBean.getList().get(0).getBatPer());
                                // Drops the percent sign and divides by ten, e.g. "73%" gives 73 /
                                // 10 = 7 and the name icon_orientation_battery7, "100%" gives 10,
                                // and "5%" gives 0.
                                int level = Integer.parseInt(deviceBasicInfoBean.getList().get(0).getBatPer().replace("%", "")) / 10;
                                iv_battery.setImageResource(getResourceByReflect("icon_orientation_battery" + level));
                            }
                        } else {//OffLine
                            tv_battery.setText(R.string.unknown_electricity_title);
                            iv_battery.setImageResource(R.drawable.icon_orientation_battery_off);
                        }
                        // "12G/32G" splits into two parts and shows as a card of 32G with 12G
                        // available; a value without "/" shows as it is. A value with three or
                        // more parts leaves the SD views unchanged, and a trailing "/" is dropped
                        // by split.
                        String[] str = deviceBasicInfoBean.getList().get(0).getSdCard().split("/");
                        if (str.length == 1) {// no sd
                            iv_sd.setImageResource(R.drawable.icon_sd2);
                            tv_sd.setText(str[0]);
                        } else if (str.length == 2) {// have sd
                            iv_sd.setImageResource(R.drawable.icon_sd1);
                            tv_sd.setText("存储卡（" + str[1] + "）" + str[0] + "可用");
                        }
                        // A missing or empty sleepIdleTime keeps the previous value, which is -1
                        // on the first load.
                        if (deviceBasicInfoBean.getList().get(0).getSleepIdleTime() != null && !deviceBasicInfoBean.getList().get(0).getSleepIdleTime().equals(""))
                            current_sleep_time = Integer.parseInt(deviceBasicInfoBean.getList().get(0).getSleepIdleTime());
                        ttsPronouncePersonId = deviceBasicInfoBean.getList().get(0).getTtsPronouncePersonId();
                    } catch (Exception e) {
                        tv_battery.setText(R.string.unknown_electricity_title);
                        iv_battery.setImageResource(R.drawable.icon_orientation_battery_off);
                    }
                }
            } else if (tag.toString().equals(DEVICESLEEPTIME)) {
                PopupWindowUtils.getInstance().dismissDialog();
                ResponseCommonBean bean = JsonParseUtil.json2Object(result.toString(), ResponseCommonBean.class);
                if (bean != null) {
                    if (bean.getErrorCode() == 0) {
                        // The choice is committed only now, so a failed request keeps the old
                        // value for the next comparison in setDeviceSleepTime.
                        current_sleep_time = select_time;
                    } else {
                        Toaster.showShortToast(DeviceInfoActivity.this, bean.getMessage());
                    }
                } else {
                    Toaster.showShortToast(DeviceInfoActivity.this, "设置失败");
                }
            } else if (tag.toString().equals(GET_PRON_LIST)) {
                // On success this opens the voice screen with the fetched bean as the datas extra
                // and applies the same 0 → 2 default as the row click.
                PronInfoBean pronInfoBean = JsonParseUtil.json2Object(result.toString(), PronInfoBean.class);
                if (pronInfoBean != null && pronInfoBean.getErrorCode() == 0) {
                    Intent intent = new Intent(DeviceInfoActivity.this, TtsChangeActivity.class);
                    intent.putExtra("udid", udid);
                    intent.putExtra("datas", pronInfoBean);
                    if (ttsPronouncePersonId == 0) ttsPronouncePersonId = 2;
                    intent.putExtra("ttsPronouncePersonId", ttsPronouncePersonId);
                    startActivityForResult(intent, SET_TTS);
                    rightToLeft();
                } else {
                    if (pronInfoBean != null) {
                        Toaster.showShortToast(DeviceInfoActivity.this, pronInfoBean.getMessage());
                    } else {
                        Toaster.showShortToast(DeviceInfoActivity.this, getResources().getString(R.string.tts_model_get_err));
                    }
                }
            } else {
                // Any other tag only closes the progress dialog.
                PopupWindowUtils.getInstance().dismissDialog();
            }
        }
    };

    @Override
    protected void receivedMsg(String message) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        leftToRight();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key repeats btn_back's result-and-finish steps here without passing the key to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isUpdateCover || from != null) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("edit_udid", udid);
                setResult(1001, resultIntent);
            }
            finish();
            leftToRight();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing extra keeps the current id.
        if (requestCode == SET_TTS && resultCode == RESULT_OK) {
            // RESULT_OK can arrive without an intent, so the null check guards the read.
            if (data != null)
                ttsPronouncePersonId = data.getIntExtra("ttsPronouncePersonId", ttsPronouncePersonId);
        } else if (requestCode == SET_DEVICE_INFO && resultCode == RESULT_OK) {
            // Marks the cover as changed so back navigation reports 1001, then fetches the details
            // again with a list built as in onCreate so the new nickname and avatar show.
            isUpdateCover = true;
            List<DeviceUniqueInfo> list = new ArrayList<>();
            DeviceUniqueInfo info = new DeviceUniqueInfo();
            if (!TextUtils.isEmpty(dAppkey))
                info.setdAppkey(dAppkey);
            if (!TextUtils.isEmpty(udid))
                info.setUdid(udid);
            list.add(info);
            getDeviceInfo(list);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGlobalLayout() {
    }

    /**
     * Looks up a drawable id by field name on R.drawable; getInt ignores its argument for a static
     * field. Any failure, such as no field with that name, returns R.drawable.icon_battery_off.
     */
    private int getResourceByReflect(String resName) {
        int resId = R.drawable.icon_battery_off;
        Class drawable = R.drawable.class;
        Field field = null;
        try {
            field = drawable.getField(resName);
            resId = field.getInt(field.getName());
        } catch (Exception e) {

        }
        return resId;
    }

    private void initStringCallBack() {
        // Both handlers are empty, so nothing is done with the unrelevance reply.
        mStringCallback = new com.altemex.xiala.gangxiang.okhttp.callback.StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {

            }
        };
    }

    private void getPronList(String udid) {
        // The reply arrives under GET_PRON_LIST and, on success, opens the voice screen.
        HttpUtils.getPronList(udid, DeviceInfoActivity.this, GET_PRON_LIST, okCallBack);
    }
}
