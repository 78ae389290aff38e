// Stand-in for HMS's PlayerCertificationInfo (not the real SDK): the player's adult state and status.
package com.huawei.hms.support.api.game;

import com.huawei.hms.support.api.client.Status;

public class PlayerCertificationInfo {
    private final int hasAdault;
    private final Status status;

    public PlayerCertificationInfo(int hasAdault, Status status) {
        this.hasAdault = hasAdault;
        this.status = status;
    }

    public int hasAdault() {
        return hasAdault;
    }

    public Status getStatus() {
        return status;
    }
}
