/*
 * Callbacks from TTS step fragments for a clicked view and for switching fragments.
 */
package com.altemex.xiala.ui.tts.listener;

import android.view.View;

/**
 * Tts流程fragment内部的操作点击交互
 */

public interface OnFragmentInteractionListener {

    void onClickView(View view);

    void turnToOtherFragment();
}
