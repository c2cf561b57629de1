/*
 * Lists free audio search results in pages and opens a tapped item's detail screen. Each fetch
 * sends the current keyword, page index and page size with the shared string callback and this
 * list's request id. init loads the first page, setKeyWord starts a new search, pull to refresh
 * reloads page 1, and load more asks for the next page.
 */
package com.altemex.xiala.gangxiang.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewFragment;
import com.altemex.xiala.gangxiang.bean.SerachAudio;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.ui.activity.KeChenDetailActivity;
import com.altemex.xiala.gangxiang.util.EmptyCheck;

public class MianFeiYinPingFragment extends BaseRecyclerViewFragment<SerachAudio.InfoBean> {
    /**
     * The keyword all stands for no filter, and empty keywords are turned back into it.
     */
    private String mKeyWord = "all";

    @Override
    public void init() {
        super.init();
        mLoadingDiaolg.show();
        ApiService.searchFreeAudio(mKeyWord, mPageIndex, mPageSize, mStringCallback, getListDateInterfaceId());
    }

    @Override
    public int attachItemLayoutRes() {
        return R.layout.item_mfyp;
    }

    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_searchFreeVedio;
    }

    /**
     * A new keyword restarts from page 1 with load more off; for example a null or empty keyword
     * searches with all.
     */
    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
        if (EmptyCheck.isEmpty(mKeyWord)) {
            mKeyWord = "all";
        }
        mLoadingDiaolg.show();
        mIsLoadMore = false;
        mPageIndex = 1;
        ApiService.searchFreeAudio(mKeyWord, mPageIndex, mPageSize, mStringCallback, getListDateInterfaceId());
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mIsLoadMore = false;
                mPageIndex = 1;
                ApiService.searchFreeAudio(mKeyWord, mPageIndex, mPageSize, mStringCallback, getListDateInterfaceId());
            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                mIsLoadMore = true;
                // The page index rises before the request, so the first load more after page 1
                // asks for page 2.
                mPageIndex++;
                ApiService.searchFreeAudio(mKeyWord, mPageIndex, mPageSize, mStringCallback, getListDateInterfaceId());
            }
        };
    }

    @Override
    public void onViewItemClick(View view, int position) {
        SerachAudio.InfoBean courseBean = mDateList.get(position);
        // The mHaveThreeType extra is true only when checkIsThree is 1.
        startActivity(new Intent(mActivity, KeChenDetailActivity.class)
                .putExtra("id", courseBean.getId())
                .putExtra("isFree", true)
                .putExtra("mHaveThreeType",courseBean.getCheckIsThree() == 1 ? true : false));
    }

    @Override
    public void convertView(BaseViewHolder baseViewHolder, Object o) {
        SerachAudio.InfoBean infoBean = (SerachAudio.InfoBean) o;
        baseViewHolder.setText(R.id.title, infoBean.getTitle());
        // The second line joins the column title and the column category title with a bar padded
        // by spaces.
        baseViewHolder.setText(R.id.content, (infoBean.getFather_info().getColumn_info().getTitle() + "   |   " +
                infoBean.getFather_info().getColumn_cate_info().getTitle()));
    }
}
