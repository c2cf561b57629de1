/*
 * Lists results of ApiService.searchPayAudio for a keyword and opens KeChenDetailActivity for a
 * tapped item, with isFree set to false. The keyword starts empty, so the first load in init
 * searches with "", and search replaces it and restarts from page 1. Refresh and load-more reuse
 * whichever keyword is current. Rows are drawn by CoursesOnDemandAdapter, so the item layout and
 * convertView are left empty.
 */
package com.altemex.xiala.gangxiang.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.altemex.xiala.gangxiang.adapter.CoursesOnDemandAdapter;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewFragment;
import com.altemex.xiala.gangxiang.bean.KeChen;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.ui.activity.KeChenDetailActivity;

public class FuFeiKeChenFragment extends BaseRecyclerViewFragment<KeChen.InfoBean> {
    private String mkeyWord;

    public FuFeiKeChenFragment() {
        // Starts as an empty string rather than null, so the first request in init sends "".
        mkeyWord = "";
    }

    @Override
    public void init() {
        super.init();

        mLoadingDiaolg.show();
        ApiService.searchPayAudio(mkeyWord, mPageIndex, mPageSize, mStringCallback, getListDateInterfaceId());
    }

    /**
     * Stores the new keyword for later refresh and load-more calls, then shows the loading dialog
     * and requests page 1 as a fresh, non-appended list.
     */
    public void search(String mkeyWord) {
        this.mkeyWord = mkeyWord;
        mPageIndex = 1;
        mIsLoadMore = false;
        mLoadingDiaolg.show();
        ApiService.searchPayAudio(mkeyWord, mPageIndex, mPageSize, mStringCallback, getListDateInterfaceId());
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mIsLoadMore = false;
                mPageIndex = 1;
                ApiService.searchPayAudio(mkeyWord, mPageIndex, mPageSize, mStringCallback, getListDateInterfaceId());
            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                mIsLoadMore = true;
                // Advances the page while keeping mkeyWord, so the next page of the current search
                // is fetched.
                mPageIndex++;
                ApiService.searchPayAudio(mkeyWord, mPageIndex, mPageSize, mStringCallback, getListDateInterfaceId());
            }
        };
    }

    @Override
    public void onViewItemClick(View v, int pos) {
        KeChen.InfoBean item = mDateList.get(pos);
        startActivity(new Intent(mActivity, KeChenDetailActivity.class).putExtra("id", item.getId()).putExtra("isFree", false));
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return new CoursesOnDemandAdapter(mActivity);
    }

    @Override
    public int attachItemLayoutRes() {
        // Returns 0 because rows come from the adapter returned by getAdapter.
        return 0;
    }

    @Override
    public void convertView(BaseViewHolder holder, Object item) {
    }

    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_searchPayVedio;
    }
}
