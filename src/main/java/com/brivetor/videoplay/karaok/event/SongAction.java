/*
 * Event carrying what to do with a song (add, delete, move to top, collect, play) and the song's
 * code, plus an optional flag; each instance also gets a sequence number.
 */
package com.brivetor.videoplay.karaok.event;

/**
 * SongAction — Event describing an action on a song, identified by its code.
 */
public final class SongAction {

    public enum ActionType {
        TOP("top"),
        DEL("del"),
        ADD("add"),
        COLLECT("collect"),
        ADD_AND_PLAY("add_and_play"),
        PLAY("play");

        private String label;

        ActionType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    private ActionType action;
    private String code;
    /**
     * Not set by the constructor, so it stays 0 unless setFlag is called.
     */
    private int flag;

    /**
     * Counts constructions across all instances; each new action takes the incremented value as
     * its sequence, so the first is 1 and the second is 2.
     */
    public static int instanceCount = 0;
    public static int reserved;
    public int sequence;

    public SongAction(ActionType action, String code) {
        instanceCount++;
        sequence = instanceCount;
        this.action = action;
        this.code = code;
    }

    public ActionType getAction() {
        return action;
    }

    public void setAction(ActionType action) {
        this.action = action;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
