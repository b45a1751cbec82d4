/*
 * Works out which configured event ids still need an immediate upload today. refreshPending reads
 * the id list from the "instant_upload" setting and removes the ids that "upload_event" records
 * for the current date. markUploaded then moves a matching event's id into that record, saves it
 * and triggers an upload. markUploaded does nothing while the pending list is empty, so
 * refreshPending has to run first; neither list is locked.
 */
package com.lorvelix.report;

import android.text.TextUtils;

import com.lorvelix.MartialAgent;
import com.lorvelix.bean.LogEvent;
import com.lorvelix.device.DebugLog;
import com.lorvelix.device.MiscUtils;
import com.lorvelix.tracking.TrackerRegistry;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class InstantEventTracker {
    private static InstantEventTracker instance;
    /**
     * Ids still waiting for an upload, one entry for each occurrence in the configured list.
     */
    private ArrayList<String> pendingIds = new ArrayList<>();
    /**
     * Today's uploaded ids. Each successful refreshPending rebuilds it, and markUploaded appends
     * to it.
     */
    private JSONArray uploadedIds = new JSONArray();

    private InstantEventTracker() {
    }

    public static InstantEventTracker getInstance() {
        if (instance == null) {
            synchronized (InstantEventTracker.class) {
                if (instance == null) {
                    instance = new InstantEventTracker();
                }
            }
        }

        return instance;
    }


    /**
     * A JSONException leaves both fields unchanged, because they are assigned only at the end.
     */
    public void refreshPending() {
        try {
            String eventDateStr = TrackerRegistry.getCommonTracker().get("instant_upload", "");
            if (TextUtils.isEmpty(eventDateStr)) {
                // When the setting is empty, the pending ids are cleared but uploadedIds keeps its
                // previous value.
                if (pendingIds.size() > 0) {
                    pendingIds = new ArrayList<String>();
                }
                return;
            }

            // 待上传的事件ID列表
            JSONArray allEventsIds = new JSONArray(eventDateStr);
            if (allEventsIds.length() <= 0) {
                if (pendingIds.size() > 0) {
                    pendingIds = new ArrayList<String>();
                }
                return;
            }

            DebugLog.log("updateUploadEvents");
            JSONArray uploadedList = new JSONArray();
            ArrayList<String> todoEvents = new ArrayList<String>();
            String uploadedDate = TrackerRegistry.getCommonTracker().get("upload_event", "");
            if (TextUtils.isEmpty(uploadedDate)) {
                // 待上传所有事件，未上传事件为空
                for (int i = 0; i < allEventsIds.length(); i++) {
                    String eventId = allEventsIds.getString(i);
                    todoEvents.add(eventId);
                }
            } else {
                // The saved record must hold "time", and it also needs "uploaded_event" when the
                // date matches. A missing key throws and aborts the refresh.
                JSONObject jsonObject = new JSONObject(uploadedDate);
                // 上传日期
                String date = jsonObject.getString("time");
                String currentTime = MiscUtils.getDateString();
                // 判断日期是否已经改变
                if (date.equals(currentTime)) {
                    // 已上传事件
                    uploadedList = jsonObject.getJSONArray("uploaded_event");
                    List<String> uploadedEvents = new LinkedList<String>();
                    for (int i = 0; i < uploadedList.length(); i++) {
                        uploadedEvents.add(uploadedList.getString(i));
                    }

                    // Each uploaded entry cancels one matching occurrence: with configured ids [a,
                    // b, a] and uploaded [a], pending becomes [b, a].
                    for (int i = 0; i < allEventsIds.length(); i++) {
                        String eventId = allEventsIds.getString(i);
                        int index = uploadedEvents.indexOf(eventId);
                        if (index < 0) {
                            // 标识该事件未上传
                            todoEvents.add(eventId);
                        } else {
                            uploadedEvents.remove(index);
                        }
                    }
                } else {
                    // only diff date, there is no uploaded events
                    for (int i = 0; i < allEventsIds.length(); i++) {
                        String eventId = allEventsIds.getString(i);
                        todoEvents.add(eventId);
                    }
                }
            }

            pendingIds = todoEvents;
            uploadedIds = uploadedList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls made before any ids are pending, null or empty ids, and ids that are not pending are
     * all ignored. remove(Object) drops only the first occurrence, so a duplicated id stays
     * pending once more. The saved record is always stamped with today's date, even when
     * uploadedIds was built on an earlier day.
     */
    public void markUploaded(LogEvent mEvent) {
        // 是否有上传
        if (pendingIds.size() <= 0) {
            return;
        }

        String eventId = mEvent.getEventId();
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        try {
            // 该事件是否在待上传列表中
            if (pendingIds.contains(eventId)) {
                // 从待上传列表中删除此事件
                pendingIds.remove(eventId);
                // 保存已上传列表中
                uploadedIds.put(eventId);
                JSONObject json = new JSONObject();
                json.put("time", MiscUtils.getDateString());
                json.put("uploaded_event", uploadedIds);
                // 保存内容
                TrackerRegistry.getCommonTracker().put("upload_event", NBSJSONObjectInstrumentation.toString(json));
                // 主动上传
                MartialAgent.upload();
                DebugLog.log("checkUploadEvent");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
