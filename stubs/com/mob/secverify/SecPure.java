// Stand-in for MobTech's SecVerify one-tap sign-in SDK (com.mob.secverify), which this build does
// not have. There is no carrier to ask: pre-verification and verification fail at once.
package com.mob.secverify;

import com.mob.secverify.common.callback.OperationCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.pure.entity.PreVerifyResult;
import com.mob.secverify.pure.entity.VerifyResult;

public class SecPure {

    public static final int CODE_UNAVAILABLE = 6119000;

    /**
     * useCache: whether a cached pre-verification may answer; there is none here.
     */
    public static void preVerify(OperationCallback<PreVerifyResult> callback, boolean useCache) {
        if (callback != null) {
            callback.onFailure(new VerifyException(CODE_UNAVAILABLE, "one-tap sign-in not available"));
        }
    }

    public static void verify(OperationCallback<VerifyResult> callback) {
        if (callback != null) {
            callback.onFailure(new VerifyException(CODE_UNAVAILABLE, "one-tap sign-in not available"));
        }
    }
}
