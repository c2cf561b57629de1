/*
 * Callbacks with no return values; progress comes as a position and a duration, so turning it into
 * a fraction needs a guard for a duration of 0.
 */
package com.altemex.unikar.karlibrary.interf;

/**
 * 本地播放服务的回调
 */
public interface MusicPlayListener {
    void onMusicPlayPosition(int position);

    void onMusicAction(boolean isPlay);

    void onMusicCancel();

    /**
     * Position and duration in milliseconds.
     */
    void onProgress(int position, int duration);

    void onError(String message);
}
