/*
 * Lists the videos in one second-level category, supplying SpzqAdapter through getAdapter, and
 * opens VideoDetailActivity for a tapped video.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.adapter.SpzqAdapter;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewAcrtivity;
import com.altemex.xiala.gangxiang.bean.Spzq;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;

public class SpzqSecondTypeActivity extends BaseRecyclerViewAcrtivity<Spzq.InfoBean> {

    /**
     * Intent extra key shared with SpzqActivity, which puts the category id under it.
     */
    public static final String id = "id";
    private String mId;

    @Override
    public int attachItemLayoutRes() {
        return 0;
    }

    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_getFreeVideoLists;
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return null;
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return null;
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return new SpzqAdapter(mActivity);
    }

    @Override
    public void init() {
        super.init();
        mLoadingDiaolg.show();
        // The category id must be read before the request is made; a missing extra yields null,
        // which is passed on unchanged. The first page uses the inherited mPageIndex and
        // mPageSize.
        mId = getIntent().getStringExtra(id);
        ApiService.getFreeVideoLists(mId, mPageIndex, mPageSize, mStringCallback, RequestIds.id_getFreeVideoLists);
    }

    @Override
    public String setTitle() {
        return getString(R.string.spdb);
    }

    @Override
    public void convertView(BaseViewHolder helper, Spzq.InfoBean item) {

    }

    @Override
    public void onViewItemClick(View v, int position) {
        super.onViewItemClick(v, position);
        // Passes the tapped video's id under the plain key "id".
        startActivity(new Intent(mActivity, VideoDetailActivity.class).putExtra("id", mDateList.get(position).getId()));
    }
}
