// Stand-in for HMS's old HuaweiGame API (not the real SDK): the player certification (real-name /
// adult) query answers on the main looper from test-settable values.
package com.huawei.hms.support.api.game;

import android.util.Log;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

public class HuaweiGame {
    public static class HuaweiGameApi {
        // Set by tests; nothing in the main code sets it. hasAdault of the answer: 1 adult, 0 minor,
        // -1 not real-named.
        public static int certificationHasAdault = 1;

        // Set by tests; nothing in the main code sets it. Status code of the answer (0 = success).
        public static int certificationStatusCode = 0;

        public static PendingResult<PlayerCertificationInfo> getPlayerCertificationInfo(HuaweiApiClient client) {
            Log.d("hms-stub", "getPlayerCertificationInfo hasAdault = " + certificationHasAdault
                    + " status = " + certificationStatusCode);
            return new PendingResult<>(new PlayerCertificationInfo(certificationHasAdault,
                    new Status(certificationStatusCode, "certification", null)));
        }
    }
}
