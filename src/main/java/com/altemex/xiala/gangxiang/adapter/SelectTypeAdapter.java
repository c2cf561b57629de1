/*
 * Shows plain strings in item_select_type rows, where tapping a row makes it the one selected row.
 * The selected index is kept in the adapter. Each tap triggers a full refresh to recolour the
 * rows, and an optional listener is told the tapped position.
 */
package com.altemex.xiala.gangxiang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.altemex.xiala.R;

public class SelectTypeAdapter extends BaseQuickAdapter<String> {

    /**
     * -1 means nothing is selected yet, so no row starts highlighted.
     */
    private int mCurrentSelectPosotion = -1;
    private OnClickListen mOnClickListen;

    /**
     * Callback that receives the adapter position of the tapped row after the selection has been
     * updated.
     */
    public interface OnClickListen {
        void OnClick(int position);
    }

    public void setOnClickListen(OnClickListen onClickListen) {
        mOnClickListen = onClickListen;
    }

    public SelectTypeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(final BaseViewHolder holder, String item) {
        // A new listener is set on every bind. It reads the holder's position at tap time, not the
        // position it had when bound.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentSelectPosotion = holder.getAdapterPosition();
                // A full refresh is needed so the previously selected row also goes back to grey.
                notifyDataSetChanged();
                if (mOnClickListen != null) {
                    mOnClickListen.OnClick(mCurrentSelectPosotion);
                }
            }
        });
        // Every bind sets one of the two colours, so recycled rows never keep a stale highlight.
        if (holder.getAdapterPosition() == mCurrentSelectPosotion) {
            holder.setTextColor(R.id.name, Color.parseColor("#FF659B"));
        } else {
            holder.setTextColor(R.id.name, Color.parseColor("#666666"));
        }
        holder.setText(R.id.name, item);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_select_type;
    }
}
