// Stand-in for Huawei's hmf OnFailureListener (not the real SDK): the failure answer of a Task.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
