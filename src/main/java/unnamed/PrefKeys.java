/*
 * Holds SharedPreferences key strings, grouped into storage keys and app-wide keys, as constants
 * so that readers and writers use the same names. Only the string values matter to stored data, so
 * renaming a field is harmless, but changing a value makes older saved entries unreachable under
 * the new name.
 */
package unnamed;

/**
 * 功    能：全局SharedPreferences存储键
 */
public class PrefKeys {

    /**
     * Keys about which storage location is used and whether the privacy prompt was shown.
     */
    public static class StorageKeys {

        /**
         * 是否使用新的存储
         */
        public static final String useNewSdCardKey = "KEY_USE_NEW_SD_CARD";

        /**
         * 用户存储信息更新状态
         */
        public static final String updateUserSdCardKey = "KEY_UPDATE_USER_SD_CARD";

        /**
         * 隐私权限提示
         */
        public static final String privacyTipsKey = "PERMISSION_PRIVACY_TIPS";

    }

    /**
     * App-wide keys; most values use the KEY_ prefix, but some, such as is_eye_protect, bg_index
     * and is_first_guide_km, are lowercase and must keep that exact spelling to find existing
     * entries.
     */
    public static class AppKeys {

        /**
         * App是否更新升级
         */
        public static final String appOnUpdatedKey = "KEY_APP_ON_UPDATED";

        /**
         * App第一次启动时间
         */
        public static final String appFirstOpenTimeKey = "KEY_APP_FIRST_OPEN_TIME";

        /**
         * App暖启动时间
         */
        public static final String warmBootTimeKey = "LAUNCH_WARM_BOOT_TIME";

        /**
         * App自定义UA
         */
        public static final String webViewUaKey = "KEY_APP_WEBVIEW_UA_2";

        /**
         * MIIT PEM 版本号
         */
        public static final String miitPemVersionKey = "KEY_APP_MIIT_PEM_VERSION";

        /**
         * The value is the exact key string stored; keep it unchanged so entries already saved
         * under it can still be read.
         */
        public static final String taskCenterHwadKey = "KEY_TASK_CENTER_HWAD";

        /**
         * 崩溃发生标记
         */
        public static final String crashOccurTagKey = "KEY_CRASH_OCCUR_TAG";

        /**
         * 模型统计数据
         */
        public static final String modelStatisticsKey = "KEY_MODEL_STATISTICS";

        /**
         * 本地时与服务器时间差
         */
        public static final String serverLocalTimeKey = "KEY_SERVER_LOCAL_TIME";

        /**
         * 数盟信任ID
         */
        public static final String shuMengTrustedIdKey = "KEY_SHUMENG_TRUSTED_ID";

        /**
         * 是否已经更新用户数盟信息
         */
        public static final String updateUserShuMengKey = "KEY_UPDATE_USER_SHUMENG";

        /**
         * 护眼模式
         */
        public static final String eyeProtectKey = "is_eye_protect";

        /**
         * 是否开启友盟统计
         */
        public static final String openUmengAnalyticsKey = "KEY_OPEN_UMENG_ANALYTICS";

        /**
         * 青少年模式
         */
        public static final String youngModelKey = "KEY_APP_YOUNG_MODEL";

        /**
         * 基础模式
         */
        public static final String basicModelKey = "KEY_APP_BASIC_MODEL";

        /**
         * 打开应用日期
         */
        public static final String openAppDateKey = "KEY_OPEN_APP_DATE";

        /**
         * 今日首次打开app
         */
        public static final String dailyFirstOpenAppKey = "KEY_DAILY_FIRST_OPEN_APP";


        /**
         * 广点通弹窗日期
         */
        public static final String gdtDialogDateKey = "KEY_GDT_DIALOG_DATE";

        /**
         * 背景索引
         */
        public static final String bgIndexKey = "bg_index";

        /**
         * ReaderMenuManager.applyThemeColors reads bg_index with getInt, so the value stored under
         * bgIndexKey above must be an int.
         */
        public static final String firstGuideKmKey = "is_first_guide_km";

        /**
         * 阅读币缓存
         */
        public static final String readCoinCacheKey = "KEY_READ_COIN_CACHE";

        /**
         * 小红点新版本
         */
        public static final String redPointNewVerKey = "KEY_RED_POINT_NEW_VER";

        /**
         * 数盟UID
         */
        public static final String smUidKey = "SM_UID";

        /**
         * 激活标识
         */
        public static final String coinActivateKey = "KEY_COIN_ACTIVATE";

        /**
         * A counter-style key; it is kept separate from homeLocalRedPacketTimesKey below, and the
         * two values must stay distinct.
         */
        public static final String watchVideoFreeAdCountKey = "KEY_WATCH_VIDEO_FREE_AD_COUNT";

        /**
         * The key name suggests a count, but the type written under it is decided by whoever
         * stores it, not here.
         */
        public static final String homeLocalRedPacketTimesKey = "KEY_HOME_LOCAL_RED_PACKET_TIMES";

        /**
         * 用户阅读币接口SP保存
         */
        public static final String updateUserReaderCoinKey = "KEY_UPDATE_USER_READER_COIN";

        /**
         * 用户听书接口SP保存
         */
        public static final String updateUserReaderSpeakKey = "KEY_UPDATE_USER_READER_SPEAK";

        /**
         * 书架分组SP保存
         */
        public static final String updateBookshelfGroupKey = "KEY_UPDATE_BOOKSHELF_GROUP";

        /**
         * 个性化广告是否开启
         */
        public static final String personalizedAdOpenKey = "KEY_PERSONALIZED_AD_OPEN";

        /**
         * Paired with oaidShuMengCrashNumKey below; the two have different string values, so each
         * counter is stored separately.
         */
        public static final String oaidCrashNumKey = "KEY_OAID_CRASH_NUM";

        /**
         * Must differ from oaidCrashNumKey; if two constants share a value, they read and
         * overwrite the same entry.
         */
        public static final String oaidShuMengCrashNumKey = "KEY_OAID_SHUMENG_CRASH_NUM";

        /**
         * 个性化推荐是否开启
         */
        public static final String personalizedBookOpenKey = "KEY_PERSONALIZED_BOOK_OPEN";

        /**
         * 用户阅读配置同步登录UID
         */
        public static final String readPreferenceSyncUidKey = "KEY_READ_PREFERENCE_SYNC_UID";

        /**
         * App 首次使用
         */
        public static final String appFirstUseKey = "KEY_APP_FIRST_USE";

    }
}
