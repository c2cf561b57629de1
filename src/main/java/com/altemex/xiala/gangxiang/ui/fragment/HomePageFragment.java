/*
 * Runs a home screen with two tabs, a story recommendation pane and a device pane, swapped by
 * hiding and showing fragments in one container, plus a status icon for the bound device. init
 * reuses panes the fragment manager already holds and opens the story tab. Each tab switch begins
 * a fresh transaction that dismissFragment then fills. Each resume sends a device status query
 * whose reply caches the status list, refreshes the device pane and sets the icon, and a tap on
 * the icon reads that cache before opening the music screen.
 */
package com.altemex.xiala.gangxiang.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import butterknife.OnClick;

import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseFragment;
import com.altemex.xiala.model.DeviceStatusBean;
import com.altemex.xiala.ui.MusicActivity;
import com.altemex.xiala.ui.MyDeviceFragment2;
import com.altemex.xiala.ui.StoryRecommendFragment1;
import com.altemex.xiala.util.DialogUtils;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class HomePageFragment extends BaseFragment {
    private MyDeviceFragment2 myDeviceFragment;
    private StoryRecommendFragment1 mStoreFragment;
    private FragmentManager mFragmentManager;
    /**
     * Shared by the tab switch code: it is begun anew before each switch, and dismissFragment adds
     * its hide steps to it.
     */
    private FragmentTransaction mFragmentTransaction;
    private ImageView iv_status;

    @Override
    public int attachLayoutRes() {
        return R.layout.fragment_homepage;
    }

    @Override
    public void init() {
        iv_status=(ImageView) f(R.id.iv_status);
        mFragmentManager = getFragmentManager();
        // Looking panes up by the tags used when adding them means panes the manager still holds,
        // for example after recreation, are reused instead of added twice.
        myDeviceFragment = (MyDeviceFragment2) mFragmentManager.findFragmentByTag("myDevice");
        mStoreFragment = (StoryRecommendFragment1) mFragmentManager.findFragmentByTag("store");
        // The story tab is the one shown first.
        initStoreFragment();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the icon and the cached status refresh each time the screen
        // returns.
        queryDeviceStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.rl_wdsb, R.id.rl_jcst,R.id.iv_status})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_wdsb:
                // The transaction must exist before dismissFragment, which hides both panes on it.
                mFragmentTransaction = mFragmentManager.beginTransaction();
                dismissFragment();
                setTvColor(R.id.jcst, "#999999");
                f(R.id.view1).setVisibility(View.GONE);
                setTvColor(R.id.wdsb, "#FF659B");
                f(R.id.view2).setVisibility(View.VISIBLE);
                // The device pane is created once, lazily, under the tag that init looks up.
                if (myDeviceFragment == null) {
                    myDeviceFragment = new MyDeviceFragment2();
                    mFragmentTransaction.add(R.id.frameLayout_homePage, myDeviceFragment, "myDevice");
                    mFragmentTransaction.show(myDeviceFragment);
                } else {
                    mFragmentTransaction.show(myDeviceFragment);
                }
                // Commits even if state is already saved, accepting that this change may then be
                // lost.
                mFragmentTransaction.commitAllowingStateLoss();
                break;
            case R.id.rl_jcst:

                initStoreFragment();
                break;
            case R.id.iv_status:
                String udId = SharedPreferencesHelper.getUdId(mActivity);
                // Without a bound device id nothing opens and a toast is shown instead.
                if(udId == null ||  udId.equals("")){
                    Toaster.showShortToast(mActivity,"请先绑定设备");
                    return;
                }
                // Reads the status list cached by the last query reply rather than sending a
                // request; if the bound device's entry has online 2 it counts as offline and the
                // screen is not opened.
                List<DeviceStatusBean.DeviceStatus> list = JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(mActivity));
                if (list != null) {
                    for (DeviceStatusBean.DeviceStatus status:list){
                        if(udId.equals(status.getUdid())){
                            if(status.getOnline()==2){
                                Toaster.showShortToast(mActivity,getString(R.string.device_off_line));
                                return;
                            }
                        }
                    }
                }
                // Reached when there is no cache, no matching entry, or the device is not offline.
                Intent intent = new Intent(mActivity, MusicActivity.class);
                intent.putExtra("isCP",false);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }
    /**
     * Tag sent with the request and compared in onResponse to pick out this reply.
     */
    private final String QUERY_DEVICE_STATUS="query_device_status";

    /**
     * Queries every device id stored for the user; with none stored it falls back to one entry
     * built from the bound device id and app key.
     */
    public void queryDeviceStatus() {
        List<DeviceUniqueInfo> list = JsonParseUtil.json2DeviceUniqueInfoArray(SharedPreferencesUtils.getUserUdid(mActivity));
        if(list==null || list.size() ==0){
            // fall back to the currently bound device
            if (list == null) {
                list = new ArrayList<>();
            }
            DeviceUniqueInfo info = new DeviceUniqueInfo();
            info.setUdid(SharedPreferencesHelper.getUdId(mActivity));
            info.setdAppkey(SharedPreferencesHelper.getDeviceAppkey(mActivity));
            list.add(info);
        }

        if(list==null || list.size() ==0){
            return;

        }
        HttpUtils.queryDeviceStatusNew(mActivity,list,QUERY_DEVICE_STATUS, okCallBack);
    }


    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object where) {

        }

        // Errors are ignored, leaving the icon and the cache as they were.
        @Override
        public void onError(Call call, Response response, Exception e, Object where) {

        }

        @Override
        public void onResponse(Object response, Object where) {
            if (where.equals(QUERY_DEVICE_STATUS)) {

                DeviceStatusBean bean = JsonParseUtil.json2Object(response.toString(), DeviceStatusBean.class);
                String udId = SharedPreferencesHelper.getUdId(mActivity);
                // Replies that fail to parse, carry a non-zero err or have no list change nothing.
                if (bean == null || bean.getErr() != 0 || bean.getList() == null) {
                    return;
                }
                // This cache is what a tap on the status icon reads.
                SharedPreferencesUtils.setDeviceStatus(mActivity, JsonParseUtil.object2Json(bean.getList()));
                if(myDeviceFragment!=null) {
                    myDeviceFragment.updateDeviceStatus(null);
                }
                // Only the first entry matching the bound id sets the icon: offline (online 2) or
                // not playing shows the still image, while playing 1 shows the animated one and
                // starts it, which needs that drawable to be an AnimationDrawable.
                for (DeviceStatusBean.DeviceStatus status : bean.getList()) {
                    if (status.getUdid().equals(udId)) {
                        if(status.getOnline()==2){
                            iv_status.setImageResource(R.drawable.jingcaishiting02);
                        }else {
                            if (status.getPlaying() == 1) {
                                iv_status.setImageResource(R.drawable.home_music_playing);
                                ((AnimationDrawable) iv_status.getDrawable()).start();
                            } else {
                                iv_status.setImageResource(R.drawable.jingcaishiting02);
                            }
                        }
                        break;
                    }
                }


            }

        }

        @Override
        public void onAfter(Object response) {
            // Runs after each request to close any dialog that is showing.
            DialogUtils.dismissDialog();

        }

    };

    /**
     * A push message for the device pane.
     */
    public void updateDeviceStatus(String message) {
        // Before the device pane has been created the message is dropped.
        if (myDeviceFragment != null) {
            myDeviceFragment.updateDeviceStatus(message);
        }
    }

    /**
     * Switches to the story tab: hides both panes, highlights the story label and its underline,
     * greys the device label, then adds the story pane once under the tag store or just shows it.
     */
    private void initStoreFragment() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        dismissFragment();
        setTvColor(R.id.jcst, "#FF659B");
        f(R.id.view1).setVisibility(View.VISIBLE);
        setTvColor(R.id.wdsb, "#999999");
        f(R.id.view2).setVisibility(View.GONE);
        if (mStoreFragment == null) {
            mStoreFragment = new StoryRecommendFragment1();
            mFragmentTransaction.add(R.id.frameLayout_homePage, mStoreFragment, "store");
            mFragmentTransaction.show(mStoreFragment);
        } else {
            mFragmentTransaction.show(mStoreFragment);
        }
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Adds hide steps for each pane that exists to the current transaction, so callers must begin
     * mFragmentTransaction first.
     */
    private void dismissFragment() {
        if (mStoreFragment != null) {
            mFragmentTransaction.hide(mStoreFragment);
        }
        if (myDeviceFragment != null) {
            mFragmentTransaction.hide(myDeviceFragment);
        }
    }
}
