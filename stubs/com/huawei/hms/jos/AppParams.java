// Stand-in for Huawei's JOS AppParams (not the real SDK): the sign-in params and anti-addiction
// callback handed to JosAppsClient.init.
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    private final AccountAuthParams authParams;
    private final AntiAddictionCallback callback;

    public AppParams(AccountAuthParams authParams, AntiAddictionCallback callback) {
        this.authParams = authParams;
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "AppParams(" + authParams + ")";
    }
}
