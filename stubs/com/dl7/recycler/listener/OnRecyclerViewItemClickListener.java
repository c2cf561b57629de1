/*
 * Stand-in for the dl7 recycler helpers (com.dl7.recycler): a tap on a BaseQuickAdapter row.
 */
package com.dl7.recycler.listener;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    /**
     * position is the row's index in the adapter's data (a header is not counted).
     */
    void onItemClick(View view, int position);
}
