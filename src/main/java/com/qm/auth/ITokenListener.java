package com.qm.auth;

import com.qm.auth.entity.NumberInfoEntity;

/**
 * The result of a one-tap sign-in request: the number or token, or null when there is none.
 */
public interface ITokenListener {
    void onGetTokenComplete(NumberInfoEntity numberInfoEntity);
}
