// Stand-in for the Agoo Huawei channel (org.android.agoo.huawei) of the Umeng push SDK, which this
// build does not have: the service Huawei's push hands a new token to. There is no Huawei push
// here; a token handed over is reported to the push channel as the SDK does (NotifManager).
package org.android.agoo.huawei;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.android.agoo.control.NotifManager;

public class HuaweiRcvService extends Service {

    public void onNewToken(String token) {
        if (token != null && token.length() > 0) {
            NotifManager notifManager = new NotifManager();
            notifManager.init(getApplicationContext());
            notifManager.reportThirdPushToken(token, "HW_TOKEN");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
