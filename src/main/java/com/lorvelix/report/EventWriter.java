package com.lorvelix.report;

import com.lorvelix.bean.LogEvent;
import com.lorvelix.device.DeviceIds;
import com.lorvelix.device.ExecutorHolder;

/**
 * Stores each record in its table on the SDK's thread and starts uploads. Launch and session
 * records go to the launch table, general events to the event table, aggregate events to the
 * aggregate table and developer events to the device table; at-time events are sent at once.
 * Nothing is uploaded before upload permission is granted; once it is, a batch upload starts when
 * the upload interval has passed, and at once when an event the server asked for arrives.
 */
public class EventWriter implements EventQueue {

    private static volatile EventWriter current;

    private EventStore store;
    private EventUploader uploader;

    public EventWriter() {
        current = this;
    }

    /**
     * Starts a batch upload now, through the writer the SDK made.
     */
    public static void uploadNow() {
        final EventWriter writer = current;
        if (writer == null) {
            return;
        }
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (DeviceIds.isPermissionUpload()) {
                    writer.uploader().scheduleUpload();
                }
            }
        });
    }

    private synchronized EventUploader uploader() {
        if (uploader == null) {
            store = new EventStore();
            uploader = new EventUploader(store);
        }
        return uploader;
    }

    @Override
    public void enqueue(final LogEvent event) {
        if (event == null) {
            return;
        }
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                write(event);
            }
        });
    }

    private void write(LogEvent event) {
        EventUploader eventUploader = uploader();
        switch (event.getActionType()) {
            case 1:
            case 3:
            case 4:
                store.addEvent(event, 3);
                break;
            case 5:
                if (DeviceIds.isPermissionUpload()) {
                    eventUploader.enqueueEvent(event);
                } else if (event.getEventLevel() == 2) {
                    store.addEvent(event, 1);
                }
                return;
            default:
                if (event.getLogType() == 2) {
                    store.addEvent(event, 2);
                } else if (event.getLogType() == 4) {
                    store.addEvent(event, 4);
                } else {
                    store.addEvent(event, 1);
                }
                break;
        }
        if (!DeviceIds.isPermissionUpload()) {
            return;
        }
        InstantEventTracker.getInstance().markUploaded(event);
        if (eventUploader.shouldUpload(System.currentTimeMillis())) {
            eventUploader.scheduleUpload();
        }
    }
}
