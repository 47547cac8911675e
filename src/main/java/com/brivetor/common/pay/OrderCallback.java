package com.brivetor.common.pay;

/**
 * Handed to the pay SDK's order step (see OrderHandler).
 */
public interface OrderCallback {
}
