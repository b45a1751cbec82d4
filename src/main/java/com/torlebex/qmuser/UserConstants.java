/*
 * Holds the user module's string and int constants: page names, preference and extra keys, login
 * option codes, tab types and profile edit event names. They are grouped into nested holders that
 * carry no state or behavior.
 */
package com.torlebex.qmuser;

/**
 * 用户模块的常量
 */

public class UserConstants {

    /**
     * Scheme prefix for app links; the page names below do not include it.
     */
    public static final String SCHEME_PREFIX = "freereader://";
    /**
     * 阅读设置-基本设置页面Url
     */
    public static final String SETTINGS_BASE_INFO_PAGE = "settings_baseinfo";
    /**
     * 访问个人的点评页面
     */
    public static final String PERSON_COMMENT_PAGE = "person_comment";
    //我的-存储与流量
    public static final String MINE_SAVE_DATA_PAGE = "mine_save_data";

    /**
     * Interface fields are implicitly public static final, so keys here and in ExtraKeys are read
     * as constants through the interface name.
     */
    public interface CoinKeys {
        /**
         * Its value differs from the constant name by the KEY_ prefix, so code should compare
         * against the constant rather than a retyped string.
         */
        String LEFT_COIN_KEY = "KEY_LEFT_COIN";
    }


    /**
     * 登录业务相关常量
     */
    public static class LoginConstants {

        //accessKey的key
        public static final String PASSID_KEY = "passid";

        //微信登录来源(登录弹窗)
        public static final String WECHAT_LOGIN_SOURCE_DIALOG_KEY = "WECHAT_LOGIN_SOURCE_DIALOG";
        //微信登录来源(首页二楼)
        public static final String WECHAT_LOGIN_SOURCE_HOME_KEY = "WECHAT_LOGIN_SOURCE_HOME";

        //登录弹窗红包金额
        public static final String LOGIN_RED_BONUS_KEY = "LOGIN_RED_BONUS";
        // 提供给外链做登录Salt值设置
        public static final String APP_SIGN_SALT = "YOUR_APP_SIGN_SALT";
        //登录页面验证码倒计时
        public static final String SEND_CAPTCHA_TIME_KEY = "KEY_SEND_CAPTCHA_TIME";
        //登录方式：密码登录
        public static final String LOGIN_TYPE_PASSWORD = "0";
        //登录方式：验证码登录
        public static final String LOGIN_TYPE_CAPTCHA = "1";
        //登录方式：微信登录
        public static final String LOGIN_TYPE_WECHAT = "2";
        //登录方式：qq登录
        public static final String LOGIN_TYPE_QQ = "3";
        //登录后返回：首页
        public static final String LOGIN_BACK_HOME = "1";
        //登录后返回：阅读页
        public static final String LOGIN_BACK_READER = "0";
        //登录按钮状态：可点击
        public static final String LOGIN_BUTTON_CLICKABLE = "1";
        //登录按钮状态：不可点击
        public static final String LOGIN_BUTTON_UNCLICKABLE = "0";
        //微信登录方式：拉起微信授权
        public static final String WECHAT_LOGIN_AUTH = "0";
        //微信登录方式：拉起登录界面
        public static final String WECHAT_LOGIN_PAGE = "1";
        //登录方式：拉起验证码
        public static final String LOGIN_OPEN_CAPTCHA = "0";
        //登录方式：拉起密码
        public static final String LOGIN_OPEN_PASSWORD = "1";
        //登录方式：拉起弹窗
        public static final String LOGIN_OPEN_DIALOG = "0";
        //登录方式：直接登录
        public static final String LOGIN_DIRECT = "0";
        //登录方式：直跳
        public static final String LOGIN_JUMP = "1";
        //首页红包点击次数统计
        public static final String HOME_LOCAL_RED_PACKET_TOTAL_TIMES_KEY = "KEY_HOME_LOCAL_RED_PACKET_TOTAL_TIMES";
    }

    /**
     * These values are key names under which flags and times are stored, not the stored values
     * themselves. The last key's existing comment describes it as the time of the final new-user
     * bonus popup.
     */
    public static class SettingsFlagKeys {
        //展示私信提醒标记
        public static final String SHOW_MESSAGE_TIPS_KEY = "show_message_tips";
        //标记已展示《个性化昵称工具》标识
        public static final String MODIFY_NICKNAME_SHOWN_KEY = "MODIFY_NICKNAME_SHOWN";
        //新人红包弹窗发放时最后显示一次的时间
        public static final String NEW_USER_BONUS_POP_DURATION_KEY = "KEY_NEW_USER_BONUS_POP_DURATION";
    }

    /**
     * 个人中心页面跳转 目标页面 Type
     */
    public static class MineTabType {
        /*福利中心*/
        public static final String WELFARE_TAB = "welfare";
        /*消息*/
        public static final String MESSAGE_TAB = "message";
        /*设置*/
        public static final String SETTING_TAB = "setting";
        /*反馈*/
        public static final String FEEDBACK_TAB = "feedback";
        /*个人点评*/
        public static final String PERSON_COMMENT_TAB = "person_comment";
        /*书友*/
        public static final String BOOK_FRIEND_TAB = "book_friend";
    }

    /**
     * Preference key names only; the type stored under each key is set by the code that reads and
     * writes it. The existing comments note that the active-record key holds a date combined with
     * the user id.
     */
    public static class UserPrefKeys {

        //上次登录账号是否是微信
        public static final String LAST_LOGIN_IS_WECHAT_KEY = "KEY_LAST_LOGIN_IS_WECHAT";
        //调用动态用户数接口的时间（日期+当前用户id）
        public static final String ACTIVE_RECORD_DATE_KEY = "KEY_ACTIVE_RECORD_DATE";
        //阅读器顶部领金币浮层已领取的次数
        public static final String READER_TOP_GET_COIN_COUNT_KEY = "KEY_READER_TOP_GET_COIN_COUNT";
        //阅读器顶部领金币浮层手动关闭时的时间戳
        public static final String READER_TOP_GET_COIN_CLOSE_TIME_KEY = "KEY_READER_TOP_GET_COIN_CLOSE_TIME";
        //是否需要展示我的任务中心引导
        public static final String SHOW_MINE_TASK_CENTER_GUIDE_KEY = "KEY_SHOW_MINE_TASK_CENTER_GUIDE";
        //点击VIP中心我的图标小红点时间戳
        public static final String CLICK_VIP_RED_POINT_TIME_KEY = "KEY_CLICK_VIP_RED_POINT_TIME";
        //已经显示过新人红包领取成功的弹窗，只显示一次
        public static final String SHOW_NEW_USER_BONUS_SUCCESS_DIALOG_KEY = "KEY_SHOW_NEW_USER_BONUS_SUCCESS_DIALOG";
        //阅读器顶部领小额提现已领取的次数
        public static final String READER_TOP_SMALL_WITHDRAW_COUNT_KEY = "KEY_READER_TOP_SMALL_WITHDRAW_COUNT";
        //标记上次登录状态
        public static final String LAST_IS_LOGIN_KEY = "KEY_LAST_IS_LOGIN";
    }

    /**
     * 登录页面的跳转的extra key常量
     */
    public interface ExtraKeys {
        /**
         * Most extra keys here start with EXTRA_, but a few do not. Sender and receiver must share
         * the constant instead of assuming a prefix.
         */
        String PHONE_NUMBER_EXTRA = "EXTRA_PHONE_NUMBER";
        String REWARD_USER_NUM_EXTRA = "REWARD_USER_NUM";
        /**
         * Key names for the young-mode password action and code, without the EXTRA_ prefix.
         */
        String YOUNG_PWD_ACTION_EXTRA = "YOUNG_PWD_ACTION";
        String YOUNG_PWD_CODE_EXTRA = "YOUNG_PWD_CODE";
        String NEED_SUCCESS_TOAST_EXTRA = "EXTRA_IS_NEED_SUCCESS_TOAST";
        String ONE_CLICK_LOGIN_TIP_EXTRA = "EXTRA_KEY_ONE_CLICK_LOGIN_TIP";
        String ONE_CLICK_LOGIN_TIP_DESC_EXTRA = "EXTRA_KEY_ONE_CLICK_LOGIN_TIP_DESC";
        String ONE_CLICK_LOGIN_GRAVITY_EXTRA = "EXTRA_KEY_ONE_CLICK_LOGIN_GRAVITY";
        /**
         * Name of the extra that says whether dark mode is supported.
         */
        String SUPPORT_DARK_EXTRA = "EXTRA_SUPPORT_DARK";
        String LOGIN_DIALOG_FROM_EXTRA = "EXTRA_KEY_LOGIN_DIALOG_FROM";
        String YOUNG_MODEL_TIP_TYPE_EXTRA = "EXTRA_KEY_YOUNG_MODEL_TIP_TYPE";
        String AUTHOR_ID_EXTRA = "EXTRA_KEY_AUTHOR_ID";
        String IS_FROM_FANS_EXTRA = "EXTRA_KEY_IS_FROM_FANS";
        String COMMON_LOCAL_FANS_EXTRA = "EXTRA_KEY_COMMON_LOCAL_FANS";
        /**
         * Int codes whose names match their values, 2, 3 and 4; the code that reads them decides
         * which dialog each selects.
         */
        int DIALOG_TYPE_TWO = 2;
        int DIALOG_TYPE_THREE = 3;
        int DIALOG_TYPE_FOUR = 4;
    }

    /**
     * 我的-个人资料编辑页相关常量
     */
    public static class ProfileEditEvent {
        /**
         * Event names are compared as exact strings, so the constant should be used instead of its
         * literal.
         */
        public static final String MODIFY_NICKNAME_EVENT = "MODIFY_NICKNAME";
        public static final String MODIFY_CUSTOM_AVATAR_EVENT = "MODIFY_CUSTOM_AVATAR";
        /**
         * Its value is MODIFY_TO_RECOMMEND_AVATAR, which differs from the constant name, so a
         * search by value must use that text.
         */
        public static final String MODIFY_RECOMMEND_AVATAR_EVENT = "MODIFY_TO_RECOMMEND_AVATAR";
        public static final String NICKNAME_RIGHT_OVER_EVENT = "NICKNAME_RIGHT_OVER";
        /**
         * Marks that the avatar right has run out, alongside the nickname one above.
         */
        public static final String AVATAR_RIGHT_OVER_EVENT = "AVATAR_RIGHT_OVER";
        public static final String AVATAR_SUBMIT_REVIEW_EVENT = "AVATAR_SUBMIT_REVIEW";
        /**
         * Reported when avatar changes are forbidden, separate from the review submission event
         * above.
         */
        public static final String FORBID_CHANGE_AVATAR_EVENT = "FORBID_CHANGE_AVATAR";
    }
}
