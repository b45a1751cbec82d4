// Stand-in for the Umeng push SDK (com.umeng.message), which this build does not have.
// There is no push service here: registration, aliases, tags and the on/off switch fail
// plainly, there is no registration id, and the display settings are only kept.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushSettingCallback;
import com.umeng.message.tag.TagManager;

/**
 * Each callback here runs before its request returns, whereas the Umeng SDK answers only after its
 * push service replies.
 */
public class PushAgent {

    public static final String NO_PUSH_SERVICE = TagManager.NO_PUSH_SERVICE;

    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();
    public UmengMessageHandler messageHandler;
    public UmengNotificationClickHandler notificationClickHandler;
    public String resourcePackageName;
    public int muteDurationSeconds;
    public int displayNotificationNumber;
    public int[] noDisturbMode = new int[4];

    /**
     * This stub ignores the context, which the Umeng SDK keeps in order to reach its push service.
     */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(UPushRegisterCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", NO_PUSH_SERVICE);
        }
    }

    public String getRegistrationId() {
        return "";
    }

    public void onAppStart() {
        // nothing is tracked without a push service
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void addAlias(String alias, String type, UPushAliasCallback callback) {
        fail(callback);
    }

    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        fail(callback);
    }

    public void deleteAlias(String alias, String type, UPushAliasCallback callback) {
        fail(callback);
    }

    private void fail(UPushAliasCallback callback) {
        if (callback != null) {
            callback.onMessage(false, NO_PUSH_SERVICE);
        }
    }

    public void enable(UPushSettingCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", NO_PUSH_SERVICE);
        }
    }

    public void disable(UPushSettingCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", NO_PUSH_SERVICE);
        }
    }

    public String getNotificationChannelName() {
        return "Default";
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    public void setResourcePackageName(String packageName) {
        this.resourcePackageName = packageName;
    }

    public void setMuteDurationSeconds(int seconds) {
        this.muteDurationSeconds = seconds;
    }

    public void setDisplayNotificationNumber(int number) {
        this.displayNotificationNumber = number;
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
        this.noDisturbMode = new int[]{startHour, startMinute, endHour, endMinute};
    }
}
