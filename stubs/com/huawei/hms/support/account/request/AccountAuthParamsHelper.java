// Stand-in for Huawei's AccountAuthParamsHelper (not the real SDK): builds AccountAuthParams.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    public AccountAuthParamsHelper(AccountAuthParams params) {
    }

    public AccountAuthParamsHelper setProfile() {
        return this;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        return this;
    }

    public AccountAuthParamsHelper setAccessToken() {
        return this;
    }

    /**
     * Setters are ignored; HMS params carry what they request.
     */
    public AccountAuthParams createParams() {
        return new AccountAuthParams();
    }
}
