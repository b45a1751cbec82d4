// Stand-in for MobTech's SecVerify one-tap sign-in SDK (com.mob.secverify), which this build does
// not have.
package com.mob.secverify.common.callback;

import com.mob.secverify.common.exception.VerifyException;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(VerifyException e);
}
