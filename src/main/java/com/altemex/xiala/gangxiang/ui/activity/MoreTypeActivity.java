/*
 * Shows a four-column grid of types loaded once from the server, with one local entry for paid
 * on-demand added after the server's items. init sends the request, and requestCallBack appends
 * the local entry when the response with id_type arrives. Tapping the last cell opens the paid
 * on-demand list; any other cell opens a detail screen for that item's id. Both listener getters
 * return null, and no code here sends the request again.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.adapter.TypeAdapter;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewAcrtivity;
import com.altemex.xiala.gangxiang.bean.Type;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;

public class MoreTypeActivity extends BaseRecyclerViewAcrtivity<Type.InfoBean> {


    @Override
    public void init() {
        super.init();
        mLoadingDiaolg.show();
        // The first argument, 1000, is passed to getType as it stands. The response comes back
        // through mStringCallback tagged with id_type, which is the id that requestCallBack and
        // getListDateInterfaceId check.
        ApiService.getType(1000, mStringCallback, RequestIds.id_type);
        mSwipeRefreshLayout.setBackgroundColor(Color.WHITE);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // the last item is the appended paid on-demand entry
                if (position == mDateList.size() - 1) {
                    startActivity(new Intent(mActivity, PayDainBoListActivity.class));
                } else {
                    // Server items carry an id, which is passed as the "id" extra. The appended
                    // local entry has no id set, which is why the last position is handled on its
                    // own branch.
                    startActivity(new Intent(mActivity, TypeDeatilActivity.class).putExtra("id", mDateList.get(position).getId()));
                }
            }
        });

    }

    @Override
    public int getRecyclerViewType() {
        return 2;
    }

    @Override
    public String setTitle() {
        return getString(R.string.gdlb);
    }


    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return null;
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return null;
    }


    @Override
    public BaseQuickAdapter getAdapter() {
        // TypeAdapter draws the cells for this screen, so attachItemLayoutRes returns 0 and the
        // convertView override stays empty.
        return new TypeAdapter(mActivity);
    }

    @Override
    public int attachItemLayoutRes() {
        return 0;
    }

    @Override
    public void convertView(BaseViewHolder holder, Type.InfoBean bean) {

    }

    @Override
    public int getColumn() {
        // The grid is four cells wide.
        return 4;
    }

    @Override
    public void onViewItemClick(View v, int position) {

    }


    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_type;
    }

    @Override
    public void requestCallBack(String result, int requestType) {
        // The super call runs first, so the local entry is added after whatever mDateList already
        // holds and ends up last. The click check position == size - 1 relies on this; for
        // example, 7 server items put the entry at index 7.
        super.requestCallBack(result, requestType);
        if (requestType == RequestIds.id_type) {
            // The bean gets only an image and a title resource, with no server id.
            Type.InfoBean bean = new Type.InfoBean();
            bean.setResId(R.drawable.yunbang08);
            bean.setTitleId(R.string.ffdb);
            mDateList.add(bean);
            mAdapter.updateItems(mDateList);
        }

    }
}
