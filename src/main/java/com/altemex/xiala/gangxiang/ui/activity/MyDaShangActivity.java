/*
 * Lists the user's reward history, one row per entry, with pull-to-refresh and paged load-more.
 * init, onRefresh and onLoadMore all call rewardlog with id_rewardLog, the same id that
 * getListDateInterfaceId returns. Refresh resets to page 1 and clears mIsLoadMore, while load-more
 * advances the page and sets the flag. The paging state is always set before the request is sent.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewAcrtivity;
import com.altemex.xiala.gangxiang.bean.DaShangLog;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.util.TimeUtil;

/**
 * 我的打赏界面
 */

public class MyDaShangActivity extends BaseRecyclerViewAcrtivity<DaShangLog.InfoBean> {
    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the first page and marks the request as a reload rather
                // than an append.
                mPageIndex = 1;
                mIsLoadMore = false;
                ApiService.rewardlog(mPageIndex, mPageSize, mStringCallback, RequestIds.id_rewardLog);
            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // For example, after page 2 has loaded, the next request asks for page 3 with the
                // same page size.
                mPageIndex += 1;
                mIsLoadMore = true;
                ApiService.rewardlog(mPageIndex, mPageSize, mStringCallback, RequestIds.id_rewardLog);
            }
        };
    }

    @Override
    public void convertView(BaseViewHolder holder, DaShangLog.InfoBean bean) {
        holder.setText(R.id.title, bean.getTitle());
        // The amount is shown as the raw money value followed by the currency string.
        holder.setText(R.id.money, bean.getMoney() + getString(R.string.yuan));
        // create_time is parsed as seconds and multiplied by 1000 to get milliseconds; for
        // example, "1500000000" becomes 1500000000000. A null or non-numeric value makes
        // Long.valueOf throw NumberFormatException.
        long time = Long.valueOf(bean.getCreate_time()) * 1000;
        holder.setText(R.id.time, TimeUtil.getDateToString(time, "yyyy.MM.dd HH:mm:ss"));
    }

    @Override
    public int attachItemLayoutRes() {
        return R.layout.item_myds;
    }


    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_rewardLog;
    }


    @Override
    public void init() {
        super.init();
        mLoadingDiaolg.show();
        // The first load uses the starting values that mPageIndex and mPageSize hold in the base
        // class.
        ApiService.rewardlog(mPageIndex, mPageSize, mStringCallback, RequestIds.id_rewardLog);

    }

    @Override
    public String setTitle() {
        return getString(R.string.wdds);
    }

}
