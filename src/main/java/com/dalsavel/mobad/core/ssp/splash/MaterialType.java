/*
 * A source-only annotation holding the material kind codes: "1" for image and "2" for video.
 */
package com.dalsavel.mobad.core.ssp.splash;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * the type of material
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MaterialType {
    public static final String IMAGE = "1";
    public static final String VIDEO = "2";
}
