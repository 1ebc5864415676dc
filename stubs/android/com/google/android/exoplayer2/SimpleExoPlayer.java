// Stand-in for ExoPlayer 2.9's SimpleExoPlayer (no renderer or decoder here): keeps the media source, playWhenReady and volume, and reports STATE_READY to its listeners on its looper after prepare().
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.source.MediaSource;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private final Handler handler;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private float volume = 1f;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        handler.removeCallbacksAndMessages(null);
        // Goes straight to STATE_READY on the next looper turn, with none of the STATE_BUFFERING
        // that ExoPlayer reports while it loads the source.
        handler.post(() -> setState(STATE_READY));
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (Player.EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public boolean isCurrentWindowSeekable() {
        // True whenever the player is ready, whereas ExoPlayer asks the current timeline window
        // whether it can be seeked.
        return state == STATE_READY;
    }

    // Nothing is played, so there is no position to move.
    @Override
    public void seekTo(long positionMs) {
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        mediaSource = null;
        if (state != STATE_IDLE) setState(STATE_IDLE);
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        mediaSource = null;
        state = STATE_IDLE;
    }

    /** The source last prepared (for tests). */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    private void setState(int newState) {
        state = newState;
        for (Player.EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, newState);
    }
}
