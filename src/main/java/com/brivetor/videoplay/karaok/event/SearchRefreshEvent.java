package com.brivetor.videoplay.karaok.event;

/**
 * SearchRefreshEvent — Event that updates the collect or pick state of a song
 * in the search results.
 */
public final class SearchRefreshEvent {

    public static final String REFRESH_PICK_SEARCH = "refresh_pick_search";

    public static final String REFRESH_COLLECT_SEARCH = "refresh_collect_search";

    /**
     * PickSongFragment compares keyword against REFRESH_PICK_SEARCH or REFRESH_COLLECT_SEARCH to
     * choose the update; any other value is ignored.
     */
    public String keyword;

    public String code;

    /**
     * Used with REFRESH_PICK_SEARCH; 1 means picked. flag plays the same role for collect.
     */
    public int choose;

    public int flag;

    /**
     * Default constructor
     */
    public SearchRefreshEvent() {
    }

    public SearchRefreshEvent(String keyword) {
        this.keyword = keyword;
    }
}
