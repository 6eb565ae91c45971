// Stand-in for HMS Core's OnFailureListener (com.huawei.hmf.tasks.OnFailureListener).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
