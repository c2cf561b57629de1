/*
 * Hosts the app's four main tabs in one fragment container and runs the start-up chain for the
 * signed-in user. The token answer stores ApiService.token and asks for member info. That answer
 * saves the user id and, while haveCopy is false, fetches a profile through HttpUtils, which
 * okCallBack passes on to ApiService.copyInfo. init also sets up the push client and an Easemob
 * connection listener, and fetches the bound devices when no udid is stored. Each tab switch hides
 * every existing fragment, resets the tab bar, then adds or shows the chosen fragment.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.OnClick;

import com.hyphenate.chat.EMClient;
import com.altemex.lib.push.CommonPushManager;
import com.altemex.lib.push.bean.PushParam;
import com.altemex.lib.push.intf.IpushListener;
import com.altemex.unikar.karlibrary.iot.IotMessageEnum;
import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.unikar.karlibrary.util.Utils;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseActivity;
import com.altemex.xiala.gangxiang.bean.UserInfo;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.ui.fragment.HomePageFragment;
import com.altemex.xiala.gangxiang.ui.fragment.MyDiaryFragment;
import com.altemex.xiala.gangxiang.ui.fragment.UserCenterFragment1;
import com.altemex.xiala.gangxiang.ui.fragment.YunBanFragment;
import com.altemex.xiala.gangxiang.util.EmptyCheck;
import com.altemex.xiala.gangxiang.util.GsonUtils;
import com.altemex.xiala.gangxiang.util.JsonUtil;
import com.altemex.xiala.gangxiang.util.SharedUtils;
import com.altemex.xiala.model.MyDeviceBean;
import com.altemex.xiala.model.UserInfoBean;
import com.altemex.xiala.ui.chat.ConversationListFragment;
import com.altemex.xiala.util.EasemobHelper;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.TimeUtil;
import com.altemex.xiala.util.UpdateAgentUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends BaseActivity {
    /**
     * Holds the last member info parsed from an id_getMemberInfo answer.
     */
    private UserInfo mUserInfo;

    @Override
    public boolean isHaveTitleBar() {
        return false;
    }

    /**
     * One field per tab. Each stays null until its tab is first opened or until init finds an
     * existing fragment in the FragmentManager under its class-name tag.
     */
    private YunBanFragment mYunBanFragment;
    private ConversationListFragment mChatFragment;
    private HomePageFragment mHomePageFragment;
    private UserCenterFragment1 mUserCenterFragment;
    private MyDiaryFragment myDiaryFragment;

    private FragmentManager mFragmentManager;
    /**
     * Shared by onClick and dismissFragment: onClick begins it, dismissFragment adds hide steps to
     * it, and onClick commits it.
     */
    private FragmentTransaction mFragmentTransaction;
    private EasemobHelper.MyConnectionListener mConnectionListener;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    public void init() {

        mFragmentManager = getSupportFragmentManager();
        // The lookups use the same class-name tags that onClick adds fragments with. If the
        // FragmentManager already holds them, as after the activity is recreated, they are reused
        // and onClick does not add a second copy.
        mYunBanFragment = (YunBanFragment) mFragmentManager.findFragmentByTag(YunBanFragment.class.getName());
        myDiaryFragment = (MyDiaryFragment) mFragmentManager.findFragmentByTag(MyDiaryFragment.class.getName());
        mHomePageFragment = (HomePageFragment) mFragmentManager.findFragmentByTag(HomePageFragment.class.getName());
        mUserCenterFragment = (UserCenterFragment1) mFragmentManager.findFragmentByTag(UserCenterFragment1.class.getName());
        // Runs the click listener bound to rl1, so the first tab opens by the same path as a tap.
        f(R.id.rl1).callOnClick();

        mLoadingDiaolg.show();
        // Starts the login chain; requestCallBack continues it with the member-info request once
        // the token arrives.
        ApiService.getToken(mStringCallback, RequestIds.id_getToken);
        initPushClient();
        UpdateAgentUtils.getInstance().update(this);
        //注册一个监听连接状态的listener
        mConnectionListener = EasemobHelper.getInstance().new MyConnectionListener(MainActivity.this);
        EMClient.getInstance().addConnectionListener(mConnectionListener);

        String udId = SharedPreferencesHelper.getUdId(this);
        // The bound-device fetch runs only when no udid is stored, whether it is null or empty.
        if (udId == null || udId.equals("")) {
            getMyBindDevice();
        }

    }

    /**
     * The tags tell okCallBack which request an answer belongs to; GETUSERINFO is also the tag
     * cancelled in onDestroy.
     */
    private final String GETUSERINFO = "get_user_info";

    private final String MYDEVICE = "my_device";

    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {

        }

        @Override
        public void onAfter(Object tag) {
        }

        @Override
        public void onResponse(Object response, Object tag) {

            if (tag.toString().equals(GETUSERINFO)) {
                System.out.println("====>response:" + response);
                final UserInfoBean userInfoBean = JsonParseUtil.json2Object(response.toString(), UserInfoBean.class);
                // Only the first user entry is used; an answer that fails to parse or has an empty
                // list sends nothing on.
                if (userInfoBean != null && userInfoBean.getUserInfo() != null && userInfoBean.getUserInfo().size() > 0) {
                    final com.altemex.xiala.model.UserInfo userInfo = userInfoBean.getUserInfo().get(0);
                    mLoadingDiaolg.show();
                    // Gender "女" becomes "2" and any other value, null included, becomes "1". A
                    // non-empty birthday becomes a timestamp through TimeUtil.getTimeStamp2 and an
                    // empty one becomes 0; appending "" turns either into a string, so no birthday
                    // gives "0".
                    ApiService.copyInfo("女".equals(userInfoBean.getUserInfo().get(0).getGender()) ? "2" : "1", (userInfoBean.getUserInfo() != null && userInfoBean.getUserInfo().get(0) != null &&
                                    !EmptyCheck.isEmpty(userInfoBean.getUserInfo().get(0).getBirthday()) ?
                                    TimeUtil.getTimeStamp2(userInfoBean.getUserInfo().get(0).getBirthday()) : 0L) + "", userInfo.getNickName(), userInfo.getAvatarURL(),
                            mStringCallback, RequestIds.id_copy_info);
                }
            } else if (tag.toString().equals(MYDEVICE)) {
                MyDeviceBean myDeviceBean = JsonParseUtil.json2Object(response.toString(), MyDeviceBean.class);
                // The first bound device is stored as the current one through
                // SharedPreferencesHelper, and every device goes into one JSON list stored by
                // SharedPreferencesUtils. With two devices, the first is current and the list
                // holds both.
                if (myDeviceBean != null && myDeviceBean.getSet() != null && myDeviceBean.getSet().size() > 0) {
                    SharedPreferencesHelper.setUdId(mActivity, myDeviceBean.getSet().get(0).getUdid());
                    SharedPreferencesHelper.setDeviceAppkey(mActivity, myDeviceBean.getSet().get(0).getdAppkey());
                    List<DeviceUniqueInfo> list = new ArrayList<>();
                    for (MyDeviceBean.Udid udid : myDeviceBean.getSet()) {
                        DeviceUniqueInfo info = new DeviceUniqueInfo();
                        info.setdAppkey(udid.getdAppkey());
                        info.setUdid(udid.getUdid());
                        list.add(info);
                    }
                    SharedPreferencesUtils.setUserUdid(mActivity, JsonParseUtil.object2Json(list));
                }
            }
        }

        // Failures are ignored here, so a failed fetch leaves the stored values as they were.
        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {

        }
    };

    private void getMyBindDevice() {
        HttpUtils.getMyBindDevice(this, MYDEVICE, okCallBack);
    }

    private void initPushClient() {
        PushParam pushParam = new PushParam();
        // The key and secret are passed as these literals; the token and account id come from
        // SharedPreferencesHelper, and the udid comes from the phone id.
        pushParam.setAppKey("YOUR_PUSH_APP_KEY");
        pushParam.setAppSecret("YOUR_PUSH_APP_SECRET");
        String accessToken = SharedPreferencesHelper.getAccessToken(this);
        pushParam.setToken(accessToken);
        pushParam.setUdid(Utils.getPhoneID(this));
        // The extras carry the account id in the form "ka=<id>".
        pushParam.setExtras("ka=" + SharedPreferencesHelper.getAccountId(this));
        CommonPushManager.getInstance().initPushClient(this, pushParam);
    }

    /**
     * Hands the push messages to the home pane, as the older home does, while the device pane asks
     * for them (1011 reloads its cards), after the cached device statuses follow them.
     */
    private IpushListener pushListener = new IpushListener() {
        @Override
        public void onChannelConnected() {
        }

        @Override
        public void onChannelDisConnected(String errorMsg) {
        }

        @Override
        public void onReceivedMsg(IotMessageEnum event, Object protocol, final String message) {
            // Only NONE events are cached as device status; messages of every event type still go
            // to the home fragment below.
            if (event.equals(IotMessageEnum.NONE)) {
                com.altemex.xiala.ui.BaseActivity.cacheDeviceStatus(MainActivity.this, message);
            }
            // The fragment update is posted to the UI thread. If the home tab has not been created
            // yet, the message is not delivered to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mHomePageFragment != null) {
                        mHomePageFragment.updateDeviceStatus(message);
                    }
                }
            });
        }
    };

    /**
     * pushListener is private and is handed to CommonPushManager only here.
     */
    public void setPushListener() {
        CommonPushManager.getInstance().setListener(pushListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending profile fetch so its answer cannot start copyInfo after the activity
        // is gone, then removes the connection listener that init added.
        OkHttpUtils.getInstance().cancelTag(GETUSERINFO);
        if (mConnectionListener != null) {
            EMClient.getInstance().removeConnectionListener(mConnectionListener);
        }
    }

    @Override
    public void messageCallBack(Message message) {
        super.messageCallBack(message);
        // Message 4 repeats the member-info request. Message 5 repeats the profile fetch that
        // leads to copyInfo, without checking haveCopy.
        switch (message.what) {
            case 4:
                mLoadingDiaolg.show();
                ApiService.getUserInfo(getLoginName(), mStringCallback, RequestIds.id_getMemberInfo);
                break;
            case 5:
                HttpUtils.getUserInfo(this, GETUSERINFO, okCallBack);
                break;

        }
    }

    @OnClick({R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl1:
                // The transaction must be begun before dismissFragment adds its hide steps to it.
                // The chosen tab is highlighted only after initTabBar greys all four, so the order
                // of these steps matters.
                mFragmentTransaction = mFragmentManager.beginTransaction();
                dismissFragment();

                initTabBar();
                setTvColor(R.id.tv1, "#FF659B");
                setImageResource(R.id.iv1, R.drawable.bianqian03);
                if (mYunBanFragment == null) {
                    mYunBanFragment = new YunBanFragment();
                    // Added under its class-name tag so init can find it again after recreation.
                    mFragmentTransaction.add(R.id.fragmentFrameLayout, mYunBanFragment, YunBanFragment.class.getName());
                    mFragmentTransaction.show(mYunBanFragment);
                } else {
                    mFragmentTransaction.show(mYunBanFragment);
                }
                // commitAllowingStateLoss does not throw when the activity's state is already
                // saved; the switch is then lost if the activity is restored.
                mFragmentTransaction.commitAllowingStateLoss();
                break;
            case R.id.rl2:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                dismissFragment();
                initTabBar();
                setTvColor(R.id.tv2, "#FF659B");
                setImageResource(R.id.iv2, R.drawable.riji1);
                if (myDiaryFragment == null) {
                    myDiaryFragment = new MyDiaryFragment();
                    mFragmentTransaction.add(R.id.fragmentFrameLayout, myDiaryFragment, MyDiaryFragment.class.getName());
                    mFragmentTransaction.show(myDiaryFragment);
                } else {
                    mFragmentTransaction.show(myDiaryFragment);
                }
                mFragmentTransaction.commitAllowingStateLoss();
                break;
            case R.id.rl3:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                dismissFragment();
                initTabBar();
                setTvColor(R.id.tv3, "#FF659B");
                setImageResource(R.id.iv3, R.drawable.bianqian01);
                if (mHomePageFragment == null) {
                    mHomePageFragment = new HomePageFragment();
                    mFragmentTransaction.add(R.id.fragmentFrameLayout, mHomePageFragment, HomePageFragment.class.getName());
                    mFragmentTransaction.show(mHomePageFragment);
                } else {
                    mFragmentTransaction.show(mHomePageFragment);
                }
                mFragmentTransaction.commitAllowingStateLoss();
                break;
            case R.id.rl4:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                dismissFragment();
                initTabBar();
                setTvColor(R.id.tv4, "#FF659B");
                setImageResource(R.id.iv4, R.drawable.bianqian04);
                if (mUserCenterFragment == null) {
                    mUserCenterFragment = new UserCenterFragment1();
                    mFragmentTransaction.add(R.id.fragmentFrameLayout, mUserCenterFragment, UserCenterFragment1.class.getName());
                    mFragmentTransaction.show(mUserCenterFragment);
                } else {
                    mFragmentTransaction.show(mUserCenterFragment);
                }
                mFragmentTransaction.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Puts every tab in its inactive icon and grey text; onClick then marks the chosen tab.
     */
    private void initTabBar() {
        setImageResource(R.id.iv3, R.drawable.bianqian05);
        setImageResource(R.id.iv2, R.drawable.riji2);
        setImageResource(R.id.iv1, R.drawable.bianqian07);
        setImageResource(R.id.iv4, R.drawable.bianqian08);

        setTvColor(R.id.tv1, "#ff999999");
        setTvColor(R.id.tv2, "#ff999999");
        setTvColor(R.id.tv3, "#ff999999");
        setTvColor(R.id.tv4, "#ff999999");
    }

    /**
     * Hides every tab fragment created so far and skips the null ones, which were never added.
     * mFragmentTransaction must already be begun.
     */
    private void dismissFragment() {
        if (mHomePageFragment != null) {
            mFragmentTransaction.hide(mHomePageFragment);
        }
        if (myDiaryFragment != null) {
            mFragmentTransaction.hide(myDiaryFragment);
        }
        if (mYunBanFragment != null) {
            mFragmentTransaction.hide(mYunBanFragment);
        }
        if (mUserCenterFragment != null) {
            mFragmentTransaction.hide(mUserCenterFragment);
        }

    }

    @Override
    public void requestCallBack(String info, int interfaceId) {
        switch (interfaceId) {
            case RequestIds.id_getToken:
                // The token is stored in ApiService.token before the member-info request is sent.
                ApiService.token = JsonUtil.newJson(info).optString("info");
                ApiService.getUserInfo(getLoginName(), mStringCallback, RequestIds.id_getMemberInfo);
                break;

            case RequestIds.id_getMemberInfo:
                mUserInfo = GsonUtils.fromJson(info, UserInfo.class);
                if (mUserInfo != null) {
                    // Saves the member id under "Id". While haveCopy reads false, which is also
                    // its default, the profile is fetched through HttpUtils and okCallBack
                    // continues with copyInfo.
                    SharedUtils.put("Id", mUserInfo.getInfo().getId());

                    if (!SharedUtils.get("haveCopy", false)) {
                        HttpUtils.getUserInfo(this, GETUSERINFO, okCallBack);
                    }
                }
                break;
            case RequestIds.id_copy_info:
                // The copy answer needs no further handling.
                break;
        }
    }
}
