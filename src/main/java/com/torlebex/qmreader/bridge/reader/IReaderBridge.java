/*
 * Generic over the player listener type T, so each implementation picks the listener type it
 * accepts. getEventBusBridge is @NonNull, so callers can use its result without a null check.
 * Listeners come in add and remove pairs for the player and for SharedPreferences changes.
 */
package com.torlebex.qmreader.bridge.reader;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import unnamed.BaseBridge;

public interface IReaderBridge<T> extends BaseBridge {
    void init();

    @NonNull
    IEventBusBridge getEventBusBridge();

    void addPlayerListener(T stateChangeListener);

    void removePlayerListener(T stateChangeListener);

    void addSpCacheListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    void removeSpCacheListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    /**
     * Shows a toast with text and a coin string, placed by gravity and horizontal offset.
     */
    void setCustomToast(Context context, String strText, String coinStr, boolean isShowSignText, int gravity, int xOffset);
}
