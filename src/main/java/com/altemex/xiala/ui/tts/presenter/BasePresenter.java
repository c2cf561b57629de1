/*
 * Base for TTS presenters; each instance builds its own KarTtsManager from the application's base
 * context rather than from an activity.
 */
package com.altemex.xiala.ui.tts.presenter;

import com.altemex.unikar.karlibrary.network.KarTtsManager;
import com.altemex.xiala.application.KarApplication;

/**
 * TTS中presenter的基类，主要是Manager的封装
 */

public class BasePresenter {


    protected KarTtsManager mKarTtsManager;


    protected BasePresenter() {
        mKarTtsManager = new KarTtsManager(KarApplication.getInstance().getBaseContext());
    }

}
