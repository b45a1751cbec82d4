/*
 * Constants, implicitly public static final, that name app features and pages by fixed string
 * keys, plus one integer request code.
 */
package unnamed;

public interface FeatureKeys {
    String coinMall = "coin_mall";
    String exchange = "exchange";
    String personComment = "person_comment";
    String avatarSetting = "avatar_setting";
    String nicknameSetting = "nickname_setting";
    String authorPage = "author_page";//作者主页
    String messageNotice = "message_notice";//消息通知
    String systemCalendarOperation = "system_calendar_operation";
    String singleBookFreeAd = "single_book_free_ad";
    String loginBack = "login_back";
    String bookPersonalizedRecommend = "book_personalized_recommend";
    String getOneClickLoginData = "get_one_click_login_data";//是否拉取一键登录数据
    String oneClickLogin = "one_click_login";//是否开启一键登录
    String webPhoneLogin = "web_phone_login";
    String pushPermission = "push_permission";
    String welfareShowDialog = "welfare_show_dialog";
    String isShowNewUserBonus = "is_show_new_user_bonus";
    String bindAlipay = "bind_alipay";
    String webTitleBarColor = "web_title_bar_color";
    String myLevel = "my_level";
    String levelDesc = "level_desc";
    String exchangeOne = "exchange_one";
    /**
     * The value has no underscore between "bind" and "wechat" although the name suggests one;
     * settingsBindPhone and settingsBaseInfo follow the same pattern.
     */
    String settingsBindWechat = "settings_bindwechat";//绑定微信
    String openWeixin = "open_weixin";
    String settings = "settings";
    /**
     * The stored string does not follow this constant's name, so code comparing keys must use the
     * value, not one derived from the name.
     */
    String aboutApp = "about_torlebex";
    String accountManager = "account_manager";
    String settingsBindPhone = "settings_bindphone";
    String settingsBaseInfo = "settings_baseinfo";
    String helpFeedback = "help_feedback";//帮助与反馈
    String webLogin = "web_login";
    String targetWebLogin = "target_web_login";
    String feedbackInfo = "feedback_info";
    /**
     * The only int here; 101 sits among the string keys and is not one of them.
     */
    int requestCode = 101;
    String feedback = "feedback";
    String userBaseInfo = "user_base_info";//用户抽离的基础信息
    String appSignIn = "app_sign_in";
    String vipPayResult = "vip_pay_result";//会员支付结果页
    String invitationInviteFriend = "invitation_invitefriend";//邀请好友页
    String game = "game";//游戏中心
    String webview = "webview";
    String message = "message";//消息列表
    /**
     * These three share the "mywallet" prefix but are distinct exact keys; a prefix match on
     * "mywallet" would catch all three.
     */
    String myWallet = "mywallet";
    String myWalletCoin = "mywallet_coin";
    String myWalletCash = "mywallet_cash";


}
