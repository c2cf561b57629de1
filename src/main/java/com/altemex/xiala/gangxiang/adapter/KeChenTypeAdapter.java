/*
 * Binds each KeChenType.InfoBean into an item_kechen_dianbo card with a network image, title,
 * brief, play count and lesson count. The wording around the numbers comes from string resources
 * read through the stored Context.
 */
package com.altemex.xiala.gangxiang.adapter;

import android.content.Context;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.bean.KeChenType;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

public class KeChenTypeAdapter extends BaseQuickAdapter<KeChenType.InfoBean> {

    private Context mContext;
    public KeChenTypeAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, KeChenType.InfoBean item) {
        View view = holder.getView(R.id.img);
        SimpleDraweeViewUtil.setNetWorkImage(view, item.getImg());
        holder.setText(R.id.title, item.getTitle());
        // The same title is written to both the title and the title1 views.
        holder.setText(R.id.title1, item.getTitle());
        holder.setText(R.id.content, item.getBrief());
        // The play count is followed by the rydb string, so 120 shows as "120" plus that text.
        holder.setText(R.id.ydb, item.getPlay_num()+ mContext.getString(R.string.rydb));
        // The count sits between the gong and ke strings, so a count of 8 reads as the gong text,
        // then "8", then the ke text.
        holder.setText(R.id.kssl, mContext.getString(R.string.gong) + item.getCount() + mContext.getString(R.string.ke));
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_kechen_dianbo;
    }



}
