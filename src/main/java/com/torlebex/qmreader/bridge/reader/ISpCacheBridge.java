package com.torlebex.qmreader.bridge.reader;

import android.content.Context;

import androidx.annotation.IntDef;

import unnamed.PreferenceStore2;

/**
 * sp 中转类
 */

public interface ISpCacheBridge {
    /**
     * 普通类
     */
    int GENERAL = 0;

    /**
     * 金币币类，内定存放在一个文件里面
     */
    int COIN = 1;

    /**
     * @param context
     * @param type {@link TYPE} 类型
     * @return
     */
    PreferenceStore2 getSpCache(Context context, @TYPE int type);

    /**
     * A source-level check only. At runtime any int reaches getSpCache, and DefaultSpCacheBridge
     * throws for values other than 0 and 1.
     */
    @IntDef(value = {
            GENERAL,
            COIN
    })
    @interface TYPE {

    }
}
