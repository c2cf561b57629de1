package com.altemex.xiala.record.player;

/**
 * State changes of a StatedMediaPlay; each call names the URL or path being played.
 */
public interface IPlayerListener {

    void onPreparing(String url);

    void onPrepared(String url);

    void onPlay(String url);

    void onPause(String url);

    void onStopped(String url);

    void onComplete(String url);

    void onError(String url, int what, int extra);
}
