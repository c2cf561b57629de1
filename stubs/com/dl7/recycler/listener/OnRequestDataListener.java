/*
 * Stand-in for the dl7 recycler helpers (com.dl7.recycler): asked for the next page when a
 * BaseQuickAdapter's load-more footer comes into view.
 */
package com.dl7.recycler.listener;

public interface OnRequestDataListener {
    void onLoadMore();
}
