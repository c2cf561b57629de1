/*
 * Shows a single, non-refreshing list of first-level video categories, each rendered with
 * item_kechen_dianbo. init disables pull-to-refresh and issues one getColumnLists request whose id
 * matches getListDateInterfaceId. Tapping an item opens SpzqSecondTypeActivity with that item's
 * id.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewAcrtivity;
import com.altemex.xiala.gangxiang.bean.SpzqFirstType;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

public class SpzqActivity extends BaseRecyclerViewAcrtivity<SpzqFirstType.InfoBean> {

    @Override
    public int attachItemLayoutRes() {
        return R.layout.item_kechen_dianbo;
    }

    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_getColumnLists;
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
    public void init() {
        super.init();
        mLoadingDiaolg.show();
        mSwipeRefreshLayout.setEnabled(false);
        ApiService.getColumnLists(mStringCallback, RequestIds.id_getColumnLists);
    }

    @Override
    public String setTitle() {
        return getString(R.string.spdb);
    }

    @Override
    public void onViewItemClick(View v, int position) {
        super.onViewItemClick(v, position);
        // The id goes under SpzqSecondTypeActivity.id, the same key that screen reads with
        // getStringExtra in its init. position indexes mDateList, so it must match the list's item
        // order.
        startActivity(new Intent(mActivity, SpzqSecondTypeActivity.class).putExtra(SpzqSecondTypeActivity.id, mDateList.get(position).getId()));
    }

    @Override
    public void convertView(BaseViewHolder helper, SpzqFirstType.InfoBean item) {
        SimpleDraweeViewUtil.setNetWorkImage(helper.getView(R.id.img), item.getImg());
        helper.setText(R.id.title, item.getTitle());
        // The title is written to both the title and title1 views.
        helper.setText(R.id.title1, item.getTitle());
        helper.setText(R.id.content, item.getSub_title());
        // Counts are joined with string resources: a look_num of 12 reads as "12" followed by
        // R.string.rydb, and an all_num of 8 as R.string.gong, "8", R.string.ke.
        helper.setText(R.id.ydb, item.getLook_num() + getString(R.string.rydb));
        helper.setText(R.id.kssl, getString(R.string.gong) + item.getAll_num() + getString(R.string.ke));
    }
}
