/*
 * Shows a paged list of items for one category id, and tapping an item opens its detail screen.
 * The id comes from the arguments. init fetches page 1 only when arguments exist, and refresh and
 * load more reset or advance the page before calling getData again.
 */
package com.altemex.xiala.gangxiang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseRecyclerV4ViewFragment;
import com.altemex.xiala.gangxiang.bean.ThridTypeData;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.ui.activity.KeChenDetailActivity;

public class ThridTypeFragment1 extends BaseRecyclerV4ViewFragment<ThridTypeData> {

    /**
     * Argument keys under which callers put the values read in init.
     */
    public static final String isAll = "isAll";
    public static final String id = "id";
    public static final String level = "level";
    private boolean mIsAll;
    private boolean mHaveThridType;
    private String mId;
    private int mLevel = 1;

    @Override
    public void init() {
        super.init();
        Bundle bundle = getArguments();
        // With no arguments no request is sent and the list stays empty.
        if (bundle != null) {
            mIsAll = bundle.getBoolean(isAll, false);
            mId = bundle.getString(id);
            mLevel = bundle.getInt(level, 1);
            getData();
        }
    }

    @Override
    public int attachItemLayoutRes() {
        return R.layout.item_problem;
    }

    private void getData() {
        // The request carries the category id with the page index and size.
        ApiService.getThridTypeData(mId, mPageIndex, mPageSize, mStringCallback, getListDateInterfaceId());
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                mIsLoadMore = false;
                getData();
            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // The page index rises before the request, so the first load more after page 1
                // fetches page 2.
                mPageIndex++;
                mIsLoadMore = true;
                getData();
            }
        };
    }

    @Override
    public void onViewItemClick(View view, int position) {
        ThridTypeData data = mDateList.get(position);

        // Items here always open with mHaveThreeType false.
        startActivity(new Intent(mActivity, KeChenDetailActivity.class)
                .putExtra("id", data.getId())
                .putExtra("isFree", true)
                .putExtra("mHaveThreeType", false));
    }

    @Override
    public String getDateListStr(String response) {
        return response;
    }

    @Override
    public void convertView(BaseViewHolder baseViewHolder, Object o) {
        ThridTypeData infoBean = (ThridTypeData) o;
        // Rows are numbered from 1: adapter position 0 shows 1.
        baseViewHolder.setText(R.id.position, String.valueOf(baseViewHolder.getAdapterPosition() + 1));
        baseViewHolder.setText(R.id.title, infoBean.getTitle());
    }

    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_getThridTypeData;
    }
}
