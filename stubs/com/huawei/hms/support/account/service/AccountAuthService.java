// Stand-in for Huawei's AccountAuthService (not the real SDK): silent sign-in succeeds unless a test
// says otherwise; the sign-in Intent is a plain Intent nothing answers.
package com.huawei.hms.support.account.service;

import android.content.Intent;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

import java.util.UUID;

public class AccountAuthService {
    // Set by tests; nothing in the main code sets it. 0 = silent sign-in succeeds; else it fails with
    // an ApiException of this code.
    public static int silentSignInFailureCode = 0;

    public AccountAuthService(AccountAuthParams params) {
    }

    public Task<AuthAccount> silentSignIn() {
        Log.d("hms-stub", "silentSignIn failureCode = " + silentSignInFailureCode);
        if (silentSignInFailureCode != 0) {
            return Task.forException(new ApiException(new Status(silentSignInFailureCode, "silent sign in failed", null)));
        }
        return Task.forResult(new AuthAccount(UUID.randomUUID().toString()));
    }

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.SIGN_IN");
    }
}
