/*
 * Static entry class for the ad log module, with init taking a Context and ADLogEntity, and an
 * OAID observer setter marked callable from any thread.
 */
package com.dalsavel.mobad.adlog;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

/**
 * 混淆时，包名 方法名 ，参数名，要保持不变
 */
public class ADLog {

    public static void init(Context context, ADLogEntity entity) {
    }

    @AnyThread
    public static void setOaidObserver(@Nullable final IOaidObserver observer) {
    }
}
