/*
 * Shows one teacher's details in a header and pages through that teacher's course list, opening a
 * course detail screen when a row is tapped. The teacher object arrives as a serializable intent
 * extra and is kept in mTjjs. mTjjs supplies the header fields, the id sent with every page
 * request, and the caption on each row. init, pull-to-refresh and load-more all send the same list
 * request with request id 46 and differ only in mPageIndex and mIsLoadMore. getDateListStr then
 * pulls the list text out of each response.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewAcrtivity;
import com.altemex.xiala.gangxiang.bean.Jskc;
import com.altemex.xiala.gangxiang.bean.Tjjs;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherDetailActivity extends BaseRecyclerViewAcrtivity<Jskc.UrlBean.ListsBean> {


    public static final String teacher = "teacher";
    private Tjjs.UrlBean mTjjs;

    @Override
    public void init() {
        super.init();
        // mTjjs must be read before initHeadview and the request below, because both dereference
        // it.
        mTjjs = (Tjjs.UrlBean) getIntent().getSerializableExtra(teacher);
        initHeadview();
        mLoadingDiaolg.show();
        // The id 46 passed here is the same value getListDateInterfaceId returns, and all three
        // request sites use it.
        ApiService.getLecShow_Lists(mTjjs.getId(), mPageIndex, mPageSize, mStringCallback, 46);
    }

    private void initHeadview() {
        SimpleDraweeViewUtil.setNetWorkImage(mHeadView.findViewById(R.id.img1), mTjjs.getImg());
        ((TextView) mHeadView.findViewById(R.id.name1)).setText(mTjjs.getTitle());
        ((TextView) mHeadView.findViewById(R.id.name2)).setText(mTjjs.getSub_title());
        ((TextView) mHeadView.findViewById(R.id.num)).setText(mTjjs.getCount() + getString(R.string.kcsl1));
    }

    @Override
    public String setTitle() {
        return getString(R.string.jskc);
    }

    @Override
    public int attachItemLayoutRes() {
        return R.layout.item_tjkc;
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 with mIsLoadMore false. Load-more below advances the
                // page and sets the flag true, so the two paths differ only in these two values.
                mPageIndex = 1;
                mIsLoadMore = false;
                ApiService.getLecShow_Lists(mTjjs.getId(), mPageIndex, mPageSize, mStringCallback, 46);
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
                ApiService.getLecShow_Lists(mTjjs.getId(), mPageIndex, mPageSize, mStringCallback, 46);
            }
        };
    }

    @Override
    public void onViewItemClick(View view, int position) {
        super.onViewItemClick(view, position);
        // The tapped course's own id is passed under "id"; the teacher object is not forwarded.
        startActivity(new Intent(mActivity, LskcDetailActivity.class).putExtra("id", mDateList.get(position).getId()));
    }

    @Override
    public int getListDateInterfaceId() {
        return 46;
    }

    @Override
    public String getDateListStr(String data) {
        // Returns the value of "lists" inside the top-level "url" object as text. For example,
        // {"url":{"lists":[{"id":"5"}]}} gives [{"id":"5"}], and data that fails to parse gives an
        // empty string.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.optJSONObject("url").optString("lists");
    }

    @Override
    public void convertView(BaseViewHolder holder, Jskc.UrlBean.ListsBean listsBean) {
        SimpleDraweeViewUtil.setNetWorkImage(holder.getView(R.id.img), listsBean.getImg());
        holder.setText(R.id.title, listsBean.getTitle());
        // Every row shows the same caption, the header teacher's title and subtitle joined by a
        // space, rather than anything taken from the row itself.
        holder.setText(R.id.jg, mTjjs.getTitle() + " " + mTjjs.getSub_title());
    }

    @Override
    public int attachHeadViewLayoutRes() {
        // The header layout is item_jskc, the same layout TeacherListActivity uses for its rows,
        // so the img1, name1, name2 and num ids in initHeadview match it.
        return R.layout.item_jskc;
    }
}
