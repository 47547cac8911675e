/*
 * Public-field holder pairing a price with the ivbg string; toString quotes ivbg.
 */
package com.brivetor.vo.bean;

public class PriceInfo {
    public double price;
    public String ivbg;

    @Override
    public String toString() {
        return "PriceInfo{" +
                "price=" + price +
                ", ivbg='" + ivbg + '\'' +
                '}';
    }
}
