/*
 * Runs the phone-binding screen, a two-page pager that offers a one-click bind with a looked-up
 * phone number (page 0) or a manual phone-number bind with a verification code (page 1). On load
 * it picks the page from a cached number lookup, or requests a fresh lookup and races it against a
 * 500 ms timer through loadState. LiveData observers on LoginViewModel and BindPhoneViewModel
 * drive the flow: a one-click token triggers bindPhone, and a bind result either reports success
 * or opens the account-merge dialog. Success is posted as event 327685, which this same activity
 * receives over EventBus to set RESULT_OK and finish. A cover view blocks touches while a
 * one-click attempt runs, and back navigation is held off until it ends.
 */
package com.torlebex.qmuser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.CustomViewPager;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserCallManager;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.model.entity.MergeAccountDataEntity;
import com.torlebex.qmuser.model.entity.NumberInfoEntity;
import com.torlebex.qmuser.model.response.BindResponse;
import com.torlebex.qmuser.model.response.CaptchaResponse;
import com.torlebex.qmuser.ui.adapters.BindPhoneAdapter;
import com.torlebex.qmuser.ui.dialog.BindAccountMergeDialog;
import com.torlebex.qmuser.viewmodel.BindPhoneViewModel;
import com.torlebex.qmuser.viewmodel.LoginViewModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import unnamed.AppContextHolder;
import unnamed.AccountInfo;
import unnamed.BindAccountListener;
import unnamed.BindPhoneInterceptor;
import unnamed.EventMessage4;
import unnamed.EventSender;
import unnamed.GsonProvider2;
import unnamed.LoginNavigator;
import unnamed.RouteAnnotation;
import unnamed.StatisticsEventTracker;
import unnamed.UserManager;
import unnamed.EventBus;

@NBSInstrumented
@RouteAnnotation(
        path = "/bind-phone",
        host = "user",
        interceptors = BindPhoneInterceptor.class
)
public class BindPhoneActivity extends BaseUserActivity {
    public CustomViewPager viewPager;
    public View coverView;
    /**
     * Origin of the bind request, read from EXTRA_BIND_FROM; initData defaults it to "1", and only
     * "0" lets sendBindResult post a callback event.
     */
    public String bindFrom = "";
    /**
     * Callback id from EXTRA_BIND_CALLBACK, echoed in the result bundle and passed to the verify
     * screen; it stays null when the extra is absent.
     */
    public String bindCallback = "";
    public KMDialogHelper dialogHelper;
    /**
     * Parsed number lookup, set from the cache in initBindTab or from a "103000" script result;
     * the title-bar back handler checks it to decide whether returning to page 0 makes sense.
     */
    public NumberInfoEntity numberInfo;
    public LoginViewModel loginViewModel;
    /**
     * Token from the last successful one-click auth; it is sent to bindPhone and copied into the
     * merge dialog data.
     */
    public String oneClickToken = "";
    /**
     * Coordinates the number lookup with its 500 ms fallback: 0 while waiting, 1 once either the
     * timer or the lookup result has chosen the page. Both sides read and write it on the main
     * thread, so whichever runs first decides the page and the other only updates data.
     */
    public final AtomicInteger loadState = new AtomicInteger();
    public BindPhoneViewModel bindPhoneViewModel;
    public BindPhoneAdapter adapter;
    public NBSTraceUnit traceUnit;

    /**
     * Pager positions; the code also compares getCurrentItem() with the literals 0 and 1, which
     * mean these same pages.
     */
    public static final int QUICK_BIND_TAB = 0;
    public static final int PHONE_BIND_TAB = 1;

    /**
     * When true, the default, the title-bar back always finishes; set it false through
     * setDirectlyFinish to let back from page 1 return to page 0 when a valid number is known.
     */
    public boolean directlyFinish = true;
    public final String tag = "BindPhoneActivity";

    public LoginViewModel getLoginViewModel() {
        return this.loginViewModel;
    }

    public NumberInfoEntity getNumberInfo() {
        return this.numberInfo;
    }

    /**
     * Always "1", the same value written as bind_type in showMergeAccountDialog.
     */
    public String getBindType() {
        return "1";
    }

    /**
     * Chooses the first page. Without phone auth it goes straight to manual binding. With it, a
     * cached lookup that parses to a successful NumberInfoEntity opens page 0 at once, while an
     * empty cache or an unsuccessful entry falls back to a fresh lookup with a timeout. Example:
     * cached JSON whose isSuccess() is false leads to showPhoneBindAfterDelay, not to page 0.
     */
    public final void initBindTab() {
        if (this.loginViewModel.isPhoneAuthAvailable()) {
            String phoneNumber = this.loginViewModel.getCachedPhoneNumber();
            if (TextUtil.isEmpty(phoneNumber)) {
                showPhoneBindAfterDelay();
            } else {
                // numberInfo is overwritten even when the cached entry failed, so later
                // back-navigation checks see isSuccess() false.
                this.numberInfo = (NumberInfoEntity) this.parseJson(phoneNumber, NumberInfoEntity.class);
                if (this.numberInfo.isSuccess()) {
                    this.switchTab(QUICK_BIND_TAB);

                } else {
                    showPhoneBindAfterDelay();
                }
            }
        } else {
            this.switchTab(PHONE_BIND_TAB);
        }
    }

    /**
     * Resets loadState to 0 before requesting, so the coming result may again pick the page. If
     * the lookup hasn't answered within 500 ms, the timer claims loadState and shows page 1; a
     * later answer then only fills in number info.
     */
    public final void showPhoneBindAfterDelay() {
        this.loadState.set(0);
        this.loginViewModel.requestPhoneInfo();
        this.viewPager.postDelayed(new Runnable() {
            public void run() {
                if (BindPhoneActivity.this.loadState.get() != 1) {
                    BindPhoneActivity.this.loadState.set(1);
                    BindPhoneActivity.this.switchTab(PHONE_BIND_TAB);
                }

            }
        }, 500L);
    }

    /**
     * Deserializes with the shared Gson from GsonProvider2, routed through the monitoring agent's
     * fromJson wrapper.
     */
    public final <T> T parseJson(String jsonString, Class<T> class1) {
        Gson gson = GsonProvider2.getInstance().getGson();
        return (T) (gson instanceof Gson ? NBSGsonInstrumentation.fromJson(gson, jsonString, class1) : gson.fromJson(jsonString, class1));
    }

    /**
     * Starts a one-click auth. Marking it in progress blocks back navigation, and the loading
     * state and cover stay up until the one-click token observer clears them.
     */
    public void resetBindState() {
        this.loginViewModel.oneClickInProgress.set(true);
        this.setPhoneBindLoading(true);
        this.setCoverVisible(true);
        this.loginViewModel.oneClickAuth(0L);
    }

    /**
     * Called when a bind response status isn't "1". The dialog is created and shown first, then
     * given data built from the response plus the stored one-click token, and finally a listener.
     */
    public final void showMergeAccountDialog(final BindResponse response) {
        this.getDialogHelper().addAndShowDialog(BindAccountMergeDialog.class);
        MergeAccountDataEntity bindAccountDataEntity = new MergeAccountDataEntity(response.getData().getWarning_info(), response.getData().getCountdown());
        bindAccountDataEntity.setType(response.getData().getType());
        bindAccountDataEntity.setBind_type("1");
        bindAccountDataEntity.setBind_code(response.getData().getBind_code());
        bindAccountDataEntity.setBind_uid(response.getData().getBind_uid());
        bindAccountDataEntity.setOneClickBindToken(this.oneClickToken);
        this.getDialogHelper().getDialog(BindAccountMergeDialog.class).setData(bindAccountDataEntity);
        this.getDialogHelper().getDialog(BindAccountMergeDialog.class).setBindAccountListener(new BindAccountListener() {
            @Override
            public void onFail() {

                // On a failed merge the user falls back to manual binding and the caller is told
                // the bind failed.
                BindPhoneActivity.this.resetToPhoneTab();
                BindPhoneActivity.this.sendBindResult("0");
            }

            @Override
            public void onSuccess() {
                // Reports success to the caller only; this listener doesn't finish the activity
                // itself.
                BindPhoneActivity.this.sendBindResult("1");
                StatisticsEventTracker.trackClick("quickbind_#_quickbind_succeed");
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Posts event 69635 with the callback id and a status of "1" or "0", but only when bindFrom is
     * "0" and a callback id exists; with the default bindFrom of "1" nothing is sent.
     */
    public final void sendBindResult(String bindSucessful) {
        if ("0".equals(this.bindFrom) && !TextUtils.isEmpty(this.bindCallback)) {
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_BIND_CALLBACK", this.bindCallback);
            bundle.putString("EXTRA_BIND_STATUS", bindSucessful);
            EventSender.sendEvent(69635, bundle);
        }
    }

    /**
     * Only moves focus to the phone-number page's input field, and does nothing before the adapter
     * or that page exists.
     */
    public final void stopCountdown() {
        if (this.adapter != null && this.adapter.getPhoneNumberBindView() != null) {
            this.adapter.getPhoneNumberBindView().focusInput();
        }

    }

    /**
     * A no-op if the layout lacks cover_view. Hidden means GONE rather than INVISIBLE, so the
     * cover takes no layout space.
     */
    public void setCoverVisible(boolean visible) {
        if (this.coverView != null) {
            if (visible) {
                this.coverView.setVisibility(View.VISIBLE);
            } else {
                this.coverView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Jumps without animation, and does nothing at all when viewPager is null, not even the
     * load-status update. A visible cover is hidden after a 50 ms delay and its background is made
     * transparent. Each call reports load status 2 and logs an open event for the page.
     */
    public final void switchTab(int position) {
        if (this.viewPager != null) {
            this.viewPager.setCurrentItem(position, false);
            if (this.coverView != null && this.coverView.getVisibility() != View.GONE) {
                this.coverView.postDelayed(new Runnable() {
                    public void run() {
                        BindPhoneActivity.this.coverView.setVisibility(View.GONE);
                        BindPhoneActivity.this.coverView.setBackgroundResource(R.color.transparent);
                    }
                }, 50L);
            }
            this.notifyLoadStatus(2);
            if (position == QUICK_BIND_TAB) {
                StatisticsEventTracker.trackClick("quickbind_#_#_open");
            } else if (position == PHONE_BIND_TAB) {
                StatisticsEventTracker.trackClick("phonebind_#_#_open");
            }

        }
    }

    /**
     * Common fallback after a failed quick bind: show page 1, focus its input and drop the cover.
     * setCoverVisible(false) hides the cover at once, while switchTab's delayed hide still runs
     * afterwards.
     */
    public void resetToPhoneTab() {
        this.switchTab(PHONE_BIND_TAB);
        this.stopCountdown();
        this.setCoverVisible(false);
    }

    /**
     * Forwards the captcha config's open flag to the phone-number page through requestCode, and is
     * skipped if that page doesn't exist yet.
     */
    public final void updateQuickBindOpen(boolean isOpen) {
        if (this.adapter != null && this.adapter.getPhoneNumberBindView() != null) {
            this.adapter.getPhoneNumberBindView().requestCode(isOpen);
        }

    }

    /**
     * Toggles the loading display on the one-click page, if it exists.
     */
    public final void setPhoneBindLoading(boolean loading) {
        if (this.adapter != null && this.adapter.getOneClickBindPhoneView() != null) {
            this.adapter.getOneClickBindPhoneView().setBindLoading(loading);
        }

    }

    public final void showNumberInfo(@NonNull NumberInfoEntity numberInfo) {
        if (this.adapter != null && this.adapter.getOneClickBindPhoneView() != null) {
            this.adapter.getOneClickBindPhoneView().setNumberInfo(numberInfo);
        }

    }

    /**
     * Passes the flag to the phone-number page's setLoadingState; the callers in this class only
     * ever pass false.
     */
    public final void setQuickBindButtonEnable(boolean enable) {
        if (this.adapter != null && this.adapter.getPhoneNumberBindView() != null) {
            this.adapter.getPhoneNumberBindView().setLoadingState(enable);
        }

    }

    @Override
    public View createSuccessView() {
        // Stores the pager and cover that initData and switchTab use, so this must run before
        // them. Registration is guarded so that repeated calls register only once.
        View view = LayoutInflater.from(this).inflate(R.layout.user_activity_bind_phone, null);
        this.viewPager = view.findViewById(R.id.view_pager);
        this.coverView = view.findViewById(R.id.cover_view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void finish() {
        // Any exit while the account still has no bound phone reports RESULT_CANCELED, overriding
        // an earlier setResult.
        if (!UserManager.getInstance().isPhoneBound(this)) {
            this.setResult(Activity.RESULT_CANCELED);
        }

        super.finish();
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void initData() {
        // A missing or empty extra defaults to "1"; bindCallback has no default and may stay null.
        this.bindFrom = this.getIntent().getStringExtra("EXTRA_BIND_FROM");
        if (TextUtils.isEmpty(this.bindFrom)) {
            this.bindFrom = "1";
        }
        this.bindCallback = this.getIntent().getStringExtra("EXTRA_BIND_CALLBACK");
        // Depends on the viewPager and coverView that createSuccessView set.
        this.adapter = new BindPhoneAdapter(this);
        this.viewPager.setScrollLeftRight(false);
        this.viewPager.setNeedScrollAnim(true);
        this.viewPager.setAdapter(this.adapter);

        // Consumes clicks so the views under the cover can't be touched
        this.coverView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void initDialog(KMDialogHelper dialogHelper) {
        super.initDialog(dialogHelper);
        // Kept for the back-key and title-bar handlers, which dismiss the last dialog before doing
        // anything else.
        this.dialogHelper = dialogHelper;
    }

    /**
     * Must run after inject has created both view models. Every observer is tied to this
     * activity's lifecycle, so LiveData delivers on the main thread only while the activity is
     * started.
     */
    public final void initObserve() {
        this.loginViewModel.getPhoneScriptResultLiveData().observe(this, new Observer<JSONObject>() {
            public void onChanged(@Nullable JSONObject jsonObject) {
                // The timer already showed page 1, so a late successful lookup (result code
                // "103000") only updates the one-click page and the cache, without switching.
                if (BindPhoneActivity.this.loadState.get() == 1) {
                    if (jsonObject != null && "103000".equals(jsonObject.optString("resultCode"))) {
                        BindPhoneActivity.this.numberInfo = (NumberInfoEntity) BindPhoneActivity.this.parseJson(NBSJSONObjectInstrumentation.toString(jsonObject), NumberInfoEntity.class);
                        if (BindPhoneActivity.this.numberInfo != null) {
                            BindPhoneActivity.this.showNumberInfo(BindPhoneActivity.this.numberInfo);
                        }

                        BindPhoneActivity.this.loginViewModel.cachePhoneNumberInfo(jsonObject);
                    }

                } else {
                    // The result arrived first: claim loadState so the pending timer won't switch,
                    // then pick page 0 on success or page 1 otherwise. Example: resultCode
                    // "103000" after 200 ms opens page 0, and the 500 ms timer then finds state 1
                    // and does nothing.
                    BindPhoneActivity.this.loadState.set(1);
                    if (jsonObject != null && "103000".equals(jsonObject.optString("resultCode"))) {
                        BindPhoneActivity.this.numberInfo = (NumberInfoEntity) BindPhoneActivity.this.parseJson(NBSJSONObjectInstrumentation.toString(jsonObject), NumberInfoEntity.class);
                        if (BindPhoneActivity.this.numberInfo != null) {
                            BindPhoneActivity.this.showNumberInfo(BindPhoneActivity.this.numberInfo);
                            BindPhoneActivity.this.switchTab(QUICK_BIND_TAB);
                        } else {
                            BindPhoneActivity.this.switchTab(PHONE_BIND_TAB);
                        }

                        BindPhoneActivity.this.loginViewModel.cachePhoneNumberInfo(jsonObject);
                    } else {
                        BindPhoneActivity.this.switchTab(PHONE_BIND_TAB);
                        if (BindPhoneActivity.this.viewPager != null) {
                            // Focus is deferred with post, so it runs in a later message-loop
                            // turn, after switchTab has returned.
                            BindPhoneActivity.this.viewPager.post(new Runnable() {
                                public void run() {
                                    BindPhoneActivity.this.stopCountdown();
                                }
                            });
                        }
                    }
                }


            }
        });
        this.loginViewModel.getCaptchaDataLiveData().observe(this, new Observer<CaptchaResponse.Data>() {
            public void onChanged(@Nullable CaptchaResponse.Data data) {
                if (data != null) {
                    // An isOpen of "1" passes true; any other value, including null, passes false.
                    BindPhoneActivity.this.updateQuickBindOpen("1".equals(data.getIsOpen()));
                }

            }
        });
        this.loginViewModel.getErrorMessageLiveData().observe(this, new Observer<String>() {
            public void onChanged(@Nullable String s) {
                if (TextUtil.isNotEmpty(s)) {
                    // A non-empty error hands off to the verify screen along with the callback and
                    // origin.
                    LoginNavigator.startVerifyActivity(BindPhoneActivity.this, s, BindPhoneActivity.this.bindCallback, BindPhoneActivity.this.bindFrom, false);
                }

            }
        });
        this.loginViewModel.getCaptchaMessageLiveData().observe(this, new Observer<String>() {
            public void onChanged(@Nullable String s) {
                // Logged on every emission, even when the message is empty.
                StatisticsEventTracker.trackClick("phonebind_#_getverification_fail");
                if (TextUtil.isNotEmpty(s)) {
                    SetToast.setToastStrShort(BindPhoneActivity.this, s);
                } else {
                    SetToast.setToastStrShort(BindPhoneActivity.this, BindPhoneActivity.this.getString(R.string.get_verify_code_error_retry));
                }

                BindPhoneActivity.this.setQuickBindButtonEnable(false);
            }
        });
        this.loginViewModel.getCaptchaStatusLiveData().observe(this, new Observer<Integer>() {
            public void onChanged(@Nullable Integer integer) {
                if (integer != null) {
                    // Any non-null status disables the button, whatever its value.
                    BindPhoneActivity.this.setQuickBindButtonEnable(false);
                }

            }
        });
        this.loginViewModel.getOneClickTokenLiveData().observe(this, new Observer<JSONObject>() {
            public void onChanged(@Nullable JSONObject jsonObject) {
                // Whatever the outcome, the one-click attempt ends here. Loading, the in-progress
                // flag and the cover are cleared first, which also re-enables back navigation.
                BindPhoneActivity.this.setPhoneBindLoading(false);
                BindPhoneActivity.this.loginViewModel.oneClickInProgress.set(false);
                BindPhoneActivity.this.setCoverVisible(false);
                if (jsonObject != null && "103000".equals(jsonObject.optString("resultCode"))) {
                    BindPhoneActivity.this.oneClickToken = jsonObject.optString("token");
                    // A success code with an empty token is dropped silently, leaving the user on
                    // the current page.
                    if (TextUtil.isEmpty(BindPhoneActivity.this.oneClickToken)) {
                        return;
                    }

                    // Binds only if page 0 is still shown; a token arriving after the user moved
                    // to page 1 is kept but not used.
                    if (BindPhoneActivity.this.viewPager != null && BindPhoneActivity.this.viewPager.getCurrentItem() == 0) {
                        BindPhoneActivity.this.bindPhoneViewModel.bindPhone("", "", BindPhoneActivity.this.oneClickToken);
                    }
                } else {
                    // Any other result code, or a null result, sends the user to manual binding
                    // with a failure toast.
                    BindPhoneActivity.this.resetToPhoneTab();
                    SetToast.setToastStrShort(BindPhoneActivity.this, "绑定失败,请输入手机号进行绑定");
                }

            }
        });

        // 绑定结果观察
        this.bindPhoneViewModel.getBindResultLiveData().observe(this, new Observer<BindResponse>() {
            public void onChanged(@Nullable BindResponse response) {
                // Loading is removed for every emission, including a null response or null data,
                // which otherwise change nothing.
                LoadingViewManager.removeLoadingView();
                if (response != null && response.getData() != null) {
                    if ("1".equals(response.getData().getStatus())) {
                        SetToast.setToastStrLong(BindPhoneActivity.this, response.getData().getTitle());
                        AccountInfo.setPhoneEmpty(TextUtils.isEmpty(response.getData().getPhone()));
                        AccountInfo.setPhone(response.getData().getPhone());
                        BindPhoneActivity.this.sendBindResult("1");
                        // This event comes back to onEventMainThread, which completes the user
                        // call and finishes with RESULT_OK.
                        EventMessage4.postEvent(327685);
                        StatisticsEventTracker.trackClick("quickbind_#_quickbind_succeed");
                    } else {
                        // Any status other than "1" is treated as an account conflict and opens
                        // the merge dialog.
                        BindPhoneActivity.this.showMergeAccountDialog(response);
                    }

                }
            }
        });
        this.bindPhoneViewModel.getErrorLiveData().observe(this, new Observer<String>() {
            public void onChanged(@Nullable String msg) {
                // Unlike the login-error observer below, this one also returns the user to page 1.
                LoadingViewManager.removeLoadingView();
                if (TextUtil.isNotEmpty(msg)) {
                    SetToast.setToastStrShort(BindPhoneActivity.this, msg);
                }

                BindPhoneActivity.this.resetToPhoneTab();
            }
        });
        this.bindPhoneViewModel.getLoginErrorLiveData().observe(this, new Observer<String>() {
            public void onChanged(@Nullable String s) {

                // Uses the application context for the toast and leaves the current page and cover
                // untouched.
                SetToast.setToastStrShort(AppContextHolder.getContext(), "网络异常");

                LoadingViewManager.removeLoadingView();
            }
        });
    }

    @Override
    public void inject() {
        // Both view models are scoped to this activity, and observers are attached only after both
        // exist.
        this.loginViewModel = (LoginViewModel) (new ViewModelProvider(this)).get(LoginViewModel.class);
        this.bindPhoneViewModel = (BindPhoneViewModel) (new ViewModelProvider(this)).get(BindPhoneViewModel.class);
        this.initObserve();
    }

    @Override
    public String getTitleBarName() {
        return this.getString(R.string.setting_bind_phone);
    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in createSuccessView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Subscribe
    public void onEventMainThread(EventMessage4 msg) {
        // Only the bind-success event is handled. It reports success to UserCallManager and sets
        // RESULT_OK before finishing, though finish still switches the result to RESULT_CANCELED
        // if UserManager doesn't yet see a bound phone.
        if (msg.getEventType() == 327685) {
            UserCallManager.getInstance().succeedUserCall("bindphone");
            this.setResult(Activity.RESULT_OK);
            this.finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the top dialog, then is swallowed while a one-click attempt runs;
            // otherwise the default handling applies.
            if (this.dialogHelper.isDialogShow()) {
                this.dialogHelper.dismissLastShowDialog();
                return true;
            }

            if (this.loginViewModel != null && this.loginViewModel.oneClickInProgress.get()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadData() {
        // Status 1 is reported before the page is chosen; switchTab later reports 2.
        this.notifyLoadStatus(1);
        this.initBindTab();
    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public void setTitleBtnListener() {
        this.getTitleBarView().setOnClickListener(new KMBaseTitleBar.OnClickListener() {
            @Override
            public void onRightClick(View v, int totalType) {
            }

            @Override
            public void onLeftClick(View v) {
                // Mirrors onKeyDown, but also hides the keyboard and may return to page 0 instead
                // of finishing.
                if (BindPhoneActivity.this.dialogHelper.isDialogShow()) {
                    BindPhoneActivity.this.dialogHelper.dismissLastShowDialog();
                } else {
                    InputKeyboardUtils.hideKeyboard(BindPhoneActivity.this.viewPager);
                    if (BindPhoneActivity.this.loginViewModel != null && BindPhoneActivity.this.loginViewModel.oneClickInProgress.get()) {
                        // Returning here also skips the back-click tracking below.
                        return;
                    }

                    // Going back to page 0 needs directlyFinish false, page 1 shown and a
                    // successful numberInfo; every other case finishes.
                    if (!BindPhoneActivity.this.directlyFinish && BindPhoneActivity.this.viewPager != null && BindPhoneActivity.this.viewPager.getCurrentItem() == 1 && BindPhoneActivity.this.numberInfo != null && BindPhoneActivity.this.numberInfo.isSuccess()) {
                        BindPhoneActivity.this.switchTab(QUICK_BIND_TAB);
                    } else {
                        BindPhoneActivity.this.finish();
                    }
                }

                // Tracks by the page that is current after the handling above, so a back that
                // switched to page 0 is logged as a quick-bind back, and a back that only
                // dismissed a dialog is logged too.
                if (BindPhoneActivity.this.viewPager != null) {
                    if (BindPhoneActivity.this.viewPager.getCurrentItem() == 0) {
                        StatisticsEventTracker.trackClick("quickbind_navibar_back_click");
                    } else {
                        StatisticsEventTracker.trackClick("phonebind_navibar_back_click");
                    }
                }

            }
        });
    }

    /**
     * Read only by the title-bar back handler.
     */
    public void setDirectlyFinish(boolean directlyFinish) {
        this.directlyFinish = directlyFinish;
    }

}
