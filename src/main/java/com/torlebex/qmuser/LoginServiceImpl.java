/*
 * Implements the account service and the reader's user bridge as one routed singleton, mostly
 * forwarding to login navigators, models, managers and helpers. Login-style requests share one
 * pattern: return Observable.just(true) when the user is already logged in or bound. Otherwise the
 * method opens a page and hands back the Observable that UserCallManager completes when that page
 * reports success or failure under the same call source. UserModel and FollowModel are created
 * lazily and then reused across calls, and the MineFragment made by getMineFragment is kept until
 * recycle so later calls can reach it. Read preference sync records up to eight synced user ids in
 * MMKV settings so the request is not repeated for them.
 */
package com.torlebex.qmuser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.torlebex.qmreader.bridge.user.IUserBridge;
import com.torlebex.qmreader.bridge.user.IntentCommentBridge;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.ad.entity.AdButtonStateBean;
import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmservice.bookstore.entity.IntentReaderComment;
import com.torlebex.qmuser.bookreward.view.BookRewardActivity;
import com.torlebex.qmuser.closead.view.CloseAdActivity;
import com.torlebex.qmuser.closead.view.CloseSinglePageActivity;
import com.torlebex.qmuser.coin.view.MenuGetCoinView;
import com.torlebex.qmuser.coin.view.TopGetCoinView;
import com.torlebex.qmuser.model.FollowModel;
import com.torlebex.qmuser.model.UserModel;
import com.torlebex.qmuser.model.entity.UserEntity;
import com.torlebex.qmuser.model.net.UserServiceApi;
import com.torlebex.qmuser.model.response.ModifyUserInfoResponse;
import com.torlebex.qmuser.ui.LoginDialogActivity;
import com.torlebex.qmuser.ui.dialog.OfflineNotificationDialog;
import com.torlebex.qmuser.ui.dialog.ShelfLogoutTipsPopupTask;
import com.torlebex.qmuser.view.MineFragment;
import com.torlebex.qmuser.view.YoungModelFragment;
import com.torlebex.qmuser.view.YoungModelRestOrProtectActivity;
import com.torlebex.qmuser.view.bonus.LoginGuidePopupTask;
import com.torlebex.qmuser.view.bonus.YoungModelPopupTask;
import com.torlebex.qmuser.view.dialog.CoinRewardLoginDialog;
import com.torlebex.qmuser.view.dialog.NewUserBonusFailDialog;
import com.torlebex.qmuser.view.dialog.NewUserBonusSuccessTask;
import com.torlebex.qmutil.TextUtil;
import com.sankuai.waimai.router.annotation.RouterService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.AccountInfo;
import unnamed.AccountService;
import unnamed.AdManager2;
import unnamed.ApiFactory;
import unnamed.AppContextHolder;
import unnamed.AuthorityHandler;
import unnamed.DeviceIdentity;
import unnamed.GsonProvider2;
import unnamed.IdCallback;
import unnamed.LoginDialogCallback;
import unnamed.LoginNavigator;
import unnamed.LoginRequest;
import unnamed.PopupManager;
import unnamed.RewardCoinView;
import unnamed.RedPointHelper;
import unnamed.RouteConstants;
import unnamed.RouteBuilder;
import unnamed.SharedPreferencesProvider;
import unnamed.SignRemindManager;
import unnamed.SimpleObserver;
import unnamed.StatisticsEventTracker;
import unnamed.UriSchemeHandler;
import unnamed.UserCacheManager;
import unnamed.UserCallListener;
import unnamed.UserManager;
import unnamed.UserUtils;
import unnamed.WebViewBridgeCallbacks;

/**
 * 登陆相关接口实现类
 */
@RouterService(interfaces = AccountService.class, key = "user/login-service", singleton = true)
public class LoginServiceImpl implements AccountService, IUserBridge {
    /**
     * Created on first use by getUserInfo, loginTourist or updateUserVipInfo and reused
     * afterwards; nothing here resets it.
     */
    private UserModel userModel;
    /**
     * Created on first use by followUser or oneClickFollowUser and shared by both.
     */
    private FollowModel followModel;
    /**
     * Replaced each time getMineFragment builds a new fragment and cleared by recycle;
     * mineFragmentClickToTop does nothing while it is null.
     */
    private MineFragment mineFragment;

    /**
     * 判断当前用户是否需要同步阅读偏好
     */
    private boolean checkNeedSyncReadPreference(String fromType) {
        // From type "2" always syncs, without consulting the recorded user ids.
        if ("2".equals(fromType)) {
            return true;
        }

        // For any other from type, the current user needs a sync only if their id is absent from
        // the JSON list that modifyReadPreference stores after a successful from type "1" sync; a
        // missing or empty entry means sync.
        String uid = UserManager.getInstance().getUserId(AppContextHolder.getContext());
        Queue<String> uidLogRecords;
        String readPreferenceJson = UserCacheManager.getUserMmkvSettings().getString(
                "KEY_READ_PREFERENCE_SYNC_UID", "");
        if (TextUtils.isEmpty(readPreferenceJson)) {
            return true;
        } else {
            // The stored value is the JSON array written by modifyReadPreference; a null parse
            // result is treated as nothing recorded.
            uidLogRecords = GsonProvider2.getInstance().getGson().fromJson(readPreferenceJson,
                    new TypeToken<ArrayBlockingQueue<String>>() {
                    }.getType()
            );
            if (uidLogRecords != null) {
                // modifyReadPreference only calls this after checking that the id is non-empty.
                return !uidLogRecords.contains(uid);
            } else {
                return true;
            }
        }
    }


    /**
     * 添加用户相关的初始化弹窗任务
     */
    @Override
    public void addUserInitPopupTask(PopupManager popupManager, FragmentActivity activity) {
        // A null manager or activity adds no tasks; otherwise the three tasks are added in this
        // order: young mode, login guide, shelf logout tips.
        if (popupManager == null || activity == null) {
            return;
        }
        YoungModelPopupTask.addToPopup(popupManager, activity);
        LoginGuidePopupTask.addPopup(popupManager, activity);
        ShelfLogoutTipsPopupTask.addPopup(popupManager, activity);
    }

    @Override
    public void closeYoungRestOrProtectActivity() {
        // Only the instance AppManager currently tracks is finished, and one already destroyed is
        // left alone.
        Activity activity = AppManager.getInstance().getActivity(YoungModelRestOrProtectActivity.class);
        if (activity != null && !activity.isDestroyed()) {
            activity.finish();
        }
    }


    @Override
    public Observable<Object> followUser(String uid, String type) {
        if (followModel == null) {
            followModel = new FollowModel();
        }
        return followModel.followUser(uid, type);
    }

    @Override
    public List<AuthorityHandler<?>> getAuthorityHandlers(Context mContext, boolean checkSwitch,
                                                          boolean closeWebView, boolean isJump, boolean isBackEnable,
                                                          WebViewBridgeCallbacks.WebViewCallback jsControlListener) {
        List<AuthorityHandler<?>> authorityHandlers = new ArrayList<>();
        // A fresh list holding a single URI scheme handler is built on every call, carrying all
        // the web view flags through.
        authorityHandlers.add(new UriSchemeHandler(mContext, checkSwitch, closeWebView, isJump, isBackEnable, jsControlListener));
        return authorityHandlers;
    }

    @Override
    public Observable<Boolean> getPhoneLoginCallback(Context context, boolean isToastVisible, boolean useMobileLogin) {
        // An already logged-in user resolves immediately with true and no page is opened.
        if (UserManager.getInstance().isUserLogin()) {
            return Observable.just(true);
        }
        if (isToastVisible) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.login_phone_toast));
        }
        // The phone login page is started first; its outcome reaches the caller through the
        // "login" call registered right after, which delivers only to subscribers present when the
        // page reports back.
        LoginNavigator.startPhoneLogin(context, useMobileLogin);
        return getUserCall("login");
    }

    @Override
    public void getUserCall(String from, UserCallListener callListener) {
        // UserCallManager invokes and removes this listener when the source succeeds or fails; a
        // later registration for the same source replaces it.
        UserCallManager.getInstance().addCallBack(from, callListener);
    }

    @Override
    public Disposable getUserInfo() {
        if (userModel == null) {
            userModel = new UserModel();
        }
        return userModel.getUserInfo();
    }

    @Override
    public Disposable getUserInfoOrLoginTourist() {
        // A logged-in user only refreshes user info; otherwise the chain below waits 500 ms,
        // fetches a device id and, only on success, logs in as a tourist.
        if (UserManager.getInstance().isUserLogin()) {
            return getUserInfo();
        }
        //延迟500毫秒
        return Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Long, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull Long aLong) throws Exception {
                        // Wraps the callback-based id fetch so its single result becomes one item
                        // followed by completion.
                        return Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(@NonNull final ObservableEmitter<Boolean> emitter) throws Exception {
                                StatisticsEventTracker.trackClick("homepage_#_shumengid_request");
                                //获取ShuMeng id
                                DeviceIdentity.fetchTrustedId(new IdCallback() {
                                    @Override
                                    public void onResult(boolean success, String uuid) {
                                        // The outcome is emitted before the matching success or
                                        // failure click event is logged.
                                        emitter.onNext(success);
                                        emitter.onComplete();
                                        if (success) {
                                            StatisticsEventTracker.trackClick("homepage_#_shumengid_succeed");
                                        } else {
                                            StatisticsEventTracker.trackClick("homepage_#_shumengid_fail");
                                        }
                                    }
                                });
                            }
                        });
                    }
                })
                //5秒超时
                .timeout(5000, TimeUnit.MILLISECONDS, new ObservableSource<Boolean>() {
                    // Fallback for the timeout: the 500 ms delay plus the id fetch must yield an
                    // item within 5 seconds of subscription, otherwise this source emits false, as
                    // a failed fetch would, and logs the failure event.
                    @Override
                    public void subscribe(@NonNull Observer<? super Boolean> observer) {
                        observer.onNext(false);
                        observer.onComplete();
                        StatisticsEventTracker.trackClick("homepage_#_shumengid_fail");
                    }
                })
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(@NonNull Boolean aBoolean) throws Exception {
                        // Drops false, so a failed or timed-out fetch ends the chain without a
                        // tourist login and doOnNext never runs.
                        return aBoolean;
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull Boolean aBoolean) throws Exception {
                        // Reached only after a successful id fetch; uses the shared UserModel.
                        return loginTourist();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleObserver<Boolean>() {
                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        //判断游客登录的结果。
                        if (aBoolean != null && !aBoolean) {
                            // Runs only when the tourist login reports false. If tourists are
                            // allowed, logoutAccount is called with force false, which logs out
                            // whether or not a user is logged in; otherwise push tags are
                            // refreshed.
                            if (UserManager.getInstance().canUseTourist()) {
                                AdManager2.getUserService().logoutAccount(false, false);
                            } else {
                                AdManager2.getUserService().setPushTags();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    @Override
    public String getWelfareBubbleStatParam(RedPointResponse redPointResponse) {
        // A null response, null data or an empty list gives null; otherwise the result is the stat
        // param of the first entry whose my_center_type is "welfare", or null when none matches.
        if (redPointResponse == null || redPointResponse.getData() == null || !TextUtil.isNotEmpty(redPointResponse.getData().list)) {
            return null;
        }
        for (RedPointResponse.RedDot item : redPointResponse.getData().list) {
            if ("welfare".equals(item.my_center_type)) {
                return item.getStat_param();
            }
        }
        return null;
    }

    @Override
    public Observable<Boolean> loginTourist() {
        if (userModel == null) {
            userModel = new UserModel();
        }
        return userModel.loginTourist();
    }

    @Override
    public void logoutAccount(boolean force, boolean isOnWebForm) {
        // With force set, logout runs only when a user is logged in; with force unset, logout runs
        // unconditionally.
        if (force) {
            if (UserManager.getInstance().isUserLogin()) {
                AccountInfo.logout(isOnWebForm);
            }
        } else {
            AccountInfo.logout(isOnWebForm);
        }
    }

    @Override
    public void mineFragmentClickToTop() {
        if (mineFragment != null) {
            mineFragment.clickToTop();
        }
    }

    @Override
    public void modifyGender(final String gender) {
        // Without a logged-in user no request is sent.
        if (!UserManager.getInstance().isUserLogin()) {
            return;
        }
        // The request body carries a UserEntity holding only the new gender; the response is not
        // used.
        UserEntity user = new UserEntity();
        user.setGender(gender);
        LoginRequest request = new LoginRequest();
        request.create(user);
        UserServiceApi api = ApiFactory.getInstance().create(UserServiceApi.class);
        SharedPreferencesProvider.getInstance().wrap(api.modifyGender(request)).subscribe(new SimpleObserver<ModifyUserInfoResponse>() {
            @Override
            public void doOnNext(ModifyUserInfoResponse response) {

            }
        });

    }

    @Override
    public void modifyReadPreference(final String readPreferenceType, final String fromType) {
        final String uid = UserManager.getInstance().getUserId(AppContextHolder.getContext());
        // No request is sent without a user id, for read preference "0", or when
        // checkNeedSyncReadPreference finds this user already synced.
        if (TextUtil.isEmpty(uid)) {
            return;
        }
        if ("0".equals(readPreferenceType)) {
            return;
        }
        if (!checkNeedSyncReadPreference(fromType)) {
            return;
        }
        LoginRequest request = new LoginRequest();
        request.put("read_preference", readPreferenceType);
        request.put("from_type", fromType);

        UserServiceApi api = ApiFactory.getInstance().create(UserServiceApi.class);
        SharedPreferencesProvider.getInstance().wrap(api.modifyReadPreference(request)).subscribe(new SimpleObserver<ModifyUserInfoResponse>() {
            @Override
            public void doOnNext(ModifyUserInfoResponse response) {
                // from_type 为 "1" 时记录已同步的 uid，最多保留 8 个
                if (response != null && response.getData() != null && "1".equals(fromType)) {
                    Queue<String> uidLogRecords;
                    String readPreferenceJson = UserCacheManager.getUserMmkvSettings().getString(
                            "KEY_READ_PREFERENCE_SYNC_UID", "");
                    if (TextUtils.isEmpty(readPreferenceJson)) {
                        // The first record starts an empty queue bounded to eight entries.
                        uidLogRecords = new ArrayBlockingQueue<>(8);
                    } else {
                        uidLogRecords = GsonProvider2.getInstance().getGson().fromJson(readPreferenceJson,
                                new TypeToken<ArrayBlockingQueue<String>>() {
                                }.getType()
                        );
                    }
                    if (uidLogRecords != null) {
                        // An id already present is taken out here and appended below, so it moves
                        // to the tail as the most recent.
                        if (uidLogRecords.contains(uid)) {
                            uidLogRecords.remove(uid);
                        }
                        // Trimming happens before the add: with eight ids stored and a new one
                        // arriving, size 8 exceeds 7, so the oldest head id is dropped and the new
                        // id brings the count back to eight.
                        if (uidLogRecords.size() > 7) {
                            uidLogRecords.remove();
                        }
                        uidLogRecords.add(uid);
                    }
                    // Writes the queue back as JSON, the format checkNeedSyncReadPreference
                    // parses.
                    if (uidLogRecords != null && uidLogRecords.size() > 0) {
                        UserCacheManager.getUserMmkvSettings().putString("KEY_READ_PREFERENCE_SYNC_UID",
                                GsonProvider2.getInstance().getGson().toJson(uidLogRecords));
                    }
                }
            }
        });
    }

    @Override
    public void notifyMineFragment(Fragment fragment) {
        // Any other fragment type is ignored.
        if (fragment instanceof MineFragment) {
            ((MineFragment) fragment).notifyDataSetChanged();
        }
    }

    @Override
    public Observable<Object> oneClickFollowUser(String authorId) {
        if (followModel == null) {
            followModel = new FollowModel();
        }
        return followModel.oneClickFollowUser(authorId);
    }

    @Override
    public void showLoginDialogAfterRewardVideo(BaseProjectActivity activity, final int count, final LoginDialogCallback callback) {
        // No activity or no dialog helper means no dialog is shown.
        if (activity == null) {
            return;
        }
        KMDialogHelper helper = activity.getDialogHelper();
        if (helper == null) {
            return;
        }
        // The dialog is added and shown first, then fetched from the helper to receive the coin
        // count and login listener; if the helper returns none, it stays shown without them.
        helper.addAndShowDialog(CoinRewardLoginDialog.class);
        //登录后，领取金币的弹窗
        CoinRewardLoginDialog coinRewardLoginDialog = helper.getDialog(CoinRewardLoginDialog.class);
        if (coinRewardLoginDialog != null) {
            coinRewardLoginDialog.setData(count);
            coinRewardLoginDialog.setLoginDialogListener(callback);
        }
    }

    @Override
    public void startCloseAdActivity(Context context, String book_id, String from, String book_image_url,
                                     boolean canCloseAd, boolean canLogin, boolean canSeeAd, String ad_tags,
                                     String trace_info, boolean showRedPoint, String book_name_cs) {
        // The ad button flags travel as a single JSON string under INTENT_CLOSE_AD_DATA, alongside
        // the book fields, to the close-ad route.
        AdButtonStateBean buttonStateBean = new AdButtonStateBean(canCloseAd, canLogin, canSeeAd, ad_tags, trace_info,
                showRedPoint);
        RouteBuilder routeBuilder = new RouteBuilder(context, "qmread://user/close-ad");
        routeBuilder.withString("INTENT_CLOSE_AD_DATA",
                GsonProvider2.getInstance().getGson().toJson(buttonStateBean))
                .withString("INTENT_CLOSE_AD_BOOK_ID", book_id)
                .withString("INTENT_CLOSE_AD_SINGLE_FROM", from)
                .withString("INTENT_SINGLE_BOOK_URL", book_image_url)
                .withString("info",book_name_cs)
                .navigate();
    }


    @Override
    public void startLoginDialogActivity(Context context, String loginTitle, int fromPage, boolean hasAuthorityAd) {
        // hasAuthorityAd is forwarded and the reading-evaluation flag is fixed to false.
        LoginNavigator.startLoginDialog(context, loginTitle, fromPage, hasAuthorityAd, false);
    }

    @Override
    public void updateUserVipInfo() {
        if (userModel == null) {
            userModel = new UserModel();
        }
        // A logged-in user refreshes user info. Otherwise, if tourist mode is allowed, a tourist
        // login runs and its result is ignored. If neither holds, nothing happens.
        if (UserManager.getInstance().isUserLogin()) {
            userModel.getUserInfo();
        } else if (UserManager.getInstance().canUseTourist()) {
            userModel.loginTourist().subscribe(new SimpleObserver<Boolean>() {
                @Override
                public void doOnNext(Boolean aBoolean) {

                }
            });
        }
    }

    /**
     * Registering replaces any pending call for the same source.
     */
    @Override
    public Observable<Boolean> getUserCall(String callSource) {
        //创建登录结果的被观察者并存到map
        return UserCallManager.getInstance().createUserCall(callSource);
    }

    @Override
    public void startLoginDialogActivity(Context context, String loginTitle, int fromPage, boolean forLiveRoom, boolean fromReadingEvaluation) {
        // forLiveRoom is not forwarded, and hasAuthorityAd is always passed as false.
        LoginNavigator.startLoginDialog(context, loginTitle, fromPage, false, fromReadingEvaluation);
    }

    @Override
    public void startLoginDialogActivity(Context context, String loginTitle, CharSequence loginDesc, int fromPage, int cancelPage, boolean loginState) {
        // The description, cancel page and login state all go straight to the navigator.
        LoginNavigator.startLoginDialogWithDesc(context, loginTitle, loginDesc, fromPage, cancelPage, loginState);
    }

    @Override
    public void activeRecordStatistic() {
        ActiveRecordReporter.reportActiveRecord();
    }

    @Override
    public void bindPreGetOperateInfo() {
        UserUtils.fetchPhoneInfo();
    }

    @Override
    public void bindWx(Context context, String bindOperateFrom) {
        LoginRequestManager.getInstance().bindWx(bindOperateFrom);
    }

    @Override
    public boolean canShowVoiceFloatBall(@androidx.annotation.NonNull Activity activity) {
        // Returns false on the book reward, login dialog, close-ad and single-page close-ad
        // activities, and true on every other activity.
        return !(activity instanceof BookRewardActivity || activity instanceof LoginDialogActivity
                || activity instanceof CloseAdActivity
                || activity instanceof CloseSinglePageActivity);
    }

    @Override
    public String getActTime() {
        return UserUtils.getOrCreateSessionTime();
    }

    @Override
    public Class getBookRewardActivityClass() {
        return BookRewardActivity.class;
    }

    @Override
    public Fragment getMineFragment() {
        // Builds a new fragment on every call and keeps it for mineFragmentClickToTop, dropping
        // the previous reference.
        mineFragment = new MineFragment();
        return mineFragment;
    }

    @Override
    public String getNewUserBonusFailDialogName() {
        return NewUserBonusFailDialog.class.getName();
    }

    @Override
    public Class<? extends AbstractNormalDialog> getOfflineNotificationDialogClass() {
        return OfflineNotificationDialog.class;
    }

    @Override
    public String getOneClickLoginData(Context context) {
        return OneClickLoginManager.getInstance().buildOneClickLoginInfo(context);
    }

    @Override
    public void getPhoneInfo(int from) {
        OneClickLoginManager.getInstance().prefetchPhoneInfo(from);
    }

    @Override
    public MenuGetCoinView getReaderMenuGetCoinView(Context context) {
        return new MenuGetCoinView(context);
    }

    @Override
    public RewardCoinView getReaderTopGetCoinView(Context context) {
        return new TopGetCoinView(context);
    }

    @Override
    public Observable<Boolean> getUserCallWithStart(String callSource, Context context) {
        return UserCallManager.getInstance().createUserCallWithStart(callSource, context);
    }

    /**
     * 未绑定手机号时打开绑定手机页；绑定成功（BindPhoneActivity 报告 "bindphone"）后发出 true
     */
    @Override
    public Observable<Boolean> tipBindPhoneDialog(Context context) {
        // A non-empty stored phone number counts as already bound and emits true at once.
        if (TextUtil.isNotEmpty(UserManager.getInstance().getPhone(context))) {
            return Observable.just(true);
        }
        // The call is registered before the bind page opens, so a subject already exists when that
        // page reports back.
        Observable<Boolean> bindCall = UserCallManager.getInstance().createUserCall(TYPE_BIND_PHONE);
        LoginNavigator.openBindPhone(context, "1");
        return bindCall;
    }

    @Override
    public String getWelfareBubbleStat(RedPointResponse data) {
        return RedPointHelper.getWelfareBubbleStat(data);
    }

    @Override
    public String getWelfareBubbleText(RedPointResponse data) {
        return RedPointHelper.getWelfareBubbleText(data);
    }

    @Override
    public Fragment getYoungModelFragment() {
        return YoungModelFragment.create(2);
    }

    @Override
    public boolean haveMineMessage(RedPointResponse redPointResponse) {
        return RedPointHelper.haveMineMessage(redPointResponse);
    }

    @Override
    public boolean isEnableUnLoginRedPointToday() {
        return UserUtils.isNotShownToday();
    }

    @Override
    public boolean isSignRemindOpen() {
        return SignRemindManager.isSignRemindOpen();
    }

    @Override
    public boolean isTaskCenterHasRedDot(RedPointResponse redPointResponse) {
        return RedPointHelper.isTaskCenterHasRedDot(redPointResponse);
    }

    @Override
    public void jumpToMineTab(@androidx.annotation.NonNull Context context) {
        AdManager2.getAppService().handUri(context, "freereader://usercenter");
    }

    @Override
    public Observable<Boolean> oneClickLogin(Context context) {
        return OneClickLoginManager.getInstance().oneClickLogin(context);
    }

    @Override
    public void openWXApp() {
        LoginRequestManager.getInstance().openWXApp();
    }

    @Override
    public void recycle() {
        // Only the MineFragment reference is dropped; the cached models stay.
        mineFragment = null;
    }

    @Override
    public void removeUserCall(String from) {
        UserCallManager.getInstance().removeUserCall(from);
    }

    @Override
    public void setPushAlias() {
        UserUtils.bindUserAliases();
    }

    @Override
    public void setPushTags() {
        UserUtils.updateUserTags();
    }

    @Override
    public void showGetBonusDialog(Activity activity, String from) {
        NewUserBonusSuccessTask.addToPop(activity);
    }

    @Override
    public void startYoungRestOrProtectActivity(Context context, int showStyle) {
        LoginNavigator.startYoungRestOrProtectActivity(context, showStyle);
    }

    // ---- the reader's user bridge (IUserBridge) ----

    /**
     * Emits whether the login the reader just started succeeded.
     */
    @Override
    public Observable<Boolean> getUserCallLogin() {
        // Registers a fresh call under TYPE_LOGIN, replacing any pending one for that source.
        return getUserCall(TYPE_LOGIN);
    }

    /**
     * The paragraph comment pages hand back the chapter, paragraph and comment count under
     * INTENT_READER_COMMENT_DATA; the reader reads them as its own IntentCommentBridge.
     */
    @Override
    public IntentCommentBridge getReaderCommentData(Intent data) {
        // A null intent or a missing extra gives null rather than an empty bridge.
        IntentReaderComment comment = data == null ? null : data.getParcelableExtra("INTENT_READER_COMMENT_DATA");
        if (comment == null) {
            return null;
        }
        // Copies the five fields one by one into the bridge type.
        IntentCommentBridge bridge = new IntentCommentBridge();
        bridge.setCommentCount(comment.getCommentCount());
        bridge.setChapterId(comment.getChapterId());
        bridge.setChapterMd5(comment.getChapterMd5());
        bridge.setParagraphId(comment.getParagraphId());
        bridge.setIsGodUpdate(comment.isGodUpdate());
        return bridge;
    }

    /**
     * The request code the reader opens a paragraph's comment list with.
     */
    @Override
    public boolean isParagraphCommentCode(int resultCode) {
        return resultCode == RouteConstants.BookFriendRoutes.PARAGRAPH_REQUEST_CODE;
    }

    /**
     * The request code the reader opens the paragraph comment publish page with.
     */
    @Override
    public boolean isParagraphPublishCode(int resultCode) {
        return resultCode == RouteConstants.BookFriendRoutes.PARAGRAPH_PUBLISH_REQUEST_CODE;
    }

    @Override
    public void startLoginDialogActivity(Context context, String title, String desc, int type, boolean transAnimation) {
        // Passes cancel page 0 and login state false; transAnimation is not forwarded.
        LoginNavigator.startLoginDialogWithDesc(context, title, desc, type, 0, false);
    }
}
