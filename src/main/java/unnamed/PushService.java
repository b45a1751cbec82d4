/*
 * Declares the push entry points. preInit and initUmengCommon take a cache key, init takes only a
 * context, and each register*Channel method returns a boolean.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * The app's push: start-up of the Umeng channel and the makers' channels, the device's alias and
 * tags, the on/off switch and the ids the statistics send along.
 */
public interface PushService {

    void preInit(Context context, String cacheKey, boolean debug);

    void initUmengCommon(Context context, String cacheKey);

    void init(Context context);

    void onAppStart();

    void clearInstance();

    /**
     * setCanPush takes a plain flag, while setPushEnable also reports back through an optional
     * PushSettingCallback.
     */
    void setCanPush(boolean canPush);

    void setPushEnable(boolean enabled, @Nullable PushSettingCallback callback);

    void addAlias(String pushId, String type, @Nullable PushCallback callback);

    void setAlias(String pushId, String type, @Nullable PushCallback callback);

    void deleteAlias(String pushId, String type, @Nullable PushCallback callback);

    /**
     * addTags and deleteTags take several tags as varargs; updateTags takes them as one string.
     */
    void addTags(@Nullable PushCallback callback, String... tags);

    void updateTags(@Nullable PushCallback callback, String tags);

    void deleteTags(@Nullable PushCallback callback, String... tags);

    String getDeviceToken(Context context);

    String getUmengZID(Context context);

    void setPushId(String pushId);

    String getPushId(Context context);

    void setPushTunnel(String pushTunnel);

    String getPushTunnel(Context context);

    boolean registerHonorChannel();

    boolean registerHuaweiChannel();

    boolean registerMeizuChannel();

    boolean registerOppoChannel();

    boolean registerVivoChannel();

    boolean registerXiaomiChannel();
}
