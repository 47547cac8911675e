package com.brivetor.common.activity.mytest;

/**
 * One TestCommon flag in the test screen's list: the field's name and whether it is on.
 */
class ToggleItem {
    String name;
    boolean flag;
}
