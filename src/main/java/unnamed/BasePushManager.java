package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * A maker's push channel next to the Umeng one: it registers the device for a token, follows the
 * tag and the on/off switch, and hears of the messages it shows.
 */
public abstract class BasePushManager {

    private final Context context;

    public BasePushManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Registers the device; the token goes to the callback.
     */
    public abstract void init(PushTokenCallback callback);

    public abstract void unregister();

    public abstract void updateTags(String tag);

    public abstract void turnOnPush2();

    public abstract void turnOffPush2();

    public abstract void onNotificationClicked(String id, String content, @Nullable PushMessageExtras extras);

    public abstract void onNotificationShown(String id, String content, @Nullable PushMessageExtras extras);

    public abstract void onMessageReceived(String id, String content, @Nullable PushMessageExtras extras);

    /**
     * The maker's app id, as the manifest's meta-data under key holds it; "" when it has none.
     */
    public String getAppIdValue(String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Logger.error("PushManager", "app id not read: " + e.getMessage());
        }
        return "";
    }
}
