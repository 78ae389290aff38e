/*
 * Binds once to the HMS exclusive-splash service to enable user info on the remote interface, then
 * unbinds straight away, so the connection serves a single call. Errors from the remote call and
 * from unbinding are logged and not rethrown.
 */
package com.ad.huawei;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hms.ads.ExSplashService;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

public final class HuaweiServiceConnection implements ServiceConnection {
    private String logPrefix = " => ";

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ExSplashService exSplashService = ExSplashService.Stub.asInterface(service);
        if (exSplashService != null) {
            try {
                exSplashService.enableUserInfo(true);
            } catch (RemoteException e) {
                LogUtil.e("ad-huawei", logPrefix + "enableUserInfo error", e);
            } catch (Exception e) {
                LogUtil.e("ad-huawei", logPrefix + "enableUserInfo error", e);
            } finally {
                // Unbinding in finally runs even when enableUserInfo throws; it is skipped when
                // asInterface returns null.
                try {
                    CoreManager.getInstance().getApplication().unbindService(this);
                } catch (IllegalArgumentException e) {
                    LogUtil.e("ad-huawei", logPrefix + "enableUserInfo error", e);
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtil.i("ad-huawei", logPrefix + "onServiceDisconnected");
    }
}
