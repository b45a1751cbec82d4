/*
 * Extends the agoo Huawei receiver service so each non-empty new token is also stored in UriRouter
 * as the push id, with "huawei" as the push tunnel, and logged.
 */
package com.torlebex.push.manufacturer.huawei;

import android.text.TextUtils;

import unnamed.AppLogger;
import unnamed.UriRouter;

public class HuaweiRcvService extends org.android.agoo.huawei.HuaweiRcvService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The base class always sees the token first, but an empty one never reaches the router.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        if (TextUtils.isEmpty(token)) {
            return;
        }

        UriRouter.getInstance().setPushId(token);
        UriRouter.getInstance().setPushTunnel("huawei");

        AppLogger.log("HuaWeiRegister", "onNewToken token=" + token);
    }
}
