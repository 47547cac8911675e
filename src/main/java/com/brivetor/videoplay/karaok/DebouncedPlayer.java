/*
 * Delays source changes for a player: each URL passes through a subject debounced by 500 ms, and
 * only the survivor reaches setSourceData on RxJava's single scheduler thread, and only if it
 * still matches currentUrl. attachListeners tears this pipeline down, and the next setUrl builds a
 * fresh one.
 */
package com.brivetor.videoplay.karaok;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Surface;

import com.brivetor.library_player.player.PlayerManager;
import com.brivetor.media.MediaPlayer_M;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * DebouncedPlayer — a {@link com.brivetor.library_player.player.PlayerManager}
 * that debounces {@link #setUrl(String)} calls by 500 ms and then plays only
 * the most recent URL.
 */
public class DebouncedPlayer extends PlayerManager {

    private Disposable subscription;
    private PublishSubject<String> urlSubject;
    private String currentUrl;

    public DebouncedPlayer(@NonNull Context context) {
        super(context);
    }

    /**
     * Sets the surface straight on the wrapped media player; it does nothing unless the current
     * player is a MediaPlayer_M.
     */
    public void setSurface2(Surface surface) {
        if (getPlayer() != null && getPlayer() instanceof MediaPlayer_M) {
            MediaPlayer_M m = (MediaPlayer_M) getPlayer();
            m.getMediaPlayer().setSurface(surface);
        }
    }

    /**
     * Set a new URL to play. Debounces rapid-fire updates — only the last
     * URL set within a 500 ms window is actually played.
     */
    public void setUrl(String playurl) {
        // Example: setUrl("a") at 0 ms, then setUrl("b") at 200 ms, plays only "b", about 700 ms
        // in.
        currentUrl = playurl;
        if (urlSubject == null || urlSubject.hasComplete()) {
            urlSubject = PublishSubject.create();
        }
        // Subscribes only once per subject, so repeated calls share one debounce timer.
        if (!urlSubject.hasObservers()) {
            final DebouncedPlayer self = this;
            subscription = urlSubject
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.single())
                    .subscribe(s -> self.onDebouncedUrl(s));
        }
        urlSubject.onNext(playurl);
    }

    private void onDebouncedUrl(String url) {
        if (TextUtils.equals(currentUrl, url)) {
            setSourceData(url);
        }
    }

    public void attachListeners() {
        // Disposing before completing drops any URL still inside the debounce window instead of
        // letting completion flush it.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        if (urlSubject != null && !urlSubject.hasComplete()) {
            urlSubject.onComplete();
        }
        subscription = null;
        urlSubject = null;
    }
}
