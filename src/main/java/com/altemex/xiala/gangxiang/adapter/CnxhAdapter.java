/*
 * Fills each item_cnxh row with an image loaded from the item's img value through
 * SimpleDraweeViewUtil, plus the item's title.
 */
package com.altemex.xiala.gangxiang.adapter;

import android.content.Context;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.bean.Cnxh;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

public class CnxhAdapter extends BaseQuickAdapter<Cnxh.UrlBean> {


    public CnxhAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, Cnxh.UrlBean item) {
        View convertView = holder.getView(R.id.img_cnxh);
        // The image view is passed as a plain View, and SimpleDraweeViewUtil loads the img string
        // into it.
        SimpleDraweeViewUtil.setNetWorkImage(convertView,item.getImg());
        holder.setText(R.id.tv_cnxh,item.getTitle());
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_cnxh;
    }
}
