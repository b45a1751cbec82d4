/*
 * Start and cancel control for a splash animation style.
 */
package com.dalsavel.mobad.core.ssp.splash;

public interface SplashAnimationStyleInteraction {

    void start();

    void cancel();
}
