/*
 * String constants: a version label, request parameter names for project, app key, channel and
 * retry, and in SessionKeys the storage keys for the session id and the first initialization time.
 */
package unnamed;

/**
 * 应用常量定义
 *
 */
public class AppConstants2 {
    /**
     * 版本号
     */
    public static final String VERSION = "2.4";

    /**
     * All params
     */
    public static final String PROJECT_NAME = "project_name";
    public static final String APP_KEY = "app_key";
    public static final String CHANNEL = "channel";
    public static final String RETRY = "retry";

    /**
     * 会话管理键名
     */
    public static class SessionKeys {
        /**
         * 会话ID存储键
         */
        public static final String SESSION_ID_KEY = "app_session_id";

        /**
         * 首次初始化时间
         */
        public static final String FIRST_INIT_TIME_KEY = "firstInitTime";
    }
}
