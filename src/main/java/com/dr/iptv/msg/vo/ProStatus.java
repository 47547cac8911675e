package com.dr.iptv.msg.vo;

/**
 * Order state of one project: 0 unpaid, 1 or 4 paid, 2 processing, 3 member free.
 */
public class ProStatus {
    private int order;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
