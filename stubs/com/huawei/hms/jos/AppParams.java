// Stand-in for Huawei's JOS AppParams (not the real SDK): the sign-in params and anti-addiction
// callback handed to JosAppsClient.init; the stand-in keeps neither.
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    public AppParams(AccountAuthParams authParams, AntiAddictionCallback callback) {
    }
}
