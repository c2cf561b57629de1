/*
 * Lists the entries under one category id in pages and, on tap, opens either a further category
 * level or a course detail screen. init reads the category id, a title and the mHaveThreeType flag
 * from the fragment arguments before the first request. Refresh and load-more reuse mId with the
 * id_getThridTypeData request id. The flag read at creation decides, for every tap, which screen
 * opens and which extras go with it.
 */
package com.altemex.xiala.gangxiang.ui.activity;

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
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

public class ThridTypeFragment extends BaseRecyclerV4ViewFragment<ThridTypeData> {


    public static final String id = "id";
    private boolean mHaveThreeType;
    private String mId;
    private String mTitle;

    @Override
    public int attachItemLayoutRes() {
        return R.layout.item_sjfl;
    }

    @Override
    public void init() {
        super.init();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getString(id);
            mTitle = bundle.getString("title");
            // A missing flag key counts as true. With no arguments at all, mId and mTitle stay
            // null and the flag keeps its field default of false.
            mHaveThreeType = bundle.getBoolean("mHaveThreeType",true);
        }
        // The request goes out even when mId is null, because it sits outside the argument check.
        ApiService.getThridTypeData(mId, mPageIndex, mPageSize, mStringCallback, RequestIds.id_getThridTypeData);
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                mIsLoadMore = false;
                ApiService.getThridTypeData(mId, mPageIndex, mPageSize, mStringCallback, RequestIds.id_getThridTypeData);
            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                mPageIndex++;
                mIsLoadMore = true;
                ApiService.getThridTypeData(mId, mPageIndex, mPageSize, mStringCallback, RequestIds.id_getThridTypeData);

            }
        };
    }

    @Override
    public void onViewItemClick(View view, int position) {
        // When true, this opens FourthTypeActivity with the row id and the title from the
        // arguments. When false, it opens KeChenDetailActivity with the row id, the flag and
        // isFree set to true.
        if(mHaveThreeType){
            startActivity(new Intent(mActivity, FourthTypeActivity.class).putExtra("id",
                    mDateList.get(position).getId()).putExtra("title", mTitle));
        }else{
            startActivity(new Intent(mActivity, KeChenDetailActivity.class).putExtra("id",
                    mDateList.get(position).getId()).putExtra("mHaveThreeType",mHaveThreeType).putExtra("isFree",true));
        }
    }

    @Override
    public void convertView(BaseViewHolder holder, Object o) {
        // Rows arrive as Object and are cast, so any item in the list that is not a ThridTypeData
        // would throw ClassCastException here.
        ThridTypeData thridTypeData = (ThridTypeData) o;
        SimpleDraweeViewUtil.setNetWorkImage(holder.getView(R.id.img), thridTypeData.getImg());
        holder.setText(R.id.title, thridTypeData.getTitle());
        // The count is placed between the gong and jie string resources with no spaces added.
        holder.setText(R.id.num, getString(R.string.gong) + thridTypeData.getCount() + getString(R.string.jie));
    }

    @Override
    public String getDateListStr(String data) {
        // The whole response body is used as the list text, unlike the teacher screens, which
        // extract it from a "url" field.
        return data;
    }

    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_getThridTypeData;
    }


}
