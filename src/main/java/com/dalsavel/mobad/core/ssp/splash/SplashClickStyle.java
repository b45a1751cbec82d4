/*
 * Click-style codes kept as strings; SplashAdxHandler compares a view's tag with "2" and "3".
 */
package com.dalsavel.mobad.core.ssp.splash;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SplashClickStyle {
    //1：全屏可点，
    String ONLY_CLICK = "1";
    //2: 上滑，
    String UP_SLIDE = "2";
    //3：摇一摇，
    String SHAKE = "3";
    //4：上滑+点击+圆圈，
    String SHAKE_UP_CLICK_CIRCLE = "4";
    //5：上滑+点击+弧圈，
    String SHAKE_UP_CLICK_ARC = "5";
}
