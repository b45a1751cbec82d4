/*
 * Holds string and int constants used across the user module: page names, entry keys, login source
 * and flag values, event names, preference and cache keys, and intent extra keys. Nested classes
 * and interfaces group them by use, and the fields in the interfaces are implicitly public, static
 * and final. Several constants share one value: PERSON_COMMENT_PAGE and
 * MineEntryKeys.PERSON_COMMENT_TAB are both "person_comment", and the FLAG_* fields repeat "0" and
 * "1". A value seen at runtime therefore cannot tell which constant a caller used.
 */
package com.torlebex.qmuser;

public class AppConstants {


    // 二级页面page
    public static final String PERSON_COMMENT_PAGE = "person_comment";
    /**
     * Page names are lowercase with underscores, matching the style of MineEntryKeys values rather
     * than the upper-case preference keys.
     */
    public static final String SETTINGS_BASEINFO_PAGE = "settings_baseinfo";
    public static final String MINE_SAVE_DATA_PAGE = "mine_save_data";


    /**
     * 入口位置对应的KEY
     */
    public static class MineEntryKeys {
        /**
         * 福利入口位置
         */
        public static final String WELFARE_TAB = "welfare";
        /**
         * 消息入口位置
         */
        public static final String MESSAGE_TAB = "message";
        /**
         * 设置入口位置
         */
        public static final String SETTING_TAB = "setting";
        /**
         * 反馈入口位置
         */
        public static final String FEEDBACK_TAB = "feedback";
        /**
         * 收到的评论入口位置
         */
        public static final String PERSON_COMMENT_TAB = "person_comment";
        /**
         * 书友圈
         */
        public static final String BOOK_FRIEND_TAB = "book_friend";
    }

    /**
     * Ends with "://", so a host or path can be appended directly without adding a separator.
     */
    public static final String SCHEME_FREEREADER = "freereader://";


    /**
     * 登录相关常量
     */
    public static class LoginConstants {

        /**
         * Parameter name spelled in lowercase; any lookup that uses it must match this exact case.
         */
        public static final String PASSID_PARAM = "passid";

        /**
         * Sources are numeric strings, not ints, so comparisons must use equals against these
         * values.
         */
        public static final String SOURCE_NONE = "0";

        public static final String SOURCE_ONE = "1";

        public static final String SOURCE_TWO = "2";

        public static final String SOURCE_THREE = "3";

        /**
         * The FLAG_* pairs hold only "0" or "1"; E and F are both "0", while FLAG_ONE_E is the
         * only "1" after D, so a one/zero pair cannot be assumed for every letter.
         */
        public static final String FLAG_ONE_A = "1";

        public static final String FLAG_ZERO_A = "0";

        public static final String FLAG_ONE_B = "1";

        public static final String FLAG_ZERO_B = "0";

        public static final String FLAG_ZERO_C = "0";

        public static final String FLAG_ONE_C = "1";

        public static final String FLAG_ZERO_D = "0";

        public static final String FLAG_ONE_D = "1";

        public static final String FLAG_ZERO_E = "0";

        public static final String FLAG_ZERO_F = "0";

        public static final String FLAG_ONE_E = "1";

        /**
         * 登录红包事件标识
         */
        public static final String LOGIN_RED_BONUS_EVENT = "LOGIN_RED_BONUS";

        /**
         * 请求签名秘钥
         */
        public static final String REQUEST_SIGN_KEY = "YOUR_REQUEST_SIGN_KEY";

        /**
         * 上次发送验证码的时间缓存
         */
        public static final String SEND_CAPTCHA_TIME_KEY = "KEY_SEND_CAPTCHA_TIME";

        /**
         * 微信登录来源：弹窗
         */
        public static final String WECHAT_LOGIN_SOURCE_DIALOG_KEY = "WECHAT_LOGIN_SOURCE_DIALOG";

        /**
         * 微信登录来源：首页
         */
        public static final String WECHAT_LOGIN_SOURCE_HOME_KEY = "WECHAT_LOGIN_SOURCE_HOME";

        /**
         * 首页本地红包累计次数
         */
        public static final String HOME_LOCAL_RED_PACKET_TIMES_KEY = "KEY_HOME_LOCAL_RED_PACKET_TOTAL_TIMES";


    }


    /**
     * Several event values differ from their field names, for example
     * MODIFY_RECOMMEND_AVATAR_EVENT is "MODIFY_TO_RECOMMEND_AVATAR", so code that matches on the
     * string must use the value, not the field name.
     */
    public static class NicknameAvatarEvents {
        /**
         * 修改昵称的事件
         */
        public static final String MODIFY_NICKNAME_EVENT = "MODIFY_NICKNAME";

        /**
         * 修改头像上传自定义照片成功
         */
        public static final String MODIFY_CUSTOM_AVATAR_EVENT = "MODIFY_CUSTOM_AVATAR";

        /**
         * 修改头像选用系统推荐成功
         */
        public static final String MODIFY_RECOMMEND_AVATAR_EVENT = "MODIFY_TO_RECOMMEND_AVATAR";

        /**
         * 昵称修改权限用完事件
         */
        public static final String NICKNAME_RIGHT_OVER_EVENT = "NICKNAME_RIGHT_OVER";

        /**
         * 头像修改权限用完事件
         */
        public static final String AVATAR_RIGHT_OVER_EVENT = "AVATAR_RIGHT_OVER";

        /**
         * 头像提交审核事件
         */
        public static final String AVATAR_SUBMIT_REVIEW_EVENT = "AVATAR_SUBMIT_REVIEW";


        /**
         * 头像禁止修改事件
         */
        public static final String FORBID_CHANGE_AVATAR_EVENT = "FORBID_CHANGE_AVATAR";
    }

    /**
     * Fields declared in an interface are constants without explicit modifiers; this group holds a
     * single cache key.
     */
    public interface CoinKeys {
        //阅读币余额
        String LEFT_COIN_KEY = "KEY_LEFT_COIN";
    }

    /**
     * Mixes int action codes with string extra keys; the action codes start at 2 and are plain
     * ints compared by value.
     */
    public interface ExtraKeys {

        /**
         * The three action codes are consecutive, 2 through 4.
         */
        int ACTION_CODE_TWO = 2;
        int ACTION_CODE_THREE = 3;
        int ACTION_CODE_FOUR = 4;

        /**
         * Extra keys mostly carry an "EXTRA" or "EXTRA_KEY_" marker, but not all in the same
         * position, so the exact string must be reused when writing and reading an intent.
         */
        String REWARD_USER_NUM_EXTRA = "REWARD_USER_NUM";
        String PHONE_NUMBER_EXTRA = "EXTRA_PHONE_NUMBER";
        //青少年模式密码操作类型
        String YOUNG_PWD_ACTION_EXTRA = "YOUNG_PWD_ACTION";
        String YOUNG_PWD_CODE_EXTRA = "YOUNG_PWD_CODE";
        /**
         * Written without a space before "=", but it is an ordinary constant like its neighbours.
         */
        String IS_NEED_SUCCESS_TOAST_EXTRA= "EXTRA_IS_NEED_SUCCESS_TOAST";

        String ONE_CLICK_LOGIN_TIP_EXTRA= "EXTRA_KEY_ONE_CLICK_LOGIN_TIP";
        String ONE_CLICK_LOGIN_TIP_DESC_EXTRA= "EXTRA_KEY_ONE_CLICK_LOGIN_TIP_DESC";
        String ONE_CLICK_LOGIN_GRAVITY_EXTRA= "EXTRA_KEY_ONE_CLICK_LOGIN_GRAVITY";
        String SUPPORT_DARK_EXTRA = "EXTRA_SUPPORT_DARK";
        /**
         * Keys from here on use the "EXTRA_KEY_" prefix, unlike PHONE_NUMBER_EXTRA, which uses
         * "EXTRA_".
         */
        String LOGIN_DIALOG_FROM_EXTRA = "EXTRA_KEY_LOGIN_DIALOG_FROM";
        String YOUNG_MODEL_TIP_TYPE_EXTRA = "EXTRA_KEY_YOUNG_MODEL_TIP_TYPE";
        String AUTHOR_ID_EXTRA= "EXTRA_KEY_AUTHOR_ID";
        String IS_FROM_FANS_EXTRA= "EXTRA_KEY_IS_FROM_FANS";
        String COMMON_LOCAL_FANS_EXTRA= "EXTRA_KEY_COMMON_LOCAL_FANS";

    }


    /**
     * ACTIVE_RECORD_DATE_KEY in this group is read and written by ActiveRecordReporter, which
     * stores a value of the form yyyyMMdd plus "&" plus the user tag, not a bare date.
     */
    public static class MinePreferenceKeys {

        /**
         * 上一次的登录模式是否是微信登录 true :微信，false :非微信
         */
        public static final String LAST_LOGIN_IS_WECHAT_KEY = "KEY_LAST_LOGIN_IS_WECHAT";

        /**
         * 最近一次上报的日期
         */
        public static final String ACTIVE_RECORD_DATE_KEY = "KEY_ACTIVE_RECORD_DATE";

        /**
         * 阅读器顶部领取金币的次数
         */
        public static final String READER_TOP_GET_COIN_COUNT_KEY = "KEY_READER_TOP_GET_COIN_COUNT";

        /**
         * 阅读器顶部领取金币关闭的时间
         */
        public static final String READER_TOP_GET_COIN_CLOSE_TIME_KEY = "KEY_READER_TOP_GET_COIN_CLOSE_TIME";
        /**
         * 我的页面任务中心引导是否展示
         */
        public static final String SHOW_MINE_TASK_CENTER_GUIDE_KEY = "KEY_SHOW_MINE_TASK_CENTER_GUIDE";
        /**
         * 点击VIP红点的时间
         */
        public static final String CLICK_VIP_RED_POINT_TIME_KEY = "KEY_CLICK_VIP_RED_POINT_TIME";
        /**
         * 新人奖励成功弹窗标识
         */
        public static final String SHOW_NEW_USER_BONUS_SUCCESS_DIALOG_KEY = "KEY_SHOW_NEW_USER_BONUS_SUCCESS_DIALOG";

        /**
         * 阅读器顶部小额提现次数
         */
        public static final String READER_TOP_SMALL_WITHDRAW_COUNT_KEY = "KEY_READER_TOP_SMALL_WITHDRAW_COUNT";

        /**
         * 之前的登录状态是否为登录状态
         */
        public static final String LAST_IS_LOGIN_KEY = "KEY_LAST_IS_LOGIN";
    }

    /**
     * SHOW_MESSAGE_TIPS_KEY is lowercase, while the other two keys are upper case; each must be
     * used exactly as written.
     */
    public static class TipKeys {
        /**
         * Its value has no "KEY_" prefix, unlike NEW_USER_BONUS_POP_DURATION_KEY below.
         */
        public static final String SHOW_MESSAGE_TIPS_KEY = "show_message_tips";
        /*
        * 修改昵称提醒是否已展示
         */
        public static final String MODIFY_NICKNAME_SHOWN_KEY = "MODIFY_NICKNAME_SHOWN";
        /**
         * 新人福利提示持续时间
         */
        public static final String NEW_USER_BONUS_POP_DURATION_KEY = "KEY_NEW_USER_BONUS_POP_DURATION";
    }
}
