package com.torlebex.qmsdk.net.networkmonitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method taking (NetworkType current, NetworkType previous) that the network
 * monitor calls, on the main thread, when the connection type changes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnNetworkChange {

    /**
     * When true, the method hears only a change from no connection to a connection.
     */
    boolean onlyFromNoneToValid() default true;
}
