/*
 * Keeps a count of session records per day in two static fields, backed by one JSON entry in
 * PreferenceStore. loadLastRecordTime restores both fields from storage the first time the time is
 * read. Because of this, saveSessionRecord and getTodayCount both call isSameCycle before they
 * touch count. saveSessionRecord raises or restarts the count and writes the record back.
 */
package com.kwad.sdk.kwai.kwai.kwai;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.utils.PreferenceStore;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public final class SessionCounter {
    /**
     * -1 means the record has not been loaded yet. loadLastRecordTime reads storage on every call
     * while the value stays -1, and that includes after an empty or unparsable stored record.
     */
    public static long lastRecordTime = -1;
    public static int count = 0;

    public static void saveSessionRecord(Context context) {
        SessionRecord sessionRecord = new SessionRecord();
        if (isSameCycle(System.currentTimeMillis())) {
            // The isSameCycle call above has already loaded the stored count, so counting
            // continues from the stored value and not from 0.
            count++;
        } else {
            count = 1;
        }
        lastRecordTime = System.currentTimeMillis();
        sessionRecord.count = count;
        sessionRecord.recordTime = lastRecordTime;
        JSONObject jsonObject = sessionRecord.toJson();
        PreferenceStore.saveSessionRecord(context,
                !(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject));
    }

    public static int getTodayCount() {
        if (!isSameCycle(System.currentTimeMillis())) {
            // Only the in-memory value is cleared here; the stored record stays the same until the
            // next saveSessionRecord.
            count = 0;
        }
        return count;
    }

    // Both times must fall into the same fixed-length time bucket
    private static boolean isSameCycle(long timeMillis) {
        // The day number is epoch millis divided by 86,400,000, so days split at UTC midnight. For
        // example, 1,000 and 86,399,999 both give day 0, while 86,400,000 gives day 1. A stored
        // time of 0 or less never matches.
        return loadLastRecordTime() > 0 && timeMillis > 0 && loadLastRecordTime() / (24 * 60 * 60 * 1000L) == timeMillis / (24 * 60 * 60 * 1000L);
    }

    private static long loadLastRecordTime() {
        if (lastRecordTime == -1) {
            final String json = PreferenceStore.loadSessionRecord();
            if (TextUtils.isEmpty(json)) {
                return 0L;
            }
            final SessionRecord sessionRecord = new SessionRecord();
            try {
                sessionRecord.parseJson(new JSONObject(json));
                lastRecordTime = sessionRecord.recordTime;
                count = sessionRecord.count;
            } catch (Exception ex) {
                Logger.printStackTraceOnly(ex);
            }
        }
        return lastRecordTime;
    }
}
