// Stand-in for Huawei's HMS task API (com.huawei.hmf.tasks), which this build does not have.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
