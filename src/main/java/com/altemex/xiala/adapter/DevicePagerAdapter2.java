/*
 * Shows one pager page per prebuilt view. The last page, or the only one, offers adding a new
 * device. Every earlier page is filled from the device at the same index in the owning fragment's
 * device list, and its battery and online state are joined to that device by udid from the
 * fragment's basic-info and status lists. Tapping a device page opens its detail screen, and
 * tapping the add page opens the add-device screen. Tapping the select area stores the device as
 * current, moves it to the front through sortData and refreshes the adapter, which rebuilds every
 * page because notifyDataSetChanged arms getItemPosition to answer POSITION_NONE once per page.
 */
package com.altemex.xiala.adapter;

import android.app.Activity;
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
import com.altemex.xiala.ui.DeviceInfoActivity;
import com.altemex.xiala.ui.MyDeviceFragment2;
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.view.CircleImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DevicePagerAdapter2 extends PagerAdapter {

    private Activity activity;
    /**
     * Prebuilt page views, one per page; the page count and the view shown at each position come
     * from this list, so its last entry is always rendered as the add page.
     */
    private List<View> mListViews;
    /**
     * These widget fields are reassigned by initView on every instantiateItem call, so between
     * calls they point at the views of the most recently built page, not at any particular one.
     */
    private ImageView ivDeviceAdd;
    private CircleImageView view_offline;
    private TextView tvDeviceName;
    private ImageView dqsbIv;
    private ImageView iv_set; // 设备设置
    private ImageView iv_status;
    private ImageView iv_battery;
    private ImageView iv_select;
    private ImageView iv_xz;
    private MyDeviceFragment2 myDeviceFragment;
    private CircleImageView ivDevice;
    /**
     * Reused by sortData: cleared and refilled with the selected device first, then handed to the
     * fragment's sortListData.
     */
    public List<DeviceInfoBean.DeviceInfo> dataList;// 装最终数据的集合
    /**
     * Countdown of pages still to be reported as POSITION_NONE after a refresh;
     * notifyDataSetChanged sets it to getCount() and getItemPosition decrements it.
     */
    private int mChildCount = 0;
    private RelativeLayout rl_set;

    /**
     * The views list reference is stored as given; the device binding and the click handlers check
     * myDeviceFragment for null before they use it.
     */
    public DevicePagerAdapter2(List<View> mListViews, MyDeviceFragment2 myDeviceFragment, Activity activity) {
        this.mListViews = mListViews;
        this.myDeviceFragment = myDeviceFragment;
        this.activity = activity;
        dataList = new ArrayList<>();
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The page's own view is removed, even when the list has already shrunk or been
        // reordered. Removal is posted to the UI thread, and failures are ignored.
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

        // The countdown is armed before the base call, because the base notification is what makes
        // the ViewPager query getItemPosition for each live page; setting it afterwards would let
        // those queries see a stale count.
        mChildCount =  getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // 刷新时让所有页面重新创建
        if ( mChildCount > 0) {
            mChildCount--;

            return POSITION_NONE;

        }

        return super.getItemPosition(object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int pos) {
        // The view is inserted at child index 0, and the same view object is returned as the page
        // key, which isViewFromObject compares by identity.
        container.addView(mListViews.get(pos), 0);
        final View view = mListViews.get(pos);
        // Must run before any widget field below is touched, since it repoints those fields at
        // this page's views.
        initView(view);

        int size = mListViews.size();
        // A single page, or the last page of several, is the add page: the status, battery and
        // settings widgets are hidden and only the add button gets a click handler. Example: 3
        // views give device pages 0 and 1 and the add page 2.
        if (size <= 1) {
            iv_set.setVisibility(View.GONE);
            rl_set.setVisibility(View.INVISIBLE);
            iv_status.setVisibility(View.INVISIBLE);
            iv_battery.setVisibility(View.INVISIBLE);
            ivDeviceAdd.setVisibility(View.VISIBLE);
            ivDeviceAdd.setImageResource(R.drawable.seibei06);
            ivDeviceAdd.setOnClickListener(new ViewClick(pos));
            tvDeviceName.setText(R.string.add_new_device_title);
        } else if (pos == size - 1) {
            iv_set.setVisibility(View.GONE);
            rl_set.setVisibility(View.INVISIBLE);
            iv_status.setVisibility(View.INVISIBLE);
            iv_battery.setVisibility(View.INVISIBLE);
            ivDeviceAdd.setVisibility(View.VISIBLE);
            ivDeviceAdd.setImageResource(R.drawable.seibei06);
            ivDeviceAdd.setOnClickListener(new ViewClick(pos));
            tvDeviceName.setText(R.string.add_new_device_title);
        } else {
            // Device page: every click handler carries pos, which ViewClick uses at tap time to
            // index devInfoList.
            iv_set.setOnClickListener(new ViewClick(pos));
            view.findViewById(R.id.ivDevice).setOnClickListener(new ViewClick(pos));
            view.findViewById(R.id.rlDevice).setOnClickListener(new ViewClick(pos));
            iv_set.setVisibility(View.VISIBLE);
            rl_set.setVisibility(View.VISIBLE);
            iv_status.setVisibility(View.VISIBLE);
            iv_status.setOnClickListener(new ViewClick(pos));
            iv_battery.setVisibility(View.VISIBLE);
            iv_battery.setOnClickListener(new ViewClick(pos));
            ivDeviceAdd.setVisibility(View.GONE);
            // Pages and devices are matched by index only; a page beyond the end of devInfoList
            // keeps its visible widgets but gets no device data.
            if (myDeviceFragment != null && myDeviceFragment.devInfoList != null && pos < myDeviceFragment.devInfoList.size()) {
                final DeviceInfoBean.DeviceInfo deviceInfo = myDeviceFragment.devInfoList.get(pos);

                if (myDeviceFragment != null && myDeviceFragment.deviceBasicInfoList != null) {
                    // Battery comes from the first basic-info entry whose udid matches; with no
                    // match, the layout's own battery image and text stay.
                    for (DeviceBasicInfo deviceBasicInfo : myDeviceFragment.deviceBasicInfoList) {
                        if (deviceInfo.getUdid().equals(deviceBasicInfo.getUdid())) {
                            // 设置电量
                            try {
                                // Online value 1 shows the charge level. "-1%" marks charging and
                                // starts the battery drawable as an animation, so that resource
                                // must be an AnimationDrawable. Any other percentage is cut to
                                // tens: "57%" gives 57 / 10 = 5 and loads icon_battery5, and
                                // "100%" loads icon_battery10.
                                if (deviceBasicInfo.getOnline() == 1) {
                                    if (deviceBasicInfo.getBatPer().equals("-1%")) {
                                        iv_battery.setImageResource(R.drawable.batterying);
                                        TextView tv_battery = (TextView) view.findViewById(R.id.tv_battery);
                                        tv_battery.setText("充电中");
                                        AnimationDrawable background = (AnimationDrawable) iv_battery.getDrawable();
                                        background.start();
                                    } else {
                                        int level = Integer.parseInt(deviceBasicInfo.getBatPer().replace("%", "")) / 10;
                                        iv_battery.setImageResource(getResourceByReflect("icon_battery" + level));
                                        TextView tv_battery = (TextView) view.findViewById(R.id.tv_battery);
                                        tv_battery.setText("电量" + deviceBasicInfo.getBatPer());
                                    }
                                } else {
                                    iv_battery.setImageResource(R.drawable.icon_battery_off);
                                    TextView tv_battery = (TextView) view.findViewById(R.id.tv_battery);
                                    tv_battery.setText("电量0%");
                                }
                            } catch (Exception e) {
                                iv_battery.setImageResource(R.drawable.icon_battery_off);
                                TextView tv_battery = (TextView) view.findViewById(R.id.tv_battery);
                                tv_battery.setText("电量0%");
                            }
                            break;
                        }
                    }
                }
                // Because this pass runs after the battery pass, an offline status (online value
                // 2) replaces whatever battery image and text that pass set.
                if (myDeviceFragment != null && myDeviceFragment.deviceStatusList != null) {
                    for (DeviceStatusBean.DeviceStatus deviceStatus : myDeviceFragment.deviceStatusList) {
                        if (deviceInfo.getUdid().equals(deviceStatus.getUdid())) {
                            // 设置在线状态
                            if (deviceStatus.getOnline() == 2) {
                                iv_status.setImageResource(R.drawable.icon_outline);
                                iv_battery.setImageResource(R.drawable.icon_battery_off);
                                TextView tv_battery = (TextView) view.findViewById(R.id.tv_battery);
                                tv_battery.setText("电量0%");
                                TextView tv_netstatus = (TextView) view.findViewById(R.id.tv_netstatus);
                                tv_netstatus.setText("未连接设备");
                            } else {
                                iv_status.setImageResource(R.drawable.icon_online);
                                TextView tv_netstatus = (TextView) view.findViewById(R.id.tv_netstatus);
                                tv_netstatus.setText("Wi-Fi良好");
                            }
                            break;
                        }
                    }
                }
                // 设置设备昵称
                if (deviceInfo.getNickName() == null || deviceInfo.getNickName().equals("") || deviceInfo.getNickName().equals(deviceInfo.getUdid())) {
                    // The fallback name is the device label plus the udid's last four characters;
                    // for example, udid ABCD123456 gives the suffix 3456. The udid must therefore
                    // be at least four characters long.
                    tvDeviceName.setText(myDeviceFragment.getString(R.string.device) + deviceInfo.getUdid().substring(deviceInfo.getUdid().length() - 4));
                } else {
                    tvDeviceName.setText(deviceInfo.getNickName());
                }
                // 加载图片
                if (deviceInfo.getAvatarURL() != null && !deviceInfo.getAvatarURL().equals("")) {
                    ImageLoaderUtils.getInstance().getImgFromNetByUrl(deviceInfo.getAvatarURL(), ivDevice, R.drawable.im_device);
                } else {
                    ivDevice.setImageResource(R.drawable.im_device);
                }
                // 设置用户选择的设备udid
                if (myDeviceFragment.current_udid.equals(deviceInfo.getUdid())) {
                    iv_select.setImageResource(R.drawable.seibei11);
                    iv_xz.setImageResource(R.drawable.seibei08);
                } else {
                    iv_select.setImageResource(R.drawable.seibei13);
                    iv_xz.setImageResource(R.drawable.seibei09);
                }
                // 替换默认 选中设备
                rl_set.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferencesHelper.setUdId(activity, deviceInfo.getUdid());
                        // 保存设备对应的appKey
                        String udid = deviceInfo.getUdid();
                        if (myDeviceFragment.myDeviceBean != null && myDeviceFragment.myDeviceBean.getSet() != null) {
                            for (MyDeviceBean.Udid data : myDeviceFragment.myDeviceBean.getSet()) {

                                if (udid.equals(data.getUdid())) {
                                    SharedPreferencesHelper.setDeviceAppkey(activity, data.getdAppkey());
                                    break;
                                }
                            }
                        }
                        myDeviceFragment.current_udid = deviceInfo.getUdid();
                        // Right after the assignment the udids are equal, so sortData(pos) moves
                        // this device to index 0 of the fragment's list before the refresh below.
                        if (myDeviceFragment.current_udid.equals(deviceInfo.getUdid())) {
                            // 设置用户选择的设备udid
                            iv_select.setImageResource(R.drawable.seibei11);
                            iv_xz.setImageResource(R.drawable.seibei08);
                            sortData(pos);
                        } else {
                            iv_select.setImageResource(R.drawable.seibei13);
                            iv_xz.setImageResource(R.drawable.seibei09);
                        }
                        // Through the getItemPosition countdown, this refresh rebuilds every page,
                        // so the selection icons and the page order are redrawn from the
                        // fragment's lists.
                        if (myDeviceFragment != null && myDeviceFragment.adapter != null) {
                            myDeviceFragment.adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        return mListViews.get(pos);
    }


    @Override
    public int getCount() {
        return mListViews.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Looks up the widgets inside the given page; if the page layout lacks one of these ids, that
     * field becomes null.
     */
    private void initView(View view) {
        ivDevice = (CircleImageView) view.findViewById(R.id.ivDevice);
        rl_set = (RelativeLayout) view.findViewById(R.id.rl_set);
        iv_select = (ImageView) view.findViewById(R.id.iv_select);
        iv_set = (ImageView) view.findViewById(R.id.iv_set);
        iv_status = (ImageView) view.findViewById(R.id.iv_status);
        iv_battery = (ImageView) view.findViewById(R.id.iv_battery);
        tvDeviceName = (TextView) view.findViewById(R.id.tvDeviceName);
        ivDeviceAdd = (ImageView) view.findViewById(R.id.ivDeviceAdd);
        dqsbIv = (ImageView) view.findViewById(R.id.iv_dqsb);// 当前设备遮罩
        iv_xz = (ImageView) view.findViewById(R.id.iv_xz);// 当前按钮
    }

    /**
     * Resolves a drawable id by name from the static fields of R.drawable, where the argument
     * passed to getInt is ignored. A name with no field, such as icon_battery11, or any reflection
     * failure returns icon_battery_off.
     */
    private int getResourceByReflect( String imageName) {

        Class drawable = R.drawable.class;
        Field field;
        int r_id = R.drawable.icon_battery_off;
        try {
            field = drawable.getField(imageName);
            r_id = field.getInt(field.getName());
        } catch (Exception e) {
        }
        return r_id;
    }

    /**
     * One listener per widget and page: pos is fixed when the page is bound, and the tapped view's
     * id picks the action, so ids missing from the switch do nothing.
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
                case R.id.iv_set:
                case R.id.rlDevice:
                case R.id.view_offline:
                    // Opens the device detail screen with the udid and, when the device set has a
                    // matching entry, its dAppkey. Request code 1000 returns the result to the
                    // fragment, and the slide animation is applied after the start. A stale pos
                    // beyond devInfoList shows a short toast instead.
                    if (myDeviceFragment != null && myDeviceFragment.devInfoList != null && pos < myDeviceFragment.devInfoList.size()) {
                        Intent intent = new Intent(activity, DeviceInfoActivity.class);
                        if (myDeviceFragment.myDeviceBean != null && myDeviceFragment.myDeviceBean.getSet() != null) {
                            for (MyDeviceBean.Udid data : myDeviceFragment.myDeviceBean.getSet()) {
                                if (myDeviceFragment.devInfoList.get(pos).getUdid().equals(data.getUdid())) {
                                    intent.putExtra("dAppkey", data.getdAppkey());
                                    break;
                                }
                            }
                        }
                        intent.putExtra("udid", myDeviceFragment.devInfoList.get(pos).getUdid());
                        myDeviceFragment.startActivityForResult(intent, 1000);
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        Toaster.showShortToast(activity, "请重新选择设备");
                    }
                    break;
                // The add page needs no device data, so only the fragment is checked.
                case R.id.ivDeviceAdd:
                    if (myDeviceFragment != null) {
                        Intent intent = new Intent(activity, AddNewDeviceActivity.class);
                        myDeviceFragment.startActivityForResult(intent, 1000);
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
                // The battery and status icons lead to the same detail screen as the device
                // picture.
                case R.id.iv_battery:
                case R.id.iv_status:
                    if (myDeviceFragment != null && myDeviceFragment.devInfoList != null && pos < myDeviceFragment.devInfoList.size()) {
                        Intent intent = new Intent(activity, DeviceInfoActivity.class);
                        if (myDeviceFragment.myDeviceBean != null && myDeviceFragment.myDeviceBean.getSet() != null) {
                            for (MyDeviceBean.Udid data : myDeviceFragment.myDeviceBean.getSet()) {
                                if (myDeviceFragment.devInfoList.get(pos).getUdid().equals(data.getUdid())) {
                                    intent.putExtra("dAppkey", data.getdAppkey());
                                    break;
                                }
                            }
                        }
                        intent.putExtra("udid", myDeviceFragment.devInfoList.get(pos).getUdid());
                        myDeviceFragment.startActivityForResult(intent, 1000);
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        Toaster.showShortToast(activity, "请重新选择设备");
                    }
                    break;
            }
        }
    }

    /**
     * 选中一个设备，设备都往前排.
     *
     */
    public void sortData(int selePos) {
        // Works on a copy, so removing the chosen item leaves the fragment's list untouched.
        // Example: [A, B, C] with selePos 2 becomes [C, A, B], and the others keep their order. An
        // empty list returns with dataList unchanged; otherwise selePos must be a valid index.
        List<DeviceInfoBean.DeviceInfo> tempList = new ArrayList<DeviceInfoBean.DeviceInfo>();
        tempList.addAll(myDeviceFragment.devInfoList);
        if (tempList.size() == 0) {
            return;
        }
        dataList.clear();
        dataList.add(tempList.get(selePos));
        tempList.remove(selePos);
        for (DeviceInfoBean.DeviceInfo temp : tempList) {
            dataList.add(temp);
        }
        // The same dataList object is passed on every call, refilled rather than replaced.
        myDeviceFragment.sortListData(dataList);
    }
}
