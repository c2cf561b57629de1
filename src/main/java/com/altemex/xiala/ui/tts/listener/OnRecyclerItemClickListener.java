/*
 * Reports a list item click with its tts type and position.
 */
package com.altemex.xiala.ui.tts.listener;

/**
 * 列表条目点击的交互
 */

public interface OnRecyclerItemClickListener {

    void onClickListener(int ttsType, int position);
}
