/*
 * Binds course items into item_kcdb rows that show a title, the audio length, an optional price
 * and a network image. Whether the price shows is set by one adapter-wide flag: setIsHavePrice
 * changes it and convert reads it on every bind.
 */
package com.altemex.xiala.gangxiang.adapter;

import android.content.Context;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.bean.KeChen;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

public class CoursesOnDemandAdapter extends BaseQuickAdapter<KeChen.InfoBean> {

    /**
     * Defaults to true, so prices show unless a caller turns them off. The setter does not refresh
     * the list, so a change only reaches rows bound afterwards.
     */
    private boolean mIsHavePrice = true;

    public void setIsHavePrice(boolean isHavePrice) {
        mIsHavePrice = isHavePrice;
    }

    public CoursesOnDemandAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, KeChen.InfoBean item) {
        holder.setText(R.id.title, item.getTitle());
        holder.setText(R.id.time, item.getAudio_long());
        if(mIsHavePrice){
            // The price gets a yuan sign in front, so a price of 9.9 shows as ¥9.9. setVisible
            // shows the view again because a recycled row may have had it hidden.
            holder.setText(R.id.money, "¥" + item.getPrice());
            holder.setVisible(R.id.money,true);
        }else {
            holder.setVisible(R.id.money,false);
        }
        View view = holder.getView(R.id.img);
        SimpleDraweeViewUtil.setNetWorkImage(view, item.getImg());
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_kcdb;
    }
}
