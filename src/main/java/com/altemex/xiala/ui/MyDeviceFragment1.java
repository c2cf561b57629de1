/*
 * Loads the user's bound devices over HTTP and shows one ViewPager page per device plus one extra
 * page, with a row of indicator dots and a play-status icon. getMyBindDevice shows a loading
 * overlay and requests the bound list. okCallBack then routes each response by its request tag:
 * the bound-list reply picks and stores the current udid and asks for device info in batches. Each
 * info reply merges into devInfoList, moves the current device to the front, rebuilds the pages
 * and then requests basic status. queryDeviceStatus runs separately: it caches per-device online
 * and playing state in preferences and updates iv_status. The host activity is held in a static
 * field that onAttach sets and onDetach clears, and most methods return early while it is null.
 */
package com.altemex.xiala.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.altemex.xiala.adapter.DevicePagerAdapter1;
import com.altemex.xiala.application.KarApplication;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.okhttp.callback.StringCallback;
import com.altemex.xiala.gangxiang.util.SharedUtils;
import com.altemex.xiala.model.DeviceBasicInfo;
import com.altemex.xiala.model.DeviceBasicInfoBean;
import com.altemex.xiala.model.DeviceInfoBean;
import com.altemex.xiala.model.DeviceStatusBean;
import com.altemex.xiala.model.MyDeviceBean;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MyDeviceFragment1 extends Fragment {
    /**
     * Request tags: each HTTP call passes one of these, okCallBack compares the callback tag
     * against them to pick a branch, and onDestroy cancels pending requests by tag.
     */
    private final String MYDEVICE = "my_device";
    private final String DEVICEINFO = "device_info";
    private final String DEVICESTATUS = "device_status";
    /**
     * Static, so it is shared by every instance of this fragment; the cast in onAttach requires
     * the host to be a BaseActivity.
     */
    private static BaseActivity activity;
    /**
     * Built once in initData around mListViews, then reattached to viewPager whenever the pages
     * are rebuilt, which makes the pager recreate them.
     */
    public DevicePagerAdapter1 adapter;
    LinearLayout circles;
    ImageView iv_status;
    private View view;
    private ViewPager viewPager;
    private RelativeLayout rl_load;
    private ImageView tv_load;
    private TextView tv_freshen, tv_tips;

    /**
     * Page views; the list object handed to the adapter in initData is cleared and refilled in
     * place, never replaced.
     */
    private List<View> mListViews = new ArrayList<View>();
    /**
     * Stays null until a device-info reply carries data, and is set back to null when the bound
     * set is empty; after each merge the current device sits at index 0.
     */
    public List<DeviceInfoBean.DeviceInfo> devInfoList;
    /**
     * Udid of the selected device; it comes from preferences and is replaced by the first bound
     * device when the stored one is not in the bound set.
     */
    public String current_udid = "";
    /**
     * Number of pages and dots. It is the bound-set size on a bound-list reply, forced to 1 when
     * that set is empty or on error, and devInfoList.size() + 1 after each info reply.
     */
    public int deviceTotal = 1;
    /**
     * Parsed from the status JSON that the QUERY_DEVICE_STATUS branch caches in preferences.
     */
    public List<DeviceStatusBean.DeviceStatus> deviceStatusList = new ArrayList<DeviceStatusBean.DeviceStatus>();
    /**
     * Replaced only by DEVICESTATUS replies whose err is 0 and whose list is present.
     */
    public List<DeviceBasicInfo> deviceBasicInfoList = new ArrayList<DeviceBasicInfo>();

    /**
     * Replaced by every bound-list reply and set to null when that reply is null, so
     * getDeviceStatus must check it for null.
     */
    public MyDeviceBean myDeviceBean = new MyDeviceBean();
    private StringCallback mStringCallback;
    private final String QUERY_DEVICE_STATUS = "query_device_status";
    private String bind_udid;
    private Activity mActivity;
    /**
     * Any status other than -1 reloads the bound list; the listener is added in onCreateView and
     * removed in onDestroy.
     */
    KarApplication.OnNetWorkChangeListener onNetWorkChangeListener = new KarApplication.OnNetWorkChangeListener() {

        @Override
        public void onNetWorkStatusChange(int status) {
            if (status != -1) {
                getMyBindDevice();
            }
        }

    };

    public MyDeviceFragment1() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view reuses the same views and data, and
        // initView and initData run only on the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_my_device1, container, false);
            // mActivity is kept separately from the static activity field; the click handler and
            // queryDeviceStatus read mActivity.
            mActivity = getActivity();
            initView();
            initData();
            bind_udid = null;
        }
        KarApplication.getInstance().addOnNetWorkChangeListener(onNetWorkChangeListener);
        initStringCallback();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the cast or the call is swallowed, so resume still reloads even when
        // the host is not a HomeActivity or activity is null.
        try {
            ((HomeActivity) activity).setPushListener();
        } catch (Exception e) {
        }
        // Each resume reloads the bound list and separately refreshes the play-status icon.
        getMyBindDevice();
        queryDeviceStatus();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible inside a pager host reloads basic status first, from the previous
        // myDeviceBean, and then the bound list.
        if (isVisibleToUser) {
            getDeviceStatus();
            getMyBindDevice();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onAttach(Activity minActivity) {
        super.onAttach(minActivity);
        // On API 23 and up the Context overload does the assignment, so this check keeps the field
        // from being set twice.
        if (Build.VERSION.SDK_INT < 23) {
            activity = (BaseActivity) minActivity;
        }

    }

    @Override
    public void onAttach(Context minActivity) {
        super.onAttach(minActivity);
        if (Build.VERSION.SDK_INT >= 23) {
            if (minActivity instanceof Activity) {
                activity = (BaseActivity) minActivity;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the field null, getMyBindDevice, getDeviceStatus and most reply handling return
        // before touching views.
        activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops these replies from reaching okCallBack after the views are gone.
        OkHttpUtils.getInstance().cancelTag(MYDEVICE);
        OkHttpUtils.getInstance().cancelTag(DEVICEINFO);
        OkHttpUtils.getInstance().cancelTag(QUERY_DEVICE_STATUS);
        KarApplication.getInstance().removeOnNetWorkChangeListener(onNetWorkChangeListener);
    }

    private void initView() {
        circles = (LinearLayout) view.findViewById(R.id.circles);
        iv_status = (ImageView) view.findViewById(R.id.iv_status);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        rl_load = (RelativeLayout) view.findViewById(R.id.rl_load);
        tv_load = (ImageView) view.findViewById(R.id.tv_load);
        // tv_load stays disabled while loading; the error paths enable it with the reload image,
        // and a click then calls getMyBindDevice.
        tv_load.setEnabled(false);
        tv_freshen = (TextView) view.findViewById(R.id.tv_freshen);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        view.findViewById(R.id.btnAddDevice).setOnClickListener(clickListener);
        iv_status.setOnClickListener(clickListener);


    }

    private void initData() {
        // Reads preferences through the static activity, so this relies on onAttach having already
        // run.
        current_udid = SharedPreferencesHelper.getUdId(activity);
        deviceStatusList = JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(activity));
        adapter = new DevicePagerAdapter1(mListViews, this, activity);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Below KitKat the pager is drawn in software. Otherwise three offscreen pages are kept,
        // and a negative 5dp margin makes neighbouring pages overlap slightly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            viewPager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            viewPager.setOffscreenPageLimit(3);
            viewPager.setPageMargin(Utils.dip2px(activity, -5));
        }
        tv_load.setOnClickListener(clickListener);
    }

    /**
     * Reloads cached statuses and refreshes the adapter, but only when both adapter and activity
     * exist. If message is JSON with an integer id of 1011 the bound list is reloaded too:
     * {"id":1011} triggers getMyBindDevice, while {"id":5} or text that fails to parse leaves id
     * at -1 and does nothing more.
     */
    public void updateDeviceStatus(String message) {
        if (adapter != null && activity != null) {
            deviceStatusList = JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(activity));
            adapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(message)) {
            int id = -1;
            try {
                id = ((JsonObject) new JsonParser().parse(message)).get("id").getAsInt();
            } catch (Exception e) {
            }
            if (id == 1011) {
                getMyBindDevice();
            }
        }
    }

    public void queryDeviceStatus() {
        List<DeviceUniqueInfo> deviceUniqueInfos = JsonParseUtil.json2DeviceUniqueInfoArray(SharedPreferencesUtils.getUserUdid(mActivity));
        // Falls back to a single entry built from the stored udid and app key when no device list
        // is cached, so the request always carries at least one device.
        if (deviceUniqueInfos == null || deviceUniqueInfos.size() == 0) {
            if (deviceUniqueInfos == null) {
                deviceUniqueInfos = new ArrayList<>();
            }
            DeviceUniqueInfo info = new DeviceUniqueInfo();
            info.setUdid(SharedPreferencesHelper.getUdId(mActivity));
            info.setdAppkey(SharedPreferencesHelper.getDeviceAppkey(mActivity));
            deviceUniqueInfos.add(info);
        }
        if (deviceUniqueInfos == null || deviceUniqueInfos.size() == 0) {
            return;
        }
        HttpUtils.queryDeviceStatusNew(mActivity, deviceUniqueInfos, QUERY_DEVICE_STATUS, okCallBack);
    }

    /**
     * Sends one batch; every batch reply arrives separately in the DEVICEINFO branch.
     */
    private void getDeviceInfo(List<DeviceUniqueInfo> deviceUniqueInfos) {
        HttpUtils.getDeviceInfoNew(activity, DEVICEINFO, deviceUniqueInfos, okCallBack);
    }

    /**
     * Requires an attached activity, a non-empty bound set and a stored udid. It stores every
     * bound device in preferences, where queryDeviceStatus reads them back, and then requests
     * basic status for all of them.
     */
    public void getDeviceStatus() {
        if (activity == null) {
            return;
        }
        if (null == myDeviceBean || null == myDeviceBean.getSet() || myDeviceBean.getSet().size() == 0) {
            return;
        }
        List<DeviceUniqueInfo> deviceUniqueInfos = new ArrayList<>();
        String udId = SharedPreferencesHelper.getUdId(activity);
        if (null == udId || udId.equals("")) {
            return;
        }
        current_udid = udId;
        for (MyDeviceBean.Udid item : myDeviceBean.getSet()) {
            DeviceUniqueInfo info = new DeviceUniqueInfo();
            info.setdAppkey(item.getdAppkey());
            info.setUdid(item.getUdid());
            deviceUniqueInfos.add(info);
        }
        SharedPreferencesUtils.setUserUdid(activity, JsonParseUtil.object2Json(deviceUniqueInfos));
        HttpUtils.getDeviceStatusNew(activity, DEVICESTATUS, deviceUniqueInfos, okCallBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1000 is the add-device flow started from btnAddDevice; result 1001 or 1002 reloads
        // the bound list. Result 1005 calls flushViewDatas whatever the request code was.
        if (requestCode == 1000 && (resultCode == 1001 || resultCode == 1002)) {
            if (data != null) {
                bind_udid = data.getStringExtra("edit_udid");
            }
            getMyBindDevice();

        }
        if (resultCode == 1005) {
            flushViewDatas();
        }
    }

    /**
     * Adds one dot per page only when there are at least two pages. Padding is 6dp rounded to
     * pixels: at density 2.0 that is (int)(12 + 0.5) = 12px. The first dot is then highlighted.
     */
    private void buildCircles() {
        if (activity == null) {
            return;
        }
        circles.removeAllViews();
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (6 * density + 0.5f);

        for (int i = 0; i < deviceTotal; i++) {
            // Inside the loop, but it stops the first pass, so one page or fewer leaves the dot
            // row empty.
            if (deviceTotal <= 1) {
                break;
            }
            ImageView iv = new ImageView(activity);
            iv.setImageResource(R.drawable.wode09);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(params);
            iv.setAdjustViewBounds(true);
            iv.setPadding(padding, 0, padding, 0);
            circles.addView(iv);
        }

        setIndicator(0);
    }

    /**
     * An index at or beyond deviceTotal, or a single page, changes nothing. The selected dot gets
     * wode09 and the others wode10, and missing children are skipped.
     */
    private void setIndicator(int index) {
        if (index >= deviceTotal) {
            return;
        }
        if (deviceTotal <= 1) {
            return;
        }
        for (int i = 0; i < deviceTotal; i++) {
            ImageView iv = (ImageView) circles.getChildAt(i);
            if (iv == null) {
                continue;
            }
            if (i == index) {
                iv.setImageResource(R.drawable.wode09);
            } else {
                iv.setImageResource(R.drawable.wode10);
            }
        }
    }

    /**
     * Each view is null-checked because this can run before onCreateView, from setUserVisibleHint
     * or the network listener. It shows the overlay, starts the loading animation, greys the tip
     * text, reattaches the adapter and sends the bound-list request.
     */
    public void getMyBindDevice() {
        if (activity == null) {
            return;
        }
        if (rl_load != null) {
            rl_load.setVisibility(View.VISIBLE);
        }

        if (tv_load != null) {
            tv_load.setImageResource(R.drawable.card_loading);
            tv_load.setEnabled(false);
            ((AnimationDrawable) tv_load.getDrawable()).start();
        }

        if (tv_freshen != null) {
            tv_freshen.setVisibility(View.INVISIBLE);
        }

        if (tv_tips != null) {
            tv_tips.setText(R.string.add_device_loading);
            tv_tips.setTextColor(Color.parseColor("#dadada"));
        }

        if (viewPager != null) {
            viewPager.setAdapter(adapter);
        }
        if (activity != null) {
            HttpUtils.getMyBindDevice(activity, MYDEVICE, okCallBack);
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Keeps the highlighted dot on the shown page.
        @Override
        public void onPageSelected(int position) {
            setIndicator(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_status:
                    // Requires a stored udid. Using the cached statuses, it blocks when that
                    // device reports online value 2; otherwise it opens MusicActivity with isCP
                    // set to false.
                    String udId = SharedPreferencesHelper.getUdId(mActivity);
                    if (null == udId || udId.equals("")) {
                        Toaster.showShortToast(mActivity, "请先绑定设备");
                        return;
                    }
                    List<DeviceStatusBean.DeviceStatus> deviceStatus = JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(mActivity));
                    if (deviceStatus != null) {
                        for (DeviceStatusBean.DeviceStatus de : deviceStatus) {
                            if (udId.equals(de.getUdid()) && de.getOnline() == 2) {
                                Toaster.showShortToast(mActivity, getString(R.string.device_off_line));
                                return;
                            }
                        }
                    }
                    Intent intent = new Intent(mActivity, MusicActivity.class);
                    intent.putExtra("isCP", false);
                    startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case R.id.btnAddDevice:
                    // Reuses the intent variable declared in the case above, which is in scope for
                    // the whole switch; the 1000 request code is handled in onActivityResult.
                    intent = new Intent(activity, ConnectNetworkFirstStepActivity.class);
                    startActivityForResult(intent, 1000);
                    activity.rightToLeft();
                    break;
                case R.id.tv_load:
                    getMyBindDevice();
                    break;

                default:
                    break;
            }

        }
    };
    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {

        @Override
        public void onResponse(Object object, Object tag) {
            // Bound-list reply: a null body or a missing set shows the error state. An empty set
            // shows one placeholder page. Otherwise the current device is chosen and device info
            // is requested in batches.
            if (tag.toString().equals(MYDEVICE)) {
                if (object != null) {
                    myDeviceBean = JsonParseUtil.json2Object(object.toString(), MyDeviceBean.class);
                } else {
                    myDeviceBean = null;
                }
                if (myDeviceBean == null || myDeviceBean.getSet() == null) {
                    rl_load.setVisibility(View.VISIBLE);
                    tv_load.setImageResource(R.drawable.card_loading);
                    ((AnimationDrawable) tv_load.getDrawable()).stop();
                    tv_load.setImageResource(R.drawable.im_reload);
                    tv_load.setEnabled(true);
                    tv_freshen.setVisibility(View.VISIBLE);
                    tv_tips.setText(R.string.add_device_loading_error);
                    tv_tips.setTextColor(getResources().getColor(R.color.holo_red_light));

                    return;
                }
                deviceTotal = myDeviceBean.getSet().size();
                // deviceTotal is already updated when a detached fragment or a missing pager ends
                // the reply here.
                if (activity == null) {
                    return;
                }
                if (viewPager == null) {
                    return;
                }
                // No bound devices: one placeholder page, and deviceTotal set to 1 so no dots are
                // drawn; devInfoList is dropped so flushViewDatas falls back to a reload.
                if (deviceTotal == 0) {
                    devInfoList = null;
                    deviceTotal = 1;
                    mListViews.clear();

                    View v = LayoutInflater.from(activity).inflate(R.layout.fragment_device3, null);

                    mListViews.add(v);
                    viewPager.setAdapter(adapter);

                    buildCircles();
                    rl_load.setVisibility(View.GONE);
                    tv_load.setImageResource(R.drawable.card_loading);
                    ((AnimationDrawable) tv_load.getDrawable()).stop();
                } else {
                    List<DeviceUniqueInfo> deviceUniqueInfos = new ArrayList<>();
                    String udId = SharedPreferencesHelper.getUdId(activity);
                    String deviceAppkey = SharedPreferencesHelper.getDeviceAppkey(activity);
                    // A missing stored udid or app key is taken from the first bound device, with
                    // null stored as "".
                    if (TextUtils.isEmpty(udId)) {
                        udId = myDeviceBean.getSet().get(0).getUdid();
                        udId = udId == null ? "" : udId;
                        SharedPreferencesHelper.setUdId(activity, udId);
                    }
                    if (TextUtils.isEmpty(deviceAppkey)) {
                        deviceAppkey = myDeviceBean.getSet().get(0).getdAppkey();
                        deviceAppkey = deviceAppkey == null ? "" : deviceAppkey;
                        SharedPreferencesHelper.setDeviceAppkey(activity, deviceAppkey);
                    }
                    current_udid = udId;
                    // err stays true unless the stored udid appears in the bound set. For example,
                    // stored "A" with set [B, C] makes B current and overwrites both the stored
                    // udid and the app key.
                    boolean err = true;
                    for (MyDeviceBean.Udid item : myDeviceBean.getSet()) {
                        DeviceUniqueInfo info = new DeviceUniqueInfo();
                        info.setdAppkey(item.getdAppkey());
                        info.setUdid(item.getUdid());
                        deviceUniqueInfos.add(info);
                        if (current_udid.equals(item.getUdid())) {
                            err = false;
                        }
                    }
                    if (err) {
                        current_udid = myDeviceBean.getSet().get(0).getUdid();
                        SharedPreferencesHelper.setUdId(activity, current_udid);
                        deviceAppkey = myDeviceBean.getSet().get(0).getdAppkey();
                        SharedPreferencesHelper.setDeviceAppkey(activity, deviceAppkey);
                    }
                    // The full bound list is persisted for queryDeviceStatus and as a fallback for
                    // other readers.
                    SharedPreferencesUtils.setUserUdid(activity, JsonParseUtil.object2Json(deviceUniqueInfos));
                    // Device info is requested in batches of up to 100 devices. For example, 250
                    // devices give (250 + 99) / 100 = 3 requests covering positions 0-99, 100-199 and
                    // 200-249.
                    int cycle = (deviceTotal + 99) / 100;
                    // Clearing before the batches go out lets each DEVICEINFO reply append its
                    // devices to a fresh list.
                    if (devInfoList != null) {
                        devInfoList.clear();
                    }
                    for (int i = 0; i < cycle; i++) {
                        // Each batch gets its own list, so later batches cannot change a list
                        // already passed to a request.
                        deviceUniqueInfos = new ArrayList<>();
                        for (int k = 0; k < 100; k++) {
                            int position = i * 100 + k;
                            if (position >= deviceTotal) {
                                break;
                            }
                            DeviceUniqueInfo info = new DeviceUniqueInfo();
                            info.setUdid(myDeviceBean.getSet().get(position).getUdid());
                            info.setdAppkey(myDeviceBean.getSet().get(position).getdAppkey());
                            deviceUniqueInfos.add(info);
                        }
                        getDeviceInfo(deviceUniqueInfos);
                    }
                }
            } else if (tag.toString().equals(DEVICEINFO)) {
                // This handler appends the contents of each response it receives to devInfoList.
                DeviceInfoBean deviceInfoBean = JsonParseUtil.json2Object(object.toString(), DeviceInfoBean.class);
                // The reply is parsed before this check, so a reply after detach is dropped
                // without touching views.
                if (activity == null) {
                    return;
                }
                if (deviceInfoBean != null && deviceInfoBean.getDevInfoList() != null) {
                    if (devInfoList == null) {
                        devInfoList = new ArrayList<>();
                    }
                    // A device already listed (from an earlier load still answering) is replaced,
                    // not listed twice.
                    for (DeviceInfoBean.DeviceInfo d : deviceInfoBean.getDevInfoList()) {
                        // Walks backwards so that remove(i) does not shift entries not yet
                        // checked.
                        for (int i = devInfoList.size() - 1; i >= 0; i--) {
                            if (TextUtils.equals(devInfoList.get(i).getUdid(), d.getUdid())) {
                                devInfoList.remove(i);
                            }
                        }
                        devInfoList.add(d);
                    }

                    if (null != devInfoList && devInfoList.size() > 0) {
                        // The entry matching current_udid becomes the current device for
                        // SharedUtils. It is also sent with request id 31, which mStringCallback
                        // matches.
                        DeviceInfoBean.DeviceInfo info = null;
                        for (DeviceInfoBean.DeviceInfo d : devInfoList) {
                            if (d != null && TextUtils.equals(current_udid, d.getUdid())) {
                                info = d;
                                break;
                            }
                        }
                        if (null != info) {
                            SharedUtils.setCurrDeviceId(info.getUdid());
                            // Links the current device through ApiService; the reply only reaches
                            // mStringCallback.
                            ApiService.relevanceDevice(info.getUdid(), mStringCallback, RequestIds.id_relevanceDevice);
                        }
                    }
                    // Move the current device to the front of the list
                    DeviceInfoBean.DeviceInfo temp = null;
                    Iterator<DeviceInfoBean.DeviceInfo> iterator = devInfoList.iterator();
                    while (iterator.hasNext()) {
                        DeviceInfoBean.DeviceInfo deviceInfo = iterator.next();
                        if (deviceInfo.getUdid().equals(current_udid)) {
                            temp = deviceInfo;
                            // Removing through the list and not the iterator is followed at once
                            // by break, so the iterator is never advanced after the change.
                            devInfoList.remove(deviceInfo);
                            break;
                        }
                    }
                    if (temp != null) {
                        devInfoList.add(0, temp);
                        adapter.sortData(0);
                    }
                    // One page per device plus one extra. With 250 devices the three batch replies
                    // rebuild the pages three times, ending at 251 pages and 251 dots; with 3
                    // devices there are 4 of each.
                    deviceTotal = devInfoList.size() + 1;
                    mListViews.clear();
                    for (int i = 0; i < deviceTotal; i++) {
                        View v = LayoutInflater.from(activity).inflate(R.layout.fragment_device3, null);

                        mListViews.add(v);
                    }
                    viewPager.setAdapter(adapter);

                    buildCircles();
                    rl_load.setVisibility(View.GONE);
                    tv_load.setImageResource(R.drawable.card_loading);
                    ((AnimationDrawable) tv_load.getDrawable()).stop();

                    // Once the pages exist, basic status is fetched for all bound devices.
                    getDeviceStatus();
                } else {
                    // A reply with no parsable data shows the error state and the reload button,
                    // and leaves the existing pages as they are.
                    rl_load.setVisibility(View.VISIBLE);
                    tv_load.setImageResource(R.drawable.card_loading);
                    ((AnimationDrawable) tv_load.getDrawable()).stop();
                    tv_load.setImageResource(R.drawable.im_reload);
                    tv_load.setEnabled(true);
                    tv_freshen.setVisibility(View.VISIBLE);
                    tv_tips.setText(R.string.add_device_loading_error);
                    tv_tips.setTextColor(getResources().getColor(R.color.holo_red_light));
                }
            } else if (tag.toString().equals(DEVICESTATUS)) {
                // Any other reply keeps the previous deviceBasicInfoList.
                DeviceBasicInfoBean statusBean = JsonParseUtil.json2Object(object.toString(), DeviceBasicInfoBean.class);
                if (statusBean != null && statusBean.getErr() == 0 && statusBean.getList() != null) {
                    deviceBasicInfoList = statusBean.getList();
                    adapter.notifyDataSetChanged();
                }

            } else if (tag.toString().equals(QUERY_DEVICE_STATUS)) {
                // Caches the whole status list in preferences, where updateDeviceStatus, the click
                // handler and initData read it. Only the entry for the stored udid sets the icon:
                // online 2 gives the stop image, otherwise playing 1 gives the animated playing
                // image, and anything else gives the stop image.
                DeviceStatusBean bean = JsonParseUtil.json2Object(object.toString(), DeviceStatusBean.class);
                String udId = SharedPreferencesHelper.getUdId(mActivity);
                if (bean != null && bean.getErr() == 0 && null != bean.getList()) {
                    SharedPreferencesUtils.setDeviceStatus(mActivity, JsonParseUtil.object2Json(bean.getList()));
                    for (DeviceStatusBean.DeviceStatus de : bean.getList()) {
                        if (de.getUdid().equals(udId)) {
                            if (de.getOnline() == 2) {
                                iv_status.setImageResource(R.drawable.home_music_stop);
                            } else {
                                if (de.getPlaying() == 1) {
                                    iv_status.setImageResource(R.drawable.home_music_playing);
                                    ((AnimationDrawable) iv_status.getDrawable()).start();
                                } else {
                                    iv_status.setImageResource(R.drawable.home_music_stop);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            // Only a failed bound-list request is handled; failures of the other tags are ignored.
            if (tag.toString().equals(MYDEVICE)) {
                if (viewPager == null) {
                    return;
                }
                // Resets to one placeholder page with the error state. If inflating or a resource
                // lookup throws, for example with a null activity or a detached fragment, the
                // catch shows the same error state with a literal colour.
                try {
                    deviceTotal = 1;
                    mListViews.clear();
                    View v = LayoutInflater.from(activity).inflate(R.layout.fragment_device3, null);
                    mListViews.add(v);
                    viewPager.setAdapter(adapter);
                    buildCircles();
                    rl_load.setVisibility(View.VISIBLE);
                    tv_load.setImageResource(R.drawable.card_loading);
                    ((AnimationDrawable) tv_load.getDrawable()).stop();
                    tv_load.setImageResource(R.drawable.im_reload);
                    tv_load.setEnabled(true);
                    tv_freshen.setVisibility(View.VISIBLE);
                    tv_tips.setText(R.string.add_device_loading_error);
                    tv_tips.setTextColor(getResources().getColor(R.color.holo_red_light));
                } catch (Exception e1) {
                    rl_load.setVisibility(View.VISIBLE);
                    tv_load.setImageResource(R.drawable.card_loading);
                    ((AnimationDrawable) tv_load.getDrawable()).stop();
                    tv_load.setImageResource(R.drawable.im_reload);
                    tv_load.setEnabled(true);
                    tv_freshen.setVisibility(View.VISIBLE);
                    tv_tips.setText(R.string.add_device_loading_error);
                    tv_tips.setTextColor(Color.parseColor("#ffff4444"));
                }
            }
        }

        @Override
        public void onBefore(Request request, Object id) {

        }

        @Override
        public void onAfter(Object id) {

        }

    };

    /**
     * A new callback is created on every onCreateView. Errors are ignored, and only replies with
     * request id 31 are printed to stdout.
     */
    private void initStringCallback() {
        mStringCallback = new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int requestId) {
                if (requestId == 31) {
                    System.out.println("====>response:" + response);
                }
            }
        };
    }

    /**
     * Filled by sortListData and copied into devInfoList by flushViewDatas.
     */
    private List<DeviceInfoBean.DeviceInfo> dataShow = new ArrayList<>();

    /**
     * 保存排序后的设备列表
     */
    public void sortListData(List<DeviceInfoBean.DeviceInfo> datas) {
        // Copies the entries, so later changes to the caller's list do not alter dataShow.
        dataShow.clear();
        dataShow.addAll(datas);
    }

    /**
     * 刷新数据
     */
    public void flushViewDatas() {
        // Without loaded info or a saved order this falls back to a full reload. Otherwise
        // devInfoList takes the saved order in place and the pager jumps to page 0 without
        // reattaching the adapter.
        if (null == devInfoList || null == dataShow || dataShow.size() <= 0) {
            getMyBindDevice();
            return;
        }
        devInfoList.clear();
        devInfoList.addAll(dataShow);
        viewPager.setCurrentItem(0);
    }

}
