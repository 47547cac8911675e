/*
 * Enumerates the known channel identifiers, each paired with a channel string equal to its
 * constant name and an integer type; several constants, UNKNOWN among them, share type 1.
 */
package com.brivetor.lib_member.bean;

/**
 * OTT渠道
 */
public enum OttChannel {

    dangbei("dangbei", 5),
    feilipu("feilipu", 1),
    gdca_ott("gdca_ott", 1),
    shafa("shafa", 6),
    xiaomi("xiaomi", 4),
    kangjia("kangjia", 7),
    fengxing("fengxing", 1),
    alitv("alitv", 3),
    UNKNOWN("UNKNOWN", 1),

    ;

    public String channel;
    public int type;

    OttChannel(String channel, int type) {
        this.channel = channel;
        this.type = type;
    }
}
