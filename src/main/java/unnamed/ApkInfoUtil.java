/*
 * Reads channel data for the running app from its own installed package file: getSourceDir takes
 * the path from the context's ApplicationInfo, and getChannelInfo and getChannelMap hand that file
 * to ApkChannelReader. The other methods build on those two, so every lookup yields null, or the
 * caller's default, when the path is missing or empty.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.Map;

public final class ApkInfoUtil {
    @Nullable
    public static String getMetaData(@NonNull Context context, @NonNull String key) {
        // The key is looked up in the map read from the package file, not in manifest meta-data; a
        // missing map and a missing key both give null.
        Map<String, String> channelMap = getChannelMap(context);
        if (channelMap == null) {
            return null;
        }
        return channelMap.get(key);
    }

    @Nullable
    public static String getSourceDir(@NonNull Context context) {
        // Any Throwable while reading the application info is swallowed and reported as null.
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            return applicationInfo.sourceDir;
        } catch (Throwable ignore) {
        }
        return null;
    }

    @Nullable
    public static String getChannelOrDefault(@NonNull Context context, @NonNull String defaultValue) {
        ChannelInfo channelInfo = getChannelInfo(context);
        // The default is used only when no channel info could be read; if info exists but its
        // channel is null, null is returned.
        if (channelInfo == null) {
            return defaultValue;
        }
        return channelInfo.getChannel();
    }

    @Nullable
    public static ChannelInfo getChannelInfo(@NonNull Context context) {
        String sourceDir = getSourceDir(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        return ApkChannelReader.get(new File(sourceDir));
    }

    @Nullable
    public static Map<String, String> getChannelMap(@NonNull Context context) {
        String sourceDir = getSourceDir(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        return ApkChannelReader.getMap(new File(sourceDir));
    }

    @Nullable
    public static String getChannel(@NonNull Context context) {
        return getChannelOrDefault(context, null);
    }
}
