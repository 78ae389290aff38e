// Stand-in for Huawei's AccountAuthManager (not the real SDK). Sign-in is not rebuilt: it hands out
// the auth service and reads a sign-in result Intent ("signInStatus" int extra, 0 = signed in; the
// stand-in never puts it: test code or a host fills it; absent = 2012, cancelled).
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

import java.util.UUID;

public class AccountAuthManager {
    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        int status = data == null ? 2012 : data.getIntExtra("signInStatus", 2012);
        Log.d("hms-stub", "parseAuthResultFromIntent signInStatus = " + status);
        if (status == 0) {
            return Task.forResult(new AuthAccount(UUID.randomUUID().toString()));
        }
        return Task.forException(new ApiException(new Status(status, "sign in failed", null)));
    }
}
