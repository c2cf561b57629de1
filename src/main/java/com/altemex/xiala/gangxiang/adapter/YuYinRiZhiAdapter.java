package com.altemex.xiala.gangxiang.adapter;

import android.content.Context;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.altemex.xiala.R;

/**
 * Voice diary teaser on the home tab. Its items are placeholders, so every row shows the fixed
 * content of gx_item_yyrz.
 */
public class YuYinRiZhiAdapter extends BaseQuickAdapter<Object> {

    public YuYinRiZhiAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.gx_item_yyrz;
    }
}
