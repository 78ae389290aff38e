// Stand-in for Huawei's AppUpdateClient (not the real SDK): the update check answers on the main
// looper from a test-set ApkUpgradeInfo (none by default), and the update dialog is a plain AlertDialog.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    // Set by tests; nothing in the main code sets it. null = no update found (status 3); else the
    // found update, delivered as extra "updatesdk_update_info" with status 7.
    public static ApkUpgradeInfo updateInfo = null;

    public void checkAppUpdate(Context context, final CheckUpdateCallBack callBack) {
        final ApkUpgradeInfo info = updateInfo;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                if (info != null) {
                    intent.putExtra("status", 7);
                    intent.putExtra("updatesdk_update_info", info);
                } else {
                    intent.putExtra("status", 3);
                }
                Log.d("hms-stub", "checkAppUpdate status = " + intent.getIntExtra("status", -1));
                callBack.onUpdateInfo(intent);
            }
        });
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean subsequent) {
        Log.d("hms-stub", "showUpdateDialog " + info.getVersionName() + " subsequent = " + subsequent);
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(info.getVersionName())
                .setNegativeButton("取消", null)
                .show();
    }
}
