package com.brivetor.videoplay.karaok.event;

/**
 * CollectEvent — a request or a result about the favourite state of a song; action says which
 * ("add_or_del_current_collect", "refresh_collect_view", "refresh_collect_list",
 * "show_splash_view").
 */
public final class CollectEvent {

    public String action;

    public String code;

    /**
     * 1 means collected.
     */
    public int flag;

    public CollectEvent() {
    }

    public CollectEvent(String action) {
        this.action = action;
    }
}
