/*
 * Debug screen whose buttons stress-test the event log stores and MartialAgent. There are two
 * parallel sets of buttons: the general set uses EventRecordStore with log type 1, and the adv set
 * uses AggregateLogStore with log type 2. Each set can bulk-write 10,000 events for the typed
 * event id, fire 100 events through MartialAgent, write the aggregated logs and the log count to
 * the debug log, and delete logs. A last button calls MartialAgent.upload. Both stores are created
 * in onCreate and shared by all the click handlers.
 */
package com.lorvelix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.lorvelix.bean.LogEvent;
import com.lorvelix.device.DeviceInfo2;
import com.lorvelix.device.SessionUtils;
import com.lorvelix.storage.AggregateLogStore;
import com.lorvelix.storage.EventRecordStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogUtil;

@Keep
public class DebugStaticsActivity extends Activity {

    private EditText mEventIdEt;
    private AggregateLogStore aggregateDbHelper;

    private EventRecordStore generalEventDbHelper;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_statics);
        aggregateDbHelper = new AggregateLogStore(this);
        generalEventDbHelper = new EventRecordStore(this);
        mEventIdEt = (EditText) findViewById(R.id.et_text);
        findViewById(R.id.btn_general_write_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String eventId = mEventIdEt.getText().toString();
                // Every write and report button stops with a toast when the field is empty, so no
                // events with an empty id are created.
                if (TextUtils.isEmpty(eventId)) {
                    Toast.makeText(DebugStaticsActivity.this, "请输入eventid", Toast.LENGTH_SHORT).show();
                    return;
                }

                List<LogEvent> list = new ArrayList<>();
                for (int i = 0; i < 10000; i++) {
                    LogEvent logEvent = new LogEvent();
                    logEvent.setActionType(2);
                    logEvent.setLogType(1);
                    logEvent.setEventId(eventId);

                    // The timestamp is read once per event, so the record and its JSON ts field
                    // hold the same value. In the JSON, ts is stored as a string.
                    long ts = System.currentTimeMillis();
                    logEvent.setTimestamp(ts);

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("sid", SessionUtils.getAppSessionId());
                        jsonObject.put("eventid", eventId);
                        jsonObject.put("ts", "" + ts);
                        jsonObject.put("version", DeviceInfo2.getVersionName(getApplicationContext()));

                        logEvent.setContentJson(jsonObject);

                        list.add(logEvent);

                    } catch (JSONException e) {
                        // A failed JSON build only prints the stack trace and the event is not
                        // added, so the saved list can hold fewer than 10,000 entries.
                        e.printStackTrace();
                    }
                }


                // All events go to the store in a single saveLogs call rather than one at a time.
                generalEventDbHelper.saveLogs(list);
            }
        });

        findViewById(R.id.btn_general_report_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String eventId = mEventIdEt.getText().toString();
                if (TextUtils.isEmpty(eventId)) {
                    Toast.makeText(DebugStaticsActivity.this, "请输入eventid", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Goes through MartialAgent.onEvent instead of writing to the store directly.
                for (int i = 0; i < 100; i++) {
                    MartialAgent.onEvent(DebugStaticsActivity.this, eventId);
                }
            }
        });

        findViewById(R.id.btn_general_read_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The argument 1200 is passed as given. The result is logged first by its string
                // length and then in full, followed by the store's log count.
                List generalJson = generalEventDbHelper.getAggregatedLogs(1200);

                LogUtil.debug(" generaljson length =" + generalJson.toString().length());
                LogUtil.debug(" genraljson=" + generalJson.toString());

                LogUtil.debug(" generalcount=" + generalEventDbHelper.getLogCount());
            }
        });

        findViewById(R.id.btn_general_delete_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the store's current log count as the number of oldest logs to delete.
                generalEventDbHelper.deleteOldestLogs(generalEventDbHelper.getLogCount());
            }
        });
        findViewById(R.id.btn_adv_write_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String eventId = mEventIdEt.getText().toString();
                if (TextUtils.isEmpty(eventId)) {
                    Toast.makeText(DebugStaticsActivity.this, "请输入eventid", Toast.LENGTH_SHORT).show();
                    return;
                }

                List<LogEvent> list = new ArrayList<>();
                // Same as the general write, except that it uses log type 2, adds no ts field to
                // the JSON and saves into the aggregate store.
                for (int i = 0; i < 10000; i++) {
                    LogEvent logEvent = new LogEvent();

                    logEvent.setActionType(2);
                    logEvent.setLogType(2);
                    logEvent.setEventId(eventId);
                    logEvent.setTimestamp(System.currentTimeMillis());

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("sid", SessionUtils.getAppSessionId());
                        jsonObject.put("eventid", eventId);
                        jsonObject.put("version", DeviceInfo2.getVersionName(getApplicationContext()));

                        logEvent.setContentJson(jsonObject);

                        list.add(logEvent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                aggregateDbHelper.saveLogs(list);
            }
        });
        findViewById(R.id.btn_adv_report_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String eventId = mEventIdEt.getText().toString();
                if (TextUtils.isEmpty(eventId)) {
                    Toast.makeText(DebugStaticsActivity.this, "请输入eventid", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (int i = 0; i < 100; i++) {
                    // The adv set uses aggregateEvent where the general set uses onEvent.
                    MartialAgent.aggregateEvent(DebugStaticsActivity.this, eventId);
                }
            }
        });
        findViewById(R.id.btn_adv_read_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same read-and-log sequence as the general read, on the aggregate store.
                List advJson = aggregateDbHelper.getAggregatedLogs(1200);

                LogUtil.debug(" advjson length =" + advJson.toString().length());
                LogUtil.debug(" advjson=" + advJson.toString());

                LogUtil.debug(" advcount=" + aggregateDbHelper.getLogCount());
            }
        });
        findViewById(R.id.btn_adv_delete_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aggregateDbHelper.deleteOldestLogs(aggregateDbHelper.getLogCount());
            }
        });

        findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other MartialAgent calls here, this one takes no context and no event
                // id.
                MartialAgent.upload();

            }
        });
    }
}
