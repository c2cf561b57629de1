/*
 * Lists the current device's daily usage reports page by page, shows one report in a dialog when
 * its row is tapped, and sends the ids of the unread rows that were shown back to the server.
 * onCreate reads udid and appKey from preferences and asks for page 1, and each pull-up asks for
 * currentPage. One shared okCallBack tells the answers apart by their request tag: list pages are
 * appended to records, which the adapter holds, and detail answers open a dialog. readIds is
 * filled by the adapter, then sent and emptied in onPause.
 */
package com.altemex.xiala.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altemex.unikar.karlibrary.model.KarResponseInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.R;
import com.altemex.xiala.adapter.UseAnalysisAdapter;
import com.altemex.xiala.model.UseAnalysisModel;
import com.altemex.xiala.util.Toaster;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The usage-analysis messages of the current device (one report a day), paged by pulling up.
 * Rows the adapter shows as unread report their ids through addReadMsg; those are marked read on
 * the server when the screen is left, which clears the badge of the interact screen. A tap shows
 * the full report of that day.
 */
public class UseAnalysisMsgActivity extends BaseActivity {

    /**
     * These tags label each request so the single okCallBack can route its answer; onDestroy
     * cancels the first three by the same tags.
     */
    private final String GET_REPORT_LIST = "get_report_list";
    private final String GET_REPORT_LIST_MORE = "get_report_list_more";
    private final String GET_REPORT_DETAIL = "get_report_detail";
    private final String SET_REPORT_READ = "set_report_read";
    /**
     * Rows asked for per page; a page shorter than this is taken as the last one in onResponse.
     */
    private final int pageSize = 20;
    /** Next page to ask for; the first page is 1. */
    private int currentPage = 1;
    /**
     * detailTitle holds the title of the most recently tapped row, because the detail answer
     * carries only its tag and the dialog needs a title.
     */
    private String udid, appKey, detailTitle;
    /**
     * This is the same list the adapter shows, so pages are appended in place and only
     * notifyDataSetChanged is needed.
     */
    private List<UseAnalysisModel.Records> records = new ArrayList<>();
    /**
     * A set keeps each id once, however often a row is rebound while scrolling, in the order the
     * ids were first seen.
     */
    private Set<String> readIds = new LinkedHashSet<>();
    private UseAnalysisAdapter adapter;
    private XRefreshView refreshView;
    private RelativeLayout rl_nothing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen body is added into the base layout's rl_body, where -1 (MATCH_PARENT) makes
        // it fill both width and height.
        View body = getLayoutInflater().inflate(R.layout.activity_use_analysis_msg, null);
        ((RelativeLayout) findViewById(R.id.rl_body)).addView(body,
                new RelativeLayout.LayoutParams(-1, -1));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("互动分析");
        udid = SharedPreferencesHelper.getUdId(this);
        appKey = SharedPreferencesHelper.getDeviceAppkey(this);
        rl_nothing = (RelativeLayout) findViewById(R.id.rl_nothing);
        refreshView = (XRefreshView) findViewById(R.id.custom_view);
        // Only pull-up loading is on; with pull-down and auto refresh off, the list only ever
        // grows from page 1.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoRefresh(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                // Load-more uses its own tag so onAfter can stop the load-more spinner for this
                // request alone.
                getReportList(GET_REPORT_LIST_MORE);
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new UseAnalysisAdapter(this, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UseAnalysisModel.Records record = records.get(position);
                // The title is saved before the request because the callback cannot tell which row
                // it answers.
                detailTitle = record.getTitle();
                HttpUtils.getInteractionsReportDetail(udid, appKey, record.getNotificationDate(),
                        UseAnalysisMsgActivity.this, GET_REPORT_DETAIL, okCallBack);
            }
        });
        // Without a device udid nothing is requested and the empty view is shown instead of the
        // list.
        if (TextUtils.isEmpty(udid)) {
            showNothing(true);
        } else {
            getReportList(GET_REPORT_LIST);
        }
    }

    /**
     * Called by UseAnalysisAdapter for every unread row it binds.
     */
    public void addReadMsg(String id) {
        // A repeated id is ignored by the set.
        readIds.add(id);
    }

    private void getReportList(String tag) {
        // currentPage only advances when a page arrives, so after a failed answer the next pull-up
        // asks for the same page again.
        HttpUtils.getInteractionsReportList(udid, appKey, pageSize, currentPage, this, tag, okCallBack);
    }

    private void showNothing(boolean nothing) {
        rl_nothing.setVisibility(nothing ? View.VISIBLE : View.GONE);
        refreshView.setVisibility(nothing ? View.GONE : View.VISIBLE);
    }

    /**
     * Any exception while parsing, including a null response, yields null; callers treat null as a
     * request error.
     */
    private <T> KarResponseInfo<T> parse(Object response, Type type) {
        try {
            return new Gson().fromJson(response.toString(), type);
        } catch (Exception e) {
            return null;
        }
    }

    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {

        }

        @Override
        public void onAfter(Object tag) {
            // onAfter runs for every tag, but only load-more has a spinner to stop.
            if (tag.equals(GET_REPORT_LIST_MORE)) {
                refreshView.stopLoadMore();
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {

        }

        @Override
        public void onResponse(Object response, Object tag) {
            if (tag.equals(GET_REPORT_LIST) || tag.equals(GET_REPORT_LIST_MORE)) {
                KarResponseInfo<UseAnalysisModel> bean = parse(response,
                        new TypeToken<KarResponseInfo<UseAnalysisModel>>() {}.getType());
                // On a parse failure or a nonzero error code, a toast is shown and records and
                // currentPage stay unchanged.
                if (bean == null || bean.getErrorCode() != 0) {
                    Toaster.showShortToast(UseAnalysisMsgActivity.this,
                            bean == null ? getString(R.string.request_error) : bean.getMessage());
                    return;
                }
                // A missing result or a missing record list counts as no page: nothing is added
                // and paging is turned off below.
                List<UseAnalysisModel.Records> page = bean.getResult() == null ? null : bean.getResult().getRecords();
                if (page != null) {
                    records.addAll(page);
                    // Example: with 45 reports, pages 1 and 2 bring 20 rows each and currentPage
                    // becomes 3; page 3 brings 5, and 5 < 20 turns loading off.
                    currentPage++;
                }
                // A short page is the last one.
                if (page == null || page.size() < pageSize) {
                    refreshView.setPullLoadEnable(false);
                }
                adapter.notifyDataSetChanged();
                // The empty view appears only when no row at all has arrived.
                showNothing(records.isEmpty());
            } else if (tag.equals(GET_REPORT_DETAIL)) {
                KarResponseInfo<Report> bean = parse(response,
                        new TypeToken<KarResponseInfo<Report>>() {}.getType());
                // The report text becomes the dialog message; the positive button has no listener,
                // so it just dismisses the dialog.
                if (bean != null && bean.getErrorCode() == 0 && bean.getResult() != null) {
                    new AlertDialog.Builder(UseAnalysisMsgActivity.this).setTitle(detailTitle)
                            .setMessage(bean.getResult().content).setPositiveButton(R.string.sure, null).show();
                } else {
                    Toaster.showShortToast(UseAnalysisMsgActivity.this,
                            bean == null ? getString(R.string.request_error) : bean.getMessage());
                }
            }
        }
    };

    /**
     * Leaving the screen marks the reports that were shown as read. The request is not
     * cancelled, so it completes after the screen is gone.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!readIds.isEmpty()) {
            // The ids are copied into a new list before the set is cleared; rows bound after the
            // screen returns are collected afresh.
            HttpUtils.updateInteractionsReportStatus(udid, appKey, true, new ArrayList<>(readIds),
                    this, SET_REPORT_READ, okCallBack);
            readIds.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(GET_REPORT_LIST);
        OkHttpUtils.getInstance().cancelTag(GET_REPORT_LIST_MORE);
        OkHttpUtils.getInstance().cancelTag(GET_REPORT_DETAIL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
            leftToRight();
        }
    }

    @Override
    protected void receivedMsg(String msg) {

    }

    /**
     * Result of the daily report: its full text.
     */
    static class Report {
        /**
         * Gson fills this field from the "content" key of the result by its name.
         */
        String content;
    }
}
