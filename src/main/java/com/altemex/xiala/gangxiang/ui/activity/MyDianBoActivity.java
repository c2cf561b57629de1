/*
 * Lists the paid on-demand courses the user has bought, with pull-to-refresh and paged load-more.
 * Every request goes through getMyPayaudioList tagged with id_MyDianBo, which matches
 * getListDateInterfaceId. Rows are drawn by CoursesOnDemandAdapter with prices hidden, so the item
 * layout is 0 and convertView is empty. Tapping a row opens the course detail screen for that
 * course's pay_audio_id, marked as not free.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.adapter.CoursesOnDemandAdapter;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewAcrtivity;
import com.altemex.xiala.gangxiang.bean.KeChen;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;

/**
 * 我点播的课程
 */

public class MyDianBoActivity extends BaseRecyclerViewAcrtivity<KeChen.InfoBean> {
    @Override
    public void init() {
        super.init();
        mLoadingDiaolg.show();
        ApiService.getMyPayaudioList(mPageIndex,mPageSize,mStringCallback, RequestIds.id_MyDianBo);

    }

    @Override
    public BaseQuickAdapter getAdapter() {
        CoursesOnDemandAdapter adapter=new CoursesOnDemandAdapter(mActivity);
        // Bought courses are shown without a price.
        adapter.setIsHavePrice(false);
        return adapter;
    }

    @Override
    public String setTitle() {
        return getString(R.string.wddb);
    }

    @Override
    public int attachItemLayoutRes() {
        return 0;
    }

    @Override
    public void convertView(BaseViewHolder holder, KeChen.InfoBean bean) {

    }

    @Override
    public void onViewItemClick(View v, int position) {
        super.onViewItemClick(v, position);
        // The tapped position indexes mDateList directly, so the list and the adapter must hold
        // the same items in the same order.
        KeChen.InfoBean bean=mDateList.get(position);
        // The detail screen gets pay_audio_id rather than a general id, and isFree is always false
        // here.
        startActivity(new Intent(mActivity, KeChenDetailActivity.class)
        .putExtra("id",bean.getPay_audio_id()).putExtra("isFree",false));

    }

    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_MyDianBo;
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh returns to page 1 and turns off load-more mode before it asks again.
                mIsLoadMore =false;
                mPageIndex=1;
                ApiService.getMyPayaudioList(mPageIndex,mPageSize,mStringCallback, RequestIds.id_MyDianBo);

            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // Load-more moves to the next page; for example, page 3 follows page 2.
                mIsLoadMore =true;
                mPageIndex++;
                ApiService.getMyPayaudioList(mPageIndex,mPageSize,mStringCallback, RequestIds.id_MyDianBo);
            }
        };
    }
}
