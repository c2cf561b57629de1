/*
 * Shows a paged list of items for the id passed in the Intent, building on
 * BaseRecyclerViewAcrtivity. init requests the first page, and the load-more listener requests
 * later pages with the same request id. getDateListStr extracts the info.url array from each
 * response so the rows can be parsed as UrlBean. Tapping a row opens KeChenDetailActivity with the
 * item's id and isFree set to true.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewAcrtivity;
import com.altemex.xiala.gangxiang.bean.FourthType;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourthTypeActivity extends BaseRecyclerViewAcrtivity<FourthType.InfoBean.UrlBean> {
    public static final String id = "id";

    private String mId;

    @Override
    public void init() {
        super.init();
        mId = getIntent().getStringExtra(id);
        ApiService.getFourthTypeData(mId, mPageIndex, mStringCallback, RequestIds.id_getFourthTypeData);
        // Swiping is disabled, so the refresh listener below is not triggered by a pull gesture.
        mSwipeRefreshLayout.setEnabled(false);
        setTitleBar(getIntent().getStringExtra("title"));
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets the page to 1 before requesting, so the list starts over from
                // the first page.
                mPageIndex = 1;
                ApiService.getFourthTypeData(mId, mPageIndex, mStringCallback, RequestIds.id_getFourthTypeData);
            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // The index is incremented before the request: if mPageIndex is 1, load-more asks
                // for page 2.
                mPageIndex++;
                ApiService.getFourthTypeData(mId, mPageIndex, mStringCallback, RequestIds.id_getFourthTypeData);
            }
        };
    }

    @Override
    public void onViewItemClick(View view, int position) {
        super.onViewItemClick(view, position);
        startActivity(new Intent(mActivity, KeChenDetailActivity.class)
                .putExtra("id", mDateList.get(position).getId())
                .putExtra("isFree", true));
    }

    @Override
    public String getDateListStr(String result) {
        // Starts as an empty array, so "[]" is returned when the response lacks info, lacks url,
        // or is not valid JSON.
        JSONArray jSONArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject(result).optJSONObject("info");
            if (jsonObject != null && jsonObject.optJSONArray("url") != null) {
                jSONArray = jsonObject.optJSONArray("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONArray.toString();
    }

    @Override
    public void convertView(BaseViewHolder holder, FourthType.InfoBean.UrlBean o) {
        // Row numbers are 1-based: adapter position 0 shows "1".
        holder.setText(R.id.position, String.valueOf(holder.getAdapterPosition() + 1));
        holder.setText(R.id.title, o.getTitle());
    }

    @Override
    public int attachItemLayoutRes() {
        return R.layout.item_problem;
    }

    @Override
    public int getListDateInterfaceId() {
        // Same request id that init, refresh and load-more use, so their responses are recognised
        // as list data.
        return RequestIds.id_getFourthTypeData;
    }
}
