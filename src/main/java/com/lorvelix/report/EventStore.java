/*
 * Buffers log events into four local stores and throttles writes before they are stored. Events
 * and aggregates share a limit of 3000 per five-minute window, device records have a separate
 * limit of 1000 per window, and launch records are never limited. The uploader reads batches from
 * each store, resets the cursors after a send and asks whether anything is left. startUpload picks
 * a quota strategy from the device RAM on its first call and prunes the stores only when database
 * space is low.
 */
package com.lorvelix.report;

import com.lorvelix.MartialAgent;
import com.lorvelix.bean.LogEvent;
import com.lorvelix.device.MiscUtils;
import com.lorvelix.quota.LowRateStrategy;
import com.lorvelix.quota.MidRateStrategy;
import com.lorvelix.quota.QuotaEnforcer;
import com.lorvelix.quota.StorageQuota;
import com.lorvelix.storage.AggregateLogStore;
import com.lorvelix.storage.DeviceStore;
import com.lorvelix.storage.EventRecordStore;
import com.lorvelix.storage.LaunchStore;
import com.lorvelix.storage.LocalStore;

import java.util.HashMap;
import java.util.List;

public class EventStore {
    private final LocalStore launchStore;
    private final LocalStore eventStore;
    private final LocalStore aggregateStore;
    private final LocalStore deviceStore;

    /**
     * Chosen on the first startUpload call and then kept, even if getTotalRamGb later reports a
     * different value.
     */
    private StorageQuota strategy;
    /**
     * Set to false once the event window reaches 3000, and set back to true only when a new window
     * opens.
     */
    private boolean writeAllowed = true;
    /**
     * Both window starts begin at 0, so the first check made by each limiter always opens a fresh
     * window.
     */
    private long windowStart;
    private int eventCount;
    private long launchWindowStart;
    private int launchCount;

    public EventStore() {
        launchStore = new LaunchStore(MartialAgent.getApplication());
        eventStore = new EventRecordStore(MartialAgent.getApplication());
        aggregateStore = new AggregateLogStore(MartialAgent.getApplication());
        deviceStore = new DeviceStore(MartialAgent.getApplication());
    }

    /**
     * The whole batch counts against the event limit before it is routed. A source other than 1 or
     * 2 still uses up quota but is not stored.
     */
    public void storeEvents(List<LogEvent> entries, int source) {
        if (!checkEventRate(entries.size())) {
            return;
        }
        switch (source) {
            case 1:
                eventStore.saveLogs(entries);
                break;
            case 2:
                aggregateStore.saveLogs(entries);
                break;
        }
    }

    /**
     * Returns whatever deleteSentLogs reports for the aggregate store; hasEvents, hasLaunches and
     * hasDevices do the same for their own stores.
     */
    public boolean hasPendingAggregates() {
        if (aggregateStore.deleteSentLogs()) {
            return true;
        }

        return false;
    }

    public List<String> getAggregates(int count) {
        return aggregateStore.getAggregatedLogs(count);
    }

    public List<String> getEvents(int count) {
        return eventStore.getAggregatedLogs(count);
    }

    public List<String> getLaunches(int count) {
        return launchStore.getAggregatedLogs(count);
    }

    public List<String> getDevices(int count) {
        return deviceStore.getAggregatedLogs(count);
    }


    public void clearUploaded() {
        eventStore.resetCursor();
        aggregateStore.resetCursor();
        launchStore.resetCursor();
        deviceStore.resetCursor();
    }

    /**
     * True when any launch, event or aggregate record remains. Otherwise it is true only when the
     * device store holds at least 50 records, so 49 device records on their own wait, while 50
     * trigger another pass.
     */
    public boolean hasUnsent() {
        int total = launchStore.getLogCount() + eventStore.getLogCount() + aggregateStore.getLogCount();
        if (deviceStore.getLogCount() >= 50 && total <= 0) {
            return true;
        }
        return total > 0;
    }

    // Allows at most 3000 events per five-minute window; reports once when exceeded
    private boolean checkEventRate(int size) {
        long now = System.currentTimeMillis();
        // Math.abs also reopens the window when the clock moves back by five minutes or more.
        if (Math.abs(now - windowStart) >= 5 * 60 * 1000) {
            windowStart = now;
            eventCount = 0;
            writeAllowed = true;
        }

        // The count grows even for rejected batches, so once the limit is passed every later call
        // in the window fails. For example, 2990 stored events plus a batch of 20 reach 3010,
        // which sends one report and returns false.
        eventCount += size;

        if (eventCount >= 3000 && writeAllowed) {
            writeAllowed = false;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("overevent", "1");
            MartialAgent.performanceEvent(MartialAgent.getApplication(), "insdk_#_#_write", map);
        }

        return writeAllowed;
    }

    /**
     * Sums the deleteExpiredLogs results of the event, aggregate and device stores; the launch
     * store is left out.
     */
    public int countPending() {
        return eventStore.deleteExpiredLogs() + aggregateStore.deleteExpiredLogs() + deviceStore.deleteExpiredLogs();
    }

    public boolean hasEvents() {
        return eventStore.deleteSentLogs();
    }

    public boolean hasLaunches() {
        return launchStore.deleteSentLogs();
    }

    public boolean hasDevices() {
        return deviceStore.deleteSentLogs();
    }

    /**
     * Source 3 skips both limiters and source 4 uses the device limiter. Unknown sources are
     * ignored and are not counted.
     */
    public void addEvent(LogEvent mEvent, int source) {
        switch (source) {
            case 1:
                if (!checkEventRate(1)) {
                    return;
                }
                eventStore.saveLog(mEvent);
                break;
            case 2:
                if (!checkEventRate(1)) {
                    return;
                }
                aggregateStore.saveLog(mEvent);
                break;
            case 3: // 启动活跃日志
                launchStore.saveLog(mEvent);
                break;
            case 4: // 设备信息
                if (!checkRateLimit(1)) {
                    return;
                }
                deviceStore.saveLog(mEvent);
                break;
        }
    }

    /**
     * The && chain stops at the first store that returns false, so deleteSentLogs is not called on
     * the stores after it.
     */
    public boolean allStoresEmpty() {

        return hasLaunches() && hasPendingAggregates() && hasEvents() && hasDevices();
    }

    /**
     * The strategy is chosen once, from getTotalRamGb: 2 or less is low, 3 to 4 is mid, anything
     * else is QuotaEnforcer. Limits are enforced only when database space is low against that
     * strategy's max size.
     */
    public void startUpload() {
        // The sum is discarded; only the calls to each store matter here.
        countPending();
        int sdRamSize = MiscUtils.getTotalRamGb();

        if (strategy == null) {
            if (sdRamSize <= 2) {
                strategy = new LowRateStrategy(eventStore,aggregateStore,deviceStore);
            }else if(sdRamSize > 2 && sdRamSize <= 4){
                strategy = new MidRateStrategy(eventStore,aggregateStore,deviceStore);
            }else {
                strategy = new QuotaEnforcer(eventStore,aggregateStore,deviceStore);
            }

        }

        if (MiscUtils.isDatabaseSpaceLow(MartialAgent.getApplication(), strategy.getMaxSizeBytes())) {
            strategy.enforceLimits();
        }
    }


    /**
     * A call that opens a new window returns true without being counted, and launchCount then
     * climbs from 1. The call that brings it to 1000 fails, so 1000 saves pass in each window.
     */
    private boolean checkRateLimit(int num) {
        long now = System.currentTimeMillis();
        if (Math.abs(now - launchWindowStart) >= 5 * 60 * 1000) {
            launchWindowStart = now;
            launchCount = 0;
            return true;
        }

        launchCount += num;
        if (launchCount < 1000) {
            return true;
        }
        return false;
    }
}
