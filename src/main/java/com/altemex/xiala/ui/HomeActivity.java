/*
 * Runs the app's main screen, a bottom bar of tab buttons whose clicks swap fragments inside one
 * container, slide an indicator view under the chosen tab and recolor the tab labels. onCreate
 * builds the layout, starts the push client, the update check and a chat connection listener, and
 * fetches the bound device list when no device id is stored. It then simulates a click on the
 * device tab, so that tab ends up selected. Chat message callbacks, registered in onResume and
 * removed in onStop, refresh the conversation list only while that tab is active. A logout extra
 * on a new intent clears stored credentials and returns to the login screen.
 */
package com.altemex.xiala.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.altemex.lib.push.CommonPushManager;
import com.altemex.lib.push.bean.PushParam;
import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.unikar.karlibrary.util.Utils;
import com.altemex.xiala.R;
import com.altemex.xiala.model.MyDeviceBean;
import com.altemex.xiala.model.UserInfo;
import com.altemex.xiala.ui.chat.ConversationListFragment;
import com.altemex.xiala.util.EasemobHelper;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.StatusBarUtil;
import com.altemex.xiala.util.UpdateAgentUtils;
import com.altemex.xiala.util.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class HomeActivity extends BaseActivity {
    private RelativeLayout btn_interact;
    private RelativeLayout btn_story;
    private RelativeLayout btn_group;
    private RelativeLayout btn_user;
    private RelativeLayout btn_xcxj;
    private TextView tv_jcxj;
    private TextView tv_interact;
    private TextView tv_story;
    private TextView tv_group;
    private TextView tv_user;
    private RelativeLayout btn_Device;
    private TextView tv_Device;

    private FrameLayout layout_fragment;
    private TextView tv_select;
    private Fragment current_fragment;
    private StoryHomeFragment1 storyHomeFragment;
    private MyDeviceFragment1 myDeviceFragment;
    private ConversationListFragment conversationListFragment;
    private UserCenterFragment userCenterFragment;
    private EasemobHelper.MyConnectionListener connectionListener;
    /**
     * Used as the request tag for the bound-device request, as the value okCallBack matches to
     * pick its branch, and as the tag cancelled in onDestroy.
     */
    private final String MYDEVICE ="my_device";//获取绑定的设备列表
    String TAG = "HomeActivity";
    /**
     * X offset in pixels where the last indicator animation ended; the next animation starts from
     * here because the tween never moves the view's real position.
     */
    private float current_pos = 0;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to exit() and super is skipped, so the first press does not close
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time in milliseconds of the last back press that showed the toast; 0 until the first press.
     */
    private long exitTime = 0;

    public void exit() {
        // Two presses within one second close the screen: a press at 5000 ms shows the toast and
        // stores 5000; a press at 5600 gives 600, which is not over 1000, so finish() runs; a
        // press at 6200 instead gives 1200 and restarts the cycle.
        if ((System.currentTimeMillis() - exitTime) > 1000) {
            Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home2);
        // The return value only picks the root background color: 0 gives black, any other value
        // gives the header color.
        int style = StatusBarUtil.StatusBarLightMode(this);
        LinearLayout home_layout = findViewById(R.id.ll_home_parent);
        if (style == 0) {
            home_layout.setBackgroundColor(getResources().getColor(R.color.color_black));
        } else {
            home_layout.setBackgroundColor(getResources().getColor(R.color.color_header));
        }
        initLayout();

        Log.d("homeActivity", "initPushClient");
        initPushClient();
        UpdateAgentUtils.getInstance().update(HomeActivity.this);
        // The listener is an inner class bound to the EasemobHelper instance; the reference is
        // kept so onDestroy can remove the same object.
        connectionListener = EasemobHelper.getInstance().new MyConnectionListener(this);
        EMClient.getInstance().addConnectionListener(connectionListener);

        String udId = SharedPreferencesHelper.getUdId(HomeActivity.this);
        // The device list is fetched only when the stored device id is null or empty; otherwise
        // the stored id is kept.
        if(udId ==null || udId.equals("")){
            getMyBindDevice();
        }
        Log.e("手机型号",Build.MODEL);

        // Runs onClick with the device button, so the device fragment replaces the story fragment
        // shown by initLayout; it must follow initLayout, which sets this button's listener.
        btn_Device.callOnClick();
    }

    /**
     * The MYDEVICE tag routes the response into the matching branch of okCallBack.
     */
    private void getMyBindDevice() {
        com.altemex.unikar.karlibrary.okhttp.HttpUtils.getMyBindDevice(this, MYDEVICE, okCallBack);
    }

    private void initLayout() {

        layout_fragment = findViewById(R.id.layout_fragment);

        // Keeps the bottom tab bar drawn above the fragment container where the two overlap.
        findViewById(R.id.ll_bottom_select).bringToFront();
        btn_interact = (RelativeLayout) findViewById(R.id.btn_interact);
        btn_interact.setOnClickListener(this);
        btn_story = (RelativeLayout) findViewById(R.id.btn_story);
        btn_story.setOnClickListener(this);
        btn_group = (RelativeLayout) findViewById(R.id.btn_group);
        btn_group.setOnClickListener(this);
        btn_user = (RelativeLayout) findViewById(R.id.btn_user);
        btn_user.setOnClickListener(this);

        btn_Device = (RelativeLayout) findViewById(R.id.btn_sb);
        tv_Device = (TextView) findViewById(R.id.tv_sb);

        tv_story = (TextView) findViewById(R.id.tv_story);
        tv_group = (TextView) findViewById(R.id.tv_group);
        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_select = (TextView) findViewById(R.id.tv_select);
        btn_xcxj = (RelativeLayout) findViewById(R.id.btn_xcxj);
        tv_jcxj = (TextView) findViewById(R.id.tv_jcxj);
        btn_xcxj.setOnClickListener(this);

        // On a fresh activity the field is still null, so a new story fragment is built, shown as
        // the first current fragment and marked selected.
        if (storyHomeFragment == null || storyHomeFragment.myDeviceFragment == null) {
            storyHomeFragment = new StoryHomeFragment1();
        }
        updateFragment(storyHomeFragment);
        btn_story.setSelected(true);

        EasemobHelper.getInstance().setmInviteCallBack(mInviteCallBack);

        // Set after the other listeners; the callOnClick at the end of onCreate relies on it being
        // in place.
        btn_Device.setOnClickListener(this);

    }

    /**
     * Index of the active tab, used both as the indicator multiplier and as the gate in
     * refreshUIWithMessage: 0 for btn_xcxj, 1 story, 2 interact and device, 3 group, 4 user.
     */
    private int currentTabIndex = 0;

    @Override
    public void onClick(View v) {
        // Each branch sets the tab index, moves the indicator, shows the tab's fragment and then
        // resets every button's selected state and label color so only one tab looks active.
        switch (v.getId()) {
            case R.id.btn_interact:
                // Repeated presses are ignored while an InteractFragment is current; otherwise a
                // new instance is built on every switch to this tab.
                if (current_fragment instanceof InteractFragment) {
                    return;
                }
                currentTabIndex = 2;
                onTabChange(currentTabIndex);

                updateFragment(new InteractFragment());
                btn_story.setSelected(false);
                btn_group.setSelected(false);
                btn_user.setSelected(false);
                btn_Device.setSelected(false);
                tv_jcxj.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_story.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_group.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_user.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_Device.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));

                break;
            case R.id.btn_story:
                currentTabIndex = 1;
                // The story fragment is rebuilt whenever it or its inner device fragment is null,
                // and reused otherwise.
                if (storyHomeFragment == null
                        || storyHomeFragment.myDeviceFragment == null) {
                    storyHomeFragment = new StoryHomeFragment1();
                }

                // Views are refreshed only when the inner device fragment and its adapter already
                // exist.
                if (storyHomeFragment != null
                        && storyHomeFragment.myDeviceFragment != null
                        && storyHomeFragment.myDeviceFragment.adapter != null)
                {
                    storyHomeFragment.myDeviceFragment.flushViewDatas();
                    String chang_flag =  SharedPreferencesHelper.getInstance(getApplicationContext(),"karrobot_shared").getStringValue("chang_flag","");
                    // The "change" flag is consumed: it is cleared before the bound devices are
                    // reloaded, so each setting of the flag triggers one reload.
                    if(!TextUtils.isEmpty(chang_flag) && chang_flag.equals("change")){
                        SharedPreferencesHelper.getInstance(getApplicationContext(),"karrobot_shared").saveStringValue("chang_flag",null);
                        storyHomeFragment.myDeviceFragment.getMyBindDevice();
                    }
                }
                onTabChange(currentTabIndex);

                updateFragment(storyHomeFragment);
                btn_xcxj.setSelected(false);
                btn_story.setSelected(true);
                btn_group.setSelected(false);
                btn_user.setSelected(false);
                btn_Device.setSelected(false);
                tv_jcxj.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_story.setTextColor(getResources().getColor(R.color.color_home_bottom_select));
                tv_group.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_user.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_Device.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));

                break;
            case R.id.btn_group:
                // Pressing the group tab while it is already active does nothing; otherwise a new
                // conversation fragment is created and stored so refreshUIWithMessage can reach
                // it.
                if (currentTabIndex == 3) {
                    return;
                }
                currentTabIndex = 3;
                onTabChange(currentTabIndex);
                conversationListFragment = new ConversationListFragment();
                updateFragment(conversationListFragment);
                btn_xcxj.setSelected(false);
                btn_story.setSelected(false);
                btn_group.setSelected(true);
                btn_user.setSelected(false);
                btn_Device.setSelected(false);
                tv_jcxj.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_story.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_group.setTextColor(getResources().getColor(R.color.color_home_bottom_select));
                tv_user.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_Device.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                break;
            case R.id.btn_user:
                currentTabIndex = 4;
                onTabChange(currentTabIndex);
                // One UserCenterFragment is created on the first press and reused afterwards.
                if (userCenterFragment == null) {
                    userCenterFragment = new UserCenterFragment();
                }
                updateFragment(userCenterFragment);
                btn_xcxj.setSelected(false);
                btn_story.setSelected(false);
                btn_group.setSelected(false);
                btn_user.setSelected(true);
                btn_Device.setSelected(false);
                tv_jcxj.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_story.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_group.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_user.setTextColor(getResources().getColor(R.color.color_home_bottom_select));
                tv_Device.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                break;
            // This branch only updates selection and label colors; it calls neither onTabChange
            // nor updateFragment, so the indicator and the visible fragment stay as they were.
            case R.id.btn_xcxj:
                currentTabIndex = 0;
                btn_xcxj.setSelected(true);
                btn_story.setSelected(false);
                btn_group.setSelected(false);
                btn_user.setSelected(false);
                btn_Device.setSelected(false);
                tv_jcxj.setTextColor(getResources().getColor(R.color.color_home_bottom_select));
                tv_story.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_group.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_user.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_Device.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                break;
            // The device fragment is created once and reused; getDeviceStatus runs on every press,
            // including the simulated one from onCreate, before the fragment is shown.
            case R.id.btn_sb:
                currentTabIndex = 2;
                onTabChange(currentTabIndex);
                if (myDeviceFragment == null){
                    myDeviceFragment = new MyDeviceFragment1();
                }
                myDeviceFragment.getDeviceStatus();
                updateFragment(myDeviceFragment);
                btn_xcxj.setSelected(false);
                btn_Device.setSelected(true);
                btn_story.setSelected(false);
                btn_group.setSelected(false);
                btn_user.setSelected(false);
                tv_jcxj.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_story.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_group.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_user.setTextColor(getResources().getColor(R.color.color_home_bottom_normal));
                tv_Device.setTextColor(Color.parseColor("#4992FF"));
                tv_Device.setTextColor(getResources().getColor(R.color.color_home_bottom_select));



                break;
        }

    }

    /**
     * Push messages from the base class are forwarded to the story fragment and dropped when it
     * does not exist.
     */
    @Override
    protected void receivedMsg(String msg) {
        if (storyHomeFragment != null)
            storyHomeFragment.updateDeviceStatus(msg);
    }

    /**
     * Asks the story fragment to refresh device status with a null message.
     */
    public void updateDeviceStatus() {
        if (storyHomeFragment != null)
            storyHomeFragment.updateDeviceStatus(null);
    }

    @Override
    protected void setPushListener() {
        super.setPushListener();
    }


    /**
     * Example: with tv_select 200 px wide, current_pos 0 and index 3, the indicator slides from 0
     * to 600 and 600 is stored; a later index 1 slides it from 600 back to 200. When called from
     * onCreate the view is not yet laid out, getWidth returns 0, and the target is 0.
     */
    private void onTabChange(int index) {

        //创建TranslateAnimation 对象 并且设置起点和终点的X坐标 Y坐标固定0
        TranslateAnimation animation = new TranslateAnimation(current_pos, tv_select.getWidth() * index, 0, 0);
        // Stored before the animation starts so the next call begins where this one ends, since
        // fillAfter only keeps the drawing in place.
        current_pos = tv_select.getWidth() * index;
        //设置动画结束后停留在结束位置上
        animation.setFillAfter(true);

        //设置动画执行的时间 毫秒
        animation.setDuration(300);
        //让tv_select执行补间动画
        tv_select.startAnimation(animation);


    }

    /**
     * Every fragment ever shown stays added to the same container and only the current one is
     * visible: a fragment not yet added is added, one already added is shown, and the previous one
     * is hidden in the same transaction.
     */
    private void updateFragment(Fragment newFragment) {
        // Passing the fragment that is already current does nothing, so no empty transaction is
        // committed.
        if (newFragment == current_fragment) {
            return;
        }
        FragmentTransaction trsc = getFragmentManager().beginTransaction();
        if (!newFragment.isAdded()) {
            trsc.add(R.id.layout_fragment, newFragment);
        } else {
            trsc.show(newFragment);
        }

        if (current_fragment != null) {
            trsc.hide(current_fragment);
        }

        leftToRight();
        trsc.commit();
        // Updated after the commit; the identity check at the top and the hide of the next switch
        // both depend on this field.
        current_fragment = newFragment;

    }

    @Override
    public void onBackPressed() {
        leftToRight();
        super.onBackPressed();
    }


    /**
     * Invite events from EasemobHelper reuse the same refresh path as incoming chat messages.
     */
    EasemobHelper.InviteCallBack mInviteCallBack = new EasemobHelper.InviteCallBack() {
        @Override
        public void refresh() {
            refreshUIWithMessage();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Added on every resume and removed in onStop, so messages only refresh the UI while the
        // screen is visible.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity may be reused with a new intent; only an explicit true "logout" extra
        // triggers a logout.
        if (intent.getBooleanExtra("logout", false))
            logout();
    }

    /**
     * Clears the saved token and its timestamp, replaces the stored user with an empty UserInfo,
     * empties the stored device list, logs out of chat, then opens the login screen with the user
     * name shown and finishes this screen.
     */
    private void logout() {

        SharedPreferences sp = getSharedPreferences("karrobot_shared", MODE_PRIVATE);
        sp.edit().putString("flushToken", "").commit();
        sp.edit().putLong("flushToken_timestamp", 0).commit();

        UserInfoUtils.setUserInfo(this, new UserInfo());
        SharedPreferencesUtils.setUserUdid(this, "");

        EMClient.getInstance().logout(true);
        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
        intent.putExtra("show_user_name", true);
        startActivity(intent);
        finish();
        rightToLeft();
    }

    @Override
    protected void onStop() {
        // Removed before super.onStop, mirroring the registration in onResume.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any bound-device request still running under its tag, and detaches the
        // connection listener that onCreate registered.
        OkHttpUtils.getInstance().cancelTag(MYDEVICE);
        EMClient.getInstance().removeConnectionListener(connectionListener);
    }

    /**
     * Only received and command messages refresh the UI; read acks, delivery acks and message
     * changes are ignored.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            refreshUIWithMessage();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            refreshUIWithMessage();
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    /**
     * Builds the push registration from the app credentials, the stored access token, the phone id
     * as device id, and an extras string of the account id, for example "ka=42" for account 42.
     */
    private void initPushClient() {
        PushParam param = new PushParam();
        param.setAppKey("YOUR_PUSH_APP_KEY");
        param.setAppSecret("YOUR_PUSH_APP_SECRET");
        String accessToken = SharedPreferencesHelper.getAccessToken(this);
        param.setToken(accessToken);
        param.setUdid(Utils.getPhoneID(this));
        param.setExtras("ka=" + SharedPreferencesHelper.getAccountId(this));
        CommonPushManager.getInstance().initPushClient(this, param);
    }

    /**
     * Work is posted with runOnUiThread because it touches fragment views, and it acts only while
     * the group tab (index 3) is active and its fragment exists, updating the unread count and
     * then the list.
     */
    public void refreshUIWithMessage() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (currentTabIndex == 3 && conversationListFragment != null) {
                    if(conversationListFragment !=null){
                        conversationListFragment.setUnread();
                        conversationListFragment.refresh();
                    }

                }
            }
        });
    }

    /**
     * Only the MYDEVICE response is handled; the before, after and error hooks are empty, so a
     * failed request leaves the stored device data unchanged.
     */
    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {

        @Override
        public void onResponse(Object json, Object tag) {
            if(tag.toString().equals(MYDEVICE)){
                MyDeviceBean myDevice = JsonParseUtil.json2Object(json.toString(), MyDeviceBean.class);
                // A null result or an empty device set changes nothing. Otherwise the first entry
                // becomes the current device id and device app key, and every entry is copied into
                // a DeviceUniqueInfo list stored as JSON; for devices A and B, A's id is stored
                // and the list holds two items.
                if(myDevice!=null&& myDevice.getSet()!=null && myDevice.getSet().size()>0){
                    SharedPreferencesHelper.setUdId(HomeActivity.this, myDevice.getSet().get(0).getUdid());
                    SharedPreferencesHelper.setDeviceAppkey(HomeActivity.this, myDevice.getSet().get(0).getdAppkey());

                    List<DeviceUniqueInfo> lists = new ArrayList<DeviceUniqueInfo>();
                    for(MyDeviceBean.Udid udid: myDevice.getSet()){
                        DeviceUniqueInfo deviceUniqueInfo = new DeviceUniqueInfo();
                        deviceUniqueInfo.setdAppkey(udid.getdAppkey());
                        deviceUniqueInfo.setUdid(udid.getUdid());
                        lists.add(deviceUniqueInfo);
                    }

                    SharedPreferencesUtils.setUserUdid(HomeActivity.this, JsonParseUtil.object2Json(lists));
                }

            }
        }

        @Override
        public void onBefore(Request request, Object tag) {
        }

        @Override
        public void onAfter(Object tag) {
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {}
    };

}
