// Stand-in for the Kuaishou (kwad) ad SDK's record of ad sessions: how many were counted and when
// the last was recorded.
package com.kwad.sdk.kwai.kwai.kwai;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionRecord {
    public int count;
    public long recordTime;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("count", count);
            json.put("recordTime", recordTime);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        count = json.optInt("count");
        recordTime = json.optLong("recordTime");
    }
}
