// Stand-in for China Mobile's one-tap sign-in SDK (com.cmic.sso.sdk), which this build does not
// have: the listener that hears the result of a token or phone-info request.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {

    void onGetTokenComplete(JSONObject result);
}
