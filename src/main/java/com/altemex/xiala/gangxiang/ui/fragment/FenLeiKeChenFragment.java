/*
 * Lists entries fetched by ApiService.getPayVideoList for the id passed in the fragment arguments
 * and a category value, and opens KeChenDetailActivity for a tapped item. Every request sends the
 * same mId, mClassfiyId and a fixed 0, whether it comes from the first load in init, setClassfiy,
 * refresh or load-more; they differ only in how they set mPageIndex and mIsLoadMore. Rows are
 * drawn by CoursesOnDemandAdapter, so attachItemLayoutRes returns 0 and convertView is empty.
 */
package com.altemex.xiala.gangxiang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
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

public class FenLeiKeChenFragment extends BaseRecyclerViewFragment<KeChen.InfoBean> {
    /**
     * Argument key under which the caller passes the id that init reads into mId.
     */
    public static final String id = "id";
    private String mId;
    private String mClassfiyId;

    @Override
    public void init() {
        super.init();
        Bundle arguments = getArguments();
        // Without arguments nothing is loaded and mId and mClassfiyId stay null, and those null
        // values go into any later setClassfiy, refresh or load-more request.
        if (arguments != null) {
            mId = arguments.getString(id);
            mLoadingDiaolg.show();
            // The category starts as "auto" until setClassfiy replaces it.
            mClassfiyId = "auto";
            ApiService.getPayVideoList(mId, mClassfiyId, 0, mPageIndex, mPageSize, mStringCallback,
                    getListDateInterfaceId());
        }
    }

    /**
     * Switches category and restarts at page 1 as a fresh, non-appended load; unlike init it does
     * not show the loading dialog.
     */
    public void setClassfiy(String classfiyId) {
        this.mClassfiyId = classfiyId;
        mPageIndex = 1;
        mIsLoadMore = false;
        ApiService.getPayVideoList(mId, mClassfiyId, 0, mPageIndex, mPageSize, mStringCallback, getListDateInterfaceId());
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return new CoursesOnDemandAdapter(mActivity);
    }

    @Override
    public int attachItemLayoutRes() {
        return 0;
    }

    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_getPayVedio;
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                mIsLoadMore = false;
                ApiService.getPayVideoList(mId, mClassfiyId, 0, mPageIndex, mPageSize, mStringCallback, getListDateInterfaceId());
            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // Advances the page while keeping the current mId and mClassfiyId, so the next
                // page of the same category is fetched.
                mPageIndex++;
                mIsLoadMore = true;
                ApiService.getPayVideoList(mId, mClassfiyId, 0, mPageIndex, mPageSize, mStringCallback, getListDateInterfaceId());
            }
        };
    }

    @Override
    public void onViewItemClick(View v, int pos) {
        KeChen.InfoBean item = mDateList.get(pos);
        // The detail screen receives the tapped item's id under the "id" extra.
        startActivity(new Intent(mActivity, KeChenDetailActivity.class).putExtra("id", item.getId()));
    }

    @Override
    public void convertView(BaseViewHolder holder, Object item) {
    }
}
