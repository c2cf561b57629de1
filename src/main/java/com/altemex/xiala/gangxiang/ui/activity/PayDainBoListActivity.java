/*
 * Lists paid on-demand categories, paged, and opens the course list for a category when it is
 * tapped. Every request calls getPayVideoTypeList with 0 as the first argument and is tagged
 * id_ffdb, which matches getListDateInterfaceId. KeChenTypeAdapter draws the rows, so the item
 * layout is 0 and convertView is empty. Refresh resets to page 1; load-more moves to the next page
 * with mIsLoadMore set.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.adapter.KeChenTypeAdapter;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewAcrtivity;
import com.altemex.xiala.gangxiang.bean.KeChenType;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;

/**
 * 付费点播
 */

public class PayDainBoListActivity extends BaseRecyclerViewAcrtivity<KeChenType.InfoBean> {
    @Override
    public void init() {
        super.init();
        mLoadingDiaolg.show();
        // The first argument stays 0 in init, in refresh and in load-more, so every page comes
        // from the same query.
        ApiService.getPayVideoTypeList(0, mPageIndex, mPageSize, mStringCallback, RequestIds.id_ffdb);
    }

    @Override
    public String setTitle() {
        return getString(R.string.fldb);
    }


    @Override
    public BaseQuickAdapter getAdapter() {
        // Rows come from KeChenTypeAdapter rather than from the base class's item layout.
        return new KeChenTypeAdapter(mActivity);
    }

    @Override
    public int attachItemLayoutRes() {
        return 0;
    }

    @Override
    public void convertView(BaseViewHolder holder, KeChenType.InfoBean bean) {

    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh returns to page 1 and marks the response as a replacement.
                mPageIndex = 1;
                mIsLoadMore = false;
                ApiService.getPayVideoTypeList(0, mPageIndex, mPageSize, mStringCallback, RequestIds.id_ffdb);

            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // For example, after page 1 has loaded this asks for page 2.
                mPageIndex++;
                mIsLoadMore = true;
                ApiService.getPayVideoTypeList(0, mPageIndex, mPageSize, mStringCallback, RequestIds.id_ffdb);

            }
        };
    }

    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_ffdb;
    }

    @Override
    public void onViewItemClick(View v, int position) {
        super.onViewItemClick(v, position);
        // The position indexes mDateList directly, so it must match the adapter's order.
        KeChenType.InfoBean bean = mDateList.get(position);
        // The next screen gets the category's title and id as extras.
        startActivity(new Intent(mActivity, FenLeiKeChenActivity.class)
                .putExtra("title", bean.getTitle())
                .putExtra("id", bean.getId()));
    }
}
