/*
 * A source-only annotation for the full_screen_show codes: "0" means partial screen and "1" means
 * full screen.
 */
package com.dalsavel.mobad.core.ssp.splash;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * the value of full_screen_show
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ShowScreenType {
    public static final String PARTIAL_SCREEN = "0";
    public static final String FULL_SCREEN = "1";
}
