// Stand-in for Huawei's hmf OnSuccessListener (not the real SDK): the success answer of a Task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
