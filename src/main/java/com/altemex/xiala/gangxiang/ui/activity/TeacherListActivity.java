/*
 * Pages through the list of teachers, each row showing a picture, title, subtitle and course
 * count, and opens TeacherDetailActivity for a tapped row. The first load, pull-to-refresh and
 * load-more all call getLecLists with the fixed argument 1 and the id_tjjs request id. These calls
 * differ only in mPageIndex and mIsLoadMore. Each response is reduced to its "url" value before it
 * is treated as the list.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewAcrtivity;
import com.altemex.xiala.gangxiang.bean.Tjjs;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherListActivity extends BaseRecyclerViewAcrtivity<Tjjs.UrlBean> {

    @Override
    public void init() {
        super.init();
        mLoadingDiaolg.show();
        // The request id matches getListDateInterfaceId, so every page request uses id_tjjs.
        ApiService.getLecLists(mPageIndex, mPageSize, 1, mStringCallback, RequestIds.id_tjjs);
    }

    @Override
    public String setTitle() {
        return getString(R.string.jskc);
    }

    @Override
    public int attachItemLayoutRes() {
        return R.layout.item_jskc;
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the load-more flag and restarts at page 1; load-more sets the
                // flag and moves one page further.
                mIsLoadMore = false;
                mPageIndex = 1;
                ApiService.getLecLists(mPageIndex, mPageSize, 1, mStringCallback, RequestIds.id_tjjs);
            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                mIsLoadMore = true;
                mPageIndex++;
                ApiService.getLecLists(mPageIndex, mPageSize, 1, mStringCallback, RequestIds.id_tjjs);
            }
        };
    }

    @Override
    public void onViewItemClick(View view, int position) {
        super.onViewItemClick(view, position);
        // The whole row bean is handed over as a serializable extra under the teacher key the
        // detail screen reads, so that screen can fill its header without another request.
        startActivity(new Intent(mActivity, TeacherDetailActivity.class).putExtra(TeacherDetailActivity.teacher, mDateList.get(position)));
    }

    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_tjjs;
    }

    @Override
    public String getDateListStr(String data) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When parsing fails, jsonObject stays null and the result is an empty string. Otherwise
        // the "url" value comes back as text: {"url":[...]} gives the array text, and a missing
        // key gives "".
        return jsonObject == null ? "" : jsonObject.optString("url");
    }


    @Override
    public void convertView(BaseViewHolder holder, Tjjs.UrlBean bean) {
        SimpleDraweeViewUtil.setNetWorkImage((SimpleDraweeView) holder.getView(R.id.img1), bean.getImg());
        holder.setText(R.id.name1, bean.getTitle());
        holder.setText(R.id.name2, bean.getSub_title());
        // The count is followed directly by the kcsl1 string, with no separator in between.
        holder.setText(R.id.num, bean.getCount() + getString(R.string.kcsl1));
    }


}
