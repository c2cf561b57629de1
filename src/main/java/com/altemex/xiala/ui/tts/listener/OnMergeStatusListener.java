/*
 * Callbacks for merge outcomes: success, failure, or system error.
 */
package com.altemex.xiala.ui.tts.listener;

/**
 * Tts合成过程中的合成状态监听
 */

public interface OnMergeStatusListener {

    void onMergeSuccess();

    void onMergeFailed();

    void onSystemError();
}
