// Stand-in for the Agoo vivo channel (org.android.agoo.vivo) of the Umeng push SDK, which this
// build does not have: the receiver vivo's push hands its registration id to. There is no vivo
// push here; an id handed over is reported to the push channel as the SDK does (NotifManager).
package org.android.agoo.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.android.agoo.control.NotifManager;

public class PushMessageReceiverImpl extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceiveRegId(Context context, String regId) {
        if (regId != null && regId.length() > 0) {
            NotifManager notifManager = new NotifManager();
            notifManager.init(context.getApplicationContext());
            notifManager.reportThirdPushToken(regId, "VIVO_TOKEN");
        }
    }
}
