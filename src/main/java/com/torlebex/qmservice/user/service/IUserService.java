/*
 * Declares the user-account service the app calls for login and phone binding, profile and
 * reading-preference updates, push tags and alias, youth and eye-protection modes, coin and reward
 * views, author following and red-dot checks. Many operations return RxJava Observables or
 * Disposables, leaving subscription or disposal to the caller. The getUserCall family and
 * removeUserCall are keyed by the @TYPE strings.
 */
package com.torlebex.qmservice.user.service;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import unnamed.AuthorityCheck;
import unnamed.AuthorityHandler;
import unnamed.GetCoinView;
import unnamed.PopupManager;
import unnamed.UserCallListener;

public interface IUserService {

    /**
     * These two strings are the only values the TYPE annotation allows for the getUserCall and
     * removeUserCall parameters.
     */
    String LOGIN_TYPE = "login";
    String BIND_PHONE_TYPE = "bindphone";


    /**
     * 停留活动记录统计
     */
    void activeRecordStatistic();

    /**
     * 添加用户初始化弹窗任务
     */
    void addUserInitPopupTask(PopupManager base, FragmentActivity context);

    /**
     * 修改阅读偏好
     */
    void modifyReadPreference(String gender, String tags);

    /**
     * 修改性别
     */
    void modifyGender(String gender);

    /**
     * 微信授权登录回调
     */
    void bindWx(Context context, String code);

    /**
     * 获取手机号信息
     */
    void getPhoneInfo(int sorigineType);

    /**
     * Returns an Observable instead of acting at once, so nothing tied to it happens until the
     * caller subscribes.
     */
    Observable<Boolean> getPhoneLoginCallback(Context context, boolean isFinishThisActivity, boolean fromNetError);

    /**
     * 阅读器更多页面领金币view
     */
    GetCoinView getReaderMenuGetCoinView(Context context);


    /**
     * 阅读器顶部领金币view
     */
    GetCoinView getReaderTopGetCoinView(Context context);

    /**
     * 一键登录
     */
    Observable<Boolean> oneClickLogin(Context context);

    /**
     * First of three overloads. The second adds isFinishThisActivity, and the third adds an alert
     * text and a requestCode.
     */
    void startLoginDialogActivity(Context context, String from, int type, boolean transAnimation);

    void startLoginDialogActivity(Context context, String from, int type, boolean isFinishThisActivity, boolean transAnimation);

    void startLoginDialogActivity(Context context, String from, CharSequence alert, int type, int requestCode, boolean transAnimation);

    /**
     * 跳转到我的页面tab
     */
    void jumpToMineTab(@NonNull Context context);

    /**
     * 游客登录
     */
    Observable<Boolean> loginTourist();

    /**
     * 刷新用户会员信息
     */
    void updateUserVipInfo();

    /**
     * mine tab 使用，刷新我的页面上的内容
     */
    void notifyMineFragment(Fragment fragment);

    void setPushTags();

    /**
     * 设置推送别名
     */
    void setPushAlias();

    /**
     * 绑定运营商信息获取接口
     */
    void bindPreGetOperateInfo();

    /**
     * 关闭青少年模式或护眼模式
     */
    void closeYoungRestOrProtectActivity();

    /**
     * 开启青少年模式或护眼模式
     */
    void startYoungRestOrProtectActivity(Context context, int type);

    /**
     * 获取我的页面fragment
     */
    Fragment getMineFragment();

    /**
     * 我的页面标题点击
     */
    void mineFragmentClickToTop();

    /**
     * 获取青少年模式fragment
     */
    Fragment getYoungModelFragment();

    void openWXApp();

    /**
     * 获取登出弹窗
     */
    Class<? extends AbstractNormalDialog> getOfflineNotificationDialogClass();

    /**
     * 获取打赏activity
     */
    Class getBookRewardActivityClass();

    /**
     * 获取阅读打赏的奖励的获取失败的弹窗
     */
    String getNewUserBonusFailDialogName();

    /**
     * type is a plain String here, not checked against the TYPE annotation.
     */
    void showGetBonusDialog(Activity activity, String type);

    /**
     * 获取用户信息
     */
    Disposable getUserInfo();

    /**
     * 获取用户信息或游客登录
     */
    Disposable getUserInfoOrLoginTourist();

    /**
     * 关注作者
     *
     * @param readerId 统计用的书籍ID
     */
    Observable<Object> followUser(String bookId, String readerId);


    /**
     * 一键关注作者
     */
    Observable<Object> oneClickFollowUser(String bookId);

    void logoutAccount(boolean needLogin, boolean isToastTip);

    /**
     * This method and the three red-dot queries below all derive their result from the same
     * RedPointResponse passed in by the caller.
     */
    String getWelfareBubbleText(RedPointResponse redPointResponse);

    String getWelfareBubbleStat(RedPointResponse redPointResponse);

    /**
     * Takes four boolean need flags and two AuthorityCheck callbacks, and returns the matching
     * AuthorityHandler list for the given context.
     */
    List<AuthorityHandler<?>> getAuthorityHandlers(Context context, boolean needBindPhone, boolean needRealVerify, boolean needLevelVerify, boolean needIsVIP, AuthorityCheck.EventCallback eventCallback, AuthorityCheck.PermissionCallback permissionCallback);

    boolean haveMineMessage(RedPointResponse redPointResponse);

    boolean isTaskCenterHasRedDot(RedPointResponse redPointResponse);

    boolean isEnableUnLoginRedPointToday();

    boolean isSignRemindOpen();

    void recycle();

    void removeUserCall(@TYPE String type);

    @StringDef({
            LOGIN_TYPE,
            BIND_PHONE_TYPE})
    @interface TYPE {
    }

    /**
     * The same call is offered as an Observable here, with a UserCallListener in the next
     * overload, and with an added Context in getUserCallWithStart.
     */
    Observable<Boolean> getUserCall(@TYPE String type);

    void getUserCall(@TYPE String type, UserCallListener callback);

    Observable<Boolean> getUserCallWithStart(@TYPE String type, Context context);

    /**
     * 获取活动launch期间的时间
     */
    String getActTime();

    boolean canShowVoiceFloatBall(@NonNull Activity activity);

    /**
     * 获取唯一标识
     *
     * @param context 上下文
     * @return 返回对应的token
     */
    String getOneClickLoginData(Context context);
}
