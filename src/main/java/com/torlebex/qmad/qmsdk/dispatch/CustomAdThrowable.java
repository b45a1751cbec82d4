/*
 * Deprecated Throwable that carries only a message and is typed as an INetEntity.
 */
package com.torlebex.qmad.qmsdk.dispatch;

import com.torlebex.qmsdk.base.entity.INetEntity;

@Deprecated
public class CustomAdThrowable extends Throwable implements INetEntity {

    public CustomAdThrowable(String message) {
        super(message);
    }
}
