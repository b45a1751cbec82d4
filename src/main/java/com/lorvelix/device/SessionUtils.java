/*
 * Session and upload-time helpers backed by the common and launch trackers.
 */
package com.lorvelix.device;

import android.text.TextUtils;

import com.lorvelix.tracking.TrackerRegistry;

public class SessionUtils {
    public static String generateSessionId() {
        // The id is the millisecond timestamp as text, so ids created in the same millisecond are
        // equal.
        String timestamp = String.valueOf(System.currentTimeMillis());

        if (TextUtils.isEmpty(timestamp)) {
            timestamp = MiscUtils.appendRandomDigits("#", 10);
        }
        return timestamp;
    }

    public static long getUploadTime() {
        // 0 means no upload time has been saved yet by saveUploadTime.
        return TrackerRegistry.getCommonTracker().get("upload_time", 0L);
    }

    public static String getAppSessionId() {
        // "-1" when no session id is stored.
        return TrackerRegistry.getLaunchTracker().get("app_session_id", "-1");
    }

    public static void saveUploadTime() {
        TrackerRegistry.getCommonTracker().put("upload_time", System.currentTimeMillis());
    }
}
