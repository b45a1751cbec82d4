// Stand-in for the Umeng push SDK (com.umeng.message), which this build does not have.
// The SDK's handler of a tapped notification. The app's messages carry their target in the
// message's extras, so a tapped message is handed to dealWithCustomAction; launchApp opens the
// app's launch screen; there is no activity named in a message here, so openActivity does nothing.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /**
     * What the push channel calls when the user taps a message's notification.
     */
    public void handleMessage(Context context, UMessage msg) {
        dealWithCustomAction(context, msg);
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void openActivity(Context context, UMessage msg) {
    }
}
