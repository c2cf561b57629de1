/*
 * Renders each amount option as an item_dslx tile that shows the amount with a yuan suffix taken
 * from resources. The tile is styled by the item's own select flag, so the selection state lives
 * on the items rather than in the adapter.
 */
package com.altemex.xiala.gangxiang.adapter;

import android.content.Context;
import android.graphics.Color;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.bean.DaShangMoneyType;

public class DaShanAdapter extends BaseQuickAdapter<DaShangMoneyType> {

    /**
     * Context from the constructor, used in convert to look up the yuan suffix string.
     */
    private Context mContext;

    public DaShanAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, DaShangMoneyType item) {
        // A money value of 10 shows as "10" followed by the text of the yuan string resource.
        holder.setText(R.id.tv_yuan, item.getMoney() + mContext.getString(R.string.yuan));
        // Both branches set the background, the text colour and the check icon's visibility, so a
        // recycled tile never keeps the previous item's selected look.
        if (item.isSelect()) {
            holder.setBackgroundRes(R.id.rl_bg, R.drawable.bg_fang1);
            holder.setTextColor(R.id.tv_yuan, Color.parseColor("#FF659B"));
            holder.setVisible(R.id.iv, true);
        } else {
            holder.setBackgroundRes(R.id.rl_bg, R.drawable.bg_fang);
            holder.setTextColor(R.id.tv_yuan, Color.parseColor("#999999"));
            holder.setVisible(R.id.iv, false);
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_dslx;
    }
}
