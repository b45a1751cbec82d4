/*
 * Declares the account-side contract that other modules call: login and tourist login, phone
 * binding, push tags, refreshing user info, follow actions, and factories for account-owned
 * fragments, dialogs and views. Results come back in three styles: RxJava Observables that emit a
 * Boolean or an Object, a Disposable for work already under way, or a listener. The interface
 * holds no state. Its two string constants and the CallSource marker are the only shared values it
 * defines, and the declarations themselves enforce no call order.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public interface AccountService {

    /**
     * Interface fields are implicitly public static final, so these tags can be read without an
     * implementation. Compare against the constants rather than retyping the text, since the phone
     * value has no separator.
     */
    String TYPE_LOGIN = "login";
    String TYPE_BIND_PHONE = "bindphone";

    @interface CallSource {
    }


    /**
     * 设置推送设备ID标签
     */
    void setPushTags();

    /**
     * 设置推送设备ID别名
     */
    void setPushAlias();

    /**
     * 预获取支持一键登录的运营商
     */
    void bindPreGetOperateInfo();

    /**
     * 支持一键登录手机信息获取,支持密码登录手机信息获取
     */
    void getPhoneInfo(final int type);

    Observable<Boolean> getPhoneLoginCallback(Context context, boolean isSameAccount, boolean showOneKeyExchangeToast);

    /**
     * 跳账号登录dialog
     */
    void startLoginDialogActivity(Context context, String source, int loginType, boolean isNest, boolean isReucse);

    /**
     * Returns a Disposable rather than an Observable, so the caller gets a handle to cancel the
     * work but no stream of results. getUserInfoOrLoginTourist has the same shape.
     */
    Disposable getUserInfo();


    /**
     * 跳账号登录dialog
     */
    void startLoginDialogActivity(Context context, String source, int loginType, boolean isNest);

    /**
     * 跳账号登录dialog
     */
    void startLoginDialogActivity(Context context, String source, CharSequence typeDesc, int loginType, int type, boolean isNest);

    /**
     * 设置修改用户性别
     */
    void modifyGender(String gender);


    /**
     * 设置读者的阅读偏好
     */
    void modifyReadPreference(String type, String content);


    /**
     * 登录游客账号
     */
    Observable<Boolean> loginTourist();

    /**
     * 退出登录
     */
    void logoutAccount(boolean needConfirm, boolean logout);

    /**
     * Callback form of the user-call request, which takes a CallSource string. The two overloads
     * below deliver a Boolean through an Observable instead, and one of them also takes a Context.
     */
    void getUserCall(@CallSource String source, UserCallListener listener);

    Observable<Boolean> getUserCall(@CallSource String source);

    Observable<Boolean> getUserCallWithStart(@CallSource String source, Context context);

    /**
     * Takes the same CallSource string as the getUserCall methods, so callers name what to remove
     * by that string.
     */
    void removeUserCall(@CallSource String source);

    void activeRecordStatistic();

    Observable<Boolean> oneClickLogin(Context context);

    String getActTime();

    /**
     * The four booleans have no names at the call site, so callers must keep their order exactly.
     * The callback type comes from WebViewBridgeCallbacks.
     */
    List<AuthorityHandler<?>> getAuthorityHandlers(Context context, boolean first, boolean second, boolean third, boolean fourth, WebViewBridgeCallbacks.WebViewCallback callback);

    void showGetBonusDialog(Activity activity, String scene);

    String getNewUserBonusFailDialogName();

    void addUserInitPopupTask(PopupManager taskManager, FragmentActivity fragmentActivity);

    /**
     * 是否存在开启签到提醒
     */
    boolean isSignRemindOpen();

    void openWXApp();

    String getOneClickLoginData(Context context);

    boolean isEnableUnLoginRedPointToday();

    void bindWx(Context context, String code);

    /**
     * Returns a Class rather than an instance, which leaves building the dialog to the caller.
     */
    Class<? extends AbstractNormalDialog> getOfflineNotificationDialogClass();

    Observable<Object> followUser(String userName, String source);

    Observable<Object> oneClickFollowUser(String userName);

    RewardCoinView getReaderMenuGetCoinView(Context context);

    RewardCoinView getReaderTopGetCoinView(Context context);

    Fragment getYoungModelFragment();

    Fragment getMineFragment();

    void notifyMineFragment(Fragment fragment);

    void closeYoungRestOrProtectActivity();

    void startYoungRestOrProtectActivity(Context context, int designType);

    /**
     * Raw Class type, so the compiler checks nothing about what it points to. Callers must check
     * or cast before use.
     */
    Class getBookRewardActivityClass();

    Disposable getUserInfoOrLoginTourist();

    void updateUserVipInfo();

    /**
     * Eleven positional parameters with runs of adjacent Strings and booleans, so swapping two of
     * the same type still compiles.
     */
    void startCloseAdActivity(Context context, String uid, String adId, String firstName, boolean isAvatarWecat, boolean isNewUser, boolean isNewOfVerifyUser, String time, String nickName, boolean isOneclick, String source);

    /**
     * Each of the three welfare-bubble methods takes the same RedPointResponse and returns one
     * String derived from it.
     */
    String getWelfareBubbleStat(RedPointResponse redPointResponse);

    String getWelfareBubbleStatParam(RedPointResponse redPointResponse);

    String getWelfareBubbleText(RedPointResponse redPointResponse);

    void showLoginDialogAfterRewardVideo(BaseProjectActivity activity, int loginType, LoginDialogCallback loginDialogCallback);

    void jumpToMineTab(@NonNull Context context);

    boolean canShowVoiceFloatBall(@NonNull Activity activity);

    boolean isTaskCenterHasRedDot(RedPointResponse redPointResponse);

    boolean haveMineMessage(RedPointResponse response);

    void mineFragmentClickToTop();

    void recycle();

    /**
     * Asks the user to bind a phone when none is bound; emits true once a phone is bound.
     */
    Observable<Boolean> tipBindPhoneDialog(Context context);
}
