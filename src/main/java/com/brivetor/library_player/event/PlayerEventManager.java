package com.brivetor.library_player.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The players' clock: while resumed it ticks every second on the main thread and tells each
 * listener, which then refreshes its progress.
 */
public class PlayerEventManager {

    public interface PlayerEventListener {
        void onTimerTick();
    }

    private static final long TICK_MILLIS = 1000L;
    private static PlayerEventManager instance;

    private final List<PlayerEventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            for (PlayerEventListener listener : new ArrayList<>(listeners)) {
                listener.onTimerTick();
            }
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    public static synchronized PlayerEventManager getInstance() {
        if (instance == null) {
            instance = new PlayerEventManager();
        }
        return instance;
    }

    public void addListener(PlayerEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerEventListener listener) {
        listeners.remove(listener);
    }

    public void resume() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MILLIS);
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }
}
