/*
 * Stand-in for ActivityRouter's ExtraTypes (com.github.mzule.activityrouter), which can't be had:
 * per route, which URL parameter goes to which intent extra (a parameter not named keeps its name).
 */
package com.github.mzule.activityrouter.router;

import java.util.Map;

public class ExtraTypes {

    private Map<String, String> transfer;

    public void setTransfer(Map<String, String> transfer) {
        this.transfer = transfer;
    }

    String extraName(String param) {
        String name = transfer == null ? null : transfer.get(param);
        return name == null ? param : name;
    }
}
