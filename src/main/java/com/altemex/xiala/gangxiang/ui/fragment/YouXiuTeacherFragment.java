/*
 * Lists teachers returned by a keyword search, page by page, using the shared recycler-list base
 * fragment. init shows the loading dialog and sends the first request with an empty keyword;
 * search, pull-to-refresh and load-more reuse ApiService.searchTeacher with the current keyword
 * and page under the id_searchTeacher request id. getDateListStr tells the base class to read the
 * list from the reply's "url" field, and each row opens the teacher detail screen with the whole
 * item.
 */
package com.altemex.xiala.gangxiang.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewFragment;
import com.altemex.xiala.gangxiang.bean.Tjjs;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.ui.activity.TeacherDetailActivity;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class YouXiuTeacherFragment extends BaseRecyclerViewFragment<Tjjs.UrlBean> {
    public static final String key = "key";
    /**
     * Keyword sent with every request; empty until search is called, and reused by refresh and
     * load-more.
     */
    private String mKey = "";

    @Override public int getListDateInterfaceId() {
        return RequestIds.id_searchTeacher;
    }
    @Override
    public int attachItemLayoutRes() {
        return R.layout.item_jskc;
    }

    @Override
    public void init() {
        super.init();
        // The loading dialog is shown only for this first request; search, refresh and load-more
        // send theirs without it.
        mLoadingDiaolg.show();
        ApiService.searchTeacher(mKey,mPageIndex,mPageSize,mStringCallback,getListDateInterfaceId());
    }
    /**
     * Sets the new keyword and restarts from page 1 with the load-more flag cleared.
     */
    public void search(String key1) {
        mKey=key1;
        mPageIndex = 1;
        mIsLoadMore=false;
        ApiService.searchTeacher(mKey,mPageIndex,mPageSize,mStringCallback,getListDateInterfaceId());
    }
    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                mIsLoadMore = false;
                ApiService.searchTeacher(mKey,mPageIndex,mPageSize,mStringCallback,getListDateInterfaceId());
            }
        };
    }
    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // Moves to the next page on each call, so pages 2, 3 and so on follow the first
                // until a search or refresh resets to 1.
                mPageIndex++;
                mIsLoadMore = true;
                ApiService.searchTeacher(mKey,mPageIndex,mPageSize,mStringCallback,getListDateInterfaceId());
            }
        };
    }
    /**
     * Returns the "url" field of the reply as text, for example the array text of {"url":[...]}; a
     * reply that is not valid JSON prints its stack trace and yields "", and a reply without "url"
     * also yields "" through optString.
     */
    @Override public String getDateListStr(String response) {
        JSONObject mjsonObject = null;
        try {
            mjsonObject = new JSONObject(response);
        } catch (JSONException e2) {
            e2.printStackTrace();
            return "";
        }
        return mjsonObject.optString("url");
    }
    @Override public void onViewItemClick(View view, int position) {
        // The whole UrlBean is passed as the "teacher" extra, which compiles only because the bean
        // is Serializable or Parcelable.
        startActivity(new Intent(mActivity, TeacherDetailActivity.class).putExtra("teacher", mDateList
                .get(position)));
    }
    @Override public void convertView(BaseViewHolder holder, Object o) {
        Tjjs.UrlBean item = (Tjjs.UrlBean) o;
        SimpleDraweeViewUtil.setNetWorkImage((SimpleDraweeView)holder.getView(R.id.img1),item.getImg());
        holder.setText(R.id.name1,item.getTitle());
        holder.setText(R.id.name2,item.getSub_title());
        // Appends the kcsl1 string resource to the count, so a count of 5 shows "5" followed by
        // that text.
        holder.setText(R.id.num,item.getCount()+getString(R.string.kcsl1));
    }
}
