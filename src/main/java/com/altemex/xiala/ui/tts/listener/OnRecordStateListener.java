/*
 * Single callback reporting that a recording has finished.
 */
package com.altemex.xiala.ui.tts.listener;

/**
 * 录音状态监听
 */

public interface OnRecordStateListener {

    void onRecordDone();
}
