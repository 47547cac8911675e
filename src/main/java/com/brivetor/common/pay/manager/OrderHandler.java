package com.brivetor.common.pay.manager;

import com.brivetor.common.pay.OrderCallback;

/**
 * Stand-in for the TV pay SDK's order step: no order is placed and no result comes back, so the
 * user stays unpaid.
 */
public class OrderHandler {

    public void order(OrderCallback callback) {
    }
}
