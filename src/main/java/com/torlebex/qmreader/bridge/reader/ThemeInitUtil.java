/*
 * Sets up the reader theme at startup: it initializes ThemeManager, stores the caller's default
 * theme in a shared constant, then applies the saved bg_index, or that default when nothing is
 * saved.
 */
package com.torlebex.qmreader.bridge.reader;

import android.content.Context;
import android.util.Log;

import com.torlebex.qmreader.ReaderConstants;
import com.torlebex.qmreader.reader.ReaderApplicationLike;

import unnamed.ThemeManager;
import unnamed.SdkConfigRegistry;

public class ThemeInitUtil {

    public static void init(Context context, int defaultTheme) {
        ThemeManager.init(3);
        // Must run before the lookup below, which uses this value as its fallback.
        ReaderConstants.ReaderIntentConstants.defaultTheme = defaultTheme;
        // Any exception while reading or applying the saved theme is ignored, leaving ThemeManager
        // as init(3) set it.
        try {
            int bgIndex = SdkConfigRegistry.getInstance().getDefault(context).getInt("bg_index",
                    ReaderConstants.ReaderIntentConstants.defaultTheme);
            ThemeManager.getInstance().setTheme(bgIndex);
        } catch (Exception ignored) {

        }

        if (ReaderApplicationLike.isDebug()) {
            Log.d("WallPaper", " defaultTheme: " + ReaderConstants.ReaderIntentConstants.defaultTheme);
        }
    }
}
