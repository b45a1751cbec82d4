/*
 * Collects app analytics through one process-wide instance. The report and event methods each
 * build a LogEvent with an action type, an optional log type and a timestamp. Most also attach a
 * JSON body carrying the app session id, event id and version name, then hand the event to
 * dispatchEvent, which queues it on an EventWriter. Configuration flows the other way: applyConfig
 * and initPermissionUpload write settings into shared-preference trackers, and once upload
 * permission holds, requestRemoteConfig fetches server settings on a background executor and
 * stores them. getInstance2 must run before requireInstance, and page timing needs onPageStart
 * before onPageEnd for the same id.
 */
package com.lorvelix;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lorvelix.bean.LogEvent;
import com.lorvelix.quota.Logger;
import com.lorvelix.config.IExternalStatistics;
import com.lorvelix.config.MartialConfig;
import com.lorvelix.config.TrustedIdCallBack;
import com.lorvelix.config.UidListener;
import com.lorvelix.report.EventQueue;
import com.lorvelix.report.EventWriter;
import com.lorvelix.report.SessionTracker;
import com.lorvelix.report.InstantEventTracker;
import com.lorvelix.device.CrashHandler;
import com.lorvelix.device.DeviceIds;
import com.lorvelix.device.SessionUtils;
import com.lorvelix.device.ExecutorHolder;
import com.lorvelix.device.UrlConfig;
import com.lorvelix.device.NetworkUtil;
import com.lorvelix.device.DeviceInfo2;
import com.lorvelix.device.CryptoUtil;
import com.lorvelix.device.DebugLog;
import com.lorvelix.device.ObjectUtils;
import com.lorvelix.tracking.TrackerRegistry;
import com.lorvelix.tracking.ConfigEditor;
import com.lorvelix.http.HttpSender;
import com.lorvelix.http.FormParams;
import com.lorvelix.identity.IdentityManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MartialSdk {

    /**
     * Volatile is needed for the double-checked locking in getInstance2: without it, another
     * thread could see a non-null reference before the constructor has finished.
     */
    private static volatile MartialSdk instance;

    private Context appContext;
    private EventQueue eventQueue;
    /**
     * Maps a page event id to the millisecond time onPageStart saw. onPageEnd removes the entry,
     * so each start pairs with at most one end, and a second start for the same id overwrites the
     * first.
     */
    private HashMap<String, Long> pageStartTimes = new HashMap<>();
    private IExternalStatistics externalStatistics;
    public static String uid;

    /**
     * Keeps the application context rather than the caller's, so a short-lived context passed in
     * is not held by the singleton. The session tracker and crash handler are set up here, so they
     * run once, the first time getInstance2 builds the instance. The version-name lookup is
     * submitted to the executor, moving its first call off the caller's thread.
     */
    private MartialSdk(Context context) {
        this.appContext = context.getApplicationContext();
        eventQueue = new EventWriter();
        new SessionTracker(context, this);
        CrashHandler.getInstance().install(context);

        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                DeviceInfo2.getVersionName(getAppContext(MartialSdk.this));
            }
        });
    }

    /**
     * Static accessor taking the instance explicitly; the constructor's Runnable calls it with
     * MartialSdk.this.
     */
    public static Context getAppContext(MartialSdk sdk) {
        return sdk.appContext;
    }

    /**
     * The unlocked first test avoids taking the class lock after creation. The second test inside
     * the lock stops two threads that both saw null from building two instances. Once the instance
     * exists, the context passed to later calls is ignored.
     */
    public static MartialSdk getInstance2(Context context) {
        if (instance == null) {
            synchronized (MartialSdk.class) {
                if (instance == null) {
                    instance = new MartialSdk(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the existing instance without creating one, and throws IllegalStateException until
     * getInstance2 has run at least once.
     */
    public static MartialSdk requireInstance() {
        if (instance == null) {
            throw new IllegalStateException("The static method getInstance(Context context, String packageName) should be called before calling getInstance()");
        }

        return instance;
    }

    public void setTrustedIdCallBack(TrustedIdCallBack trustedIdCallBack) {
    }

    public String getUid() {
        return uid;
    }

    /**
     * Stores each non-empty value under its key in the identity_property tracker; null or empty
     * values are skipped and leave any stored value for that key as it was. A map with more than
     * 10 entries is rejected whole, so 11 entries write nothing. All writes share one editor and
     * are committed by the single apply call, which persists asynchronously.
     */
    public void setIdentityProperties(HashMap<String, String> identityLabelsJson) {
        if (identityLabelsJson == null) {
            return;
        }
        if (identityLabelsJson.size() > 10) {
            DebugLog.log("LogEvent", "properties size is Over");
            return;
        }
        ConfigEditor uniqueTracker = TrackerRegistry.getTracker("identity_property");
        SharedPreferences.Editor configTracker = uniqueTracker.edit();

        for (String key : identityLabelsJson.keySet()) {
            String value = identityLabelsJson.get(key);
            if (TextUtils.isEmpty(value)) continue;
            configTracker.putString(key, value);
        }

        configTracker.apply();
    }

    /**
     * 删除identity属性中上报的key
     */

    public void removeIdentityProperties(HashMap<String, String> identityArrays) {
        if (identityArrays == null) {
            return;
        }
        if (identityArrays.size() > 10) {
            DebugLog.log("LogEvent", "properties size is Over");
            return;
        }
        ConfigEditor uniqueTracker = TrackerRegistry.getTracker("identity_property");
        SharedPreferences.Editor configTracker = uniqueTracker.edit();

        for (String key : identityArrays.keySet()) {
            String value = identityArrays.get(key);
            if (TextUtils.isEmpty(value)) continue;
            configTracker.remove(key);
        }

        configTracker.apply();
    }

    public void applyConfig(MartialConfig config) {
        ConfigEditor uniqueTracker = TrackerRegistry.getUniqueTracker();
        ConfigEditor commonTracker = TrackerRegistry.getCommonTracker();

        // -1 marks "never set", so firstInitTime is written only on the first call, and later
        // calls keep the original time.
        Long firstInitTime = commonTracker.get("firstInitTime", Long.valueOf(-1L));

        if (firstInitTime.longValue() == -1L) {
            commonTracker.put("firstInitTime", Long.valueOf(System.currentTimeMillis()));
        }

        if (config != null) {
            // Debug logging follows the config on every call and overwrites any earlier setting.
            Logger.enabled = config.isDebugModel();

            String umengChannel = config.getUmengChannel();

            // The channel is stored only when it is non-empty and at most 100 characters long. A
            // 101-character value is dropped without a message, and any channel stored earlier
            // stays.
            if (!TextUtils.isEmpty(umengChannel) && umengChannel.length() <= 100) {
                uniqueTracker.put("channel", umengChannel);
            }

            // A supplied client replaces the sender's client for all later requests; a null client
            // leaves the current one in place.
            OkHttpClient okHttpClient = config.getOkHttpClient();
            if (okHttpClient != null) {
                HttpSender.getInstance().setClient(okHttpClient);
            }

            String appKey = config.getAppKey();
            // app_key and project_name go to the unique tracker and upload_domain to the common
            // tracker; empty strings never overwrite stored values.
            ConfigEditor uniqueTracker2 = TrackerRegistry.getUniqueTracker();
            if (!TextUtils.isEmpty(appKey)) {
                uniqueTracker2.put("app_key", appKey);
            }

            String projectName = config.getProjectName();
            if (!TextUtils.isEmpty(projectName)) {
                uniqueTracker2.put("project_name", projectName);
            }

            String uploadDomain = config.getUploadDomain();
            if (!TextUtils.isEmpty(uploadDomain)) {
                commonTracker.put("upload_domain", uploadDomain);
            }

            // Unlike the guarded fields above, this flag is written on every call that has a
            // config.
            commonTracker.put("open_oaid_sdk", config.isOpenOaidSdk());
        }

        // Remote config is requested only once upload permission holds. A null config still
        // records firstInitTime and can still trigger the request.
        if (!DeviceIds.isPermissionUpload()) {
            return;
        }

        requestRemoteConfig();
    }


    /**
     * The persisted permission_upload flag makes every call after the first return early, until
     * disableUploadPermission sets it back to false. The first call stores the flag, requests
     * remote config and queues a session-end event.
     */
    public void initPermissionUpload() {
        ConfigEditor commonTracker = TrackerRegistry.getCommonTracker();

        boolean permission_upload = commonTracker.get("permission_upload", false);
        if (permission_upload) {
            return;
        }

        commonTracker.put("permission_upload", true);

        requestRemoteConfig();

        reportSessionEnd();
    }

    /**
     * Returns null until DeviceIds reports its ids loaded, and also when building or signing
     * throws. Otherwise it builds the identity JSON with false passed to buildIdentity, turns it
     * into a string and signs it with the app key read from the application.
     */
    public String getSignedPayload() {
        boolean unBlock = DeviceIds.idsLoaded;
        if (!unBlock) {
            return null;
        }

        try {
            JSONObject identityObject = IdentityManager.getInstance().buildIdentity(false);

            return CryptoUtil.sign(DeviceInfo2.getAppKey(MartialAgent.getApplication()),
                    !(identityObject instanceof JSONObject) ? identityObject.toString() : NBSJSONObjectInstrumentation.toString(identityObject));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    public String getSessionId(Context context) {
        return IdentityManager.getInstance().getDeviceKey();
    }

    /**
     * Runs fetchUid on the executor and passes the result to the listener on that background
     * thread, not the caller's. With a null listener the task does nothing.
     */
    public void requestUid(final Context context, final UidListener uidListener) {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (uidListener != null) {
                    uidListener.getUid(fetchUid(context));
                }
            }
        });
    }

    /**
     * Returns an empty string, not null, and logs an error while upload permission does not hold;
     * otherwise it delegates to IdentityManager.
     */
    public String fetchUid(Context context) {
        String uid = "";

        boolean permission_upload = DeviceIds.isPermissionUpload();

        if (!permission_upload) {
            Log.e("martial_test", "uid 必须在调用 uploadByPermissions 之后才能获取");
            return uid;
        }

        IdentityManager identityManager = IdentityManager.getInstance();
        return identityManager.getUid(context);
    }

    /**
     * Uses the same app-key source as getSignedPayload.
     */
    public String encrypt(String text) {
        return CryptoUtil.encrypt(DeviceInfo2.getAppKey(MartialAgent.getApplication()), text);
    }


    /**
     * The three lifecycle reports set only an action type (1, 4 and 3 respectively) and no
     * content, so dispatchEvent gives each a body that holds only the current time.
     */
    public void reportAppLaunch() {
        LogEvent logEvent = new LogEvent();
        logEvent.setActionType(1);
        dispatchEvent(logEvent);
    }

    public void reportSessionStart() {
        LogEvent logEvent = new LogEvent();
        logEvent.setActionType(4);
        dispatchEvent(logEvent);
    }

    public void reportSessionEnd() {
        LogEvent logEvent = new LogEvent();
        logEvent.setActionType(3);
        dispatchEvent(logEvent);
    }

    /**
     * Sends an event with action type 2 and log type 4. Unlike onEvent, it calls
     * context.getApplicationContext() without a null check whenever appContext is still null. The
     * version name comes from MartialAgent's application rather than appContext.
     */
    public void onDevEvent(Context context, String eventId, HashMap<String, String> paramsJson) {
        if (TextUtils.isEmpty(eventId)) {
            DebugLog.log("LogEvent", "devEvent: eventId is null");
            return;
        }

        if (this.appContext == null) {
            this.appContext = context.getApplicationContext();
        }

        LogEvent event = new LogEvent();
        event.setActionType(2);
        event.setLogType(4);
        event.setEventId(eventId);
        long timestamp = System.currentTimeMillis();
        // The same millisecond value is used for the event timestamp and, as a string, for the ts
        // field, so the two agree.
        event.setTimestamp(timestamp);

        try {
            JSONObject contentJson = new JSONObject();
            contentJson.put("sid", SessionUtils.getAppSessionId());
            contentJson.put("eventid", eventId);
            contentJson.put("ts", String.valueOf(timestamp));

            contentJson.put("version", DeviceInfo2.getVersionName(MartialAgent.getApplication()));
            if (paramsJson != null && paramsJson.size() > 0) {
                // params is added only for a non-empty map; both null and an empty map leave the
                // key out.
                contentJson.put("params", new JSONObject(paramsJson));
            }
            event.setContentJson(contentJson);
            dispatchEvent(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an event with action type 2 and log type 1. Of these builders, only this one checks
     * context for null before using it, and it reads the version name through appContext.
     */
    public void onEvent(Context context, String eventId, HashMap<String, String> paramsJson) {
        if (TextUtils.isEmpty(eventId)) {
            DebugLog.log("LogEvent", "onEvent: eventId is null");
            return;
        }

        if (this.appContext == null && context != null) {
            this.appContext = context.getApplicationContext();
        }

        LogEvent event = new LogEvent();
        event.setActionType(2);
        event.setLogType(1);
        long timestamp = System.currentTimeMillis();
        event.setTimestamp(timestamp);
        event.setEventId(eventId);

        try {
            JSONObject contentJson = new JSONObject();
            contentJson.put("sid", SessionUtils.getAppSessionId());
            contentJson.put("eventid", eventId);
            contentJson.put("ts", "" + timestamp);

            contentJson.put("version", DeviceInfo2.getVersionName(this.appContext));
            if (paramsJson != null && paramsJson.size() > 0) {
                contentJson.put("params", new JSONObject(paramsJson));
            }

            event.setContentJson(contentJson);
            dispatchEvent(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an event with action type 5 and no log type set; the caller's level is stored on the
     * event unchanged.
     */
    public void onAtTimeEvent(Context context, String eventId, HashMap<String, String> paramsJson, int level) {
        if (TextUtils.isEmpty(eventId)) {
            DebugLog.log("LogEvent", "atTimeEvent: eventId is null");
            return;
        }
        if (this.appContext == null) {
            this.appContext = context.getApplicationContext();
        }
        LogEvent event = new LogEvent();
        event.setActionType(5);
        long timestamp = System.currentTimeMillis();
        event.setTimestamp(timestamp);
        event.setEventId(eventId);

        try {
            JSONObject contentJson = new JSONObject();
            contentJson.put("sid", SessionUtils.getAppSessionId());
            contentJson.put("eventid", eventId);
            contentJson.put("ts", String.valueOf(timestamp));
            contentJson.put("version", DeviceInfo2.getVersionName(MartialAgent.getApplication()));
            if (paramsJson != null && paramsJson.size() > 0) {
                contentJson.put("params", new JSONObject(paramsJson));
            }
            event.setContentJson(contentJson);
            event.setEventLevel(level);
            dispatchEvent(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records a start time; nothing is queued until onPageEnd runs for the same id.
     */
    public void onPageStart(Context context, String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            DebugLog.log("LogEvent", "onPageEnd: eventId is null");
            return;
        }

        if (this.appContext == null) {
            this.appContext = context.getApplicationContext();
        }

        pageStartTimes.put(eventId, System.currentTimeMillis());
    }

    /**
     * Delegates with null params, so the event has no params key.
     */
    public void aggregateEvent(Context context, String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            DebugLog.log("LogEvent", "aggregateEvent: eventId is null");
            return;
        }
        aggregateEventWithParams(context, eventId, (HashMap<String, String>) null);
    }

    /**
     * Parses paramsStr as a JSON object; malformed text or a JSON array throws JSONException and
     * the event is dropped. Unlike the timed builders, the aggregate builders set no event
     * timestamp and no ts field.
     */
    public void aggregateEventJson(Context context, String eventId, String paramsStr) {
        if (TextUtils.isEmpty(eventId)) {
            DebugLog.log("LogEvent", "aggregateEvent: eventId is null");
            return;
        }


        if (this.appContext == null) {
            this.appContext = context.getApplicationContext();
        }

        LogEvent event = new LogEvent();
        event.setActionType(2);
        event.setLogType(2);
        event.setEventId(eventId);

        try {
            JSONObject contentJson = new JSONObject();
            contentJson.put("sid", SessionUtils.getAppSessionId());
            contentJson.put("eventid", eventId);
            contentJson.put("version", DeviceInfo2.getVersionName(this.appContext));
            if (!TextUtils.isEmpty(paramsStr)) {
                contentJson.put("params", new JSONObject(paramsStr));
            }
            event.setContentJson(contentJson);
            dispatchEvent(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same body as aggregateEventJson (action type 2, log type 2), but takes params
     * from a map; a null or empty map leaves params out.
     */
    public void aggregateEventWithParams(final Context context, final String eventId, final HashMap<String, String> paramsMap) {
        if (TextUtils.isEmpty(eventId)) {
            DebugLog.log("LogEvent", "aggregateEvent: eventId is null");
            return;
        }

        if (this.appContext == null) {
            this.appContext = context.getApplicationContext();
        }

        LogEvent event = new LogEvent();
        event.setActionType(2);
        event.setLogType(2);
        event.setEventId(eventId);

        try {
            JSONObject contentJson = new JSONObject();
            contentJson.put("sid", SessionUtils.getAppSessionId());
            contentJson.put("eventid", eventId);
            contentJson.put("version", DeviceInfo2.getVersionName(this.appContext));
            if (paramsMap != null && paramsMap.size() > 0) {
                contentJson.put("params", new JSONObject(paramsMap));
            }
            event.setContentJson(contentJson);
            dispatchEvent(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onPageEnd(Context context, String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            DebugLog.log("LogEvent", "onPageEnd: eventId is null");
            return;
        }

        if (this.appContext == null) {
            this.appContext = context.getApplicationContext();
        }

        // remove returns null when onPageStart never ran for this id or an earlier onPageEnd
        // already took the entry. Neither case, nor a start time of zero or less, produces an
        // event.
        Long pageStart = pageStartTimes.remove(eventId);
        if (pageStart == null || pageStart <= 0) {
            return;
        }

        LogEvent event = new LogEvent();
        event.setLogType(1);
        event.setActionType(2);
        long timestamp = System.currentTimeMillis();
        event.setTimestamp(timestamp);
        event.setEventId(eventId);

        JSONObject contentJson = new JSONObject();
        try {
            contentJson.put("sid", SessionUtils.getAppSessionId());
            contentJson.put("eventid", eventId);
            contentJson.put("ts", String.valueOf(timestamp));

            JSONObject params = new JSONObject();
            // pagetime is elapsed milliseconds: a start at 1,000,000 and an end at 1,004,500 give
            // 4,500. It is the only param, so callers cannot add their own.
            params.put("pagetime", timestamp - pageStart);

            contentJson.put("params", params);

            contentJson.put("version", DeviceInfo2.getVersionName(MartialAgent.getApplication()));

            event.setContentJson(contentJson);
            dispatchEvent(event);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All event paths in this class end here. Events built with content keep it. Others get a body
     * whose ts is a number, whereas the builders above store ts as a string. If building that body
     * fails, the event is still queued.
     */
    public void dispatchEvent(LogEvent event) {
        if (event.getContentJson() == null) {
            // Launch and session marks carry no fields of their own: their content is the time.
            try {
                event.setContentJson(new JSONObject().put("ts", System.currentTimeMillis()));
            } catch (JSONException e) {
                DebugLog.log("LogEvent", "content: " + e.getMessage());
            }
        }
        // The constructor creates the queue, so it is set on any instance.
        eventQueue.enqueue(event);
    }


    public IExternalStatistics getExternalStatistics() {
        return externalStatistics;
    }

    public void setExternalStatistics(IExternalStatistics externalStatistics) {
        this.externalStatistics = externalStatistics;
    }

    /**
     * Clearing the flag also lets initPermissionUpload run its body again.
     */
    public void disableUploadPermission() {
        ConfigEditor commonTracker = TrackerRegistry.getCommonTracker();
        commonTracker.put("permission_upload", false);
    }

    /**
     * Runs on the executor. It reads the uid before checking the network, then posts the project
     * name and uid to the config URL. Only a successful response whose data field is a JSON object
     * is applied. Anything else leaves stored settings unchanged, including a parse error or a
     * missing frequency, since both throw before any write.
     */
    private void requestRemoteConfig() {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IdentityManager identityManager = IdentityManager.getInstance();
                String uid = identityManager.getUid(MartialAgent.getApplication());

                boolean isSuccess = NetworkUtil.isNetworkAvailable(MartialAgent.getApplication());
                if (!isSuccess) {
                    return;
                }

                DebugLog.log("requestConfig uid" + uid);
                HttpSender httpSender = HttpSender.getInstance();
                FormParams formParams = new FormParams();
                formParams.add("project", DeviceInfo2.getProjectName(MartialAgent.getApplication()));
                formParams.add("uid", uid);

                // Declared outside the try so the finally block can close it on every path,
                // including the early return when data is not an object.
                Response response = null;

                try {
                    response = httpSender.sendRequest(UrlConfig.getConfigUrl(), formParams, false);
                    if (response != null && response.isSuccessful() && ObjectUtils.isNotEmpty(response.body())) {
                        String json = response.body().string();
                        JSONObject jsonObject = new JSONObject(json);
                        Object data = jsonObject.get("data");
                        if (!(data instanceof JSONObject)) {
                            return;
                        }

                        DebugLog.log("统计SDK获取配置成功");

                        JSONObject dataJsonobj = (JSONObject) data;

                        // frequency is required: getLong throws if it is absent, which ends the
                        // update before anything is written.
                        long upload_interval = dataJsonobj.getLong("frequency");

                        // For example, a server value of 60,000 is raised to 300,000, while
                        // 600,000 is kept.
                        if (upload_interval < 300_000) {
                            // 时间间隔最小为 5分钟 上报一次
                            upload_interval = 300_000;
                        }

                        // Defaults to true when is_debug is absent, null or cannot be read as a
                        // boolean; the read error is ignored.
                        boolean is_debug = true;
                        if (!dataJsonobj.isNull("is_debug")) {
                            try {
                                is_debug = dataJsonobj.getBoolean("is_debug");
                            } catch (Exception e) {
                            }
                        }

                        ConfigEditor commonTracker = TrackerRegistry.getCommonTracker();

                        // The interval and sampling flag are written under upload_interval and
                        // debug_sampling, on the tracker that the apply call below commits.
                        ConfigEditor tracker = commonTracker.put("upload_interval", (Object) Long.valueOf(upload_interval))
                                .put("debug_sampling", Boolean.valueOf(is_debug));

                        // 即时激活事件的配置
                        if (!dataJsonobj.isNull("instant_upload")) {
                            // The raw JSON text of the array is stored, not a parsed list. If the
                            // array has more than 10 entries, or the field is not an array, the
                            // earlier instant_upload value stays.
                            try {
                                JSONArray jsonArray = dataJsonobj.getJSONArray("instant_upload");
                                if (jsonArray.length() <= 10) {
                                    // 即时上报的事件，上限为10
                                    tracker.put("instant_upload", (Object) dataJsonobj.getString("instant_upload"));
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            // An absent or null instant_upload clears the stored list to an empty
                            // string.
                            tracker.put("instant_upload", (Object) "");
                        }

                        tracker.apply();

                        InstantEventTracker instantEventTracker = InstantEventTracker.getInstance();

                        // Called only after a successful update, once the new settings have been
                        // written.
                        instantEventTracker.refreshPending();
                    }
                } catch (Exception e) {
                    // Network, HTTP and JSON failures all end here and are only logged; the task
                    // makes no retry.
                    e.printStackTrace();
                    DebugLog.log("error" + e.getMessage());
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }
}
