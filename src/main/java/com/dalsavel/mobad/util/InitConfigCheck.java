package com.dalsavel.mobad.util;

import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.InitHelper;

/**
 * Checks, after the ad SDK's init, that what it needs was given: the app's context and the app id
 * the ad server knows the app by. A missing one stops with the reason.
 */
public class InitConfigCheck {

    public static void checkConfig() {
        CheckNullableUtils.checkNullable(AdContextManager.getContext(), "Context is null, please check.");
        CheckNullableUtils.checkNullable(InitHelper.getInstance().getmAppid(), "appid不能为空");
    }
}
