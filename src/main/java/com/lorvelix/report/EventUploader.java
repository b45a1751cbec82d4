/*
 * Sends stored log events to the log endpoint in two ways. enqueueEvent sends one event at once on
 * a shared executor and puts retryable events back into EventStore if the send fails.
 * scheduleUpload runs a batch pass on a dedicated single thread: it prunes the stores, fills a
 * payload of at most 1200 records from launches, aggregates, events and devices in that order,
 * encrypts it with the app key and posts it as multipart form data. After each batch the store
 * cursors are reset, and when the server accepted the batch and records remain, the pass repeats
 * up to eight more times.
 */
package com.lorvelix.report;

import android.text.TextUtils;

import com.lorvelix.MartialAgent;
import com.lorvelix.bean.LogEvent;
import com.lorvelix.bean.UploadParamTwoEntity;
import com.lorvelix.device.CryptoUtil;
import com.lorvelix.device.DebugLog;
import com.lorvelix.device.DeviceInfo2;
import com.lorvelix.device.ExecutorHolder;
import com.lorvelix.device.NetworkUtil;
import com.lorvelix.device.ObjectUtils;
import com.lorvelix.device.SessionUtils;
import com.lorvelix.device.UrlConfig;
import com.lorvelix.http.FormParams;
import com.lorvelix.http.HttpSender;
import com.lorvelix.identity.IdentityManager;
import com.lorvelix.tracking.ConfigEditor;
import com.lorvelix.tracking.TrackerRegistry;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.json.JSONObject;

@NBSInstrumented
public class EventUploader {
    private EventStore eventStore;
    private ThreadPoolExecutor executor;

    public EventUploader(EventStore eventStore) {
        this.eventStore = eventStore;

        // One worker and a one-slot queue allow at most one batch to run while one more waits.
        // Because of DiscardPolicy, any further task is dropped without an exception.
        executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(1),
                new ThreadFactory() {
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "martial_report");
                    }
                });

        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * Runs on the shared executor. A level-2 event goes back to the store when the network is
     * down, the HTTP status is not successful, the JSON code is present but neither "200" nor
     * "400", or the exception message is exactly "timeout". Any other exception, or a missing
     * code, drops the event.
     */
    private void uploadEvent(LogEvent mEvent) {

        if (!NetworkUtil.isNetworkAvailable(MartialAgent.getApplication())) {
            cacheEvent(mEvent);
            return;
        }
        UploadParamTwoEntity mUploadParam = new UploadParamTwoEntity();
        try {
            JSONObject identityInfo = IdentityManager.getInstance().getIdentity();
            mUploadParam.setIdentity(NBSJSONObjectInstrumentation.toString(identityInfo));
            JSONObject envInfo = DeviceInfo2.buildDeviceInfo(MartialAgent.getApplication());
            mUploadParam.setEnvironment(NBSJSONObjectInstrumentation.toString(envInfo));
            List<String> eventList = new ArrayList<>();
            JSONObject content = mEvent.getContentJson();
            eventList.add(NBSJSONObjectInstrumentation.toString(content));
            mUploadParam.setEvents(eventList);

            String encryptedData = CryptoUtil.encrypt(DeviceInfo2.getAppKey(MartialAgent.getApplication()), mUploadParam.toString());
            FormParams formParams = new FormParams();
            formParams.addParam("data", encryptedData);
            formParams.addParam("project", DeviceInfo2.getProjectName(MartialAgent.getApplication()));
            if (mEvent.getEventLevel() == 2) {
                formParams.addHeader("header1", "retry");
            }
            String url = UrlConfig.getLogUrl();
            Response mResponse = HttpSender.getInstance().sendRequest(url, formParams, true);

            if (mResponse != null && mResponse.isSuccessful()) {
                JSONObject retJson = new JSONObject(mResponse.body().string());
                if (!retJson.isNull("code")) {
                    String code = retJson.getString("code");
                    if (!TextUtils.equals("200", code) && !TextUtils.equals("400", code)) {
                        cacheEvent(mEvent);
                    }
                }
            } else {
                if (mResponse != null) {
                    // Closed here because this branch never reads the body.
                    mResponse.close();
                }
                cacheEvent(mEvent);
            }
        } catch (Exception e) {
            if ("timeout".equals(e.getMessage())) {
                cacheEvent(mEvent);
            }
            e.printStackTrace();
        }
    }

    /**
     * Only level-2 events are kept. They go to store source 1, so they pass through the shared
     * event rate limit and can be dropped there.
     */
    private void cacheEvent(LogEvent mEvent) {
        // 缓存日志
        if (mEvent.getEventLevel() == 2) {
            eventStore.addEvent(mEvent, 1);
        }
    }

    /**
     * True when the time since the last saved upload exceeds upload_interval, which defaults to
     * 600000 ms. With the last upload at 0, a nowTime of 600000 gives false and 600001 gives true.
     * Because of Math.abs, moving the clock back by more than the interval also gives true.
     */
    public boolean shouldUpload(long nowTime) {
        ConfigEditor storage = TrackerRegistry.getCommonTracker();


        long uploadTime = SessionUtils.getUploadTime();
        long mUploadInterval = storage.get("upload_interval", 10 * 60 * 1000L);

        if (Math.abs(nowTime - uploadTime) > mUploadInterval) {
            return true;
        }

        return false;
    }

    /**
     * The upload time is saved before execute, so it moves forward even when the executor discards
     * the task.
     */
    public void scheduleUpload() {
        SessionUtils.saveUploadTime();
        executor.execute(new Runnable() {

            @Override
            public void run() {
                uploadIntervalEvents(0);
            }
        });
    }

    public void enqueueEvent(final LogEvent mEvent) {
        ExecutorHolder.getInstance().execute(
                new Runnable() {

                    @Override
                    public void run() {
                        uploadEvent(mEvent);
                    }
                });
    }

    /**
     * count is the number of repeat passes already made; scheduleUpload passes 0.
     */
    private void uploadIntervalEvents(int count) {
        // Runs before the network check, so pruning happens even when nothing can be sent.
        eventStore.startUpload();

        if (!NetworkUtil.isNetworkAvailable(MartialAgent.getApplication()))
            return;

        DebugLog.log("upload");
        boolean uploadSucess = false;
        try {
            UploadParamTwoEntity mUploadParam = new UploadParamTwoEntity();

            JSONObject envInfo = DeviceInfo2.buildDeviceInfo(MartialAgent.getApplication());
            mUploadParam.setEnvironment(NBSJSONObjectInstrumentation.toString(envInfo));

            JSONObject identityInfo = IdentityManager.getInstance().getIdentity();
            mUploadParam.setIdentity(NBSJSONObjectInstrumentation.toString(identityInfo));

            DebugLog.log("sendIntervalEvents: " + NBSJSONObjectInstrumentation.toString(identityInfo));

            int currentSize = 0;

            // Records come in priority order from a shared budget of 1200. With 300 launches and
            // 500 aggregates, events can fill 400, and devices get nothing unless events return
            // fewer than 400.
            List<String> launchsDate = eventStore.getLaunches(1200);
            currentSize = 1200 - launchsDate.size();

            List<String> aggsDate = new ArrayList<String>();
            if (currentSize > 0) {
                aggsDate = eventStore.getAggregates(currentSize);
            }

            List<String> eventsDate = new ArrayList<String>();
            currentSize = 1200 - aggsDate.size() - launchsDate.size();
            if (currentSize > 0) {
                eventsDate = eventStore.getEvents(currentSize);
            }

            List<String> devicesDate = new ArrayList<String>();
            currentSize = 1200 - aggsDate.size() - eventsDate.size() - launchsDate.size();
            if (currentSize > 0) {
                devicesDate = eventStore.getDevices(currentSize);
            }

            mUploadParam.setLaunchs(launchsDate);
            mUploadParam.setDevs(devicesDate);
            mUploadParam.setEvents(eventsDate);
            mUploadParam.setAggs(aggsDate);

            String output = mUploadParam.toString();
            DebugLog.log("sendIntervalEvents: " + output);
            String encryptedData = CryptoUtil.encrypt(DeviceInfo2.getAppKey(MartialAgent.getApplication()), output);
            FormParams formParams = new FormParams();
            formParams.addParam("data", encryptedData);
            formParams.addParam("project", DeviceInfo2.getProjectName(MartialAgent.getApplication()));
            String url = UrlConfig.getLogUrl();
            Response mResponse = HttpSender.getInstance().sendRequest(url, formParams, true);

            if (mResponse != null && mResponse.isSuccessful()) {
                if (ObjectUtils.isNotEmpty(mResponse.body())) {
                    JSONObject retJson = new JSONObject(mResponse.body().string());
                    if (!retJson.isNull("code")) {
                        String code = retJson.getString("code");

                        if ("200".equals(code)) {
                            // uploadSucess takes the result of allStoresEmpty for a 200 or 400
                            // code, and the repeat in finally depends on it.
                            uploadSucess = eventStore.allStoresEmpty();
                            DebugLog.log("upload success");
                        }
                        if ("400".equals(code)) {
                            DebugLog.log("upload fail-" + NBSJSONObjectInstrumentation.toString(retJson));
                            uploadSucess = eventStore.allStoresEmpty();
                        }
                    }
                }
            } else {
                try {
                    DebugLog.log("upload fail" + mResponse.body().string());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SocketTimeoutException) {
                DebugLog.log("upload overtime");

            } else {
                DebugLog.log("upload fail" + e.getMessage());
            }
        } finally {
            // Runs after success, failure or an exception, so the cursors are reset on every pass.
            eventStore.clearUploaded();

            // count is checked before the increment, so passes with count 0 through 8 can run,
            // nine in all. Each repeat prunes and reads the stores again.
            if (eventStore.hasUnsent() && count < 8 && uploadSucess) {
                uploadIntervalEvents(++count);
            }
        }
    }
}
