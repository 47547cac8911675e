/*
 * Groups a position with lists of FreeInfo and PriceInfo entries; toString prints each list
 * through its entries' own toString, or "null" for an unset list.
 */
package com.brivetor.vo.bean;

import java.util.List;

public class BillingInfo {
    public int position;
    public List<FreeInfo> freeInfos;
    public List<PriceInfo> priceInfos;

    @Override
    public String toString() {
        return "BillingInfo{" +
                "position=" + position +
                ", freeInfos=" + freeInfos +
                ", priceInfos=" + priceInfos +
                '}';
    }
}
