package com.torlebex.qmsdk.base.entity;

import com.torlebex.qmsdk.base.exception.IThrowable;

/**
 * Handles a server error globally. apply returns true when the error was taken care of, so the
 * caller shows nothing more for it.
 */
public interface IThrowableFunction {
    boolean apply(IThrowable e) throws Exception;
}
