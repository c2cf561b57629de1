/*
 * Lists videos returned by a keyword search, page by page, inside the shared recycler-list base
 * fragment. The first request runs from init with an empty keyword; search, pull-to-refresh and
 * load-more all call ApiService.searchVideo with the current keyword, page index, page size, the
 * base callback and the id_searchVideo request id. Search and refresh reset the page to 1, while
 * load-more moves to the next page, so paging always continues from the last keyword set.
 */
package com.altemex.xiala.gangxiang.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewFragment;
import com.altemex.xiala.gangxiang.bean.SearchVideo;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.ui.activity.VideoDetailActivity;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

public class VedioDianBoFragment extends BaseRecyclerViewFragment<SearchVideo.InfoBean> {
    public static final String key = "key";
    /**
     * Keyword sent with every request; empty until search is called, and kept for later refreshes
     * and load-more requests.
     */
    private String mKey = "";

    @Override public int getListDateInterfaceId() {
        return RequestIds.id_searchVideo;
    }
    @Override
    public int attachItemLayoutRes() {
        return R.layout.item_spzq;
    }

    @Override
    public void init() {
        super.init();
        ApiService.searchVideo(mKey,mPageIndex,mPageSize,mStringCallback,getListDateInterfaceId());
    }
    /**
     * Replaces the keyword and restarts at page 1 with the load-more flag cleared, so a search
     * made after reaching page 3 asks for page 1 of the new keyword.
     */
    public void search(String key1) {
        mKey=key1;
        mPageIndex = 1;
        mIsLoadMore=false;
        ApiService.searchVideo(mKey,mPageIndex,mPageSize,mStringCallback,getListDateInterfaceId());
    }
    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                mIsLoadMore = false;
                ApiService.searchVideo(mKey,mPageIndex,mPageSize,mStringCallback,getListDateInterfaceId());
            }
        };
    }
    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // Advances one page per call: after a search or refresh (page 1), two load-more
                // calls request pages 2 and 3.
                mPageIndex++;
                mIsLoadMore = true;
                ApiService.searchVideo(mKey,mPageIndex,mPageSize,mStringCallback,getListDateInterfaceId());
            }
        };
    }
    @Override
    public void onViewItemClick(View view, int position) {
        // The position indexes the base class's item list, and only the item's id is passed to the
        // detail screen under "id".
        startActivity(new Intent(mActivity, VideoDetailActivity.class).putExtra("id",mDateList.get
                (position).getId()));
    }
    @Override
    public void convertView(BaseViewHolder holder, Object o) {
        SearchVideo.InfoBean item = (SearchVideo.InfoBean) o;
        SimpleDraweeViewUtil.setNetWorkImage(holder.getView(R.id.img), item.getImg());
        holder.setText(R.id.title, item.getTitle());
        holder.setText(R.id.time, item.getLeng());
    }

}
