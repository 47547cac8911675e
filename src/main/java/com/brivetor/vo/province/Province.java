/*
 * Holds a province code and name plus two int settings, payFlag and processStyle, through getters
 * and setters; the ints read 0 and the strings null until set.
 */
package com.brivetor.vo.province;

public class Province {
    private String code;
    private String name;
    private int payFlag;
    private int processStyle;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public int getProcessStyle() {
        return processStyle;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public void setProcessStyle(int processStyle) {
        this.processStyle = processStyle;
    }
}
