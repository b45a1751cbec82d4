/*
 * Callback for when an OAID value has loaded; it may run on any thread, and its Oaid argument is
 * never null, though the string inside may be.
 */
package com.dalsavel.mobad.adlog;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @功能 Oaid观察者
 */
public interface IOaidObserver {

    /**
     *  oaid加载成功
     */
    @AnyThread
    void onOaidLoaded(@NonNull Oaid oaid);

    /**
     * Final holder whose one field is set once in the constructor.
     */
    final class Oaid {

        @Nullable
        public final String oaidString;

        public Oaid(@Nullable String oaidString) {
            this.oaidString = oaidString;
        }
    }
}
