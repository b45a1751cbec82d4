/*
 * Turns analytics events into JSON-bearing RealTimeEvent objects and hands them to
 * RealTimeEventSender on a dedicated background thread. Single events arrive through submitEvent
 * or logEvent, and maps of events through logEventMapAsync or logEventBatch. Each event carries a
 * session id, event id, string timestamp, app version and optional params, and is put on a bounded
 * queue. Each successful queue insert posts one empty message. The handler then takes at most one
 * item from each queue and sends it. The session id is read from a lazily opened key-value store
 * under the "tj_launch" scope.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.km.app.statistics.bean.RealTimeEvent;
import com.lorvelix.bean.LogEvent;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONObject;

/**
 * 打点相关
 */
public class EventUploader {

    public static final String LAUNCH_SCOPE = "tj_launch";

    /**
     * Holds at most 256 single events. offer fails when the queue is full; the event is then
     * dropped and no message is posted.
     */
    @NonNull
    public final ArrayBlockingQueue<RealTimeEvent> eventQueue = new ArrayBlockingQueue<>(256);
    /**
     * Holds at most 64 batches under the same drop-when-full rule as eventQueue.
     */
    @NonNull
    public final ArrayBlockingQueue<List<RealTimeEvent>> batchQueue = new ArrayBlockingQueue<>(64);
    public final Handler handler;
    /**
     * Opened on the first getSessionId call.
     */
    public KeyValueEditor sessionStore;

    public static class InstanceHolder {
        public static EventUploader instance = new EventUploader();
    }

    public EventUploader() {
        HandlerThread handlerThread = new HandlerThread("MartialEventLooper", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            // Each message takes at most one item from each queue. Because every successful offer
            // posts exactly one message, queued items and messages stay matched. Exceptions are
            // caught and printed, so the looper keeps handling later messages.
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                try {
                    if (!eventQueue.isEmpty()) {
                        sendNextEvent();
                    }
                    if (!batchQueue.isEmpty()) {
                        sendNextBatch();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public static EventUploader getInstance() {
        return InstanceHolder.instance;
    }

    public final void submitEvent(final String eventId, final HashMap<String, String> maps, final String mapString) {
        CacheKeyGenerator.getExecutor().execute(new Runnable() {
            // Runs logEvent on the shared executor, so the caller's thread does no JSON or storage
            // work.
            @Override
            public void run() {
                logEvent(eventId, maps, mapString);
            }
        });
    }

    /**
     * An empty eventId is logged and nothing is queued. When maps is non-empty it wins over
     * mapString. mapString must be valid JSON: a parse failure is caught, and the event is not
     * queued. Example: maps {"a":"1"} gives
     * {"sid":…,"eventid":…,"ts":"…","version":…,"params":{"a":"1"}}.
     */
    public final void logEvent(String eventId, HashMap<String, String> maps, String mapString) {
        if (TextUtils.isEmpty(eventId)) {
            AppLogger.log("LogEvent", "onEvent: eventId is null");
            return;
        }

        // Created as RealTimeEvent, so the cast on the offer below always succeeds.
        LogEvent logEvent = new RealTimeEvent();

        logEvent.setLogType(1);
        long currentTimeMillis = System.currentTimeMillis();
        logEvent.setTimestamp(currentTimeMillis);
        logEvent.setEventId(eventId);
        try {
            JSONObject commonObject = new JSONObject();
            commonObject.put("sid", getSessionId());
            commonObject.put("eventid", eventId);
            // The timestamp is set as a long on the event but stored as a string in the JSON.
            commonObject.put("ts", currentTimeMillis + "");
            String appVersion = DeviceInfo.getAppVersionName();
            commonObject.put("version", appVersion);

            JSONObject mapObject = null;
            if (TextUtil.isNotEmpty(maps)) {
                mapObject = new JSONObject(maps);
            } else if (TextUtil.isNotEmpty(mapString)) {
                mapObject = new JSONObject(mapString);
            }
            if (mapObject != null) {
                commonObject.put("params", mapObject);
            }
            logEvent.setContentJson(commonObject);
            if (eventQueue.offer((RealTimeEvent) logEvent)) {
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This debug line runs even when the event was not queued.
        LogCat.t("EventStatistic").d("[实时] Event ---> %s params---> %s", eventId, maps != null ? maps.toString() : "");
    }

    public void logEventWithParams(String eventId, String mapString) {
        submitEvent(eventId, null, mapString);
    }

    public void logEventWithMap(String eventId, HashMap<String, String> map) {
        submitEvent(eventId, map, null);
    }

    /**
     * Runs on the caller's thread; logEventMapAsync moves it to the executor. Session id and
     * version are looked up once for the whole batch. If either lookup throws, the value stays
     * null, and JSONObject.put with a null value leaves that key out.
     */
    public final void logEventBatch(Map<String, String> eventMap) {
        if (TextUtil.isEmpty(eventMap)) {
            AppLogger.log("LogEvent", "onEvent: eventMap is null");
            return;
        }

        String sessionId = null;
        String appVersion = null;
        try {
            sessionId = getSessionId();
            appVersion = DeviceInfo.getAppVersionName();
        } catch (Exception ignore) {
        }

        List<RealTimeEvent> batchEvents = new ArrayList<>();
        for (Map.Entry<String, String> stringStringEntry : eventMap.entrySet()) {

            String key = stringStringEntry.getKey();
            String value = stringStringEntry.getValue();

            // Entries with an empty key produce no event.
            if (TextUtil.isEmpty(key)) {
                continue;
            }

            RealTimeEvent realTimeEvent = new RealTimeEvent();
            realTimeEvent.setLogType(1);
            long currentTimeMillis = System.currentTimeMillis();
            realTimeEvent.setTimestamp(currentTimeMillis);
            realTimeEvent.setEventId(key);
            // If a value is not valid JSON, the exception skips setContentJson, but the event is
            // still added to the batch without content.
            try {
                JSONObject commonObject = new JSONObject();
                commonObject.put("sid", sessionId);
                commonObject.put("eventid", key);
                commonObject.put("ts", currentTimeMillis + "");
                commonObject.put("version", appVersion);
                if (TextUtil.isNotEmpty(value)) {
                    JSONObject eventParams = new JSONObject(value);
                    commonObject.put("params", eventParams);
                }
                realTimeEvent.setContentJson(commonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            batchEvents.add(realTimeEvent);
        }
        // The list is queued even when every key was skipped. sendNextBatch then ignores the empty
        // list.
        if (batchQueue.offer(batchEvents)) {
            handler.sendEmptyMessage(0);
        }
        LogCat.t("EventStatistic").d("[实时] <聚合> Event size = %s", batchEvents.size());
    }

    public void logEventMapAsync(final Map<String, String> eventStringMap) {
        CacheKeyGenerator.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                logEventBatch(eventStringMap);
            }
        });
    }

    /**
     * Returns "-1" when no session id has been stored.
     */
    public final String getSessionId() {
        if (sessionStore == null) {
            sessionStore = new KeyValueEditor(LAUNCH_SCOPE);
        }
        return sessionStore.getString("app_session_id", "-1");
    }

    /**
     * poll returns null on an empty queue, so a surplus message sends nothing.
     */
    public final void sendNextEvent() {
        RealTimeEvent event = eventQueue.poll();
        if (event != null) {
            RealTimeEventSender.getInstance().send(event);
        }
    }

    /**
     * Null or empty batches are not passed to the sender.
     */
    public final void sendNextBatch() {
        List<RealTimeEvent> batchList = batchQueue.poll();
        if (TextUtil.isNotEmpty(batchList)) {
            RealTimeEventSender.getInstance().sendBatch(batchList);
        }
    }
}
