/*
 * Shows the bound device's favourites as a paged list and starts playback of a tapped item.
 * onResume resets the loaded count and requests the first page. The load-more gesture requests
 * later pages. okCallBack handles all three request kinds, telling them apart by the string tag
 * passed with each HTTP call. The list, the loaded count and the adapter are shared between the
 * first-page and load-more paths. A successful play response highlights the row and opens
 * MusicActivity.
 */
package com.altemex.xiala.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.andview.refreshview.XRefreshView;
import com.altemex.unikar.karlibrary.model.MusicCommonInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.adapter.CollectionAdapter;
import com.altemex.xiala.model.CSCResponseCommonBean;
import com.altemex.xiala.model.DeviceStatusBean;
import com.altemex.xiala.model.FavoriteBean;
import com.altemex.xiala.model.FavoriteContent;
import com.altemex.xiala.model.PlayListEnum;
import com.altemex.xiala.model.SelectStoryData;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 收藏列表
 */
public class CollectionFragment extends BaseV4Fragment {

    /**
     * These three strings both tag the HTTP requests, so onDestroy can cancel them, and route
     * responses inside okCallBack; changing one value affects both uses.
     */
    private final String GET_COLLECTION = "get_collection";
    private final String GET_COLLECTION_MORE = "get_collection_more";
    private final String GET_CP = "get_cp";
    private View view;//根视图
    private List<FavoriteContent> favoriteList = new ArrayList<>();
    private BaseActivity activity;
    private CollectionAdapter adapter;
    private ListView listView;
    private RelativeLayout rl_nothing;

    /**
     * Passed to HttpUtils.getCollection on every request and reset to the list size after each
     * response, so a load-more continues after the items already shown; for example, after a first
     * page of 16 items the next request carries 16.
     */
    private int cts = 0;//已加载的收藏个数
    private int pageSize = 16;
    /**
     * Set by play and by the item click so the GET_CP response knows which item and row were
     * requested.
     */
    private long click_fID;
    private int click_position;
    /**
     * -1 means no item to highlight; any other value is matched against each item's fID when a
     * page arrives.
     */
    private long select_fID = -1; // 用于高亮选中的节目

    private XRefreshView refreshView; // 刷新

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the hosting activity to be a BaseActivity; the reference is used for
        // preferences, toasts and HTTP calls.
        this.activity = (BaseActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so initView and its listeners run
        // once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_collection, container, false);
            initView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mode 0 is Context.MODE_PRIVATE; an empty or unparsable "select_program" value leaves
        // selectStoryData null, which clears the highlight below.
        SharedPreferences preferences = activity.getSharedPreferences("karrobot_shared", 0);
        String selectStr = preferences.getString("select_program", "");
        SelectStoryData selectStoryData = JsonParseUtil.json2Object(selectStr, SelectStoryData.class);
        // The stored item is highlighted only while the bound device is not reported offline.
        if (selectStoryData != null && getDeviceStatus()) {
            select_fID = selectStoryData.getfID();
        } else {
            select_fID = -1;
        }
        // The count is reset and load-more re-enabled before the first page is requested, because
        // a previous visit may have turned load-more off when the list ran out.
        cts = 0;
        refreshView.setPullLoadEnable(true);
        getCollection(GET_COLLECTION);
    }

    /**
     * Returns false when no device id is stored or when any status entry with the same udid has
     * online == 2. It returns true when the status list is null or has no matching entry.
     */
    private boolean getDeviceStatus() {
        String client_id = SharedPreferencesHelper.getUdId(activity);
        if (client_id == null || client_id.equals("")) {
            return false;
        } else {
            List<DeviceStatusBean.DeviceStatus> deviceStauts = JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(activity));
            if (deviceStauts != null) {
                for (DeviceStatusBean.DeviceStatus d : deviceStauts) {
                    if (client_id.equals(d.getUdid())) {
                        //离线状态
                        if (d.getOnline() == 2) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    private void initView(View v) {
        listView = (ListView) v.findViewById(R.id.listView);
        rl_nothing = (RelativeLayout) v.findViewById(R.id.rl_nothing);
        refreshView = (XRefreshView) v.findViewById(R.id.custom_view);
        // Pull-to-refresh is off, so the only gesture that reaches the network is load-more; fresh
        // first pages come from onResume.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveHeadWhenDisablePullRefresh(true);
        refreshView.setAutoRefresh(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isSilence) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                getCollection(GET_COLLECTION_MORE);
            }

            @Override
            public void onRelease(float direction) {
                super.onRelease(direction);
            }

        });
        //条目点击播放
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clicks are ignored until the first response has created the adapter. The rows
                // come from adapter.list, which is the same list object as favoriteList.
                if (adapter != null) {
                    FavoriteContent favoriteContent = adapter.list.get(position);
                    String client_id = SharedPreferencesHelper.getUdId(activity);
                    // These checks repeat getDeviceStatus but show a toast for each failing case,
                    // so nothing is played without a bound, non-offline device.
                    if (client_id == null || client_id.equals("")) {
                        Toaster.showShortToast(activity, "请先绑定设备");
                        return;
                    } else {
                        List<DeviceStatusBean.DeviceStatus> deviceStauts = JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(activity));
                        if (deviceStauts != null) {
                            for (DeviceStatusBean.DeviceStatus d : deviceStauts) {
                                if (client_id.equals(d.getUdid())) {
                                    //离线状态
                                    if (d.getOnline() == 2) {
                                        Toaster.showShortToast(activity, getString(R.string.device_off_line));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Stored before the request so the GET_CP response can highlight this row.
                    click_position = position;
                    if (favoriteContent != null && !TextUtils.isEmpty(favoriteContent.getfID() + "")) {
                        play(favoriteContent.getfID());
                    }
                }
            }
        });

        rl_nothing.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
    }

    /**
     * 切换列表与无内容提示的显示
     */
    public void updateView(boolean showlist) {
        if (showlist) {
            rl_nothing.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        } else {
            rl_nothing.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        }
    }

    /**
     * 读取收藏
     */
    public void getCollection(String tag) {

        String client_id = SharedPreferencesHelper.getUdId(activity);
        if (client_id == null || client_id.equals("")) {
            rl_nothing.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        } else {
            rl_nothing.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            // The stored id may hold several ids separated by commas; for example "a,b" becomes
            // the list [a, b], sent as its JSON form in uid.
            String[] client_ids = client_id.split(",");
            List<String> toids = new ArrayList<>();
            if (client_ids != null) {
                for (String c : client_ids) {
                    toids.add(c);
                }
            }
            //请求服务器获取收藏
            MusicCommonInfo info = new MusicCommonInfo();
            info.setUid(JsonParseUtil.object2Json(toids));
            info.setRp("");
            info.setUserType(1);
            // The tag decides which okCallBack branch handles the reply: GET_COLLECTION replaces
            // the list, GET_COLLECTION_MORE appends to it.
            HttpUtils.getCollection(activity, cts, info, toids, tag, okCallBack);
        }
    }

    /**
     * 播放
     */
    public void play(long fID) {

        // When judgeClikFast returns true the request is skipped entirely, so click_fID keeps its
        // previous value.
        if (judgeClikFast()) {
            return;
        }

        click_fID = fID;
        HttpUtils.playNew(fID, "", PlayListEnum.COLLECTION.getType() + "", activity, GET_CP, okCallBack);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending list and play requests are cancelled by tag when the fragment is destroyed.
        OkHttpUtils.getInstance().cancelTag(GET_COLLECTION);
        OkHttpUtils.getInstance().cancelTag(GET_COLLECTION_MORE);
        OkHttpUtils.getInstance().cancelTag(GET_CP);
    }

    /**
     * Runs one branch per request tag; onError is empty, so a failed request leaves the list and
     * flags as they were.
     */
    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onResponse(Object response, Object tag) {
            if (tag.equals(GET_COLLECTION)) {//获取收藏列表
                FavoriteBean favoriteBean = JsonParseUtil.json2Object(response.toString(), FavoriteBean.class);
                if (favoriteBean != null && favoriteBean.getErrorCode() == 0) {
                    if (favoriteBean.getResult() != null) {
                        // The result is a map of lists; the first page clears the shared list and
                        // flattens every list in the map's key order into it.
                        if (favoriteList == null) {
                            favoriteList = new ArrayList<>();
                        } else {
                            favoriteList.clear();
                        }
                        Set<String> sets = favoriteBean.getResult().keySet();
                        for (String str : sets) {
                            if (favoriteBean.getResult().get(str) != null) {
                                favoriteList.addAll(favoriteBean.getResult().get(str));
                            }
                        }

                        // The count becomes the total number of items now held, which is the
                        // starting point for the next load-more.
                        cts = favoriteList.size();
                        if (favoriteList.size() == 0) { // 不能加载更多了
                            refreshView.setPullLoadEnable(false);
                        }

                        // A new adapter is created on each first-page load, which drops any
                        // earlier selection before the highlight is re-applied.
                        adapter = new CollectionAdapter(activity, favoriteList, CollectionFragment.this);
                        listView.setAdapter(adapter);
                        if (favoriteList.size() == 0) {
                            rl_nothing.setVisibility(View.VISIBLE);
                            refreshView.setVisibility(View.GONE);
                        } else {
                            rl_nothing.setVisibility(View.GONE);
                            refreshView.setVisibility(View.VISIBLE);
                            // Only the first item whose fID matches is scrolled to and
                            // highlighted.
                            if (select_fID != -1) {
                                for (int i = 0; i < favoriteList.size(); i++) {
                                    if (favoriteList.get(i).getfID() == select_fID) {
                                        listView.setSelection(i);
                                        adapter.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        refreshView.setPullLoadEnable(false);
                        rl_nothing.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.GONE);
                    }
                } else if (favoriteBean != null) {
                    Toaster.showShortToast(activity, favoriteBean.getMessage());
                } else {
                    Toaster.showShortToast(activity, getString(R.string.request_error));
                }
            } else if (tag.equals(GET_COLLECTION_MORE)) {//加载更多收藏
                FavoriteBean favoriteBean = JsonParseUtil.json2Object(response.toString(), FavoriteBean.class);
                if (favoriteBean != null && favoriteBean.getErrorCode() == 0) {
                    if (favoriteBean.getResult() != null) {
                        // Load-more appends without clearing, so items from earlier pages stay in
                        // place.
                        if (favoriteList == null) {
                            favoriteList = new ArrayList<>();
                        }
                        Set<String> sets = favoriteBean.getResult().keySet();
                        for (String str : sets) {
                            if (favoriteBean.getResult().get(str) != null) {
                                favoriteList.addAll(favoriteBean.getResult().get(str));
                            }
                        }

                        cts = favoriteList.size();
                        // If a load-more response arrives before any first page, it creates the
                        // adapter itself; otherwise the existing adapter shares favoriteList and
                        // only needs notifying.
                        if (adapter == null) {
                            adapter = new CollectionAdapter(activity, favoriteList, CollectionFragment.this);
                            listView.setAdapter(adapter);
                            if (favoriteList.size() == 0) {
                                rl_nothing.setVisibility(View.VISIBLE);
                                refreshView.setVisibility(View.GONE);
                            } else {
                                rl_nothing.setVisibility(View.GONE);
                                refreshView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // This tests the number of map entries, not items: an empty map ends
                        // load-more, but a map whose lists are empty does not.
                        if (favoriteBean.getResult().size() == 0) {//已经没有了
                            refreshView.setPullLoadEnable(false);
                        }
                        if (select_fID != -1) {
                            for (int i = 0; i < favoriteList.size(); i++) {
                                if (favoriteList.get(i).getfID() == select_fID) {
                                    listView.setSelection(i);
                                    adapter.setSelectedIndex(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        refreshView.setPullLoadEnable(false);//暂无更多数据，不能加载更多
                    }
                } else if (favoriteBean != null) {
                    Toaster.showShortToast(activity, favoriteBean.getMessage());
                } else {
                    Toaster.showShortToast(activity, getString(R.string.request_error));
                }

            } else if (tag.equals(GET_CP)) {//播放

                CSCResponseCommonBean pcBean = JsonParseUtil.json2Object(response.toString(), CSCResponseCommonBean.class);
                if (pcBean != null) {
                    if (pcBean.getErrorCode() == 0) {
                        // A successful reply highlights the tapped row, then hands click_fID to
                        // the two-argument play(long, Activity) and opens the player screen for
                        // the collection list type.
                        adapter.setSelectedIndex(click_position);
                        play(click_fID, activity);
                        Intent intent = new Intent(activity, MusicActivity.class);
                        intent.putExtra("plType", PlayListEnum.COLLECTION.getType());
                        startActivity(intent);
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        Toaster.showShortToast(activity, pcBean.getMessage());
                    }

                } else {
                    Toaster.showShortToast(activity, getString(R.string.request_error));
                }
            }
        }

        @Override
        public void onBefore(Request request, Object tag) {

        }

        @Override
        public void onAfter(Object tag) {
            // Only the load-more tag stops the footer spinner, ending the loading state started by
            // onLoadMore.
            if (tag.equals(GET_COLLECTION_MORE)) {
                refreshView.stopLoadMore();
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {

        }
    };

    /**
     * 条目内控件点击
     */
    class ViewClick implements View.OnClickListener {

        private int pos;

        public ViewClick(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
