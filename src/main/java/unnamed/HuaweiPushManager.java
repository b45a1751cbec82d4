/*
 * Connects the app to the HMS push service. register checks the device brand, installs
 * notification-click parsers and then fetches a token on the FastCatExecutor background executor.
 * The token goes to the callback and is reported to the Umeng wrapper. unregister deletes that
 * token on the same executor, updateTags keeps one subscribed topic in step with the tag stored in
 * push settings, and turnOnPush2/turnOffPush2 toggle delivery. The app id used for the token calls
 * comes from getAppId, which strips a prefix from the configured value.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.torlebex.qmutil.TextUtil;
import com.taobao.agoo.BaseNotifyClickActivity;

import org.android.agoo.huawei.HuaweiMsgParseImpl;

public class HuaweiPushManager extends BasePushManager {
    public HuaweiPushManager(Context context) {
        super(context);
    }

    /**
     * Static helper used by the anonymous callbacks below to fetch the manager's context.
     */
    public static Context contextOf(HuaweiPushManager manager) {
        return manager.getContext();
    }

    @Override
    public void init(PushTokenCallback callback) {
        // Delegates to register with the manager's own context; register narrows it to the
        // application context before fetching the token.
        register(getContext(), callback);
    }

    /**
     * True only when Build.BRAND matches one of two values case-insensitively, one of them
     * "honor"; register skips all HMS setup otherwise.
     */
    public static boolean isSupportedDevice() {
        String brand = Build.BRAND;
        return brand.equalsIgnoreCase("") || brand.equalsIgnoreCase("honor");
    }

    @Override
    public void unregister() {
        // Runs on the background executor because the HMS token calls block; only ApiException is
        // caught, and a failure is logged, not reported to any caller.
        FastCatExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String appId = appIdOf(HuaweiPushManager.this);
                Logger.info("", "appId=" + appId);

                try {
                    //删除本地保留的token
                    HmsInstanceId.getInstance(contextOf(HuaweiPushManager.this)).deleteToken(TextUtil.replaceNullString(appId), "");
                    Logger.info("", "token deleted successfully");
                } catch (ApiException e) {
                    Logger.error("", "deleteToken failed." + e);
                }
            }
        });
    }

    @Override
    public void updateTags(final String tag) {
        try {
            // Only one topic is tracked: the last successfully subscribed tag is stored in push
            // settings under key_push_model_tag, and an empty value means none yet.
            String currentTag = PushManager.getConfig().getPushSettings().getString("key_push_model_tag", "");
            Logger.info("", "updateTags currentTag{" + currentTag + "} tag{" + tag + "}");
            // No stored tag: subscribe only, and record the tag once HMS confirms success, so a
            // failed attempt is tried again on the next call with the same tag.
            if (TextUtil.isEmpty(currentTag)) {
                HmsMessaging.getInstance(contextOf(HuaweiPushManager.this)).subscribe(tag).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            PushManager.getConfig().getPushSettings().putString("key_push_model_tag", tag);
                            Logger.info("", "subscribe topic{" + tag + "} successfully");
                        } else {
                            Logger.error("", "subscribe topic" + tag + " failed, return value is " + task.getException().getMessage());
                        }
                    }
                });
            } else if (!currentTag.equals(tag)) {
                // A different tag replaces the stored one: with "a" stored and tag "b", this
                // subscribes to b and unsubscribes from a in parallel, and the stored value
                // becomes "b" only if the subscribe succeeds. An equal tag does nothing.
                HmsMessaging.getInstance(contextOf(HuaweiPushManager.this)).subscribe(tag).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            PushManager.getConfig().getPushSettings().putString("key_push_model_tag", tag);
                            Logger.info("", "subscribe topic{" + tag + "} successfully");
                        } else {
                            Logger.error("", "subscribe topic" + tag + " failed, return value is " + task.getException().getMessage());
                        }
                    }
                });
                // The unsubscribe outcome is only logged and never changes the stored tag.
                HmsMessaging.getInstance(contextOf(HuaweiPushManager.this)).unsubscribe(currentTag).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Logger.info("", "unsubscribe topic{" + currentTag + "} successfully");
                        } else {
                            Logger.error("", "unsubscribe topic" + currentTag + " failed, return value is " + task.getException().getMessage());
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Synchronous errors from HMS or the settings access are logged and swallowed;
            // asynchronous failures arrive in the listeners above.
            Logger.info("", "subscribe exception=" + e.getMessage());
        }
    }

    @Override
    public void turnOnPush2() {
        try {
            // Asynchronous: the method returns before HMS finishes, and the result is only logged,
            // so callers get no success signal.
            HmsMessaging.getInstance(contextOf(HuaweiPushManager.this)).turnOnPush()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                Logger.info("", "turnOnPush Complete");
                            } else {
                                Logger.error("", "turnOnPush failed: ret=" + task.getException().getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.info("", "turnOnPush exception=" + e.getMessage());
        }    }

    @Override
    public void turnOffPush2() {
        try {
            // Same pattern as turnOnPush2: fire the request, log the outcome, swallow synchronous
            // exceptions.
            HmsMessaging.getInstance(contextOf(HuaweiPushManager.this)).turnOffPush()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                Logger.info("", "turnOffPush Complete");
                            } else {
                                Logger.error("", "turnOffPush failed: ret=" + task.getException().getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.info("", "turnOffPush exception=" + e.getMessage());
        }    }

    public void register(Context context, PushTokenCallback callback) {
        boolean supported = true;
        // Any Throwable while checking the device ends registration with just a log line; the
        // callback is not invoked in that case.
        try {
            supported = isSupportedDevice();
        } catch (Throwable throwable) {
            Logger.error("", "checkDevice, error" + throwable.getMessage());
            return;
        }
        // Unsupported devices also return without calling the callback, so onRegisterFinished
        // never arrives for them.
        if (supported) {
            try {
                PushLogger.logPush("application", "", "getToken start");
                // Click parsers are installed before the token request; a Throwable from either
                // registration skips fetchToken and is logged to both loggers.
                BaseNotifyClickActivity.addNotifyListener(new HuaweiMsgParseImpl());
                BaseNotifyClickHandler.register(new HuaweiMsgParser());
                Logger.info("", "register begin");
                // The application context is passed on so the background task does not hold an
                // Activity.
                fetchToken(context.getApplicationContext(), callback);
            } catch (Throwable throwable) {
                Logger.error("", " BaseNotifyClickActivity.addNotifyListener, error" + throwable.getMessage());
                PushLogger.logPush("application", "", "getToken error:" + throwable.getMessage());
            }
        } else {
            Logger.error("", "register checkDevice false");
        }
    }

    public final void fetchToken(final Context context, final PushTokenCallback callback) {
        // All token work runs on FastCatExecutor, so both callback methods run on that executor's
        // thread, not on the caller's.
        FastCatExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String appId = appIdOf(HuaweiPushManager.this);

                Logger.info("", "appId=" + appId);
                String token = null;
                try {
                    // Any exception from getToken leaves token null, which falls into the
                    // empty-token branch below.
                    token = HmsInstanceId.getInstance(context).getToken(TextUtil.replaceNullString(appId), "");
                } catch (Exception e) {
                    Logger.error("", "getToken failed. msg=" + e.getMessage());
                }

                // A non-empty token is handed to the callback first, then reported to the Umeng
                // wrapper under the HW_TOKEN type.
                if (TextUtil.isNotEmpty(token)) {
                    Logger.info("", "onToken=" + token);
                    PushLogger.logPush("application", "", "token not empty");
                    callback.onTokenReceived(token);
                    com.dalsavel.reader.umengpush.UmengNotifyManagerWrapper.reportThirdPushToken(context, token, "HW_TOKEN");
                } else {
                    Logger.error("", "getToken failed. token is empty");
                    PushLogger.logPush("application", "", "token is empty");
                }
                // onRegisterFinished runs after every token attempt, successful or not, and always
                // with an empty string.
                callback.onRegisterFinished("");
            }
        });
    }

    @Override
    public void onNotificationClicked(String id, String content, @Nullable PushMessageExtras extras) {
    }

    @Override
    public void onNotificationShown(String id, String content, @Nullable PushMessageExtras extras) {
    }

    @Override
    public void onMessageReceived(String id, String content, @Nullable PushMessageExtras extras) {
    }

    @NonNull
    public final String getAppId() {
        // Removes every "appid=" occurrence from the configured value, so "appid=10086" becomes
        // "10086"; a value without the prefix passes through unchanged.
        String appId = getAppIdValue("");
        if (TextUtil.isNotEmpty(appId)) {
            appId = appId.replace("appid=", "");
        }
        return TextUtil.replaceNullString(appId);
    }
    /**
     * Static helper used by the background Runnables to read the stripped app id.
     */
    public static String appIdOf(HuaweiPushManager manager) {
        return manager.getAppId();
    }
}
