/*
 * Hosts a story home screen: a ViewPager of three support fragments (the first a
 * MyDeviceFragment), a row of tappable tab labels, a sliding selector and an icon showing whether
 * the user's current device is playing. onCreateView runs initLayout, which builds the pages and
 * wires clicks. onResume and onHiddenChanged then send a device status query whose callback caches
 * the returned status list in shared preferences and sets the icon. The icon click and
 * updateDeviceStatus read that same cached list, so they reflect the last successful query.
 * onTabChange keeps label colors and selector position matched to the selected page, carrying the
 * selector's x between calls in current_pos.
 */
package com.altemex.xiala.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.model.DeviceStatusBean;
import com.altemex.xiala.util.DialogUtils;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description:  故事
 */
public class StoryHomeFragment1 extends Fragment implements View.OnClickListener {
    String TAG = "StoryHomeFragment";
    protected Activity mActivity;
    TextView tv_device,tv_recommend,tv_collection,tv_history;
    ImageView iv_status;
    RelativeLayout rl_select;
    ViewPager vp_story;
    View view_line;
    private List<android.support.v4.app.Fragment> fragments;
    private FragmentAdapter adapter;
    private View view;
    /**
     * Tag passed with the status request and matched in onResponse to pick out that reply.
     */
    private final String QUERY_DEVICE_STATUS = "query_device_status";
    /**
     * Kept so the status refreshes and page-0 redraws below can reach the first page directly; it
     * is created in initLayout, so it is null before the view exists.
     */
    public MyDeviceFragment myDeviceFragment;
    /**
     * Start x of the next selector animation, equal to the end x of the last one, because the
     * selector's layout position never moves.
     */
    private float current_pos = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        container.removeAllViews();
        view = inflater.inflate(R.layout.fragment_story1, container, false);
        initLayout(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-queries status so the icon and device page catch up with changes made
        // while away.
        queryDeviceStatus();
        if(myDeviceFragment !=null){
            myDeviceFragment.getDeviceStatus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again after being hidden does not get onResume, so the same refresh
        // runs here, plus a reload of the bound devices list.
        if(!hidden){
            queryDeviceStatus();
            if(myDeviceFragment!=null){
                myDeviceFragment.getDeviceStatus();
                myDeviceFragment.getMyBindDevice();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onCreateView and every handler below use mActivity, and Android attaches a fragment
        // before creating its view, so it is set by then.
        this.mActivity = activity;

    }

    private void initLayout(View view) {
        tv_device = (TextView) view.findViewById(R.id.tv_device);
        tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);
        tv_collection = (TextView) view.findViewById(R.id.tv_collection);
        tv_history = (TextView) view.findViewById(R.id.tv_history);
        iv_status = (ImageView) view.findViewById(R.id.iv_status);
        rl_select = (RelativeLayout) view.findViewById(R.id.rl_select);
        vp_story = (ViewPager) view.findViewById(R.id.vp_story);
        view_line = view.findViewById(R.id.view_line);
        // List order is the page index: tv_device selects 0, tv_recommend 1 and tv_collection 2.
        fragments = new ArrayList<>();
        myDeviceFragment = new MyDeviceFragment();
        fragments.add(myDeviceFragment);
        fragments.add(new CollectionFragment());
        fragments.add(new HistoryFragment());
        vp_story.setOnPageChangeListener(pageChangeListener);
        // Pages are held by the host activity's support fragment manager, so the host must be a
        // FragmentActivity or this cast throws ClassCastException.
        adapter = new FragmentAdapter(((FragmentActivity) mActivity).getSupportFragmentManager());
        vp_story.setAdapter(adapter);

        view.findViewById(R.id.iv_search).setOnClickListener(this);
        view.findViewById(R.id.ss).setOnClickListener(this);
        tv_device.setOnClickListener(this);
        iv_status.setOnClickListener(this);
        tv_recommend.setOnClickListener(this);
        tv_collection.setOnClickListener(this);
        tv_history.setOnClickListener(this);
        vp_story.setCurrentItem(0);
        adapter.notifyDataSetChanged();
        iv_status.setVisibility(View.VISIBLE);
        String udid = SharedPreferencesHelper.getUdId(mActivity);
        // With no stored device id, the tab-0 label colors and selector position are set 300 ms
        // later through a Handler on the main thread.
        if(udid ==null || udid.equals("")){
            vp_story.setCurrentItem(0);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTabChange(0);
                }
            },300);

        }

    }

    private void initData() {

    }
    /**
     * 查询当前设备状态
     */
    public void queryDeviceStatus() {
        //查询设备状态
        List<DeviceUniqueInfo> uniqueInfos = JsonParseUtil.json2DeviceUniqueInfoArray(SharedPreferencesUtils.getUserUdid(mActivity));
        // When no saved device list parses, a single-entry list is built from the current device
        // id and app key, so the query always sends at least one device.
        if (uniqueInfos == null || uniqueInfos.size() == 0) {
            if (uniqueInfos == null) {
                uniqueInfos = new ArrayList<>();
            }
            DeviceUniqueInfo info = new DeviceUniqueInfo();
            info.setUdid(SharedPreferencesHelper.getUdId(mActivity));
            info.setdAppkey(SharedPreferencesHelper.getDeviceAppkey(mActivity));
            uniqueInfos.add(info);
        }
        if(uniqueInfos ==null || uniqueInfos.size()==0){
            return;
        }
        // Runs asynchronously; the reply arrives in okCallBack.onResponse, and onAfter then
        // dismisses any dialog.
        HttpUtils.queryDeviceStatusNew(mActivity, uniqueInfos, QUERY_DEVICE_STATUS, okCallBack);
    }

    /**
     * 自定义适配器
     */
    private class FragmentAdapter extends FragmentStatePagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Returns the instances built in initLayout rather than new ones, so the fields above
            // keep pointing at the live pages.
            return fragments.get(position);

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter stores no page state for later restoration.
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_search:
            case R.id.ss:
                // Both search views open the same search screen with a left-push transition.
                Intent intent1 = new Intent(mActivity, SearchActivity.class);
                startActivity(intent1);
                mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.iv_status:
                //跳转到播放页面
                String udid1 = SharedPreferencesHelper.getUdId(mActivity);
                // A missing or empty device id shows a bind-device toast instead of opening the
                // player.
                if(udid1 !=null && !udid1.equals("")){
                    List<DeviceStatusBean.DeviceStatus> statusArray =  JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(mActivity));
                    if(statusArray !=null){
                        for (DeviceStatusBean.DeviceStatus status: statusArray) {
                            if(udid1.equals(status.getUdid())){
                                // Only an entry for this device with online equal to 2 blocks
                                // navigation with the offline toast; a null list or no matching
                                // entry still opens the player.
                                if(status.getOnline() ==2){
                                    Toaster.showShortToast(mActivity,getString(R.string.device_off_line));
                                    return;
                                }
                            }
                        }
                    }
                    Intent intent = new Intent(mActivity, MusicActivity.class);
                    intent.putExtra("isCP", false);
                    startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else{
                    Toaster.showShortToast(mActivity,"请先绑定设备");
                }
                break;
            case R.id.tv_device:
                vp_story.setCurrentItem(0);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_recommend:
                vp_story.setCurrentItem(1);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_collection:
                vp_story.setCurrentItem(2);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_history:
                // This label opens a web page instead of changing the page.
                Intent intent = new Intent(mActivity, WebActivity.class);
                intent.putExtra("web_url","http://help.example/page/user/tips/");
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Fires for swipes and for setCurrentItem calls from the tab clicks alike, so colors
            // and selector follow either path.
            onTabChange(position);
            if(position ==0){
                if(myDeviceFragment !=null){
                    // The device page's adapter is null until that page builds its views, so the
                    // refresh is skipped until then.
                    if(myDeviceFragment.adapter !=null){
                        myDeviceFragment.flushViewDatas();
                        myDeviceFragment.adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 根据切换的ViewPager来设置选择器的当前位置
     * @param position
     */
    private void onTabChange(int position) {
        Animation animation = null;
        switch (position) {
            case 0:
                // Each case animates the selector to width × position and then stores width ×
                // position as the start x of the next animation. With a 100 px line, tab 2
                // animates to 200 and stores 200.
                animation = new TranslateAnimation(current_pos, -view_line.getWidth()*0 , 0f, 0f);
                current_pos = -view_line.getWidth()*0;
                tv_device.setTextColor(Color.parseColor("#313133"));
                tv_recommend.setTextColor(Color.parseColor("#939399"));
                tv_collection.setTextColor(Color.parseColor("#939399"));
                tv_history.setTextColor(Color.parseColor("#939399"));
                break;
            case 1:
                // Coming back from tab 2 with a 120 px line, this animates from current_pos 240 to
                // 120 and stores 120.
                animation = new TranslateAnimation(current_pos,  view_line.getWidth() * 1, 0f, 0f);
                current_pos = view_line.getWidth() * 1;
                tv_device.setTextColor(Color.parseColor("#939399"));
                tv_recommend.setTextColor(Color.parseColor("#313133"));
                tv_collection.setTextColor(Color.parseColor("#939399"));
                tv_history.setTextColor(Color.parseColor("#939399"));
                break;
            case 2:
                animation = new TranslateAnimation(current_pos, view_line.getWidth() * 2, 0f, 0f);
                current_pos =  view_line.getWidth() * 2;
                tv_device.setTextColor(Color.parseColor("#939399"));
                tv_recommend.setTextColor(Color.parseColor("#939399"));
                tv_collection.setTextColor(Color.parseColor("#313133"));
                tv_history.setTextColor(Color.parseColor("#939399"));

                break;
            case 3:
                animation = new TranslateAnimation(current_pos, view_line.getWidth() *3, 0f, 0f);
                current_pos = view_line.getWidth() *3;
                tv_device.setTextColor(Color.parseColor("#939399"));
                tv_recommend.setTextColor(Color.parseColor("#939399"));
                tv_collection.setTextColor(Color.parseColor("#939399"));
                tv_history.setTextColor(Color.parseColor("#313133"));
                break;
        }
        // A TranslateAnimation moves only the drawing, not the layout, so fill-after keeps the
        // selector at its end x, which is why the start x must come from current_pos.
        animation.setFillAfter(true);
        animation.setDuration(300);
        rl_select.startAnimation(animation);
    }


    /**
     * 更新设备状态
     *
     * @param udid
     */
    public void updateDeviceStatus(String udid) {
        // The device page gets the id passed in, but the icon below is set from the cached status
        // of the stored device id, not from this argument.
        if(myDeviceFragment !=null){
            myDeviceFragment.updateDeviceStatus(udid);
        }

        String myUdid = SharedPreferencesHelper.getUdId(mActivity);
        // Reads the list the network callback cached, so the icon reflects the last successful
        // query.
        List<DeviceStatusBean.DeviceStatus> statusArray =  JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(mActivity));
        if(statusArray !=null){
            for (DeviceStatusBean.DeviceStatus status: statusArray) {
                // Here only playing == 1 shows the animated icon and every other playing value
                // shows stopped, the same test as the network callback.
                if (myUdid != null && myUdid.equals(status.getUdid())) {
                    if(status.getOnline() ==2){
                        iv_status.setImageResource(R.drawable.home_music_stop);
                    }else if(status.getPlaying() !=1){
                        iv_status.setImageResource(R.drawable.home_music_stop);
                    }else{
                        iv_status.setImageResource(R.drawable.home_music_playing);
                        AnimationDrawable ad = (AnimationDrawable) iv_status.getDrawable();
                        ad.start();
                    }
                    return;
                }
            }
        }
    }

    /**
     * 通过反射清空 mChildFragmentManager
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the platform Fragment's private mChildFragmentManager field to null by
            // reflection once the fragment is detached.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // Both reflection failures become unchecked exceptions, so a missing field crashes
            // onDetach.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {

        }

        @Override
        public void onAfter(Object tag) {
            // Runs after each request finishes, so any dialog shown for the query is closed on
            // success and failure alike.
            DialogUtils.dismissDialog();
        }

        // Failures are ignored; the cached statuses and icon stay as they were.
        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {


        }

        @Override
        public void onResponse(Object response, Object tag) {
            // The tag is checked because this one callback serves any request sent with it.
            if (tag.equals(QUERY_DEVICE_STATUS)) {
                final DeviceStatusBean statusBean = JsonParseUtil.json2Object(response.toString(), DeviceStatusBean.class);
                String udid = SharedPreferencesHelper.getUdId(mActivity);
                // Only err equal to 0 with a non-null list changes anything; other replies leave
                // the cache and icon untouched.
                if (statusBean != null && statusBean.getErr() == 0) {
                    if (statusBean.getList() != null) {
                        // The whole list is cached before the icon is set, so the click handler
                        // and updateDeviceStatus see this reply's data.
                        SharedPreferencesUtils.setDeviceStatus(mActivity, JsonParseUtil.object2Json(statusBean.getList()));
                        //更新设备列表
                        if(myDeviceFragment !=null){
                            // Null is passed here, as this reply covers all queried devices rather
                            // than one.
                            myDeviceFragment.updateDeviceStatus(null);
                        }
                        for (DeviceStatusBean.DeviceStatus status : statusBean.getList()) {
                            // Only the entry for the stored device id drives the icon: offline or
                            // not playing shows the stop image, playing equal to 1 starts the
                            // playing animation.
                            if (status.getUdid().equals(udid)) {
                                if(status.getOnline() ==2){
                                    iv_status.setImageResource(R.drawable.home_music_stop);
                                }else {
                                    if(status.getPlaying() ==1){
                                        iv_status.setImageResource(R.drawable.home_music_playing);
                                        AnimationDrawable ad = (AnimationDrawable) iv_status.getDrawable();
                                        ad.start();
                                    }else{
                                        iv_status.setImageResource(R.drawable.home_music_stop);
                                    }
                                }
                                // Stops at the first match; with no match the icon keeps its
                                // previous image.
                                break;
                            }
                        }
                    }
                }
            }
        }
    };
}
