/*
 * Holds a static initialized flag and the storage key names used to save and read device and app
 * identifiers, privacy consent, app and store versions, and crash counters.
 */
package unnamed;

public class DeviceIdConfig {

    /**
     * Public and mutable; it starts false and is not set anywhere in this class.
     */
    public static boolean initialized = false;

    /**
     * 设备标识相关的存储key
     */
    public static class IdentifierKeys {

        public static final String IMSI = "imsi";

        public static final String IMEI = "imei";

        public static final String OLD_IMEI = "old_imei";

        public static final String ICCID = "iccid";

        public static final String TRUSTED_ID = "trustedid";

        public static final String OAID = "oaid";

        public static final String APP_UUID = "app_uuid";

        public static final String APP_ANDROID_ID = "app_android_id";

        public static final String APP_UID = "app_uid";

        public static final String LATEST_APP_VERSION = "latest_app_version";

        public static final String HAS_PRIVACY_PERMISSION = "has_privacy_permission";

        public static final String UPDATE_USER_SHUMENG_KEY = "KEY_UPDATE_USER_SHUMENG";

        /**
         * The two crash-count keys keep separate counters, one for OAID and one for OAID_SHUMENG.
         */
        public static final String OAID_CRASH_NUM_KEY = "KEY_OAID_CRASH_NUM";

        public static final String OAID_SHUMENG_CRASH_NUM_KEY = "KEY_OAID_SHUMENG_CRASH_NUM";

        public static final String SP_STORE_VERSION = "sp_store_version";

    }

}
