/*
 * Uses activity lifecycle callbacks to split app use into sessions and report their start and end.
 * Started activities are counted. When the first one starts more than 30 seconds after the last
 * saved end stamp, the previous session's end event is dispatched, a new session id is created,
 * its start event is dispatched and fresh stamps are committed. Resume and pause keep rewriting
 * the end stamp off the main thread, so the gap check and the next duration use the latest
 * activity time.
 */
package com.lorvelix.report;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.lorvelix.MartialSdk;
import com.lorvelix.bean.LogEvent;
import com.lorvelix.device.DebugLog;
import com.lorvelix.device.DeviceInfo2;
import com.lorvelix.device.ExecutorHolder;
import com.lorvelix.device.MiscUtils;
import com.lorvelix.device.SessionUtils;
import com.lorvelix.tracking.ConfigEditor;
import com.lorvelix.tracking.TrackerRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionTracker implements Application.ActivityLifecycleCallbacks {
    private ConfigEditor storage;
    private MartialSdk eventReporter;

    /**
     * Number of activities that are started but not yet stopped; it never drops below 0.
     */
    private int activeCount;
    private Context context;
    /**
     * Stays true until reportSessionStart runs after construction or after a new session begins.
     */
    private boolean sessionPending;

    /**
     * The context must be the Application itself; any other Context fails the cast.
     */
    @TargetApi(14)
    public SessionTracker(Context context, MartialSdk eventReporter) {
        this.context = context;
        storage = TrackerRegistry.getLaunchTracker();

        ((Application) context).registerActivityLifecycleCallbacks(this);

        this.eventReporter = eventReporter;
        sessionPending = true;
    }

    /**
     * Static accessor that the posted Runnable uses to reach the stored settings.
     */
    public static ConfigEditor getStorage(SessionTracker tracker) {
        return tracker.storage;
    }

    /**
     * Sends nothing unless both stamps are positive and a session id exists. The duration prefers
     * the elapsed-realtime values: start 5000 and end 65000 give 60000 ms. When that difference is
     * zero or negative, as after a reboot resets the elapsed clock, the wall-clock stamps are used
     * instead, and a result that is still negative is reported as 0.
     */
    private void reportSessionEnd() {
        long endStamp = storage.get("app_end_stamp", 0L);
        String sessionId = storage.get("app_session_id", "");
        long startStamp = storage.get("app_start_stamp", 0L);

        if (startStamp > 0
                && endStamp > 0
                && !TextUtils.isEmpty(sessionId)
        ) {

            long startData = storage.get("app_start_data", 0L);
            long endData = storage.get("app_end_data", 0L);

            long duration = endData - startData;
            if (duration <= 0) {
                duration = endStamp - startStamp;
            }

            LogEvent mEvent = new LogEvent();
            mEvent.setActionType(2);
            mEvent.setLogType(3);
            try {
                JSONObject json = new JSONObject();
                json.put("endts", endStamp);
                json.put("duration", duration > 0 ? duration : 0);
                json.put("sid", sessionId);
                mEvent.setContentJson(json);

                eventReporter.dispatchEvent(mEvent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Skipped when MiscUtils.isRapidCall returns true. The values are saved with apply, so they
     * are written asynchronously.
     */
    private void saveEndStamp() {

        if (MiscUtils.isRapidCall()) {
            return;
        }

        ExecutorHolder.getInstance().post(new Runnable() {
            @Override
            public void run() {
                getStorage(SessionTracker.this)
                        .put("app_end_stamp", (Object) System.currentTimeMillis())
                        .put("app_end_data", (Object) SystemClock.elapsedRealtime())
                        .apply();
            }
        });
    }

    @Override
    public void onActivityResumed(Activity activity) {
        saveEndStamp();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        saveEndStamp();

        eventReporter.reportAppLaunch();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        activeCount++;

        if (activeCount == 1) {
            // Only the step up from zero started activities can open a new session, so moving
            // between activities keeps the current one.
            if (isNewSession()) {
                // Reads the old session's stamps before the values below overwrite them.
                reportSessionEnd();
                DebugLog.log("restart");

                String sessionId = SessionUtils.generateSessionId();
                DebugLog.log("newSessionId :" + sessionId);
                long newStartStamp = System.currentTimeMillis();

                LogEvent mEvent = new LogEvent();
                mEvent.setActionType(2);
                mEvent.setLogType(3);
                try {
                    JSONObject json = new JSONObject();
                    json.put("startts", newStartStamp);
                    json.put("sid", sessionId);
                    mEvent.setContentJson(json);
                    eventReporter.dispatchEvent(mEvent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // commit writes synchronously, so the new stamps are stored before any later gap
                // check. The end stamp starts equal to the start stamp, so a session with no
                // resume is measured from its start.
                storage.put("app_session_id", (Object) sessionId)
                        .put("app_end_session_id", (Object) sessionId)
                        .put("app_start_data", (Object) SystemClock.elapsedRealtime())
                        .put("app_start_stamp", (Object) newStartStamp)
                        .put("app_end_stamp", (Object) newStartStamp)
                        .commit();

                sessionPending = true;
            }
        }


        // Also true on the first start after construction, so reportSessionStart runs even when
        // the stored session continues.
        if (sessionPending) {
            eventReporter.reportSessionStart();
            sessionPending = false;
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activeCount > 0) {
            activeCount--;
        }

        if (activeCount == 0 && DateUtils.isToday(DeviceInfo2.getFirstLaunchTime(context))) {
            eventReporter.reportSessionStart();
        }
    }


    /**
     * Falls back to the start stamp when no end stamp was saved; with no stamps at all the gap is
     * huge and a new session starts. A start 25 seconds after the end stamp keeps the session and
     * one 31 seconds after starts a new one. An end stamp more than 30 seconds in the future also
     * counts as new.
     */
    private boolean isNewSession() {
        long endTime = (Long) storage.get("app_end_stamp", (Object) 0L);

        if (endTime == 0) {
            endTime = (Long) storage.get("app_start_stamp", (Object) 0L);
        }

        // Clocks before 2000-01-01 are treated as that date
        long maxTime = System.currentTimeMillis() > 946656000000L ? System.currentTimeMillis() : 946656000000L;
        if (Math.abs(maxTime - endTime) > 30000L) {
            return true;
        }

        return false;
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
