// Stand-in for China Mobile's one-tap sign-in SDK (com.cmic.sso.sdk), which this build does not
// have. There is no carrier to ask: every request answers at once with a failure result
// (no "token", a resultCode other than the SDK's success code).
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {

    public static final String CODE_UNAVAILABLE = "200010";

    private long overTime;

    public static AuthnHelper getInstance(Context context) {
        return new AuthnHelper();
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        fail(listener);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        fail(listener);
    }

    public void mobileAuth(String appId, String appKey, TokenListener listener) {
        fail(listener);
    }

    private void fail(TokenListener listener) {
        if (listener == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_UNAVAILABLE);
            result.put("desc", "one-tap sign-in not available");
        } catch (JSONException e) {
            // the keys are fixed
        }
        listener.onGetTokenComplete(result);
    }
}
