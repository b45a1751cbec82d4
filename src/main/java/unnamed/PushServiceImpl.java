/*
 * Implements PushService, registered with the router as a singleton under 'main/push-service', by
 * passing alias, tag and enable/disable requests to the Umeng PushAgent and, for several of them,
 * also to the static PushHelper.delegate when it is set. canPush gates the agent call in addAlias,
 * addTags, setAlias and updateTags, while deleteAlias, deleteTags and setPushEnable ignore it.
 * Push id and tunnel live in static PushHelper fields and are also saved to preferences. A lazily
 * built PushHelper handles vendor channel registration, and clearInstance drops it so the next use
 * builds a fresh one. Initialization is handed to UmengInitializer.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torlebex.push.PushHelper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.sankuai.waimai.router.annotation.RouterService;
import com.taobao.accs.utl.ALog;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushSettingCallback;
import com.umeng.message.api.UPushTagCallback;
import com.umeng.message.common.UPLog;
import com.umeng.message.common.inter.ITagManager;

@RouterService(interfaces = PushService.class, key = "main/push-service", singleton = true)
public class PushServiceImpl implements PushService {
    /**
     * Built on first use by getHelper and set back to null by clearInstance.
     */
    public PushHelper helper;
    /**
     * When false, addAlias, addTags, setAlias and updateTags skip the agent; the other methods
     * never read it.
     */
    public boolean canPush = true;
    /**
     * Caches the ZID after the first non-empty lookup so later calls skip preferences.
     */
    private String mUmengZID = "";

    /**
     * The agent call depends on canPush, but the delegate below receives the alias and the same
     * callback either way.
     */
    @Override
    public void addAlias(String pushId, String type, @Nullable final PushCallback callback) {
        if (canPush) {
            PushAgent.getInstance(AppContextHolder.getContext()).addAlias(pushId, type, new UPushAliasCallback() {
                @Override
                public void onMessage(boolean b, String s) {
                    if (callback != null) {
                        callback.onMessage(b, s);
                    }
                }
            });
        }

        PushDelegate delegate = PushHelper.delegate;
        if (delegate != null) {
            delegate.addAlias(pushId, type, callback);
        }
    }

    /**
     * Only the agent's tag manager is used here; the delegate is not told about added tags, and
     * with canPush false nothing happens and the callback is never called.
     */
    @Override
    public void addTags(@Nullable final PushCallback callback, String... tag) {
        if (canPush) {
            PushAgent.getInstance(AppContextHolder.getContext())
                    .getTagManager()
                    .addTags(new UPushTagCallback<ITagManager.Result>() {
                        @Override
                        public void onMessage(boolean b, ITagManager.Result result) {
                            if (callback != null) {
                                callback.onMessage(b, result.toString());
                            }
                        }
                    }, tag);
        }
    }

    /**
     * Unlike addAlias, removal goes to the agent even when canPush is false, and the delegate is
     * also told.
     */
    @Override
    public void deleteAlias(String pushId, String type, @Nullable final PushCallback callback) {
        PushAgent.getInstance(AppContextHolder.getContext()).deleteAlias(pushId, type, new UPushAliasCallback() {
            @Override
            public void onMessage(boolean b, String s) {
                if (callback != null) {
                    callback.onMessage(b, s);
                }
            }
        });
        PushDelegate delegate = PushHelper.delegate;
        if (delegate != null) {
            delegate.deleteAlias(pushId, type, callback);
        }
    }

    /**
     * A failure reading the registration id is logged and leaves deviceToken null before it passes
     * through TextUtil.replaceNullString, so the caller gets whatever that method returns for
     * null.
     */
    @Override
    public String getDeviceToken(Context context) {
        String deviceToken = null;
        try {
            deviceToken = PushAgent.getInstance(context).getRegistrationId();
        } catch (Exception e) {
            LogCat.d("InitUmeng--", "getDeviceToken >>> onfailed: " + e.getMessage());
        }
        deviceToken = TextUtil.replaceNullString(deviceToken);
        LogCat.d("InitUmeng--", "getDeviceToken >>>  " + deviceToken);
        return deviceToken;
    }

    /**
     * Lazily builds the helper with the application context from AppContextHolder, not the context
     * passed to other methods.
     */
    public PushHelper getHelper() {
        if (helper == null) {
            helper = new PushHelper(AppContextHolder.getContext());
        }
        return helper;
    }

    /**
     * Looks the ZID up in order: the cached field, then the stored preference, then UMConfigure
     * only if it is initialized, saving that value under the same key. If all of these come up
     * empty it returns the empty string and tries again on the next call.
     */
    @Override
    public String getUmengZID(Context context) {
        if (!TextUtils.isEmpty(mUmengZID)) {
            return mUmengZID;
        }
        PreferenceStore2 preferenceStore = SdkConfigRegistry.getInstance().getDefault(AppContextHolder.getContext());
        mUmengZID = preferenceStore.getString('u' + "me" + "ng" + "_" + "zid", "");
        if (TextUtils.isEmpty(mUmengZID) && UMConfigure.isInit) {
            mUmengZID = UMConfigure.getUmengZID(context);
            preferenceStore.saveString('u' + "me" + "ng" + "_" + "zid", mUmengZID);
        }
        return mUmengZID;
    }

    /**
     * Agent logging is switched on while the helper and UmengInitializer pre-init run, then set to
     * the debug flag once they are done.
     */
    @Override
    public void preInit(Context context, String cacheKey, boolean debug) {
        ALog.isPrintLog = true;
        getHelper().setDebug(debug);
        UmengInitializer.preInit(context, cacheKey);
        UPLog.setEnable(debug);
        ALog.isPrintLog = debug;
    }

    /**
     * Same pattern as addAlias: canPush gates only the agent call, and the delegate always gets
     * the alias.
     */
    @Override
    public void setAlias(String pushId, String type, @Nullable final PushCallback callback) {
        if (canPush) {
            PushAgent.getInstance(AppContextHolder.getContext()).setAlias(pushId, type, new UPushAliasCallback() {
                @Override
                public void onMessage(boolean b, String s) {
                    if (callback != null) {
                        callback.onMessage(b, s);
                    }
                }
            });
        }
        PushDelegate delegate = PushHelper.delegate;
        if (delegate != null) {
            delegate.setAlias(pushId, type, callback);
        }
    }

    /**
     * Both branches notify the delegate first, then switch the agent and pass its success or
     * failure to the optional callback; canPush is not checked.
     */
    @Override
    public void setPushEnable(boolean enabled, @Nullable final PushSettingCallback callback) {
        if (enabled) {
            PushDelegate delegate = PushHelper.delegate;
            if (delegate != null) {
                delegate.enable();
            }

            PushAgent.getInstance(AppContextHolder.getContext()).enable(new UPushSettingCallback() {
                @Override
                public void onFailure(String s, String s1) {
                    if (callback != null) {
                        callback.onFailure(s, s1);
                    }
                }

                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        } else {
            PushDelegate delegate = PushHelper.delegate;
            if (delegate != null) {
                delegate.disable();
            }

            PushAgent.getInstance(AppContextHolder.getContext()).disable(new UPushSettingCallback() {
                @Override
                public void onFailure(String s, String s1) {
                    if (callback != null) {
                        callback.onFailure(s, s1);
                    }
                }

                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        }
    }

    /**
     * Stores the id in the static field that getPushId returns and saves it under
     * key_push_model_id so it persists.
     */
    @Override
    public void setPushId(String pushId) {
        LogUtil.log("PushRegister", "set push_id=" + pushId);
        PushHelper.pushId = pushId;
        PushSettingsManager.getInstance().getPreferences().putString("key_push_model_id", pushId);
    }

    /**
     * Mirrors setPushId for the tunnel, saving it under key_push_model_tunnel.
     */
    @Override
    public void setPushTunnel(String pushTunnel) {
        LogUtil.log("PushRegister", "set push_tunnel=" + pushTunnel);
        PushHelper.pushTunnel = pushTunnel;
        PushSettingsManager.getInstance().getPreferences().putString("key_push_model_tunnel", pushTunnel);
    }

    /**
     * Tag updates go through TagUpdater instead of the agent, and the delegate gets the raw tags
     * string; with canPush false nothing runs and the callback is never called.
     */
    @Override
    public void updateTags(@Nullable final PushCallback callback, String tags) {
        if (canPush) {
            TagUpdater requestUtils = new TagUpdater();
            requestUtils.update(callback, tags);
            PushDelegate delegate = PushHelper.delegate;
            if (delegate != null) {
                delegate.updateTags(tags);
            }
        }
    }


    /**
     * The next call that needs the helper, such as preInit or a channel registration, builds a new
     * one through getHelper.
     */
    @Override
    public void clearInstance() {
        helper = null;
    }

    /**
     * Deletes tags on the agent without checking canPush; the delegate is not notified.
     */
    @Override
    public void deleteTags(@Nullable final PushCallback callback, String... tags) {
        PushAgent.getInstance(AppContextHolder.getContext())
                .getTagManager()
                .deleteTags(new UPushTagCallback<ITagManager.Result>() {
                    @Override
                    public void onMessage(boolean b, ITagManager.Result result) {
                        if (callback != null) {
                            callback.onMessage(b, result.toString());
                        }
                    }
                }, tags);
    }

    /**
     * Returns the static value last set by setPushId; the context argument is not used.
     */
    @Override
    public String getPushId(Context context) {
        return PushHelper.pushId;
    }

    @Override
    public String getPushTunnel(Context context) {
        return PushHelper.pushTunnel;
    }

    /**
     * Full initialization is left to UmengInitializer; preInit and initUmengCommon call its other
     * entry points.
     */
    @Override
    public void init(Context context) {
        UmengInitializer.init(context);
    }

    @Override
    public void initUmengCommon(Context context, String cacheKey) {
        UmengInitializer.initCommon(context, cacheKey);
    }

    /**
     * Forwards the start signal to the agent using the application context.
     */
    @Override
    public void onAppStart() {
        PushAgent.getInstance(AppContextHolder.getContext()).onAppStart();
    }


    /**
     * Each register method builds the helper if needed and returns its result for that vendor
     * channel.
     */
    @Override
    public boolean registerHonorChannel() {
        return getHelper().registerHonorChannel();
    }

    @Override
    public boolean registerHuaweiChannel() {
        return getHelper().registerHuaweiChannel();
    }

    @Override
    public boolean registerMeizuChannel() {
        return getHelper().registerMeizuChannel();
    }

    @Override
    public boolean registerOppoChannel() {
        return getHelper().registerOppoChannel();
    }

    @Override
    public boolean registerVivoChannel() {
        return getHelper().registerVivoChannel();
    }

    @Override
    public boolean registerXiaomiChannel() {
        return getHelper().registerXiaomiChannel();
    }

    /**
     * Affects only later calls; requests already sent to the agent are not undone.
     */
    @Override
    public void setCanPush(boolean canPush) {
        this.canPush = canPush;
    }

}
