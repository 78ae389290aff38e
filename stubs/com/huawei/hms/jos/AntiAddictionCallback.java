// Stand-in for Huawei's JOS AntiAddictionCallback (not the real SDK): called when an underage
// player must leave. The stand-in never calls it (anti-addiction is not rebuilt).
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
