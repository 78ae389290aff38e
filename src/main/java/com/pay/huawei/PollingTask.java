package com.pay.huawei;

import com.brilavan.core.common.utils.LogUtil;

import java.util.concurrent.ScheduledFuture;

/**
 * Started each second after silent sign-in answered 2002 (sign-in needed): polls until the HMS
 * api client that the account query after sign-in needs ({@link HuaweiConnection}) is connected,
 * then logs it and stops its schedule. It gives up after a minute, since a client that was never
 * set up (an init without the game's activity) never connects.
 */
public class PollingTask implements Runnable {
    private static final String TAG = "PollingTask";
    private static final int MAX_TICKS = 60;

    private volatile ScheduledFuture<?> future;
    private volatile int ticks;

    /**
     * The schedule this task runs under; a schedule set before and still running is stopped, so
     * one poll runs at a time.
     */
    public void setFuture(ScheduledFuture<?> future) {
        ScheduledFuture<?> previous = this.future;
        this.future = future;
        ticks = 0;
        if (previous != null && previous != future) {
            previous.cancel(false);
        }
    }

    @Override
    public void run() {
        ScheduledFuture<?> f = future;
        // Before the agent hands over the schedule there is nothing to stop yet: wait a tick.
        if (f == null) {
            return;
        }
        boolean connected = HuaweiConnection.getInstance().isConnected();
        if (!connected && ++ticks < MAX_TICKS) {
            return;
        }
        LogUtil.i(TAG, connected ? "HMS api client connected, polling done" : "HMS api client not connected, polling given up");
        future = null;
        f.cancel(false);
    }
}
