/*
 * Shows the user's bound devices as pages of a ViewPager, with a loading/reload panel above it and
 * a row of dot indicators below. getMyBindDevice shows the spinner and requests the bound list.
 * The shared okCallBack routes each reply by its tag. A MYDEVICE reply picks the current device,
 * stores the list in preferences and sends DEVICEINFO requests in chunks. Each DEVICEINFO reply
 * merges into devInfoList, moves the current device to the front, and rebuilds the page views and
 * dots. A DEVICESTATUS reply replaces deviceBasicInfoList. Reloads are started by resume, becoming
 * visible, a network change, a result from the add-device flow, and a status message with id 1011.
 */
package com.altemex.xiala.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.adapter.DevicePagerAdapter;
import com.altemex.xiala.application.KarApplication;
import com.altemex.xiala.model.DeviceBasicInfo;
import com.altemex.xiala.model.DeviceBasicInfoBean;
import com.altemex.xiala.model.DeviceInfoBean;
import com.altemex.xiala.model.DeviceStatusBean;
import com.altemex.xiala.model.MyDeviceBean;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MyDeviceFragment extends BaseFragment {

    /**
     * Request tag for the bound-device list; okCallBack compares tag.toString() against these
     * three tags to decide how to handle a reply, and onDestroy cancels pending requests by tag.
     */
    private final String MYDEVICE = "my_device";
    private final String DEVICEINFO = "device_info";              //设备详细信息
    private final String DEVICESTATUS = "device_status";          //设备状态
    private RelativeLayout rl_load;
    private ImageView tv_load;
    private TextView tv_freshen;
    private TextView tv_tips;
    private View view;
    private ViewPager viewPager;
    public DevicePagerAdapter adapter;

    /**
     * Static, so it is shared by every instance of this fragment; set in onAttach and cleared in
     * onDetach, and most methods here return early while it is null.
     */
    private static BaseActivity activity;

    private List<View> mListViews = new ArrayList<>();
    LinearLayout circles;

    /**
     * Starts as the UDID stored in preferences; a MYDEVICE reply resets it to the first bound
     * device when the stored one is not in the list.
     */
    public String current_udid = "";                                       //当前展示的UDID
    /**
     * Page count for the pager and the dot row. It is 1 when there is no device (one blank page),
     * the bound-set size while info is loading, and devInfoList.size() + 1 once info arrives.
     */
    public int deviceTotal = 1;

    public List<DeviceStatusBean.DeviceStatus> deviceStatusList = new ArrayList<>();     //设备状态

    /**
     * 我绑定的设备列表
     **/
    public MyDeviceBean myDeviceBean = new MyDeviceBean();

    /**
     * 设备设置信息
     */
    public List<DeviceInfoBean.DeviceInfo> devInfoList;

    /**
     * Every status other than -1 reloads the bound list. Registered in onCreateView and removed in
     * onDestroy.
     */
    KarApplication.OnNetWorkChangeListener onNetWorkChangeListener = new KarApplication.OnNetWorkChangeListener() {

        @Override
        public void onNetWorkStatusChange(int netWorkStatus) {
            if (netWorkStatus != -1) {
                // 切换网络模式后，（刷新界面）
                getMyBindDevice();
            }
        }
    };


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnAddDevice:
                    // Request code 1000 is matched in onActivityResult, where results 1001 and
                    // 1002 reload the list.
                    Intent it = new Intent(activity, ConnectNetworkFirstStepActivity.class);
                    startActivityForResult(it, 1000);
                    activity.rightToLeft();
                    break;
                case R.id.tv_load:
                    getMyBindDevice();
                    break;
            }
        }
    };

    /**
     * Filled from the "edit_udid" extra when the add-device flow returns, and reset to null the
     * first time the layout is inflated.
     */
    private String bind_udid;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // Keeps the highlighted dot on the page the user swiped to.
        public void onPageSelected(int index) {
            setIndicator(index);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls, so initView and initData run only once and the
        // pager, adapter and lists survive view recreation.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_my_device, container, false);
            initView();
            initData();
            bind_udid = null;
        }
        KarApplication.getInstance().addOnNetWorkChangeListener(onNetWorkChangeListener);
        return view;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Any exception here, including a host that is not a HomeActivity, is swallowed so the
        // reload below still runs.
        try {
            ((HomeActivity) activity).setPushListener();
        } catch (Exception e) {
        }
        // Every resume reloads the bound list, so devices added elsewhere appear.
        getMyBindDevice();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getDeviceStatus uses myDeviceBean from the previous load and sends nothing if that set
        // is empty; the list reload follows.
        if (isVisibleToUser) {
            getDeviceStatus();
            getMyBindDevice();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Deprecated in API 23.
     *
     * @param activity
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Before API 23 this overload sets the activity; from API 23 the Context overload does.
        // The version checks mean only one of them assigns it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.activity = (BaseActivity) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        /**
         * API 23 version using this method.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context instanceof Activity) {
                this.activity = (BaseActivity) context;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the static reference; callbacks arriving later see null and skip UI work.
        activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending list and info requests so their callbacks do not reach a destroyed
        // fragment.
        OkHttpUtils.getInstance().cancelTag(MYDEVICE);
        OkHttpUtils.getInstance().cancelTag(DEVICEINFO);
        KarApplication.getInstance().removeOnNetWorkChangeListener(onNetWorkChangeListener);
    }

    private void initView() {

        circles = (LinearLayout) view.findViewById(R.id.circles);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        rl_load = (RelativeLayout) view.findViewById(R.id.rl_load);
        tv_load = (ImageView) view.findViewById(R.id.tv_load);
        // Disabled while loading; the error paths enable it so a tap on the reload image calls
        // getMyBindDevice.
        tv_load.setEnabled(false);
        tv_freshen = (TextView) view.findViewById(R.id.tv_freshen);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);

        view.findViewById(R.id.btnAddDevice).setOnClickListener(clickListener);
    }


    /**
     * Init these variables.
     */
    private void initData() {
        // Must run after initView, because it uses viewPager and tv_load found there.
        current_udid = SharedPreferencesHelper.getUdId(activity);
        // Seeds the status list from the copy cached in preferences before any network reply.
        deviceStatusList = JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils
                .getDeviceStatus(activity));
        // The adapter receives mListViews, which later code clears and refills before setting the
        // adapter on the pager again.
        adapter = new DevicePagerAdapter(mListViews, this, activity);
        //mViewPager的切换监听
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Below KitKat the pager uses a software layer. Otherwise it keeps three offscreen pages
        // and a 20 dp gap between them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            viewPager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            viewPager.setOffscreenPageLimit(3);
            viewPager.setPageMargin(Utils.dip2px(activity, 20));
        }
        tv_load.setOnClickListener(clickListener);
    }

    /**
     * refresh device status.<br>
     * Reads the stored device status and refreshes the ui.
     **/
    public void updateDeviceStatus(String deviceStatusJson) {
        // The status list is always re-read from preferences. The argument is only inspected for
        // its message id.
        if (adapter != null && activity != null) {
            deviceStatusList = JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils
                    .getDeviceStatus(activity));
            adapter.notifyDataSetChanged();
        }
        // Reload the bound devices when the message id is 1011.
        if (!TextUtils.isEmpty(deviceStatusJson)) {
            // errCode stays -1 when the text is not a JSON object or has no numeric "id", because
            // the exception is swallowed. For example, {"id":1011} reloads the list, while
            // {"id":1010} or malformed text does not.
            int errCode = -1;
            JsonParser parser = new JsonParser();
            try {
                JsonObject object = (JsonObject) parser.parse(deviceStatusJson);
                errCode = object.get("id").getAsInt();
            } catch (Exception e) {
            }
            if (errCode == 1011) {
                getMyBindDevice();
            }
        }
    }


    /**
     * Each chunk makes its own request under the DEVICEINFO tag; every reply is handled separately
     * in onResponse.
     */
    private void getDeviceInfo(List<DeviceUniqueInfo> deviceUniqueInfos) {
        Log.d("MyDevice", "getDeviceInfo");
        HttpUtils.getDeviceInfoNew(activity, DEVICEINFO, deviceUniqueInfos, okCallBack);
    }


    public void getDeviceStatus() {
        // Needs an attached activity and a previously loaded, non-empty bound set; otherwise no
        // status request is sent.
        if (activity == null || myDeviceBean == null
                || myDeviceBean.getSet() == null || myDeviceBean.getSet().size() == 0)
            return;
        List<DeviceUniqueInfo> deviceUniqueInfos = new ArrayList<>();
        String udid = SharedPreferencesHelper.getUdId(activity);

        if (udid == null || udid.equals("")) {
            return;
        }
        // The stored UDID replaces current_udid here without checking that it is in the bound set.
        current_udid = udid;
        for (MyDeviceBean.Udid udids : myDeviceBean.getSet()) {
            DeviceUniqueInfo deviceUniqueInfo = new DeviceUniqueInfo();
            deviceUniqueInfo.setdAppkey(udids.getdAppkey());
            deviceUniqueInfo.setUdid(udids.getUdid());
            deviceUniqueInfos.add(deviceUniqueInfo);
        }
        // Persists the bound devices as a JSON list of UDID and appkey pairs before requesting
        // their status.
        SharedPreferencesUtils.setUserUdid(activity, JsonParseUtil.object2Json(deviceUniqueInfos));
        HttpUtils.getDeviceStatusNew(activity, DEVICESTATUS, deviceUniqueInfos, okCallBack);
    }

    /**
     * Replaced wholesale by a successful DEVICESTATUS reply.
     */
    public List<DeviceBasicInfo> deviceBasicInfoList = new ArrayList<>();

    /**
     * One callback serves all three request kinds, so every branch first matches the tag.
     */
    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {

        @Override
        public void onBefore(Request request, Object tag) {
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            // Only a failed list request changes the UI; info and status failures leave the
            // current pages as they are.
            if (tag.toString().equals(MYDEVICE)) {
                if (viewPager == null)
                    return;
                // On failure the pager shows one blank page, and deviceTotal = 1 makes
                // buildCircles draw no dots.
                try {
                    deviceTotal = 1;
                    mListViews.clear();
                    View shopView = LayoutInflater.from(activity).inflate(
                            R.layout.fragment_device, null);
                    mListViews.add(shopView);
                    viewPager.setAdapter(adapter);
                    buildCircles();

                    rl_load.setVisibility(View.VISIBLE);
                    // card_loading is set first so the cast to AnimationDrawable holds. The
                    // animation is stopped, then the reload image replaces it and becomes
                    // tappable.
                    tv_load.setImageResource(R.drawable.card_loading);
                    AnimationDrawable drawable = (AnimationDrawable) tv_load.getDrawable();
                    drawable.stop();
                    tv_load.setImageResource(R.drawable.im_reload);
                    tv_load.setEnabled(true);
                    tv_freshen.setVisibility(View.VISIBLE);
                    tv_tips.setText(R.string.add_device_loading_error);
                    tv_tips.setTextColor(getResources().getColor(R.color.holo_red_light));
                } catch (Exception e1) {
                    rl_load.setVisibility(View.VISIBLE);
                    tv_load.setImageResource(R.drawable.card_loading);
                    AnimationDrawable drawable = (AnimationDrawable) tv_load.getDrawable();
                    drawable.stop();
                    tv_load.setImageResource(R.drawable.im_reload);
                    tv_load.setEnabled(true);
                    tv_freshen.setVisibility(View.VISIBLE);
                    tv_tips.setText(R.string.add_device_loading_error);
                    tv_tips.setTextColor(Color.parseColor("#ffff4444"));
                }
            }
        }

        @Override
        public void onAfter(Object tag) {
        }

        @Override
        public void onResponse(Object data, Object tag) {

            Log.d("MyDevice", "response:" + JsonParseUtil.object2Json(data));

            if (tag.toString().equals(MYDEVICE)) {
                if (data != null) {
                    Log.d("MyDevice", "JsonParseUtil:" + JsonParseUtil.object2Json(data));
                    // The reply is turned into text with toString() and parsed into MyDeviceBean;
                    // a null reply counts as a failed load.
                    myDeviceBean = JsonParseUtil.json2Object(data.toString(),
                            MyDeviceBean.class);
                } else {
                    myDeviceBean = null;
                }
                // A reply without a device set shows the same error panel as a network failure.
                if (myDeviceBean == null || myDeviceBean.getSet() == null) {
                    rl_load.setVisibility(View.VISIBLE);
                    tv_load.setImageResource(R.drawable.card_loading);
                    AnimationDrawable drawable = (AnimationDrawable) tv_load.getDrawable();
                    drawable.stop();
                    tv_load.setImageResource(R.drawable.im_reload);
                    tv_load.setEnabled(true);
                    tv_freshen.setVisibility(View.VISIBLE);
                    tv_tips.setText(R.string.add_device_loading_error);
                    tv_tips.setTextColor(getResources().getColor(R.color.holo_red_light));
                } else {
                    deviceTotal = myDeviceBean.getSet().size();
                    if (activity == null)
                        return;
                    if (viewPager == null)
                        return;
                    // With no bound device, devInfoList is dropped and one blank page is shown
                    // with the loading panel hidden.
                    if (deviceTotal == 0) {
                        devInfoList = null;
                        deviceTotal = 1;
                        mListViews.clear();
                        View shopView = LayoutInflater.from(activity).inflate(
                                R.layout.fragment_device, null);
                        mListViews.add(shopView);
                        viewPager.setAdapter(adapter);
                        buildCircles();

                        rl_load.setVisibility(View.GONE);
                        tv_load.setImageResource(R.drawable.card_loading);
                        AnimationDrawable drawable = (AnimationDrawable) tv_load.getDrawable();
                        drawable.stop();
                    } else {
                        List<DeviceUniqueInfo> deviceUniqueInfos = new ArrayList<>();
                        String udid = SharedPreferencesHelper.getUdId(activity);
                        String dAppkey = SharedPreferencesHelper.getDeviceAppkey(activity);

                        // With no stored UDID or appkey, the first bound device is stored; a null
                        // value from the reply is stored as "".
                        if (TextUtils.isEmpty(udid)) {
                            udid = myDeviceBean.getSet().get(0).getUdid();
                            if (udid == null) udid = "";
                            SharedPreferencesHelper.setUdId(activity, udid);
                        }
                        if (TextUtils.isEmpty(dAppkey)) {
                            dAppkey = myDeviceBean.getSet().get(0).getdAppkey();
                            if (dAppkey == null) dAppkey = "";
                            SharedPreferencesHelper.setDeviceAppkey(activity, dAppkey);
                        }
                        current_udid = udid;
                        // flag drops to 0 only if current_udid matches a device in the set. For
                        // example, stored "A" with set [B, C] keeps flag 1, so B becomes current
                        // and is written back with its appkey.
                        int flag = 1;
                        for (MyDeviceBean.Udid udids : myDeviceBean.getSet()) {
                            DeviceUniqueInfo deviceUniqueInfo = new DeviceUniqueInfo();
                            deviceUniqueInfo.setdAppkey(udids.getdAppkey());
                            deviceUniqueInfo.setUdid(udids.getUdid());
                            deviceUniqueInfos.add(deviceUniqueInfo);
                            if (current_udid.equals(udids.getUdid())) {
                                flag = 0;
                            }
                        }
                        if (flag != 0) {
                            current_udid = myDeviceBean.getSet().get(0).getUdid();
                            SharedPreferencesHelper.setUdId(activity, current_udid);
                            SharedPreferencesHelper.setDeviceAppkey(activity,
                                    myDeviceBean.getSet().get(0).getdAppkey());
                        }
                        SharedPreferencesUtils.setUserUdid(activity, JsonParseUtil.
                                object2Json(deviceUniqueInfos));

                        // Device-info requests go out in chunks of at most 100 devices. For
                        // example, 250 devices give page = (250 + 99) / 100 = 3, and the chunks cover
                        // indices 0–99, 100–199 and 200–249. Each chunk makes its own DEVICEINFO
                        // request.
                        int page = (deviceTotal + 99) / 100;
                        // Cleared before the chunk requests so their replies rebuild the list from
                        // empty.
                        if (devInfoList != null)
                            devInfoList.clear();
                        for (int i = 0; i < page; i++) {
                            List<DeviceUniqueInfo> infos = new ArrayList<>();
                            for (int j = 0; j < 100; j++) {
                                int z = i * 100 + j;
                                // The last chunk ends early: with 250 devices, chunk 2 breaks at j
                                // = 50, when z reaches 250.
                                if (z < deviceTotal) {
                                    DeviceUniqueInfo deviceUniqueInfo = new DeviceUniqueInfo();
                                    deviceUniqueInfo.setUdid(myDeviceBean.getSet().get(z).getUdid());
                                    deviceUniqueInfo.setdAppkey(myDeviceBean.getSet().get(z).getdAppkey());
                                    infos.add(deviceUniqueInfo);
                                } else {
                                    break;
                                }
                            }
                            getDeviceInfo(infos);
                        }
                    }
                }
            } else if (tag.toString().equals(DEVICEINFO)) {
                Log.d("MyDevice", "DEVICEINFO");
                DeviceInfoBean bean = JsonParseUtil.json2Object(data.toString(), DeviceInfoBean.class);
                // The parse runs before this check; the UI is touched only while attached.
                if (activity == null)
                    return;
                // A reply without an info list shows the error panel with the reload button.
                if (bean == null || bean.getDevInfoList() == null) {
                    rl_load.setVisibility(View.VISIBLE);
                    tv_load.setImageResource(R.drawable.card_loading);
                    AnimationDrawable drawable = (AnimationDrawable) tv_load.getDrawable();
                    drawable.stop();
                    tv_load.setImageResource(R.drawable.im_reload);
                    tv_load.setEnabled(true);
                    tv_freshen.setVisibility(View.VISIBLE);
                    tv_tips.setText(R.string.add_device_loading_error);
                    tv_tips.setTextColor(getResources().getColor(R.color.holo_red_light));
                } else {
                    // Null at first and after a zero-device load, so it is recreated before
                    // merging.
                    if (devInfoList == null) {
                        devInfoList = new ArrayList<>();
                    }
                    // A device already listed (from an earlier load still answering) is replaced,
                    // not listed twice.
                    for (DeviceInfoBean.DeviceInfo info : bean.getDevInfoList()) {
                        for (int i = devInfoList.size() - 1; i >= 0; i--) {
                            if (TextUtils.equals(devInfoList.get(i).getUdid(), info.getUdid())) {
                                devInfoList.remove(i);
                            }
                        }
                        devInfoList.add(info);
                    }
                    // Moves the current device to the front. For example, [B, A, C] with current A
                    // becomes [A, B, C]. The loop breaks right after the removal, so iteration
                    // does not go on over the changed list.
                    DeviceInfoBean.DeviceInfo temp = null;
                    for (DeviceInfoBean.DeviceInfo info
                            : devInfoList) {
                        if (info.getUdid().equals(current_udid)) {
                            temp = info;
                            devInfoList.remove(info);
                            break;
                        }
                    }
                    if (temp != null) {
                        devInfoList.add(0, temp);
                        adapter.sortData(0);
                    }
                    // One page more than the devices with info. For example, 3 devices give 4 page
                    // views and 4 dots. Each chunk reply rebuilds the pages, so the count grows as
                    // chunks arrive.
                    deviceTotal = devInfoList.size() + 1;
                    mListViews.clear();
                    for (int i = 0; i < deviceTotal; i++) {
                        View shopView = LayoutInflater.from(activity).inflate(
                                R.layout.fragment_device, null);
                        mListViews.add(shopView);
                    }
                    // Setting the adapter again makes the pager rebuild its pages from the
                    // refilled mListViews.
                    viewPager.setAdapter(adapter);
                    buildCircles();

                    rl_load.setVisibility(View.GONE);
                    tv_load.setImageResource(R.drawable.card_loading);
                    AnimationDrawable drawable = (AnimationDrawable) tv_load.getDrawable();
                    drawable.stop();
                }
            } else if (tag.toString().equals(DEVICESTATUS)) {
                // Only err == 0 with a list replaces the status data; any other reply keeps the
                // previous list.
                DeviceBasicInfoBean infoBean = JsonParseUtil.json2Object(data.toString(), DeviceBasicInfoBean.class);
                if (infoBean != null) {
                    if (infoBean.getErr() == 0 && infoBean.getList() != null) {
                        deviceBasicInfoList = infoBean.getList();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };


    /**
     * Staging copy of a reordered list, filled by sortListData and applied to devInfoList by
     * flushViewDatas.
     */
    private List<DeviceInfoBean.DeviceInfo> dataShow = new ArrayList<>();

    /**
     * 数据位置排线
     *
     * @param list
     */
    public void sortListData(List<DeviceInfoBean.DeviceInfo> list) {

        // The previous staged order is dropped before the new list's elements are added.
        dataShow.clear();

        dataShow.addAll(list);

    }

    /**
     * 将集合 dataShow中的数据刷新到 devInfoList中，
     * 并将 viewPager所指向的设备位置指向0，刷新数据位置
     */
    public void flushViewDatas() {

        // When nothing is staged or info has not been loaded, a full reload takes the place of
        // applying an order.
        if (devInfoList != null && dataShow != null && dataShow.size() > 0) {
            devInfoList.clear();
            devInfoList.addAll(dataShow);
            viewPager.setCurrentItem(0);
        } else {
            getMyBindDevice();
        }


    }


    /**
     * Refresh page result of callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results 1001 and 1002 from the add-device flow reload the list. Result 1005 applies the
        // staged order, whatever the request code.
        if (requestCode == 1000) {
            if (resultCode == 1001 || resultCode == 1002) {
                if (data != null) {
                    bind_udid = data.getStringExtra("edit_udid");
                }
                getMyBindDevice();
            }
        }
        if (resultCode == 1005) {
            flushViewDatas();
        }
    }


    /**
     * Construct indicator.
     */
    private void buildCircles() {
        if (activity == null)
            return;
        circles.removeAllViews();
        ImageView circle;
        float density = activity.getResources().getDisplayMetrics().density;
        // Converts 6 dp to pixels, rounding to nearest; for example, density 2.0 gives (int)(12.5)
        // = 12.
        int padding = (int) (density * 6 + 0.5f);
        for (int i = 0; i < deviceTotal; i++) {
            // With one page or fewer, the loop exits at once and no dots are drawn.
            if (deviceTotal <= 1) {
                break;
            }
            circle = new ImageView(activity);
            circle.setImageResource(R.drawable.icon_scroll1);
            circle.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            circle.setAdjustViewBounds(true);
            circle.setPadding(padding, 0, padding, 0);
            circles.addView(circle);
        }
        // After the rebuild, the first dot is the highlighted one.
        setIndicator(0);
    }

    /**
     * Refresh indicator.
     */
    private void setIndicator(int i) {
        // An index at or past the page count is ignored, as is any call when there are no dots;
        // missing children are skipped.
        if (i >= deviceTotal) {
            return;
        }
        if (deviceTotal <= 1) {
            return;
        }
        ImageView circle;
        for (int j = 0; j < deviceTotal; j++) {
            circle = (ImageView) circles.getChildAt(j);
            if (circle == null) {
                continue;
            }
            if (j == i) {
                circle.setImageResource(R.drawable.icon_scroll2);
            } else {
                circle.setImageResource(R.drawable.icon_scroll1);
            }
        }
    }


    /**
     * 获取我绑定的设备列表
     */
    public void getMyBindDevice() {
        // Nothing happens while detached, so the network-change listener does nothing without an
        // activity.
        if (activity == null)
            return;

        if (rl_load != null) {
            rl_load.setVisibility(View.VISIBLE);
        }

        if (tv_load != null) {
            tv_load.setImageResource(R.drawable.card_loading);
            tv_load.setEnabled(false);
            // Starts the loading animation. The error branches and the successful info and
            // empty-list paths stop it.
            AnimationDrawable drawable = (AnimationDrawable) tv_load.getDrawable();
            drawable.start();
        }

        if (tv_freshen != null) {
            tv_freshen.setVisibility(View.INVISIBLE);
        }

        if (tv_tips != null) {
            tv_tips.setText(R.string.add_device_loading);
            tv_tips.setTextColor(Color.parseColor("#dadada"));
        }
        // Setting the adapter at the start of a load shows the pages currently in mListViews while
        // the request runs.
        if (viewPager != null)
            viewPager.setAdapter(adapter);
        if (activity != null)
            HttpUtils.getMyBindDevice(activity, MYDEVICE, okCallBack);
    }

}
