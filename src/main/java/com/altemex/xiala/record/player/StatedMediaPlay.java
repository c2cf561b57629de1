/*
 * Plays sound through one MediaPlayer at a time. play() stops and releases any earlier player
 * before it builds a new one, so at most one player is held. Listeners hear onPreparing, then
 * onPrepared and onPlay, and end with onComplete, onError or onStopped. release() resets state to
 * idle and frees the player on every ending path.
 */
package com.altemex.xiala.record.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A MediaPlayer that plays one URL or file at a time and tells its listeners each state change.
 */
public class StatedMediaPlay implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;

    /**
     * A copy-on-write set lets listeners add or remove themselves inside a callback without
     * breaking the loop, and it ignores duplicates.
     */
    private final CopyOnWriteArraySet<IPlayerListener> listeners = new CopyOnWriteArraySet<>();
    private MediaPlayer mediaPlayer;
    private String url;
    private int state = STATE_IDLE;

    public void addPlayListener(IPlayerListener listener) {
        listeners.add(listener);
    }

    public void removePlayListener(IPlayerListener listener) {
        listeners.remove(listener);
    }

    /** Stops what is playing and starts urlOrPath once it is prepared. */
    public void play(String urlOrPath) {
        // Runs before url is overwritten, so onStopped reports the old URL.
        stop();
        url = urlOrPath;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(urlOrPath);
        } catch (IOException | RuntimeException e) {
            // A bad source goes through onError: it releases the new player and reports
            // MEDIA_ERROR_UNKNOWN with extra 0, and onPreparing is never sent.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        state = STATE_PREPARING;
        for (IPlayerListener l : listeners) {
            l.onPreparing(url);
        }
        mediaPlayer.prepareAsync();
    }

    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        // Read before release(), which resets state to idle.
        boolean wasActive = state != STATE_IDLE;
        release();
        if (wasActive) {
            for (IPlayerListener l : listeners) {
                l.onStopped(url);
            }
        }
    }

    /** True from play() until the sound ends, fails or is stopped. */
    public boolean isPlaying() {
        // STATE_PREPARING counts as well, so this is true while the sound is still loading.
        return state != STATE_IDLE;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        for (IPlayerListener l : listeners) {
            l.onPrepared(url);
        }
        mp.start();
        state = STATE_PLAYING;
        for (IPlayerListener l : listeners) {
            l.onPlay(url);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releases first, so isPlaying() is already false inside onComplete and a listener may
        // call play() again.
        release();
        for (IPlayerListener l : listeners) {
            l.onComplete(url);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        for (IPlayerListener l : listeners) {
            l.onError(url, what, extra);
        }
        // Returning true tells MediaPlayer the error is handled, so onCompletion is not also
        // called.
        return true;
    }

    private void release() {
        state = STATE_IDLE;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
