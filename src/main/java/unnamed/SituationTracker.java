/*
 * Keeps a log of named situations while enabled. Each setSituation stores the name with the number
 * of incrementCounter calls since the previous record, then starts a fresh counter; e.g. three
 * increments followed by setSituation("a") record a with count 3. When disabled, setSituation does
 * nothing, but incrementCounter still counts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SituationTracker {

    public static List<SituationRecord> records = new ArrayList<>();
    public static AtomicInteger counter = new AtomicInteger();
    public static boolean enabled = false;
    /**
     * Starts empty and keeps the last name set after its record is saved.
     */
    public static volatile String currentSituation = "";

    public static void setSituation(String situation) {
        if (!enabled) {
            return;
        }
        DispatcherLog.log("currentSituation   " + situation);
        currentSituation = situation;
        saveRecord();
    }

    public static void saveRecord() {
        SituationRecord record = new SituationRecord();
        record.setSituation(currentSituation);
        record.setCount(counter.get());
        records.add(record);
        counter = new AtomicInteger(0);
    }

    public static String getSituation() {
        return currentSituation;
    }

    public static void incrementCounter() {
        counter.getAndIncrement();
    }
}
