/*
 * Binds each Tjjs.UrlBean into an item_tjjs row with a network image, title, subtitle and a count
 * followed by a suffix string resource. It uses the same layout and the same bindings as
 * HzjgAdapter.
 */
package com.altemex.xiala.gangxiang.adapter;

import android.content.Context;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.bean.Tjjs;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

public class TjjsAdapter extends BaseQuickAdapter<Tjjs.UrlBean> {
    /**
     * This class's own reference to the constructor's context, used to read the kcsl suffix
     * string.
     */
    private Context mContext;

    public TjjsAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Tjjs.UrlBean item) {
        View convertView = holder.getView(R.id.img_tjjs);
        SimpleDraweeViewUtil.setNetWorkImage(convertView, item.getImg());

        holder.setText(R.id.name, item.getTitle());
        holder.setText(R.id.sunname, item.getSub_title());
        // A count of 12 shows as "12" followed by the kcsl text.
        holder.setText(R.id.kcsl, item.getCount() + mContext.getString(R.string.kcsl));
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_tjjs;
    }


}
