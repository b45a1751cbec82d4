/*
 * Extends the agoo vivo receiver so that a registration id is logged and recorded in UriRouter as
 * the push id, with "vivo" as the tunnel.
 */
package com.torlebex.push.manufacturer.vivo;

import android.content.Context;

import com.torlebex.qmutil.TextUtil;

import org.android.agoo.vivo.PushMessageReceiverImpl;

import unnamed.AppLogger;
import unnamed.UriRouter;

public class VivoPushMessageReceiver extends PushMessageReceiverImpl {

    @Override
    public void onReceiveRegId(Context context, String token) {
        super.onReceiveRegId(context, token);

        // The tunnel is set even for an empty token, while the push id is only written when the
        // token is non-empty.
        UriRouter.getInstance().setPushTunnel("vivo");
        if (TextUtil.isNotEmpty(token)) {
            AppLogger.log("VivoRegister", "onNewToken token=" + token);
            UriRouter.getInstance().setPushId(token);
        }
    }
}
