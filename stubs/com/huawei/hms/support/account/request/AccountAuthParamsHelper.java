// Stand-in for Huawei's AccountAuthParamsHelper (not the real SDK): adds scopes to AccountAuthParams.
package com.huawei.hms.support.account.request;

import java.util.Set;
import java.util.TreeSet;

public class AccountAuthParamsHelper {
    private final Set<String> scopes;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        scopes = new TreeSet<>(params.scopes);
    }

    public AccountAuthParamsHelper setProfile() {
        scopes.add("profile");
        return this;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        scopes.add("authorizationCode");
        return this;
    }

    public AccountAuthParamsHelper setAccessToken() {
        scopes.add("accessToken");
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(scopes);
    }
}
