/*
 * Entry screen for taps on notifications delivered while the app was offline; the push SDK's base
 * activity calls onMessage with the intent. onMessage parses the "body" JSON into PushInfo and
 * reports a "push_offline_#_click" event when a section or book id is present. It then tries each
 * extra value as a route through SchemeParseUtil.handUriWhenOffline, and the first success also
 * logs a cold-boot open event. If nothing succeeds, or the body can't be parsed, the loading route
 * opens instead. Either way, delayFinish closes the activity two seconds later. The lifecycle
 * overrides wrap the base calls with the monitoring agent's hooks.
 */
package com.dalsavel.reader.umengpush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorvelix.MartialAgent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmsdk.tools.LogCat;
import com.umeng.message.UmengNotifyClickActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import unnamed.AppContextHolder;
import unnamed.GsonProvider2;
import unnamed.RouteBuilder;

@NBSInstrumented
public class UmengPushActivity extends UmengNotifyClickActivity {

    /**
     * Trace handle field used by the monitoring agent's instrumentation.
     */
    public NBSTraceUnit _nbs_trace;

    private final String TAG = "UNCHandle";

    /**
     * app启动打点
     */
    private void openAppEvent() {
        // "tagid" is fixed at "0". This event is sent only after a successful offline jump.
        HashMap<String, String> params = new HashMap<>();
        params.put("tagid", "0");
        MartialAgent.aggregateEvent(getApplicationContext(), "launch_coldboot_#_open", params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before the window setup and super.onCreate, so that work falls inside the
        // trace.
        NBSTraceEngine.startTracing(this.getClass().getName());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // The payload arrives as a JSON string in the "body" extra. A null body parses to a null
        // pushInfo, which leads to the loading route.
        String message = intent.getStringExtra("body");
        LogCat.d(TAG, "\u79bb\u7ebf\u63a8\u9001 message body = " + message);
        PushInfo pushInfo = null;
        try {
            Gson gson = GsonProvider2.getInstance().getGson();
            // Only JsonSyntaxException is caught. When it is thrown, pushInfo stays null and the
            // loading route is used.
            pushInfo = (PushInfo) (!(gson instanceof Gson) ? gson.fromJson(message, PushInfo.class)
                    : NBSGsonInstrumentation.fromJson(gson, message, PushInfo.class));
        } catch (JsonSyntaxException jsonSyntaxException) {
            LogCat.d(TAG, "\u79bb\u7ebf\u63a8\u9001 message JsonSyntaxException = " + jsonSyntaxException.toString());
        }
        if (pushInfo != null) {
            Map<String, String> extra = pushInfo.extra;
            if (extra != null) {
                String section_id = extra.get("section_id");
                String book_id = pushInfo.extra.get("book_id");
                Map<String, String> params = new HashMap<>(4);
                if (!TextUtils.isEmpty(section_id)) {
                    params.put("sectionid", section_id);
                }
                if (!TextUtils.isEmpty(book_id)) {
                    params.put("bookid", book_id);
                }
                // Same rules as the online handler: the event goes out only when at least one id
                // is present, with keys renamed to sectionid and bookid.
                String eventCode = "push_offline_#_click";
                if (params.size() > 0) {
                    MartialAgent.aggregateEvent(getApplicationContext(), eventCode, params);
                    LogCat.t("EventStatistic")
                            .d(" OnClick Event ---> %s params---> %s", eventCode, params.toString());
                }
            }
        }
        // The empty branch means a missing PushInfo or empty extras fall straight through to the
        // loading route below.
        if (pushInfo == null || pushInfo.extra == null || pushInfo.extra.size() <= 0) {
        } else {
            Map<String, String> params = pushInfo.extra;
            Set<String> keySet = params.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                String url = params.get(next);
                boolean jumpSuccess = false;
                // The launchApp value is never passed to the scheme parser and counts as a
                // failure, so a message holding only that value ends at the loading screen.
                if ("freereader://launchApp".equals(url)) { //launchApp 直接进入loading
                    jumpSuccess = false;
                } else {
                    // All other values, null or empty ones included, go to handUriWhenOffline,
                    // whose result alone decides success.
                    jumpSuccess = SchemeParseUtil.handUriWhenOffline(url, this, TAG);
                }
                if (jumpSuccess) {
                    openAppEvent();
                    LogCat.d(TAG, "\u79bb\u7ebf\u63a8\u9001 jumpSuccess");
                    // Returns after a success so the loading route below is not opened.
                    delayFinish();
                    return;
                }
            }
        }
        LogCat.d(TAG, "\u79bb\u7ebf\u63a8\u9001 \u8fdb\u5165loading ");
        // Fallback when no entry jumped, including bodies that could not be parsed.
        new RouteBuilder(this, "qmread://main/loading").navigate();
        delayFinish();
    }

    public void delayFinish() {
        // Finishes 2000 ms later on the main handler rather than at once. The Runnable keeps a
        // reference to the activity until it runs.
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UmengPushActivity.this.finish();
            }
        }, 2000);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The begin and end hooks bracket the super call so the agent times each lifecycle step.
        // onStop only reports the stop to the state monitor.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
