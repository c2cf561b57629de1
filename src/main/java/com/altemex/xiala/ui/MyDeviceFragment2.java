/*
 * Shows the user's bound devices as ViewPager pages and keeps the current device and its play
 * status in step with the server. getMyBindDevice requests the bound list. Its reply saves the
 * udid/appkey pairs and requests device info in batches. Each info batch is merged into
 * devInfoList with the current device first, the pages and indicator circles are rebuilt, and
 * getDeviceStatus then asks for basic status. queryDeviceStatus separately fetches live status,
 * saves it to preferences and sets the play icon. Every reply goes through the single okCallBack,
 * keyed by its request tag, and the adapter works over the shared mListViews list.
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
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.adapter.DevicePagerAdapter2;
import com.altemex.xiala.application.KarApplication;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MyDeviceFragment2 extends Fragment {

    /**
     * Request tags. okCallBack compares tag.toString() against these to route each reply, and
     * onDestroy cancels pending requests by tag.
     */
    private final String MYDEVICE = "my_device";
    private final String DEVICEINFO = "device_info";
    private final String DEVICESTATUS = "device_status";
    private View view;
    private ViewPager viewPager;
    /**
     * Page views given to the adapter in initData. The reply handlers clear and refill this same
     * list rather than replacing it, then set the adapter again so the pager rebuilds its pages.
     */
    private List<View> mListViews = new ArrayList<>();
    /**
     * Device info merged from DEVICEINFO batches, with the current device first. It is null until
     * the first batch arrives and is set back to null when no device is bound.
     */
    public List<DeviceInfoBean.DeviceInfo> devInfoList;
    /**
     * Host activity, set in onAttach and cleared in onDetach. It is static, so every instance of
     * this fragment shares it. Several methods return early while it is null.
     */
    private static Activity activity;
    LinearLayout circles;
    public DevicePagerAdapter2 adapter;
    /**
     * udid of the device treated as current. It comes from preferences and is replaced by the
     * first bound device when the stored one is not in the bound list.
     */
    public String current_udid = "";
    /**
     * Number of pages and indicator circles. It starts at 1 and is forced back to 1 on an empty or
     * failed load, so one page always shows. After device info arrives it is the device count plus
     * one.
     */
    public int deviceTotal = 1;
    private RelativeLayout rl_load;
    private TextView tv_freshen;
    private ImageView tv_load;
    private TextView tv_tips;
    /**
     * Statuses read back from preferences in initData and updateDeviceStatus.
     */
    public List<DeviceStatusBean.DeviceStatus> deviceStatusList = new ArrayList<>();
    ImageView iv_status;
    /**
     * Replaced by each successful DEVICESTATUS reply, just before the adapter is told to refresh.
     */
    public List<DeviceBasicInfo> deviceBasicInfoList = new ArrayList<>();
    /**
     * Set from the "edit_udid" extra returned by the add-device flow, and reset to null on the
     * first view creation.
     */
    private String bind_udid;

    private StringCallback mStringCallback;
    /**
     * Last parsed bound-device list. It becomes null when the MYDEVICE reply is null or cannot be
     * parsed, and getDeviceStatus then sends nothing.
     */
    public MyDeviceBean myDeviceBean = new MyDeviceBean();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so views, data and adapter are set up
        // only once and later calls reuse them.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_my_device1, container, false);
            // Taken here, after attach. queryDeviceStatus, the click handler and the
            // QUERY_DEVICE_STATUS branch use this field rather than the static activity.
            mActivity = getActivity();
            initView();
            initData();
            bind_udid = null;
        }
        // Registered on every view creation and removed only in onDestroy.
        KarApplication.getInstance().addOnNetWorkChangeListener(onNetWorkChangeListener);
        initStringCallback();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both host types are asked to set their push listener. The HomeActivity cast sits in a
        // try, so a host of any other type is skipped.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setPushListener();
        }
        try {
            ((HomeActivity) activity).setPushListener();
        } catch (Exception e) {

        }
        // Each resume reloads the bound devices and queries live status from scratch.
        getMyBindDevice();
        queryDeviceStatus();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible, status is first requested for the devices already loaded.
        // The bound list is then reloaded, and that reload requests status again once device info
        // arrives.
        if (isVisibleToUser) {
            getDeviceStatus();
            getMyBindDevice();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the Context overload assigns the host instead, so only one of the two
        // overloads sets the field on each attach.
        if (Build.VERSION.SDK_INT < 23) {
            this.activity = activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= 23) {
            if (context instanceof Activity) {
                this.activity = (Activity) context;
            }
        }
    }

    private void initStringCallback() {
        mStringCallback = new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                // Only replies with id 31 are handled, by printing them. Errors are dropped.
                switch (id) {
                    case 31:
                        System.out.println("====>response:" + response);
                        break;
                }

            }
        };
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later callbacks which check for a null activity return early.
        this.activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled using the same tags they were sent with.
        OkHttpUtils.getInstance().cancelTag(MYDEVICE);
        OkHttpUtils.getInstance().cancelTag(DEVICEINFO);
        OkHttpUtils.getInstance().cancelTag(QUERY_DEVICE_STATUS);
        KarApplication.getInstance().removeOnNetWorkChangeListener(onNetWorkChangeListener);
    }

    private Activity mActivity;

    /**
     * Looks up views in the inflated layout and wires the add button and the status icon to
     * clickListener. The reload image starts disabled and is enabled only after a load fails.
     */
    private void initView() {
        circles = (LinearLayout) view.findViewById(R.id.circles);
        iv_status = (ImageView) view.findViewById(R.id.iv_status);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        rl_load = (RelativeLayout) view.findViewById(R.id.rl_load);
        tv_load = (ImageView) view.findViewById(R.id.tv_load);
        tv_load.setEnabled(false);
        tv_freshen = (TextView) view.findViewById(R.id.tv_freshen);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        view.findViewById(R.id.btnAddDevice).setOnClickListener(clickListener);
        iv_status.setOnClickListener(clickListener);
    }

    private void initData() {
        // Must run after initView, because it configures viewPager. The adapter receives the
        // shared page list, this fragment and the host activity.
        current_udid = SharedPreferencesHelper.getUdId(activity);
        deviceStatusList = JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(activity));
        adapter = new DevicePagerAdapter2(mListViews, this, activity);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Below API 19 the pager draws with software layers. From 19 it keeps three pages on each
        // side alive and uses a margin of -5 dp, so neighbouring pages overlap slightly.
        if (Build.VERSION.SDK_INT < 19) {
            viewPager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            viewPager.setOffscreenPageLimit(3);
            viewPager.setPageMargin(Utils.dip2px(activity, -5));
        }
        tv_load.setOnClickListener(clickListener);
    }

    /**
     * 接收设备推送过来的状态
     *
     * @param message
     */
    public void updateDeviceStatus(String message) {
        // Statuses are reread from preferences, where the QUERY_DEVICE_STATUS branch stores them.
        // The message itself only decides whether to reload.
        if (adapter != null && activity != null) {
            deviceStatusList = JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(activity));
            adapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(message)) {
            int id = -1;
            try {
                // A message that is not a JSON object with an integer id leaves id at -1 and is
                // ignored. Only id 1011 reloads the bound devices.
                id = new JsonParser().parse(message).getAsJsonObject().get("id").getAsInt();
            } catch (Exception e) {
            }
            if (id == 1011) {
                getMyBindDevice();
            }
        }
    }

    public void queryDeviceStatus() {
        // Uses the udid/appkey list saved by the MYDEVICE reply and by getDeviceStatus. When none
        // is saved, a one-entry list is built from the stored current udid and appkey.
        List<DeviceUniqueInfo> json2DeviceUniqueInfoArray = JsonParseUtil.json2DeviceUniqueInfoArray(SharedPreferencesUtils.getUserUdid(mActivity));
        if (json2DeviceUniqueInfoArray == null || json2DeviceUniqueInfoArray.size() == 0) {
            if (json2DeviceUniqueInfoArray == null) {
                json2DeviceUniqueInfoArray = new ArrayList<>();
            }
            DeviceUniqueInfo deviceUniqueInfo = new DeviceUniqueInfo();
            deviceUniqueInfo.setUdid(SharedPreferencesHelper.getUdId(mActivity));
            deviceUniqueInfo.setdAppkey(SharedPreferencesHelper.getDeviceAppkey(mActivity));
            json2DeviceUniqueInfoArray.add(deviceUniqueInfo);
        }
        if (json2DeviceUniqueInfoArray == null || json2DeviceUniqueInfoArray.size() == 0) {
            return;
        }
        // The reply comes back through okCallBack tagged QUERY_DEVICE_STATUS.
        HttpUtils.queryDeviceStatusNew(mActivity, json2DeviceUniqueInfoArray, QUERY_DEVICE_STATUS, okCallBack);
    }

    /**
     * 获取设备信息列表
     *
     * @param list
     */
    private void getDeviceInfo(List<DeviceUniqueInfo> list) {
        // Called once per batch of up to 100 devices. Each reply arrives separately with the tag
        // DEVICEINFO.
        HttpUtils.getDeviceInfoNew(activity, DEVICEINFO, list, okCallBack);
    }

    public void getDeviceStatus() {
        if (activity == null) {
            return;
        }
        // Sends nothing until a bound list with at least one device has loaded, and nothing when
        // no current udid is stored.
        if (myDeviceBean == null || myDeviceBean.getSet() == null || myDeviceBean.getSet().size() == 0) {
            return;
        }
        List<DeviceUniqueInfo> list = new ArrayList<>();
        String udid = SharedPreferencesHelper.getUdId(activity);
        if (udid == null || udid.equals("")) {
            return;
        }
        current_udid = udid;
        for (MyDeviceBean.Udid myDevice : myDeviceBean.getSet()) {
            DeviceUniqueInfo info = new DeviceUniqueInfo();
            info.setdAppkey(myDevice.getdAppkey());
            info.setUdid(myDevice.getUdid());
            list.add(info);
        }
        // The full udid/appkey list is saved so that queryDeviceStatus can ask about every bound
        // device.
        SharedPreferencesUtils.setUserUdid(activity, JsonParseUtil.object2Json(list));
        HttpUtils.getDeviceStatusNew(activity, DEVICESTATUS, list, okCallBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the one started by the add button. Result 1001 or 1002 reloads the
        // devices. Result 1005, from any request, calls flushViewDatas.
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
     * Adds one indicator per page only when there are at least two pages, so a single page shows
     * none. Then it marks the first indicator as selected.
     */
    private void buildCircles() {
        if (activity == null) return;
        circles.removeAllViews();
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int paddingPixel = 6;
        float density = displayMetrics.density;
        // Converts 6 dp to pixels, rounded. On a screen of density 2.0, 6 * 2.0 + 0.5 = 12.5,
        // which becomes 12 px of padding on each side.
        int padding = (int) (paddingPixel * density + 0.5f);
        for (int i = 0; i < deviceTotal; i++) {
            if (deviceTotal <= 1) {
                break;
            }
            ImageView circle = new ImageView(activity);
            circle.setImageResource(R.drawable.wode09);
            circle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            circle.setAdjustViewBounds(true);
            circle.setPadding(padding, 0, padding, 0);
            circles.addView(circle);
        }
        setIndicator(0);
    }

    /**
     * Positions at or past deviceTotal, and layouts with a single page, are ignored. Missing
     * children are skipped. For three pages and position 1, circle 1 gets the selected image and
     * circles 0 and 2 the unselected one.
     */
    private void setIndicator(int i) {
        if (i >= deviceTotal) {
            return;
        }
        if (deviceTotal <= 1) {
            return;
        }
        for (int j = 0; j < deviceTotal; j++) {
            ImageView circle = (ImageView) circles.getChildAt(j);
            if (circle == null) {
                continue;
            }
            if (j == i) {
                circle.setImageResource(R.drawable.wode09);
            } else {
                circle.setImageResource(R.drawable.wode10);
            }
        }
    }

    /**
     * 获取已绑定设备信息
     */
    public void getMyBindDevice() {
        // Shows the loading state: animated spinner, hidden refresh text and loading tips. The
        // adapter is set again so the pager redraws before the request. The reply is handled in
        // okCallBack under MYDEVICE.
        if (activity == null) return;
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

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_status:
                    String udId = SharedPreferencesHelper.getUdId(mActivity);
                    // The music screen opens only when a current device is stored and its last
                    // saved status does not have online value 2. Otherwise a toast is shown
                    // instead.
                    if (udId == null || udId.equals("")) {
                        Toaster.showShortToast(mActivity, "请先绑定设备");
                        return;
                    }
                    List<DeviceStatusBean.DeviceStatus> json2DeviceStatusArray = JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(mActivity));
                    if (json2DeviceStatusArray != null) {
                        for (DeviceStatusBean.DeviceStatus deviceStatus : json2DeviceStatusArray) {
                            if (udId.equals(deviceStatus.getUdid()) && deviceStatus.getOnline() == 2) {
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
                    // Started with request 1000, so onActivityResult reloads the list when the
                    // flow returns 1001 or 1002.
                    Intent btnIntent = new Intent(activity, ConnectNetworkFirstStepActivity.class);
                    startActivityForResult(btnIntent, 1000);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                // The reload image is enabled only after a failure, so here a tap retries the
                // load.
                case R.id.tv_load:
                    getMyBindDevice();
                    break;
            }
        }
    };

    /**
     * All four request kinds share this callback, and the tag string selects the branch. Only
     * MYDEVICE failures change the screen.
     */
    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            if (tag.toString().equals(MYDEVICE)) {
                if (viewPager == null) return;
                try {
                    // A failed bound-device load shows one placeholder page plus the retry state.
                    // The catch sets the same retry state, with a literal red, when building the
                    // page throws.
                    deviceTotal = 1;
                    mListViews.clear();
                    View view = LayoutInflater.from(activity).inflate(R.layout.fragment_device3, null);
                    mListViews.add(view);
                    viewPager.setAdapter(adapter);
                    buildCircles();
                    // The spinner animation is stopped before the image switches to the reload
                    // icon, which is then enabled for retries.
                    rl_load.setVisibility(View.VISIBLE);
                    tv_load.setImageResource(R.drawable.card_loading);
                    ((AnimationDrawable) tv_load.getDrawable()).stop();
                    tv_load.setImageResource(R.drawable.im_reload);
                    tv_load.setEnabled(true);
                    tv_freshen.setVisibility(View.VISIBLE);
                    tv_tips.setText(R.string.add_device_loading_error);
                    tv_tips.setTextColor(getResources().getColor(R.color.holo_red_light));
                } catch (Exception exception) {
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
        public void onResponse(Object response, Object tag) {
            if (tag.toString().equals(MYDEVICE)) {
                if (response != null) {
                    // A null reply is treated like a list that failed to parse.
                    myDeviceBean = JsonParseUtil.json2Object(response.toString(), MyDeviceBean.class);
                } else {
                    myDeviceBean = null;
                }
                // A missing set shows the retry state. An empty set shows one placeholder page and
                // hides the loading overlay.
                if (myDeviceBean == null || myDeviceBean.getSet() == null) {
                    rl_load.setVisibility(View.VISIBLE);
                    tv_load.setImageResource(R.drawable.card_loading);
                    ((AnimationDrawable) tv_load.getDrawable()).stop();
                    tv_load.setImageResource(R.drawable.im_reload);
                    tv_load.setEnabled(true);
                    tv_freshen.setVisibility(View.VISIBLE);
                    tv_tips.setText(R.string.add_device_loading_error);
                    tv_tips.setTextColor(getResources().getColor(R.color.holo_red_light));
                } else {
                    deviceTotal = myDeviceBean.getSet().size();
                    if (activity == null) return;
                    if (viewPager == null) return;
                    if (deviceTotal == 0) {
                        // With no bound devices, devInfoList is dropped and a single placeholder
                        // page keeps the pager from being empty.
                        devInfoList = null;
                        deviceTotal = 1;
                        mListViews.clear();
                        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_device3, null);
                        mListViews.add(view);
                        viewPager.setAdapter(adapter);
                        buildCircles();
                        rl_load.setVisibility(View.GONE);
                        tv_load.setImageResource(R.drawable.card_loading);
                        ((AnimationDrawable) tv_load.getDrawable()).stop();
                    } else {
                        List<DeviceUniqueInfo> list = new ArrayList<>();
                        // A missing stored udid or appkey is filled from the first bound device
                        // and saved. A null value from that device is saved as an empty string.
                        String udid = SharedPreferencesHelper.getUdId(activity);
                        String dAppkey = SharedPreferencesHelper.getDeviceAppkey(activity);
                        if (TextUtils.isEmpty(udid)) {
                            udid = myDeviceBean.getSet().get(0).getUdid();
                            if (udid == null) {
                                udid = "";
                            }
                            SharedPreferencesHelper.setUdId(activity, udid);
                        }
                        if (TextUtils.isEmpty(dAppkey)) {
                            dAppkey = myDeviceBean.getSet().get(0).getdAppkey();
                            if (dAppkey == null) {
                                dAppkey = "";
                            }
                            SharedPreferencesHelper.setDeviceAppkey(activity, dAppkey);
                        }

                        current_udid = udid;
                        // falg stays true only when current_udid matches no bound device. The
                        // first device then becomes current and its udid and appkey are saved; for
                        // example, a stored udid no longer in the set is replaced by entry 0.
                        boolean falg = true;
                        for (MyDeviceBean.Udid myDevice : myDeviceBean.getSet()) {
                            DeviceUniqueInfo info = new DeviceUniqueInfo();
                            info.setdAppkey(myDevice.getdAppkey());
                            info.setUdid(myDevice.getUdid());
                            list.add(info);
                            if (current_udid.equals(myDevice.getUdid())) {
                                falg = false;
                            }
                        }
                        if (falg) {
                            current_udid = myDeviceBean.getSet().get(0).getUdid();
                            SharedPreferencesHelper.setUdId(activity, current_udid);
                            SharedPreferencesHelper.setDeviceAppkey(activity, myDeviceBean.getSet().get(0).getdAppkey());
                        }
                        SharedPreferencesUtils.setUserUdid(activity, JsonParseUtil.object2Json(list));

                        // Device info is requested in batches of at most 100 entries each. For
                        // example, 150 bound devices give (150 + 99) / 100 = 2 batches, of 100 and 50
                        // entries; 40 devices give one batch of 40.
                        int count = (deviceTotal + 99) / 100;
                        // Cleared rather than replaced, so the batch replies from this load
                        // accumulate in one list.
                        if (devInfoList != null) devInfoList.clear();
                        for (int i = 0; i < count; ++i) {
                            List<DeviceUniqueInfo> list2 = new ArrayList<>();
                            // index = i * 100 + j. With 150 devices, batch 1 covers indexes 100 to
                            // 149 and breaks when index reaches 150.
                            for (int j = 0; j < 100; j++) {
                                int index = i * 100 + j;
                                if (index >= deviceTotal) {
                                    break;
                                }
                                DeviceUniqueInfo info = new DeviceUniqueInfo();
                                info.setUdid(myDeviceBean.getSet().get(index).getUdid());
                                info.setdAppkey(myDeviceBean.getSet().get(index).getdAppkey());
                                list2.add(info);
                            }
                            getDeviceInfo(list2);
                        }
                    }
                }
            } else if (tag.toString().equals(DEVICEINFO)) {
                // A batch without a device list shows the retry state and leaves earlier batches
                // in devInfoList.
                DeviceInfoBean deviceInfoBean = JsonParseUtil.json2Object(response.toString(), DeviceInfoBean.class);
                if (activity == null) {
                    return;
                }
                if (deviceInfoBean == null || deviceInfoBean.getDevInfoList() == null) {
                    rl_load.setVisibility(View.VISIBLE);
                    tv_load.setImageResource(R.drawable.card_loading);
                    ((AnimationDrawable) tv_load.getDrawable()).stop();
                    tv_load.setImageResource(R.drawable.im_reload);
                    tv_load.setEnabled(true);
                    tv_freshen.setVisibility(View.VISIBLE);
                    tv_tips.setText(R.string.add_device_loading_error);
                    tv_tips.setTextColor(getResources().getColor(R.color.holo_red_light));
                } else {
                    // Each DEVICEINFO response is appended to devInfoList, which is cleared before
                    // the batches are requested, so the pages show the devices of every batch.
                    if (devInfoList == null) devInfoList = new ArrayList<DeviceInfoBean.DeviceInfo>();
                    // A device already listed (from an earlier load still answering) is replaced,
                    // not listed twice.
                    for (DeviceInfoBean.DeviceInfo info : deviceInfoBean.getDevInfoList()) {
                        // Walking backwards lets remove(i) drop every existing entry with the same
                        // udid without skipping any.
                        for (int i = devInfoList.size() - 1; i >= 0; i--) {
                            if (TextUtils.equals(devInfoList.get(i).getUdid(), info.getUdid())) devInfoList.remove(i);
                        }
                        devInfoList.add(info);
                    }
                    if (devInfoList != null && devInfoList.size() > 0) {
                        // The entry matching current_udid becomes the SharedUtils current device
                        // and is sent to relevanceDevice with id 31. The string callback only
                        // prints responses for that id.
                        DeviceInfoBean.DeviceInfo udid = null;
                        for (DeviceInfoBean.DeviceInfo d : devInfoList) {
                            if (d != null && TextUtils.equals(current_udid, d.getUdid())) {
                                udid = d;
                                break;
                            }
                        }
                        if (udid != null) {
                            SharedUtils.setCurrDeviceId(udid.getUdid());
                            ApiService.relevanceDevice(udid.getUdid(), mStringCallback, RequestIds.id_relevanceDevice);
                        }
                    }
                    // The current device is moved to index 0, and adapter.sortData(0) is called.
                    // The loop breaks right after remove, so the for-each never continues over the
                    // changed list.
                    DeviceInfoBean.DeviceInfo currDeviceInfo = null;
                    for (DeviceInfoBean.DeviceInfo info : devInfoList) {
                        if (info.getUdid().equals(current_udid)) {
                            currDeviceInfo = info;
                            devInfoList.remove(info);
                            break;
                        }
                    }
                    if (currDeviceInfo != null) {
                        devInfoList.add(0, currDeviceInfo);
                        adapter.sortData(0);
                    }
                    // One page per device plus one extra page: with 3 devices there are 4 views
                    // and 4 circles.
                    deviceTotal = devInfoList.size() + 1;
                    mListViews.clear();
                    for (int i = 0; i < deviceTotal; i++) {
                        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_device3, null);
                        mListViews.add(view);
                    }
                    // Setting the adapter again makes the pager rebuild from the refilled list.
                    // This runs after every batch, so the pages grow as batches arrive.
                    viewPager.setAdapter(adapter);
                    buildCircles();
                    rl_load.setVisibility(View.GONE);
                    tv_load.setImageResource(R.drawable.card_loading);
                    ((AnimationDrawable) tv_load.getDrawable()).stop();
                    // Status is requested again after every batch, always for all bound devices.
                    getDeviceStatus();
                }
            } else if (tag.toString().equals(DEVICESTATUS)) {
                // Replies with a nonzero err or no list are ignored, which keeps the previous
                // deviceBasicInfoList.
                DeviceBasicInfoBean deviceBasicInfoBean = JsonParseUtil.json2Object(response.toString(), DeviceBasicInfoBean.class);
                if (deviceBasicInfoBean == null || deviceBasicInfoBean.getErr() != 0 || deviceBasicInfoBean.getList() == null)
                    return;
                deviceBasicInfoList = deviceBasicInfoBean.getList();
                adapter.notifyDataSetChanged();
            } else if (tag.toString().equals(QUERY_DEVICE_STATUS)) {
                // Statuses for all queried devices are saved to preferences, where the click
                // handler and updateDeviceStatus read them. Only the current device's entry sets
                // the icon.
                DeviceStatusBean deviceStatusBean = JsonParseUtil.json2Object(response.toString(), DeviceStatusBean.class);
                String udId = SharedPreferencesHelper.getUdId(mActivity);
                if (deviceStatusBean == null || deviceStatusBean.getErr() != 0 || deviceStatusBean.getList() == null)
                    return;
                SharedPreferencesUtils.setDeviceStatus(mActivity, JsonParseUtil.object2Json(deviceStatusBean.getList()));
                for (DeviceStatusBean.DeviceStatus deviceStatus : deviceStatusBean.getList()) {
                    if (deviceStatus.getUdid().equals(udId)) {
                        // Online value 2 shows the stop image. Otherwise, playing value 1 starts
                        // the animated playing image, and any other value shows stop.
                        if (deviceStatus.getOnline() == 2) {
                            iv_status.setImageResource(R.drawable.home_music_stop);
                        } else {
                            if (deviceStatus.getPlaying() == 1) {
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

        @Override
        public void onAfter(Object response) {
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator in step with the page now shown.
            setIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Tag for queryDeviceStatus requests. It is also cancelled in onDestroy.
     */
    private final String QUERY_DEVICE_STATUS = "query_device_status";// 设备状态
    KarApplication.OnNetWorkChangeListener onNetWorkChangeListener = new KarApplication.OnNetWorkChangeListener() {
        @Override
        public void onNetWorkStatusChange(int newWorkStatus) {
            // -1 means no network
            if (newWorkStatus != -1) {
                getMyBindDevice();
            }
        }
    };


    /**
     * Copy of the list last passed to sortListData. flushViewDatas applies it to devInfoList.
     */
    private List<DeviceInfoBean.DeviceInfo> dataShow = new ArrayList<>();


    public void sortListData(List<DeviceInfoBean.DeviceInfo> datas) {
        // Copies the entries, so later changes to the caller's list do not reach dataShow.
        dataShow.clear();
        dataShow.addAll(datas);
    }


    public void flushViewDatas() {
        // Without loaded device info or a saved order, a full reload runs instead. Otherwise
        // devInfoList takes the saved order in place and the pager jumps to page 0. The page views
        // are not rebuilt here.
        if (devInfoList == null || dataShow == null || dataShow.size() <= 0) {
            getMyBindDevice();
            return;
        }
        devInfoList.clear();
        devInfoList.addAll(dataShow);
        viewPager.setCurrentItem(0);
    }
}
