package com.brivetor.process.vo;

/**
 * One play address; Definition is LD, SD, HD ...
 */
public class PlayInfo {
    public String Definition;
    public String PlayURL;
}
