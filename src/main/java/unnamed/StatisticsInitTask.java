/*
 * Initialises the MartialAgent statistics SDK with a built config and registers a callback that
 * supplies identity and environment values on request. run() is the entry point and only calls
 * initMartial. The upload domain is taken from UrlHelper under the same key, both in the config
 * and in the callback. The login type sent as an environment value is worked out from
 * UserInfoManager on first use and cached in a static field.
 */
package unnamed;

import com.lorvelix.MartialAgent;
import com.lorvelix.config.IExternalStatistics;
import com.lorvelix.config.MartialConfig;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *  初始化统计SDK
 */
public class StatisticsInitTask extends ToggleableAdItem {
    /**
     * Passed straight to the config builder as the Umeng channel.
     */
    public String umengChannel;


    public StatisticsInitTask(String umengChannel) {
        this.umengChannel = umengChannel;
    }

    public final void initMartial() {
        // Debug mode is fixed to off; the OAID switch is read from CommonMethod each time
        // initMartial runs.
        MartialConfig martialConfig = new MartialConfig.Builder()
                .setDebugModel(false)
                .setOpenOaidSdk(CommonMethod.isOaidSdkEnabled())
                .setUploadDomain(UrlHelper.getBaseUrl(MainApplication.getContext(), "newwlbang"))
                .setUmengChannel(umengChannel)
                .build();
        MartialAgent.init(context, martialConfig);
        MartialAgent.setIdentityExternalCallBack(new IExternalStatistics() {
            @Override
            public Map<String, String> obtainIdentityValue() {
                // A new map is built on every call, so changes to user or push state show up the
                // next time values are requested.
                Map<String, String> identity = new HashMap<>();
                identity.put("accountid", UserInfoManager.getInstance().getUserId(context));
                identity.put("baidutoken", (String) CacheManager.getInstance().getCacheMap(MainApplication.getContext()).get("KM_BAIDU_TASK_TOKEN"));
                identity.put("usertype", UserInfoManager.getInstance().getIsNewUser());
                // A failure fetching the device token is only logged, which leaves umpushid out of
                // the map while the other keys are still returned.
                try {
                    identity.put("umpushid", UriRouter.getInstance().getDeviceToken(context));
                } catch (Exception throwable) {
                    LogCat.d("InitUmeng--", "getDeviceToken >>> failed in InitStatisticsTask: " + throwable.getMessage());
                }
                String pushId = UriRouter.getInstance().getPushId(context);
                // pushid is added only when the id is non-empty; an event is logged in both
                // branches, so a missing id is recorded too.
                if (TextUtil.isNotEmpty(pushId)) {
                    Logger.debug("PushInfo", "pushId=" + pushId);
                    EventTracker4.newEvent("push").setModule("application").setAction("pushid").log("upload pushid");
                    identity.put("pushid", pushId);
                } else {
                    EventTracker4.newEvent("push").setModule("application").setAction("pushid").log("pushid is null");
                    Logger.debug("PushInfo", "pushId 为空");
                }
                return identity;
            }

            @Override
            public Map<String, Object> obtainEnvironmentValue() {
                Map<String, Object> identity = new HashMap<>();
                // Uses the cached login type, so a change of user after the first lookup is not
                // reflected unless initLoginType is called again.
                identity.put("logintype", StatisticsInitTask.getLoginType());
                String pushTunnel = UriRouter.getInstance().getPushTunnel(context);
                // This follows the same pattern as pushid: the tunnel is added only when
                // non-empty, and an event is logged either way.
                if (TextUtil.isNotEmpty(pushTunnel)) {
                    Logger.info("PushInfo", "pushTunnel=" + pushTunnel);
                    EventTracker4.newEvent("push").setModule("application").setAction("pushid").log("upload pushTunnel");
                    identity.put("pushtunnel", pushTunnel);
                } else {
                    EventTracker4.newEvent("push").setModule("application").setAction("pushid").log("pushTunnel is null");
                    Logger.info("PushInfo", "pushTunnel 为空");
                }
                return identity;
            }

            @Override
            public void sendErrorMessage(Throwable throwable) {
            }

            @Override
            public String obtainUploadDomain() {
                return UrlHelper.getBaseUrl(MainApplication.getContext(), "newwlbang");
            }
        });
    }
    /**
     * The value -1 marks the login type as not yet computed; initLoginType replaces it with 9, 0
     * or 1.
     */
    public static int loginType = -1;
    public static int getLoginType() {
        if (loginType == -1) {
            initLoginType();
        }
        return loginType;
    }
    public static void initLoginType() {
        boolean normalUser = UserInfoManager.getInstance().isNormalUser();
        boolean touristUser = UserInfoManager.getInstance().isTouristUser();
        // The normal-user check comes first, so a user reported as both normal and tourist gets 9;
        // a user who is neither gets 1.
        if (normalUser) {
            loginType = 9;
        } else if (touristUser) {
            loginType = 0;
        } else {
            loginType = 1;
        }
    }
    @Override
    public void run() {
        initMartial();
    }

}
