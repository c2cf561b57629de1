/*
 * Lets callers handle a button tap, keyed by tag, after a merge fails.
 */
package com.altemex.xiala.ui.tts.listener;

/**
 * 合成失败时，提供给外界控制点击操作的方法
 */

public interface OnClickMergeFailedListerner {

    void onClickBtn(String tag);
}
