/*
 * Implements IReaderBridge as a raw type, so its type parameter erases to Object and the player
 * listener methods take Object. init does nothing. getEventBusBridge meets its @NonNull contract
 * by returning a new anonymous object on each call, and that object's send methods deliver
 * nothing. The add and remove methods keep no registry, so removing a listener that was never
 * added is harmless.
 */
package com.torlebex.qmreader.bridge.reader;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;

public class DefaultReaderBridge implements IReaderBridge {

    @Override
    public void init() {

    }

    @NonNull
    @Override
    public IEventBusBridge getEventBusBridge() {
        // A new instance per call, so callers cannot rely on getting the same object twice.
        return new IEventBusBridge() {
            @Override
            public void sendAddToBookShelfByUser() {

            }

            @Override
            public void sendReaderCloseEvent() {

            }

            @Override
            public void sendReaderAddToShelfEvent(KMBook kmBook) {

            }

            @Override
            public void sendBookCloudSyncSuccessEvent() {

            }
        };
    }

    /**
     * The listener is not stored, so it never receives player state changes.
     */
    @Override
    public void addPlayerListener(Object stateChangeListener) {

    }

    @Override
    public void removePlayerListener(Object stateChangeListener) {

    }

    /**
     * Not registered with any SharedPreferences, so the listener is never told of changes.
     */
    @Override
    public void addSpCacheListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {

    }

    @Override
    public void removeSpCacheListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {

    }

    /**
     * No toast appears, whatever the text, gravity or offset.
     */
    @Override
    public void setCustomToast(Context context, String strText, String coinStr, boolean isShowSignText, int gravity, int xOffset) {

    }

    /**
     * Nothing is recorded for the book, whatever flags are passed.
     */
    @Override
    public void updatePlayStats(CommonBook currentBook, boolean editMode, boolean fromStatSDK) {
    }
}
