package com.brilavan.pay.manager;

import com.brilavan.core.common.utils.LogUtil;

/**
 * The pay SDK's order side.
 */
public final class OrderManager {
    private static final String TAG = "OrderManager";
    private static OrderManager instance;

    private OrderManager() {
    }

    public static synchronized OrderManager getInstance() {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    /**
     * Asks the pay SDK's side to deliver the orders paid but not yet delivered; here that side is
     * the log.
     */
    public void replenishmentPayOrder() {
        LogUtil.i(TAG, "replenishmentPayOrder");
    }
}
