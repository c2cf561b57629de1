/*
 * Callbacks TTSNamePresenterImpl fires with pronunciation-person update and set-player results.
 */
package com.altemex.xiala.ui.tts.presenter.name;

public interface TTSNameListener {

    public void onSuccess();

    public void onSetTTSPlayerSuccess();

    public void onSetTTSPlayerFailed(String msg);

    public void onFailed(String message);
}
