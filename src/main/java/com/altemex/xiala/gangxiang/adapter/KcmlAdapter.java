/*
 * Lists Kcml.UrlBean entries in item_kcml rows as numbered titles, with an icon shown only on
 * items whose select flag is set.
 */
package com.altemex.xiala.gangxiang.adapter;

import android.content.Context;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.bean.Kcml;

public class KcmlAdapter extends BaseQuickAdapter<Kcml.UrlBean> {
    public KcmlAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, Kcml.UrlBean item) {
        // Numbering starts at 1 and comes from the holder's adapter position, so position 0 with
        // the title "Intro" shows "1.Intro".
        holder.setText(R.id.tv, (holder.getAdapterPosition() + 1) + "." + item.getTitle());
        holder.setVisible(R.id.iv, item.isSelect());
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_kcml;
    }
}
