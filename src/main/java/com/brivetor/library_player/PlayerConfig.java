/*
 * Holds a compile-time debug switch, which is set to off.
 */
package com.brivetor.library_player;

public class PlayerConfig {

    //应用开发调试模式开关
    public static final boolean DEBUG = false;
}
