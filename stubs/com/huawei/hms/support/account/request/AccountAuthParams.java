// Stand-in for Huawei's AccountAuthParams (not the real SDK): the scopes a sign-in asks for.
package com.huawei.hms.support.account.request;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME =
            new AccountAuthParams(Collections.singleton("game"));

    final Set<String> scopes;

    AccountAuthParams(Set<String> scopes) {
        this.scopes = Collections.unmodifiableSet(new TreeSet<>(scopes));
    }

    @Override
    public String toString() {
        return "AccountAuthParams" + scopes;
    }
}
