package com.km.pay;

import com.km.auth.AuthException;

/**
 * A failed or cancelled payment; the same statuses as {@link AuthException}.
 */
public class PayException extends AuthException {

    public PayException(String message) {
        super(message);
    }

    public PayException(String message, int statusCode) {
        super(message, statusCode);
    }
}
