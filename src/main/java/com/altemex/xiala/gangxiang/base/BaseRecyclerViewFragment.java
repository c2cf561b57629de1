package com.altemex.xiala.gangxiang.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment made of one vertical list of T (layout gx_fragment_recycler) with pull to refresh and
 * load more. Replies whose id is getListDateInterfaceId() are parsed (getDateListStr, then a JSON
 * array of T) and replace the list, or are appended when mIsLoadMore is set.
 */
public abstract class BaseRecyclerViewFragment<T> extends BaseFragment {
    public int mPageIndex = 1;
    public int mPageSize = 10;
    public boolean mIsLoadMore;
    public List<T> mDateList = new ArrayList<>();
    private BaseQuickAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mListView;
    private OnRequestDataListener mOnRequestDataListener;

    public abstract int attachItemLayoutRes();

    /**
     * Fills one row; item is a T.
     */
    public abstract void convertView(BaseViewHolder holder, Object item);

    public abstract int getListDateInterfaceId();

    public abstract SwipeRefreshLayout.OnRefreshListener getOnRefreshListener();

    public abstract OnRequestDataListener getOnRequestDataListener();

    @Override
    public int attachLayoutRes() {
        return R.layout.gx_fragment_recycler;
    }

    /**
     * Sets up the list; subclasses call super.init() first and then send their first request.
     */
    @Override
    public void init() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) f(R.id.gx_refresh);
        mListView = (RecyclerView) f(R.id.gx_recycler);
        mAdapter = getAdapter();
        RecyclerViewHelper.initRecyclerViewV(mActivity, mListView, mAdapter);
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = getOnRefreshListener();
        if (onRefreshListener != null) {
            mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        } else {
            mSwipeRefreshLayout.setEnabled(false);
        }
        mOnRequestDataListener = getOnRequestDataListener();
        if (mOnRequestDataListener != null) {
            mAdapter.setRequestDataListener(mOnRequestDataListener);
        }
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onViewItemClick(view, position);
            }
        });
    }

    /**
     * The list adapter; by default rows of attachItemLayoutRes() filled by convertView.
     */
    public BaseQuickAdapter getAdapter() {
        return new BaseQuickAdapter<T>(mActivity) {
            @Override
            protected int attachLayoutRes() {
                return attachItemLayoutRes();
            }

            @Override
            protected void convert(BaseViewHolder holder, T item) {
                convertView(holder, item);
            }
        };
    }

    /**
     * A tap on the list row at position (index into mDateList).
     */
    public void onViewItemClick(View view, int position) {
    }

    /**
     * The JSON array of list rows inside a reply; by default its "info" member.
     */
    public String getDateListStr(String result) {
        return JsonUtil.newJson(result).optString("info");
    }

    @Override
    public void requestCallBack(String result, int id) {
        if (id != getListDateInterfaceId()) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        ListPages.show(this, getDateListStr(result), mDateList, mIsLoadMore, mAdapter,
                mOnRequestDataListener != null, mPageSize);
    }
}
