package com.torlebex.qmsdk.base.exception;

import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * A failure that carries the server's errors part. Observers send it to onResponseError.
 */
public interface IThrowable {

    BaseResponse.Errors getErrors();

    int getErrorCode();
}
