// Stand-in for the EaseUI kit of the Hyphenate (Easemob) chat SDK: its entry point, which starts
// the chat client once and holds the chat settings.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

public class EaseUI {
    private static EaseUI instance;

    private boolean sdkInited = false;
    private EaseSettingsProvider settingsProvider = new EaseSettingsProvider();

    private EaseUI() {
    }

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    /**
     * Starts the chat client with these options. True only for the call that starts it; later
     * calls change nothing and return false.
     */
    public synchronized boolean init(Context context, EMOptions options) {
        if (sdkInited) {
            return false;
        }
        EMClient.getInstance().init(context, options);
        sdkInited = true;
        return true;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    /**
     * The kit's chat settings; the app keeps their defaults.
     */
    public static class EaseSettingsProvider {
        /**
         * Voice plays through the loudspeaker rather than the earpiece.
         */
        public boolean isSpeakerOpened() {
            return true;
        }
    }
}
