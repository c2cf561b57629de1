/*
 * Binds each Jg.UrlBean into an item_tjjs row: a network image, a title, a subtitle and a count
 * followed by a suffix string resource. It uses the same layout and the same bindings as
 * TjjsAdapter.
 */
package com.altemex.xiala.gangxiang.adapter;

import android.content.Context;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.bean.Jg;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

public class HzjgAdapter extends BaseQuickAdapter<Jg.UrlBean> {

    public HzjgAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, Jg.UrlBean item) {
        View convertView = holder.getView(R.id.img_tjjs);

        SimpleDraweeViewUtil.setNetWorkImage(convertView, item.getImg());

        holder.setText(R.id.name, item.getTitle());
        holder.setText(R.id.sunname, item.getSub_title());
        // This class declares no mContext field, so this line reads the context field inherited
        // from BaseQuickAdapter. A count of 5 shows as "5" followed by the kcsl text.
        holder.setText(R.id.kcsl, item.getCount() + mContext.getString(R.string.kcsl));
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_tjjs;
    }


}
