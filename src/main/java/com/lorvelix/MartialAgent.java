package com.lorvelix;

import android.app.Application;
import android.content.Context;

import com.lorvelix.config.IExternalStatistics;
import com.lorvelix.config.MartialConfig;
import com.lorvelix.device.DeviceIds;
import com.lorvelix.report.EventWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics SDK's entry point for the app: init once with the application, then report
 * events. Events are kept locally from the start; they are uploaded only after the user has agreed
 * to the privacy terms ({@link #uploadByPermissions}), and no longer once that is withdrawn
 * ({@link #recallPrivacyPermissions}).
 */
public class MartialAgent {

    private static volatile Application application;

    public static void init(Context context, MartialConfig config) {
        application = (Application) context.getApplicationContext();
        MartialSdk.getInstance2(application).applyConfig(config);
    }

    public static Application getApplication() {
        return application;
    }

    public static void setIdentityExternalCallBack(IExternalStatistics externalStatistics) {
        MartialSdk.requireInstance().setExternalStatistics(externalStatistics);
    }

    public static void onEvent(Context context, String eventId) {
        MartialSdk.requireInstance().onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        MartialSdk.requireInstance().onEvent(context, eventId, copy(params));
    }

    public static void aggregateEvent(Context context, String eventId) {
        MartialSdk.requireInstance().aggregateEvent(context, eventId);
    }

    public static void aggregateEvent(Context context, String eventId, Map<String, String> params) {
        MartialSdk.requireInstance().aggregateEventWithParams(context, eventId, copy(params));
    }

    /**
     * An aggregate event whose parameters come as JSON object text.
     */
    public static void aggregateEvent(Context context, String eventId, String paramsJson) {
        MartialSdk.requireInstance().aggregateEventJson(context, eventId, paramsJson);
    }

    /**
     * A developer event, such as the SDK's own write timings.
     */
    public static void performanceEvent(Context context, String eventId, Map<String, String> params) {
        MartialSdk.requireInstance().onDevEvent(context, eventId, copy(params));
    }

    /**
     * The user agreed to the privacy terms: uploads may start.
     */
    public static void uploadByPermissions() {
        MartialSdk.requireInstance().initPermissionUpload();
    }

    /**
     * The user withdrew the privacy consent: nothing more is uploaded.
     */
    public static void recallPrivacyPermissions() {
        MartialSdk.requireInstance().disableUploadPermission();
    }

    /**
     * The phone permission was granted: the device ids that need it are read again.
     */
    public static void setIMEIEnable() {
        DeviceIds.refreshIds();
    }

    /**
     * Uploads the stored records now, if uploads are allowed.
     */
    public static void upload() {
        EventWriter.uploadNow();
    }

    private static HashMap<String, String> copy(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        return params instanceof HashMap ? (HashMap<String, String>) params : new HashMap<>(params);
    }
}
