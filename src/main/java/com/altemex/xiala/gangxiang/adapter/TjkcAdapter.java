/*
 * Binds each Tjkc.UrlBean to one item_tjkc row of a dl7 BaseQuickAdapter list: the image loads
 * from the bean's img URL, and the title and sub title go into two text views.
 */
package com.altemex.xiala.gangxiang.adapter;

import android.content.Context;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.bean.Tjkc;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

/**
 * Recommended institution courses on the item_tjkc row: image, title and, in jg, the sub title.
 */
public class TjkcAdapter extends BaseQuickAdapter<Tjkc.UrlBean> {

    public TjkcAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, Tjkc.UrlBean item) {
        // Taken as a plain View and handed to SimpleDraweeViewUtil, which loads the network image
        // into it.
        View view = holder.getView(R.id.img);
        SimpleDraweeViewUtil.setNetWorkImage(view, item.getImg());
        holder.setText(R.id.title, item.getTitle());
        holder.setText(R.id.jg, item.getSub_title());
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_tjkc;
    }
}
