/*
 * Lists the play history of the bound device, falling back to local history. onResume resets
 * pageNo to 1 and then either reads the local table or asks the server under GET_HISTORY. Pulling
 * up asks for the next page under GET_HISTORY_MORE. Replies reach one okCallBack, which replaces
 * or appends historyList, advances pageNo and turns off pull-up once the server says the list is
 * finished; a failed first page switches to local rows. A tapped row passes canPlayOnDevice and is
 * then sent to the device under GET_CP, and only a success opens MusicActivity.
 */
package com.altemex.xiala.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.altemex.xiala.adapter.HistoryStoryAdapter;
import com.altemex.xiala.dao.HistoryStory;
import com.altemex.xiala.dao.KARDBHelper;
import com.altemex.xiala.model.CSCResponseCommonBean;
import com.altemex.xiala.model.DeviceStatusBean;
import com.altemex.xiala.model.PlayListEnum;
import com.altemex.xiala.model.PlayerList;
import com.altemex.xiala.model.PlayerListBean;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 播放历史. With a bound device the list is the device's play history from the server, paged by
 * pulling up. Without one, or when the server cannot be reached, it is the local history table
 * that MusicActivity fills for this account. A tap plays the item on the device; the row's "more"
 * button (HistoryStoryAdapter) offers playing it on the phone.
 */
public class HistoryFragment extends BaseV4Fragment {

    /**
     * Request tags: okCallBack routes replies on them and onDestroy cancels each one.
     */
    private final String GET_HISTORY = "get_history";
    private final String GET_HISTORY_MORE = "get_history_more";
    private final String GET_CP = "get_cp";
    /**
     * Items asked of the server per page.
     */
    private final int pageSize = 20;
    /** Next page to ask for; the first page is 1. */
    private int pageNo = 1;
    private View view;
    private Activity activity;
    private ListView listView;
    private RelativeLayout rl_nothing;
    private XRefreshView refreshView;
    private HistoryStoryAdapter adapter;
    private List<PlayerList.PlayingItemVO> historyList = new ArrayList<>();
    /**
     * Id and row of the last tap, stored by play and onItemClick so the GET_CP reply, which
     * carries neither, can mark the row and start playback.
     */
    private long click_fID;
    private int click_position;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused whenever the fragment asks for its view again, so the list,
        // adapter and listeners are set up a single time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_history, container, false);
            initView(view);
        }
        return view;
    }

    private void initView(View v) {
        listView = (ListView) v.findViewById(R.id.listView);
        rl_nothing = (RelativeLayout) v.findViewById(R.id.rl_nothing);
        refreshView = (XRefreshView) v.findViewById(R.id.custom_view);
        // Only pull-up paging is used; onResume reloads the first page in place of pull-down
        // refresh.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveHeadWhenDisablePullRefresh(true);
        refreshView.setAutoRefresh(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                // Uses the current pageNo, which the last successful reply already advanced.
                getHistory(GET_HISTORY_MORE);
            }
        });
        // The adapter holds this same list object, so historyList is cleared and refilled, never
        // replaced.
        adapter = new HistoryStoryAdapter(activity, historyList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to listView, so position indexes historyList directly.
                if (canPlayOnDevice()) {
                    click_position = position;
                    play(historyList.get(position).getId());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen starts again from the first page.
        pageNo = 1;
        // No stored udid means no bound device, so the server is not asked.
        if (TextUtils.isEmpty(SharedPreferencesHelper.getUdId(activity))) {
            showLocalHistory();
        } else {
            // Turned back on because an earlier local display or a finished last page may have
            // turned it off.
            refreshView.setPullLoadEnable(true);
            getHistory(GET_HISTORY);
        }
    }

    private void getHistory(String tag) {
        String udid = SharedPreferencesHelper.getUdId(activity);
        MusicCommonInfo info = new MusicCommonInfo();
        info.setUid(udid);
        info.setRp("");
        info.setUserType(1);
        HttpUtils.getHistoryList(activity, info, udid, pageNo, pageSize, tag, okCallBack);
    }

    /**
     * Shows the items this account heard on its devices, as saved locally, newest first.
     */
    private void showLocalHistory() {
        historyList.clear();
        List<HistoryStory> stories = KARDBHelper.newInstance(activity)
                .queryHistoryStory(SharedPreferencesHelper.getAccountId(activity));
        for (HistoryStory story : stories) {
            PlayerList.PlayingItemVO item = new PlayerList.PlayingItemVO();
            item.setId(story.getFid());
            item.setName(story.getN());
            item.setArtist(story.getArtist());
            historyList.add(item);
        }
        // The local table is read in full, so there is no further page to pull.
        refreshView.setPullLoadEnable(false);
        updateView();
    }

    private void updateView() {
        adapter.notifyDataSetChanged();
        // Exactly one of the empty placeholder and the list is visible.
        rl_nothing.setVisibility(historyList.isEmpty() ? View.VISIBLE : View.GONE);
        refreshView.setVisibility(historyList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * A device must be bound and not reported offline (online == 2), as in CollectionFragment.
     */
    private boolean canPlayOnDevice() {
        String udid = SharedPreferencesHelper.getUdId(activity);
        if (TextUtils.isEmpty(udid)) {
            Toaster.showShortToast(activity, "请先绑定设备");
            return false;
        }
        // Statuses come from the stored JSON, not a fresh request; a null list lets play go ahead.
        List<DeviceStatusBean.DeviceStatus> statusList = JsonParseUtil.json2DeviceStatusArray(SharedPreferencesUtils.getDeviceStatus(activity));
        if (statusList != null) {
            for (DeviceStatusBean.DeviceStatus status : statusList) {
                // Only the bound device's entry with online equal to 2 blocks play; a device with
                // no entry counts as playable.
                if (udid.equals(status.getUdid()) && status.getOnline() == 2) {
                    Toaster.showShortToast(activity, getString(R.string.device_off_line));
                    return false;
                }
            }
        }
        return true;
    }

    private void play(long fID) {
        // When judgeClikFast returns true, nothing is sent and click_fID keeps its earlier value.
        if (judgeClikFast()) {
            return;
        }
        click_fID = fID;
        // The item is played as a SEARCH-type list, the same type MusicActivity is opened with on
        // success.
        HttpUtils.playNew(fID, "", String.valueOf(PlayListEnum.SEARCH.getType()), activity, GET_CP, okCallBack);
    }

    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {

        }

        @Override
        public void onAfter(Object tag) {
            // Stops the load-more footer after success and failure alike.
            if (tag.equals(GET_HISTORY_MORE)) {
                refreshView.stopLoadMore();
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            // A failed first page shows local history; a failed later page leaves the list as it
            // is.
            if (tag.equals(GET_HISTORY)) {
                showLocalHistory();
            }
        }

        @Override
        public void onResponse(Object response, Object tag) {
            if (tag.equals(GET_HISTORY) || tag.equals(GET_HISTORY_MORE)) {
                PlayerListBean bean = JsonParseUtil.json2Object(response.toString(), PlayerListBean.class);
                if (bean == null || bean.getErrorCode() != 0 || bean.getResult() == null) {
                    if (tag.equals(GET_HISTORY)) {
                        showLocalHistory();
                    } else {
                        Toaster.showShortToast(activity, getString(R.string.request_error));
                    }
                    return;
                }
                // The first page replaces what is shown; later pages append.
                if (tag.equals(GET_HISTORY)) {
                    historyList.clear();
                }
                if (bean.getResult().getPlayingList() != null) {
                    historyList.addAll(bean.getResult().getPlayingList());
                }
                // pageNo advances only on a good reply, so a failed load-more asks for the same
                // page again; e.g. after page 1 loads, pageNo is 2, and a failure on page 2 keeps
                // it at 2.
                pageNo++;
                if (bean.getResult().isFinished()) {
                    refreshView.setPullLoadEnable(false);
                }
                updateView();
            } else if (tag.equals(GET_CP)) {
                CSCResponseCommonBean bean = JsonParseUtil.json2Object(response.toString(), CSCResponseCommonBean.class);
                if (bean != null && bean.getErrorCode() == 0) {
                    // The two-argument play is not this fragment's play(long) overload. The row is
                    // marked first, and then MusicActivity opens on the SEARCH list.
                    adapter.setSelectedIndex(click_position);
                    play(click_fID, activity);
                    Intent intent = new Intent(activity, MusicActivity.class);
                    intent.putExtra("plType", PlayListEnum.SEARCH.getType());
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    // A non-zero error code shows the server's own message.
                    Toaster.showShortToast(activity, bean == null ? getString(R.string.request_error) : bean.getMessage());
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(GET_HISTORY);
        OkHttpUtils.getInstance().cancelTag(GET_HISTORY_MORE);
        OkHttpUtils.getInstance().cancelTag(GET_CP);
    }
}
