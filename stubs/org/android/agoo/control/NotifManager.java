// Stand-in for the Agoo (Umeng/Taobao push channel) NotifManager, which this build does not have.
// There is no push service here: a vendor token handed over is only kept, nothing is sent.
package org.android.agoo.control;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NotifManager {

    private static final Map<String, String> REPORTED_TOKENS = new HashMap<>();

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public void reportThirdPushToken(String token, String type) {
        synchronized (REPORTED_TOKENS) {
            REPORTED_TOKENS.put(type, token);
        }
    }

    public static String getReportedToken(String type) {
        synchronized (REPORTED_TOKENS) {
            return REPORTED_TOKENS.get(type);
        }
    }
}
