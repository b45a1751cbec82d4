// Stand-in for the Kuaishou (kwad) ad SDK's record of splash shows: how many were shown on the day
// of the last show.
package com.kwad.components.ad.splashscreen.local;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

public class SplashShowRecord {
    public long lastShowTime;
    public int showCount;

    /** A record of one show at time lastShowTime. */
    public SplashShowRecord(long lastShowTime) {
        this.lastShowTime = lastShowTime;
        this.showCount = 1;
    }

    /** Whether timeMillis falls on the same local calendar day as the last show. */
    public boolean isSameDay(long timeMillis) {
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(lastShowTime);
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(timeMillis);
        return last.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && last.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("lastShowTime", lastShowTime);
            json.put("showCount", showCount);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** The record in json, or null when json is not one. */
    public static SplashShowRecord fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            SplashShowRecord record = new SplashShowRecord(object.getLong("lastShowTime"));
            record.showCount = object.getInt("showCount");
            return record;
        } catch (JSONException e) {
            return null;
        }
    }
}
