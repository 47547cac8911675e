package com.brivetor.libpersoncenter.constant;

/**
 * The personal centre's zones, by name in its click records.
 */
public enum ZoneType {
    top, mylike, more, yourlike, playhistory
}
