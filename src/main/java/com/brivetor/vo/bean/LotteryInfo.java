/*
 * Holds a remaining-times count and prizes as both a Set and a List, reached through getters and
 * setters. The two collections are stored independently, so nothing here keeps them in step.
 * leftTimes reads 0 until set.
 */
package com.brivetor.vo.bean;

import java.util.List;
import java.util.Set;

public class LotteryInfo {
    int leftTimes;
    Set<Integer> prizeSet;
    List<Integer> prizeList;

    public int getLeftTimes() {
        return leftTimes;
    }

    public void setLeftTimes(int leftTimes) {
        this.leftTimes = leftTimes;
    }

    public Set<Integer> getPrizeSet() {
        return prizeSet;
    }

    /**
     * The setter keeps the caller's set itself, so later changes by the caller show through
     * getPrizeSet.
     */
    public void setPrizeSet(Set<Integer> prizeSet) {
        this.prizeSet = prizeSet;
    }

    public List<Integer> getPrizeList() {
        return prizeList;
    }

    public void setPrizeList(List<Integer> prizeList) {
        this.prizeList = prizeList;
    }

    @Override
    public String toString() {
        return "LotteryInfo{" +
                "leftTimes=" + leftTimes +
                ", prizeSet=" + prizeSet +
                ", prizeList=" + prizeList +
                '}';
    }
}
