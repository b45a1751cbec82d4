/*
 * Turns on a native bitmap feature by loading a JNI library and initialising the ShadowHook
 * library, but only on API level 25 (Android 7.1) and below.
 */
package com.torlebex.nativebitmap;

import android.os.Build;

import androidx.annotation.Keep;

import com.bytedance.shadowhook.ShadowHook;

@Keep
public class NativeBitmap {
    static {
        System.loadLibrary("nativebitmap");
    }

    public static native void test(int blockSize);

    private static native boolean enable(int blockSize);

    public static boolean start() {
        // Above API 25, this returns false without loading or hooking anything.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            return false;
        }
        try {
            System.loadLibrary("nativebitmap");
            ShadowHook.Config config = new ShadowHook.ConfigBuilder()
                    .setMode(ShadowHook.Mode.UNIQUE)
                    .build();
            ShadowHook.init(config);
            // The SDK level is passed to the native call, and its result is what start returns;
            // any Exception during setup returns false instead.
            return enable(Build.VERSION.SDK_INT);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
