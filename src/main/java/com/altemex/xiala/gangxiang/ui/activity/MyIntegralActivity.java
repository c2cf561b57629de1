/*
 * Shows the user's points history as a paged list, with a header view holding the current total.
 * init sends two requests through the same mStringCallback: the points list with id_getMyIntegral
 * and the user info with id_getMemberInfo. requestCallBack tells the two apart by request id and
 * writes the total into the header. Refresh and load-more ask again only for the list, so the
 * header total is set once.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewAcrtivity;
import com.altemex.xiala.gangxiang.bean.Integral;
import com.altemex.xiala.gangxiang.bean.UserInfo;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.util.GsonUtils;
import com.altemex.xiala.util.TimeUtil;

public class MyIntegralActivity extends BaseRecyclerViewAcrtivity<Integral.InfoBean> {

    /**
     * The header is inflated in init and read later in requestCallBack, so it must exist before
     * the user-info response arrives.
     */
    private View mTopView;
    private UserInfo mUserInfo;


    @Override
    public void init() {
        super.init();
        mLoadingDiaolg.show();
        // The header goes into the rl_top frame before either request is sent.
        mTopView = inflaterView(R.layout.view_jf);
        ((FrameLayout) findViewById(R.id.rl_top)).addView(mTopView);

        ApiService.getMyIntegral(mPageIndex, mPageSize, mStringCallback, RequestIds.id_getMyIntegral);
        // The user info is looked up by the current login name and returns the total shown in the
        // header.
        ApiService.getUserInfo(getLoginName(), mStringCallback, RequestIds.id_getMemberInfo);

    }


    @Override
    public String setTitle() {
        return getString(R.string.wdjf);
    }


    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 of the list only; the total in the header is not asked
                // for again.
                mPageIndex = 1;
                mIsLoadMore = false;
                ApiService.getMyIntegral(mPageIndex, mPageSize, mStringCallback, RequestIds.id_getMyIntegral);
            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                mPageIndex += 1;
                mIsLoadMore = true;
                ApiService.getMyIntegral(mPageIndex, mPageSize, mStringCallback, RequestIds.id_getMyIntegral);
            }
        };
    }


    @Override
    public void convertView(BaseViewHolder holder, Integral.InfoBean bean) {
        // create_time is parsed to a long and handed to getDate2 unchanged. A null or non-numeric
        // value throws NumberFormatException.
        holder.setText(R.id.time, TimeUtil.getDate2(Long.valueOf(bean.getCreate_time())));
        // Each row shows a gain; for example, an integral of 10 shows as "+10" followed by the
        // points string.
        holder.setText(R.id.jf, "+" + bean.getIntegral() + getString(R.string.jf));

    }

    @Override
    public int attachItemLayoutRes() {
        return R.layout.item_jf;
    }


    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_getMyIntegral;
    }

    @Override
    public void requestCallBack(String result, int requestType) {
        // The base class handles the list response first; only the member-info response is handled
        // here.
        super.requestCallBack(result, requestType);
        if (requestType == RequestIds.id_getMemberInfo) {
            // The response is parsed into UserInfo, and its points value becomes the header
            // number.
            mUserInfo = GsonUtils.fromJson(result, UserInfo.class);
            ((TextView) mTopView.findViewById(R.id.num)).setText(mUserInfo.getInfo().getIntegral());
        }
    }
}
