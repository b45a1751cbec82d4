/*
 * Sets up the push SDK and the common analytics SDK. init configures how the push agent shows
 * notifications, registers the device, and installs click and message handlers. Whether
 * registration succeeds or fails, push is then switched on through UriRouter with a callback that
 * only logs the result. Any throwable raised during this setup is logged and not rethrown.
 * initCommon initializes the common SDK and turns off its uncaught-exception capture, and preInit
 * does nothing.
 */
package unnamed;

import android.content.Context;

import com.dalsavel.reader.umengpush.UmengMessageHandle;
import com.dalsavel.reader.umengpush.UmengNotifycationClickHandle;
import com.torlebex.qmsdk.tools.LogCat;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

public class UmengInitializer {
    public static void init(final Context context) {
        try {
            PushAgent mPushAgent = PushAgent.getInstance(context);

            //关闭免打扰模式
            mPushAgent.setNoDisturbMode(0, 0, 0, 0);

            String noticcationPkg = "com.dalsavel.reader";
            mPushAgent.setResourcePackageName(noticcationPkg);
            mPushAgent.setMuteDurationSeconds(0);
            mPushAgent.setDisplayNotificationNumber(0);
            LogCat.d("InitUmeng--", " >>> start , waiting for result, pkgName = " + noticcationPkg);
            // The same logging-only callback serves both registration outcomes.
            final PushSettingCallback setPushCallback = new PushSettingCallback() {
                @Override
                public void onSuccess() {
                    LogCat.d("InitUmeng--", " setPushEnable enable onSuccess");
                }

                @Override
                public void onFailure(String s, String s1) {
                    LogCat.d("InitUmeng--", " setPushEnable enable onFailure s" + s + ", s1=" + s1);
                }
            };

            LogCat.d("InitUmeng--", " >>> start , waiting for result");
            // Both outcomes call setPushEnable(true, ...), so push is requested even after a
            // failed registration; a failure also records a tracking event.
            mPushAgent.register(new UPushRegisterCallback() {//向友盟后台注册app
                @Override
                public void onSuccess(String deviceToken) {
                    LogCat.d("InitUmeng--", " >>> onSuccess " + deviceToken);
                    UriRouter.getInstance().setPushEnable(true, setPushCallback);
                }

                @Override
                public void onFailure(String s, String s1) {
                    EventTracker2.onClickEvent("push_umeng_register_fail");
                    LogCat.d("InitUmeng--", " >>> fail " + s + " --> " + s1);
                    UriRouter.getInstance().setPushEnable(true, setPushCallback);
                }
            });
            // Notification taps and incoming messages are routed to these two handler classes.
            mPushAgent.setNotificationClickHandler(new UmengNotifycationClickHandle());

            mPushAgent.setMessageHandler(new UmengMessageHandle());

        } catch (Throwable throwable) {
            // Catching Throwable means errors as well as exceptions stop here, so a setup failure
            // never reaches the caller.
            LogCat.d("InitUmeng--", " >>> throwable" + throwable.toString());
        }
    }

    public static void initCommon(Context context, String umengCID) {
        // umengCID goes in the channel position, and the device type is set to phone.
        UMConfigure.init(context, "YOUR_UMENG_APPKEY", umengCID, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        // With capture off, the analytics agent does not collect uncaught exceptions.
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    /**
     * Both arguments are ignored.
     */
    public static void preInit(Context context, String s) {

    }
}
