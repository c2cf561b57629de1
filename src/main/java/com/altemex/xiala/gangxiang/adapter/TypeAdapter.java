package com.altemex.xiala.gangxiang.adapter;

import android.content.Context;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.bean.Type;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

/**
 * Category grid cell: icon and name. Server entries carry img and title; the local entries the
 * screens append carry a drawable (resId) and a string (titleId) instead.
 */
public class TypeAdapter extends BaseQuickAdapter<Type.InfoBean> {

    public TypeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, Type.InfoBean item) {
        SimpleDraweeView img = holder.getView(R.id.img);
        if (item.getResId() != 0) {
            img.setActualImageResource(item.getResId());
            holder.setText(R.id.title, mContext.getString(item.getTitleId()));
        } else {
            SimpleDraweeViewUtil.setNetWorkImage(img, item.getImg());
            holder.setText(R.id.title, item.getTitle());
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.gx_item_type;
    }
}
