package com.torlebex.qmmodulecore.appinfo.domain;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The domain key of an API interface (e.g. "bc", "cm", "adx"): the same key its methods name in
 * their KM_BASE_URL header, by which the request's host is chosen.
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Domain {

    String value();
}
