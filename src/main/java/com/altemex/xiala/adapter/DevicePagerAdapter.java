/*
 * Backs a ViewPager with one ready-made view per page. The last page (or the only page) is an "add
 * device" tile. Every other page shows the device at the same index in
 * myDeviceFragment.devInfoList, with its name, avatar, online status, battery level and selected
 * mark, matched by udid against the fragment's basic-info and status lists. Tapping device widgets
 * opens DeviceInfoActivity, and the add tile opens AddNewDeviceActivity, both with request code
 * 1000. Tapping rl_set makes the device current, saves its udid and app key, and reorders the
 * fragment's data so that device comes first. notifyDataSetChanged and getItemPosition work as a
 * pair so that a refresh rebuilds every page.
 */
package com.altemex.xiala.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.R;
import com.altemex.xiala.model.DeviceBasicInfo;
import com.altemex.xiala.model.DeviceInfoBean;
import com.altemex.xiala.model.DeviceStatusBean;
import com.altemex.xiala.model.MyDeviceBean;
import com.altemex.xiala.ui.AddNewDeviceActivity;
import com.altemex.xiala.ui.BaseActivity;
import com.altemex.xiala.ui.DeviceInfoActivity;
import com.altemex.xiala.ui.HomeActivity;
import com.altemex.xiala.ui.MyDeviceFragment;
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.view.CircleImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DevicePagerAdapter extends PagerAdapter {

    /**
     * One view per page; its size is the page count, including the add tile.
     */
    private List<View> mListViews;
    /**
     * These widget fields point at the page most recently passed to initView and are overwritten
     * each time instantiateItem binds a page.
     */
    private TextView tvDeviceName;
    private CircleImageView ivDevice, view_offline;
    private ImageView iv_select, iv_set, iv_status, iv_battery;
    private ImageView ivDeviceAdd;
    private RelativeLayout rl_set;
    private MyDeviceFragment myDeviceFragment;
    /**
     * Number of getItemPosition calls still to answer with POSITION_NONE after a refresh.
     */
    private int mChildCount = 0;
    private BaseActivity activity;
    /**
     * Reordered device list built by sortData, with the chosen device first.
     */
    public List<DeviceInfoBean.DeviceInfo> dataList;

    public DevicePagerAdapter(List<View> mListViews, MyDeviceFragment myDeviceFragment, BaseActivity activity) {
        this.mListViews = mListViews;
        this.myDeviceFragment = myDeviceFragment;
        this.activity = activity;
        dataList = new ArrayList<>();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Each page's key is its own view, as returned by instantiateItem.
        return view == obj;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The page's own view is removed, even when its index is no longer in mListViews. Removal
        // runs on the UI thread, and any failure there is dropped.
        if (object instanceof View) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        container.removeView((View) object);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is captured before the superclass call, which asks getItemPosition about each
        // current page. With 3 pages, those 3 calls get POSITION_NONE, so every page is destroyed
        // and rebuilt with fresh data. Later calls fall back to the default answer.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inserted at index 0 of the container, then its widgets are looked up into the shared
        // fields before being configured.
        container.addView(mListViews.get(position), 0);
        initView(mListViews.get(position));
        int num = mListViews.size();
        // With a single page there are no devices, so that page is the add tile.
        if (num <= 1) {
            ivDevice.setVisibility(View.GONE);
            iv_set.setVisibility(View.GONE);
            rl_set.setVisibility(View.INVISIBLE);
            iv_status.setVisibility(View.INVISIBLE);
            iv_battery.setVisibility(View.INVISIBLE);
            ivDeviceAdd.setVisibility(View.VISIBLE);
            ivDeviceAdd.setImageResource(R.drawable.selector_device_add);
            ivDeviceAdd.setOnClickListener(new ViewClick(position));
            tvDeviceName.setText(R.string.add_new_device_title);
        } else {
            // With several pages the last one is always the add tile, so device pages run from 0
            // to num - 2.
            if (position == num - 1) {
                ivDevice.setVisibility(View.GONE);
                iv_set.setVisibility(View.GONE);
                rl_set.setVisibility(View.INVISIBLE);
                iv_status.setVisibility(View.INVISIBLE);
                iv_battery.setVisibility(View.INVISIBLE);
                ivDeviceAdd.setVisibility(View.VISIBLE);
                ivDeviceAdd.setImageResource(R.drawable.selector_device_add);
                ivDeviceAdd.setOnClickListener(new ViewClick(position));
                tvDeviceName.setText(R.string.add_new_device_title);
            } else {
                ivDevice.setImageResource(R.drawable.im_device);
                ivDevice.setVisibility(View.VISIBLE);
                ivDevice.setOnClickListener(new ViewClick(position));
                view_offline.setOnClickListener(new ViewClick(position));
                iv_set.setOnClickListener(new ViewClick(position));
                iv_set.setVisibility(View.VISIBLE);
                rl_set.setVisibility(View.VISIBLE);
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setOnClickListener(new ViewClick(position));
                iv_battery.setVisibility(View.VISIBLE);
                iv_battery.setOnClickListener(new ViewClick(position));
                ivDeviceAdd.setVisibility(View.GONE);
                // Device data is read only when this page index exists in devInfoList; otherwise
                // the page keeps its device widgets without filling them.
                if (null != myDeviceFragment && null != myDeviceFragment.devInfoList
                        && position < myDeviceFragment.devInfoList.size()) {
                    final DeviceInfoBean.DeviceInfo deviceInfo = myDeviceFragment.devInfoList.get(position);
                    int battery_num = 0;
                    if (null != myDeviceFragment && null != myDeviceFragment.deviceBasicInfoList) {
                        for (DeviceBasicInfo deviceBasicInfo : myDeviceFragment.deviceBasicInfoList) {
                            if (deviceInfo.getUdid().equals(deviceBasicInfo.getUdid())) {
                                try {
                                    if (deviceBasicInfo.getOnline() == 1) {//在线状态
                                        if (deviceBasicInfo.getBatPer().equals("-1%")) {//电池充电中
                                            iv_battery.setImageResource(R.drawable.batterying);
                                            AnimationDrawable animationDrawable = (AnimationDrawable) iv_battery
                                                    .getDrawable();
                                            animationDrawable.start();
                                        } else {
                                            // The percent text is divided down to a tenth to pick
                                            // the icon, e.g. "73%" gives 73 / 10 = 7 and the
                                            // drawable "icon_battery7". A parse failure or a
                                            // drawable that is not an AnimationDrawable lands in
                                            // the catch and shows the off icon.
                                            battery_num = Integer.parseInt(deviceBasicInfo.getBatPer().replace("%", ""))
                                                    / 10;
                                            iv_battery.setImageResource(getResourceByReflect("icon_battery" + battery_num));
                                        }
                                    } else {//离线状态
                                        iv_battery.setImageResource(R.drawable.icon_battery_off);
                                    }
                                } catch (Exception e) {
                                    iv_battery.setImageResource(R.drawable.icon_battery_off);
                                }
                                break;
                            }
                        }
                    }

                    // Runs after the battery step, so a device reported offline here ends up with
                    // the off battery icon whatever the basic info said.
                    if (null != myDeviceFragment && null != myDeviceFragment.deviceStatusList) {
                        for (DeviceStatusBean.DeviceStatus deviceStatus : myDeviceFragment.deviceStatusList) {
                            if (deviceInfo.getUdid().equals(deviceStatus.getUdid())) {
                                if (deviceStatus.getOnline() == 2) {//离线状态
                                    iv_status.setImageResource(R.drawable.icon_outline);
                                    view_offline.setVisibility(View.VISIBLE);
                                    iv_battery.setImageResource(R.drawable.icon_battery_off);
                                } else {//在线状态
                                    iv_status.setImageResource(R.drawable.icon_online);
                                    view_offline.setVisibility(View.GONE);
                                }
                                break;
                            }
                        }
                    }
                    if (null == deviceInfo.getNickName() || deviceInfo.getNickName().equals("")
                            || deviceInfo.getNickName().equals(deviceInfo.getUdid())) {
                        // Without a usable nickname the name is the device label plus the last
                        // four characters of the udid, e.g. udid "XK009F31" gives the label
                        // followed by "9F31"; this needs a udid of at least four characters.
                        tvDeviceName.setText(myDeviceFragment.getString(R.string.device) + deviceInfo.getUdid()
                                .substring(deviceInfo.getUdid().length() - 4));
                    } else {
                        tvDeviceName.setText(deviceInfo.getNickName());
                    }
                    // The avatar is fetched only for a non-empty URL, with im_device as the
                    // placeholder.
                    if (null != deviceInfo.getAvatarURL() && !deviceInfo.getAvatarURL().equals("")) {
                        ImageLoaderUtils.getInstance().getImgFromNetByUrl(deviceInfo.getAvatarURL(),
                                ivDevice, R.drawable.im_device);
                    }

                    // Requires current_udid to be non-null, since equals is called on it.
                    if (myDeviceFragment.current_udid.equals(deviceInfo.getUdid())) {
                        iv_select.setImageResource(R.drawable.device_icon_select2);
                    } else {
                        iv_select.setImageResource(R.drawable.device_icon_select1);
                    }
                    // The device's app key is looked up by udid in myDeviceBean's set. The device
                    // then becomes current_udid and is moved to the front through sortData.
                    // Finally the fragment's adapter is refreshed and HomeActivity is asked to
                    // update the device status, which assumes the activity is a HomeActivity.
                    rl_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //保存所选设备的udid和appKey
                            SharedPreferencesHelper.setUdId(activity, deviceInfo.getUdid());
                            String udid = deviceInfo.getUdid();
                            if (null != myDeviceFragment.myDeviceBean && null != myDeviceFragment.myDeviceBean.getSet()) {
                                for (MyDeviceBean.Udid udid1 : myDeviceFragment.myDeviceBean.getSet()) {
                                    if (udid.equals(udid1.getUdid())) {
                                        SharedPreferencesHelper.setDeviceAppkey(activity, udid1.getdAppkey());
                                        break;
                                    }
                                }
                            }
                            myDeviceFragment.current_udid = deviceInfo.getUdid();
                            if (myDeviceFragment.current_udid.equals(deviceInfo.getUdid())) {
                                iv_select.setImageResource(R.drawable.device_icon_select2);
                                sortData(position);
                            } else {
                                iv_select.setImageResource(R.drawable.device_icon_select1);
                            }
                            if (null != myDeviceFragment && null != myDeviceFragment.adapter) {
                                myDeviceFragment.adapter.notifyDataSetChanged();
                                ((HomeActivity) activity).updateDeviceStatus();
                            }
                        }
                    });
                }
            }

        }

        // Returns the same view that was added, matching isViewFromObject.
        return mListViews.get(position);
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    // 初始化界面控件
    private void initView(View view) {
        ivDevice = (CircleImageView) view.findViewById(R.id.ivDevice);
        ivDevice.setBorderWidth(10);
        view_offline = (CircleImageView) view.findViewById(R.id.view_offline);
        view_offline.setBorderWidth(0);
        rl_set = (RelativeLayout) view.findViewById(R.id.rl_set);
        iv_select = (ImageView) view.findViewById(R.id.iv_select);
        iv_set = (ImageView) view.findViewById(R.id.iv_set);
        iv_status = (ImageView) view.findViewById(R.id.iv_status);
        iv_battery = (ImageView) view.findViewById(R.id.iv_battery);
        tvDeviceName = (TextView) view.findViewById(R.id.tvDeviceName);
        ivDeviceAdd = (ImageView) view.findViewById(R.id.ivDeviceAdd);
    }

    /**
     * Looks up a public static field of R.drawable by name; the argument to getInt is ignored for
     * a static field. Any failure, such as no icon for that name, leaves the off-battery icon.
     */
    private int getResourceByReflect(String name) {
        int resid = R.drawable.icon_battery_off;
        try {
            Class<R.drawable> resources = R.drawable.class;
            Field field = resources.getField(name);
            resid = field.getInt(field.getName());
        } catch (Exception e) {
        }
        return resid;
    }

    /**
     * Click handler for a page's widgets, holding that page's index in devInfoList.
     */
    class ViewClick implements View.OnClickListener {
        private int pos;

        public ViewClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivDevice:
                case R.id.view_offline:
                case R.id.iv_status:
                case R.id.iv_set:
                case R.id.iv_battery:
                    // All device widgets open the detail screen with the device's udid, plus its
                    // dAppkey when myDeviceBean lists it. An index outside devInfoList shows a
                    // short toast instead.
                    if (null != myDeviceFragment && null != myDeviceFragment.devInfoList
                            && pos < myDeviceFragment.devInfoList.size()) {
                        Intent intent = new Intent(activity, DeviceInfoActivity.class);
                        if (null != myDeviceFragment.myDeviceBean &&
                                null != myDeviceFragment.myDeviceBean.getSet()) {
                            for (MyDeviceBean.Udid udid : myDeviceFragment.myDeviceBean.getSet()) {
                                if (myDeviceFragment.devInfoList.get(pos).getUdid().equals(udid.getUdid())) {
                                    intent.putExtra("dAppkey", udid.getdAppkey());
                                    break;
                                }
                            }
                        }
                        intent.putExtra("udid", myDeviceFragment.devInfoList.get(pos).getUdid());
                        // Started from the fragment so that its onActivityResult receives request
                        // code 1000.
                        myDeviceFragment.startActivityForResult(intent, 1000);
                        activity.rightToLeft();
                    } else {
                        Toaster.showShortToast(activity, "请重新选择设备");
                    }
                    break;
                // The add tile opens the add-device screen with the same request code.
                case R.id.ivDeviceAdd:
                    if (null != myDeviceFragment) {
                        Intent intent = new Intent(activity, AddNewDeviceActivity.class);
                        myDeviceFragment.startActivityForResult(intent, 1000);
                        activity.rightToLeft();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //选中的设备放第一位
    public void sortData(int pos) {
        // Works on a copy so devInfoList stays unchanged until the fragment gets the result. The
        // chosen item goes first and the rest keep their order, e.g. [A, B, C] with pos 2 gives
        // [C, A, B]. An empty list leaves dataList untouched.
        List<DeviceInfoBean.DeviceInfo> list = new ArrayList<>();
        list.addAll(myDeviceFragment.devInfoList);
        if (list.size() == 0) {
            return;
        }
        dataList.clear();
        dataList.add(list.get(pos));
        list.remove(pos);

        for (DeviceInfoBean.DeviceInfo deviceInfo : list) {
            dataList.add(deviceInfo);
        }
        myDeviceFragment.sortListData(dataList);
    }
}
