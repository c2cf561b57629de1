/*
 * Binds each Spzq.InfoBean into an item_spzq row with a network image, a title and the value of
 * getLeng in the time view.
 */
package com.altemex.xiala.gangxiang.adapter;

import android.content.Context;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.bean.Spzq;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

public class SpzqAdapter extends BaseQuickAdapter<Spzq.InfoBean> {
    public SpzqAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, Spzq.InfoBean item) {
        View view = holder.getView(R.id.img);
        SimpleDraweeViewUtil.setNetWorkImage(view, item.getImg());
        holder.setText(R.id.title, item.getTitle());
        // The length value is shown exactly as the item provides it, with no formatting.
        holder.setText(R.id.time, item.getLeng());
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_spzq;
    }
}
