// Stand-in for Huawei's AccountAuthParams (not the real SDK): what a sign-in asks for; the
// stand-in's sign-in needs none of it.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams();

    AccountAuthParams() {
    }
}
