// Stand-in for HMS's ResultCallback (not the real SDK): the answer of a PendingResult.
package com.huawei.hms.support.api.client;

public interface ResultCallback<T> {
    void onResult(T result);
}
