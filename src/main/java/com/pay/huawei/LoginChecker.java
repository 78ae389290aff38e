package com.pay.huawei;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.concurrent.ScheduledFuture;

/**
 * Ticks on the agent's check executor after a login failed for want of network: while the game
 * is active (not paused), it waits for the network to come back, then stops its schedule and
 * lets its listener retry the login once, on the main thread.
 */
public class LoginChecker implements Runnable {
    private static final String TAG = "LoginChecker";

    private volatile boolean active = true;
    private volatile LoginStateListener listener;
    private volatile ScheduledFuture<?> future;
    private volatile AlertDialog dialog;

    /** Told when the network is back. */
    public interface LoginStateListener {
        void onCheck();
    }

    /** False while the game is paused; the checker starts active. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setListener(LoginStateListener listener) {
        this.listener = listener;
    }

    /**
     * The schedule this checker runs under; a schedule set before and still running is stopped,
     * so one check runs at a time.
     */
    public void setFuture(ScheduledFuture<?> future) {
        ScheduledFuture<?> previous = this.future;
        this.future = future;
        if (previous != null && previous != future) {
            previous.cancel(false);
        }
    }

    /** The network dialog shown while waiting (logged only; the agent closes it). */
    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        ScheduledFuture<?> f = future;
        final LoginStateListener checkListener = listener;
        // Before the agent hands over the schedule there is nothing to stop yet: wait a tick.
        if (f == null || checkListener == null || !active || !isNetworkConnected()) {
            return;
        }
        future = null;
        f.cancel(false);
        AlertDialog d = dialog;
        LogUtil.i(TAG, "network is back, dialog showing = " + (d != null && d.isShowing()));
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkListener.onCheck();
            }
        });
    }

    @SuppressWarnings("deprecation")
    private static boolean isNetworkConnected() {
        Context context = CoreManager.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
