/*
 * Lists the users the current user has invited, with pull-to-refresh and paged load-more. All
 * requests use getMyInvite tagged with id_getMyInvite, the same id that getListDateInterfaceId
 * returns. Each row shows a nickname, or a fallback string when the nickname is empty, plus the
 * join time and an avatar loaded from a URL. Refresh resets to page 1; load-more advances the page
 * and sets mIsLoadMore before the request.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewAcrtivity;
import com.altemex.xiala.gangxiang.bean.Invite;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.util.EmptyCheck;
import com.altemex.xiala.util.SimpleDraweeViewUtil;
import com.altemex.xiala.util.TimeUtil;

/**
 * 我的邀请
 */

public class MyInviteActivity extends BaseRecyclerViewAcrtivity<Invite.InfoBean> {
    @Override
    public String setTitle() {
        return getString(R.string.wdyq);
    }


    @Override
    public void init() {
        super.init();
        mLoadingDiaolg.show();
        ApiService.getMyInvite(mPageIndex,mPageSize,mStringCallback,RequestIds.id_getMyInvite);
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // The page is reset and load-more mode is cleared before the request, so the
               // response replaces the list instead of adding to it.
               mPageIndex=1;
                mIsLoadMore=false;
                ApiService.getMyInvite(mPageIndex,mPageSize,mStringCallback,RequestIds.id_getMyInvite);

            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // For example, if page 1 is showing, this asks for page 2.
                mPageIndex++;
                mIsLoadMore=true;
                ApiService.getMyInvite(mPageIndex,mPageSize,mStringCallback,RequestIds.id_getMyInvite);
            }
        };
    }

    @Override
    public void convertView(BaseViewHolder holder, Invite.InfoBean bean) {
        // A nickname that EmptyCheck treats as empty shows the nmyh string instead of a blank
        // name.
        if(EmptyCheck.isEmpty(bean.getNickname())){
            holder.setText(R.id.name,getString(R.string.nmyh));
        }else{
            holder.setText(R.id.name,bean.getNickname());
        }
        // create_time is parsed as a long and passed to getDate2 without scaling. Non-numeric text
        // throws NumberFormatException.
        holder.setText(R.id.time,TimeUtil.getDate2(Long.valueOf(bean.getCreate_time())));
        // The avatar URL is loaded into the row's SimpleDraweeView.
        SimpleDraweeViewUtil.setNetWorkImage((SimpleDraweeView) holder.getView(R.id.img),bean.getHeadimgurl());

    }

    @Override
    public int attachItemLayoutRes() {
        return R.layout.item_wdyq;
    }


    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_getMyInvite;
    }
}
