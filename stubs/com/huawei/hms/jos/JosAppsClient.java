// Stand-in for Huawei's JosAppsClient (not the real SDK): init succeeds unless a test says otherwise.
package com.huawei.hms.jos;

import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {
    // Set by tests; nothing in the main code sets it. 0 = init succeeds; else it fails with an
    // ApiException of this code.
    public static int initFailureCode = 0;

    public Task<Void> init(AppParams params) {
        Log.d("hms-stub", "jos init failureCode = " + initFailureCode);
        if (initFailureCode != 0) {
            return Task.forException(new ApiException(new Status(initFailureCode, "jos init failed", null)));
        }
        return Task.forResult(null);
    }
}
