/*
 * Builds the pages of a ViewPager that shows one page per device plus a trailing page for adding a
 * device, using views supplied by the owning fragment. instantiateItem fills each page from the
 * fragment's device info, basic info and status lists, matching entries by udid, and wires click
 * handlers that open the device detail or add-device screens. Choosing a device on its page stores
 * its udid and appkey in shared preferences, makes it the fragment's current device and reorders
 * the fragment's list so that device comes first. notifyDataSetChanged and getItemPosition work
 * together so that every page is rebuilt after a data change.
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
import com.altemex.xiala.ui.MyDeviceFragment1;
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.view.CircleImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DevicePagerAdapter1 extends PagerAdapter {

    /**
     * Count of pending rebuild requests, refilled by notifyDataSetChanged and used up one per
     * getItemPosition call.
     */
    private int mChildCount = 0;
    /**
     * One pre-inflated view per page, indexed by pager position; the last entry is always treated
     * as the add-device page.
     */
    private List<View> mListViews;

    /**
     * These widget fields are rebound by initView for each page being instantiated, so they only
     * refer to the page most recently built.
     */
    private CircleImageView ivDevice,view_offline;
    private RelativeLayout rl_set;
    private ImageView iv_select, iv_set, iv_status, iv_battery, iv_xz;
    private TextView tvDeviceName;
    private ImageView ivDeviceAdd, dqsbIv;
    private BaseActivity activity;
    private MyDeviceFragment1 myDeviceFragment;

    /**
     * Reordered copy of the fragment's device list, rebuilt by sortData; it is cleared and
     * refilled on each call rather than replaced.
     */
    public List<DeviceInfoBean.DeviceInfo> dataList;

    /**
     * The page views and the fragment are kept by reference, so later changes the fragment makes
     * to its lists are seen on the next page build.
     */
    public DevicePagerAdapter1(List<View> mListViews, MyDeviceFragment1 myDeviceFragment, BaseActivity activity) {
        this.mListViews = mListViews;
        this.myDeviceFragment = myDeviceFragment;
        this.activity = activity;
        dataList = new ArrayList<DeviceInfoBean.DeviceInfo>();
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {

        // The page object handed in by the pager is removed, since the list may have shrunk or
        // been reordered before the pager asks to drop the old page.
        if (object instanceof View) {
            // Removal is posted to the UI thread, and any exception from removeView is swallowed
            // so a page that is already detached does not crash the pager.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        container.removeView((View) object);
                    }catch (Exception e){

                    }
                }
            });

        }

    }
    @Override
    public void notifyDataSetChanged() {
        // Snapshot the page count before the pager starts querying positions, so getItemPosition
        // knows how many pages to invalidate.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object)   {
        // Force the pager to rebuild every page after a data change
        if ( mChildCount > 0) {
            // Each call consumes one slot; with 3 pages, the first 3 calls return POSITION_NONE
            // and later calls fall back to the default answer.
            mChildCount--;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page is inserted at index 0 of the container, and the same view object is returned
        // below, which isViewFromObject relies on.
        container.addView(mListViews.get(position), 0);
        final View view = mListViews.get(position);

        // Must run before any widget field is touched below, since those fields still point at the
        // previous page's widgets until it does.
        initView(view);

        int size = mListViews.size();
        // With zero or one view there is no device page, so the single page becomes the add-device
        // page with device controls hidden.
        if (size <= 1) {
            iv_set.setVisibility(View.GONE);
            rl_set.setVisibility(View.INVISIBLE);
            iv_status.setVisibility(View.INVISIBLE);
            iv_battery.setVisibility(View.INVISIBLE);
            ivDeviceAdd.setVisibility(View.VISIBLE);
            ivDeviceAdd.setImageResource(R.drawable.seibei06);
            ivDeviceAdd.setOnClickListener(new ViewClick(position));
            tvDeviceName.setText(R.string.add_new_device_title);
        } else {
            // When there are several pages, the last position is reserved for adding a device, so
            // device pages are positions 0 to size - 2.
            if (position == size - 1) {
                iv_set.setVisibility(View.GONE);
                rl_set.setVisibility(View.INVISIBLE);
                iv_status.setVisibility(View.INVISIBLE);
                iv_battery.setVisibility(View.INVISIBLE);
                ivDeviceAdd.setVisibility(View.VISIBLE);
                ivDeviceAdd.setImageResource(R.drawable.seibei06);
                ivDeviceAdd.setOnClickListener(new ViewClick(position));
                tvDeviceName.setText(R.string.add_new_device_title);
            } else {
                iv_set.setOnClickListener(new ViewClick(position));
                view.findViewById(R.id.ivDevice).setOnClickListener(new ViewClick(position));
                view.findViewById(R.id.rlDevice).setOnClickListener(new ViewClick(position));
                iv_set.setVisibility(View.VISIBLE);
                rl_set.setVisibility(View.VISIBLE);
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setOnClickListener(new ViewClick(position));
                iv_battery.setVisibility(View.VISIBLE);
                iv_battery.setOnClickListener(new ViewClick(position));
                ivDeviceAdd.setVisibility(View.GONE);
                // Page position is used directly as an index into the fragment's device list; a
                // position beyond that list leaves the page's device fields unfilled.
                if (myDeviceFragment != null ) {
                    if(myDeviceFragment.devInfoList != null && position < myDeviceFragment.devInfoList.size()) {
                        final DeviceInfoBean.DeviceInfo deviceInfo = myDeviceFragment.devInfoList.get(position);
                        if (myDeviceFragment != null && myDeviceFragment.deviceBasicInfoList != null) {
                            // Only the first basic-info entry with the same udid is used, thanks
                            // to the break after it.
                            for (DeviceBasicInfo dif : myDeviceFragment.deviceBasicInfoList) {
                                if (deviceInfo.getUdid().equals(dif.getUdid())) {
                                    try {
                                        // Battery display only reflects the reported percentage
                                        // when online is 1; any other value shows the
                                        // empty-battery icon.
                                        if (dif.getOnline() == 1) {
                                            // A percentage of "-1%" marks charging, which swaps in
                                            // an animated drawable and starts it.
                                            if (dif.getBatPer().equals("-1%")) {
                                                iv_battery.setImageResource(R.drawable.batterying);
                                                TextView tv_battery1 = (TextView) view.findViewById(R.id.tv_battery);
                                                tv_battery1.setText("充电中");
                                                AnimationDrawable animationDrawable = (AnimationDrawable) iv_battery.getDrawable();
                                                animationDrawable.start();
                                            } else {
                                                String bat = dif.getBatPer().replace("%", "");
                                                // The percentage is reduced to tens to pick a
                                                // drawable: "57%" becomes 57 / 10 = 5, giving
                                                // "icon_battery5", and "100%" gives
                                                // "icon_battery10". A value that does not parse
                                                // throws and lands in the catch below.
                                                int value = Integer.parseInt(bat) / 10;
                                                iv_battery.setImageResource(getResourceByReflect("icon_battery" + value));
                                                TextView tv_battery1 = (TextView) view.findViewById(R.id.tv_battery);
                                                tv_battery1.setText("电量" + dif.getBatPer());
                                            }
                                        } else {
                                            iv_battery.setImageResource(R.drawable.icon_battery_off);
                                            TextView tv_battery1 = (TextView) view.findViewById(R.id.tv_battery);
                                            tv_battery1.setText("电量0%");
                                        }
                                    } catch (Exception e) {
                                        iv_battery.setImageResource(R.drawable.icon_battery_off);
                                        TextView tv_battery1 = (TextView) view.findViewById(R.id.tv_battery);
                                        tv_battery1.setText("电量0%");
                                    }
                                    break;
                                }
                            }
                        }

                        if(myDeviceFragment != null && myDeviceFragment.deviceStatusList != null){
                            for(DeviceStatusBean.DeviceStatus devStatus:myDeviceFragment.deviceStatusList){
                                if(deviceInfo.getUdid().equals(devStatus.getUdid())){
                                    // An online value of 2 marks the device offline; this runs
                                    // after the battery block, so it overrides whatever battery
                                    // icon was set there.
                                    if(devStatus.getOnline() == 2){
                                        iv_status.setImageResource(R.drawable.icon_outline);
                                        iv_battery.setImageResource(R.drawable.icon_battery_off);
                                        TextView tv_battery1 = (TextView) view.findViewById(R.id.tv_battery);
                                        tv_battery1.setText("电量0%");
                                        TextView tv_netStatus = (TextView) view.findViewById(R.id.tv_netstatus);
                                        tv_netStatus.setText("未连接设备");
                                    }else {
                                        iv_status.setImageResource(R.drawable.icon_online);
                                        TextView tv_netStatus = (TextView) view.findViewById(R.id.tv_netstatus);
                                        tv_netStatus.setText("Wi-Fi良好");
                                    }
                                    break;
                                }
                            }
                        }

                        // A nickname is used only when it is non-empty and differs from the udid
                        // itself.
                        if (deviceInfo.getNickName() != null && !deviceInfo.getNickName().equals("") && !deviceInfo.getNickName().equals(deviceInfo.getUdid())) {
                            tvDeviceName.setText(deviceInfo.getNickName());

                        } else {
                            // Otherwise the label is the device string plus the last four
                            // characters of the udid, for example udid "ABC12345" gives "2345"; a
                            // udid shorter than four characters makes substring throw.
                            tvDeviceName.setText(myDeviceFragment.getString(R.string.device) + deviceInfo.getUdid().substring(deviceInfo.getUdid().length() - 4));
                        }

                        if (deviceInfo.getAvatarURL() != null && !deviceInfo.getAvatarURL().equals("")) {
                            ImageLoaderUtils.getInstance().getImgFromNetByUrl(deviceInfo.getAvatarURL(), ivDevice, R.drawable.im_device);
                        } else {
                            ivDevice.setImageResource(R.drawable.im_device);
                        }
                        // current_udid is dereferenced directly, so the fragment must have it set
                        // to a non-null value before pages are built.
                        if (myDeviceFragment.current_udid.equals(deviceInfo.getUdid())) {
                            iv_select.setImageResource(R.drawable.seibei11);
                            iv_xz.setImageResource(R.drawable.seibei08);
                        } else {
                            iv_select.setImageResource(R.drawable.seibei13);
                            iv_xz.setImageResource(R.drawable.seibei09);
                        }

                        rl_set.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chosen udid is saved first, then the matching appkey from
                                // the fragment's device set, if one is found, so both preferences
                                // describe the same device.
                                SharedPreferencesHelper.setUdId(activity, deviceInfo.getUdid());
                                String udid = deviceInfo.getUdid();
                                if (myDeviceFragment.myDeviceBean != null && myDeviceFragment.myDeviceBean.getSet() != null) {
                                    for (MyDeviceBean.Udid udid1 : myDeviceFragment.myDeviceBean.getSet()) {
                                        if (udid.equals(udid1.getUdid())) {
                                            SharedPreferencesHelper.setDeviceAppkey(activity, udid1.getdAppkey());
                                            break;
                                        }
                                    }
                                }

                                // Because current_udid has just been set to this device, the first
                                // branch below is the one taken, which marks the page selected and
                                // moves the device to the front.
                                myDeviceFragment.current_udid = deviceInfo.getUdid();
                                if (myDeviceFragment.current_udid.equals(deviceInfo.getUdid())) {
                                    iv_select.setImageResource(R.drawable.seibei11);
                                    iv_xz.setImageResource(R.drawable.seibei08);
                                    sortData(position);
                                } else {
                                    iv_select.setImageResource(R.drawable.seibei13);
                                    iv_xz.setImageResource(R.drawable.seibei09);
                                }
                                // Rebuilds the fragment's pager so the selection marks and the new
                                // order show on every page.
                                if (myDeviceFragment != null && myDeviceFragment.adapter != null)
                                    myDeviceFragment.adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }

        // Returns the page view itself as the key object, matching the identity check in
        // isViewFromObject.
        return mListViews.get(position);
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void initView(View view) {
        ivDevice = (CircleImageView) view.findViewById(R.id.ivDevice);
        rl_set = (RelativeLayout) view.findViewById(R.id.rl_set);
        iv_select = (ImageView) view.findViewById(R.id.iv_select);
        iv_set = (ImageView) view.findViewById(R.id.iv_set);
        iv_status = (ImageView) view.findViewById(R.id.iv_status);
        iv_battery = (ImageView) view.findViewById(R.id.iv_battery);
        tvDeviceName = (TextView) view.findViewById(R.id.tvDeviceName);
        ivDeviceAdd = (ImageView) view.findViewById(R.id.ivDeviceAdd);
        dqsbIv = (ImageView) view.findViewById(R.id.iv_dqsb);
        iv_xz = (ImageView) view.findViewById(R.id.iv_xz);
    }

    /**
     * Looks up a drawable id by field name on the generated R.drawable class; because the field is
     * static, the argument to getInt is ignored. Any missing name or access error returns the
     * empty-battery icon instead.
     */
    private int getResourceByReflect(String imageName) {
        int resId = R.drawable.icon_battery_off;
        Class drawable = R.drawable.class;
        Field field = null;
        try {
            field = drawable.getField(imageName);
            resId = field.getInt(field.getName());
        } catch (Exception e) {

        }
        return resId;
    }

    /**
     * Shared click handler that keeps the page position it was created for and acts on the id of
     * the view clicked.
     */
    class ViewClick implements View.OnClickListener {
        private int pos;

        public ViewClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivDeviceAdd:
                    if(myDeviceFragment != null) {
                        Intent intent = new Intent(activity, AddNewDeviceActivity.class);
                        // Both screens are started from the fragment with request code 1000, so
                        // the fragment receives the result.
                        myDeviceFragment.startActivityForResult(intent, 1000);
                        activity.rightToLeft();
                    }
                    break;
                case R.id.ivDevice:
                case R.id.rlDevice:
                case R.id.iv_set:
                case R.id.iv_battery:
                case R.id.iv_status:
                case R.id.view_offline:
                    // The position is checked against the device list at click time, since the
                    // list may have changed since the page was built; a stale position shows a
                    // toast instead.
                    if (myDeviceFragment != null && myDeviceFragment.devInfoList != null && pos < myDeviceFragment.devInfoList.size()) {
                        Intent intent = new Intent(activity, DeviceInfoActivity.class);
                        // The appkey extra is added only when a device set entry has the same
                        // udid; the udid extra is always added.
                        if (myDeviceFragment.myDeviceBean != null && myDeviceFragment.myDeviceBean.getSet() != null) {
                            for (MyDeviceBean.Udid udid : myDeviceFragment.myDeviceBean.getSet()) {
                                if (myDeviceFragment.devInfoList.get(pos).getUdid().equals(udid.getUdid())) {
                                    intent.putExtra("dAppkey", udid.getdAppkey());
                                    break;
                                }
                            }
                        }
                        intent.putExtra("udid", myDeviceFragment.devInfoList.get(pos).getUdid());
                        myDeviceFragment.startActivityForResult(intent, 1000);
                        activity.rightToLeft();
                    } else {
                        Toaster.showShortToast(activity, "请重新选择设备");
                    }
                    break;
            }

        }
    }

    /**
     * Moves the device at pos to the front and keeps the others in their order: [A, B, C] with pos
     * 2 gives [C, A, B], which is handed to the fragment. An empty list returns without changing
     * anything; pos must be a valid index of the fragment's list.
     */
    public void sortData(int pos){
        // Works on a copy so that removing an item does not modify the fragment's own list.
        List<DeviceInfoBean.DeviceInfo> listData = new ArrayList<DeviceInfoBean.DeviceInfo>();
        listData.addAll(myDeviceFragment.devInfoList);
        if(listData.size()==0){
            return;
        }
        dataList.clear();
        dataList.add(listData.get(pos));
        listData.remove(pos);
        for(DeviceInfoBean.DeviceInfo df:listData){
            dataList.add(df);
        }
        myDeviceFragment.sortListData(dataList);
    }
}
