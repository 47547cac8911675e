/*
 * Public-field holder pairing freeId with a member count, a price and a free-time value; toString
 * quotes only freeId.
 */
package com.brivetor.vo.bean;

public class FreeInfo {
    public String freeId;
    public int membleCount;
    public double price;
    public int timeFree;

    @Override
    public String toString() {
        return "FreeInfo{" +
                "freeId='" + freeId + '\'' +
                ", membleCount=" + membleCount +
                ", price=" + price +
                ", timeFree=" + timeFree +
                '}';
    }
}
