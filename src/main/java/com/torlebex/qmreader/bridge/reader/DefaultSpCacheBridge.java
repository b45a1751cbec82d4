/*
 * Maps an ISpCacheBridge type to a preference store obtained from AppModelManager. GENERAL gives
 * the default data model, and COIN gives a separate store named by CLASS_SP_COIN. Any other int,
 * for example 2, throws IllegalArgumentException with that value in the message.
 */
package com.torlebex.qmreader.bridge.reader;

import android.content.Context;

import unnamed.AppModelManager;
import unnamed.PreferenceStore2;

public class DefaultSpCacheBridge implements ISpCacheBridge {
    /**
     * Name of the separate store that keeps coin data apart from the general one.
     */
    private static final String CLASS_SP_COIN = "km-coin-sp";

    /**
     * @param context
     * @param type    {@link TYPE} 类型
     * @return
     */
    @Override
    public PreferenceStore2 getSpCache(Context context, @TYPE int type) {
        switch (type) {
            case GENERAL:
                return AppModelManager.getInstance().getDataModel(context);
            case COIN:
                return AppModelManager.getInstance().getNamedDataModel(context, CLASS_SP_COIN);
            default:
                // Reached at run time despite @TYPE, because the annotation only guides lint.
                throw new IllegalArgumentException("存储类型不对: " + type);
        }
    }
}
