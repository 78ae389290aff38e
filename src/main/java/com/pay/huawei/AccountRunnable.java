package com.pay.huawei;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;

import java.util.concurrent.ScheduledFuture;

/**
 * Ticks on the agent's account executor until the SDK's settings are ready, then hands the login
 * on to its listener once, on the main thread, and stops its own schedule.
 */
public class AccountRunnable implements Runnable {
    private static final String TAG = "AccountRunnable";

    private volatile boolean mmcReady;
    private volatile AccountLoginListener listener;
    private volatile ScheduledFuture<?> future;
    private volatile boolean handedOn;

    /** Told once the login may start. */
    public interface AccountLoginListener {
        void onLogin(boolean isDirectLogin);
    }

    public void setMmcReady(boolean mmcReady) {
        this.mmcReady = mmcReady;
    }

    public void setListener(AccountLoginListener listener) {
        this.listener = listener;
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
        if (handedOn) {
            future.cancel(false);
        }
    }

    @Override
    public void run() {
        if (handedOn) {
            cancel();
            return;
        }
        final AccountLoginListener loginListener = listener;
        if (!mmcReady || loginListener == null) {
            return;
        }
        handedOn = true;
        LogUtil.i(TAG, "settings ready, handing the login on");
        // Not a direct login: no such flag exists here, so the agent's loginOpen switch decides.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginListener.onLogin(false);
            }
        });
        cancel();
    }

    private void cancel() {
        ScheduledFuture<?> f = future;
        if (f != null) {
            f.cancel(false);
        }
    }
}
