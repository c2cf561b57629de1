/*
 * Binds each SecondaryType.InfoBean into an item_deff_time row with a network image and a title,
 * through the BaseQuickAdapter convert and attachLayoutRes hooks.
 */
package com.altemex.xiala.gangxiang.adapter;

import android.content.Context;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.bean.SecondaryType;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

public class SecondaryTypeAdapter extends BaseQuickAdapter<SecondaryType.InfoBean> {
    public SecondaryTypeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, SecondaryType.InfoBean item) {
        View view = holder.getView(R.id.img);
        // The img value is handed to SimpleDraweeViewUtil, which loads it into the image view.
        SimpleDraweeViewUtil.setNetWorkImage(view, item.getImg());
        holder.setText(R.id.title, item.getTitle());
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_deff_time;
    }
}
