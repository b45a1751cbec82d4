/*
 * Shows a full-screen splash ad in a non-cancelable dialog and closes it once, through a reveal
 * animation, a plain dismiss or finishing the host activity. inject() registers SplashViewModel
 * observers in onAttach, onCreate reads the arguments, and onCreateView binds the views, creates
 * the handler and starts loading with onLoadData(). From then on view-model events drive the flow:
 * loading posts a load timeout, ad data arms the show and replace timers, the page event lays out
 * the countdown and logo, and dismiss, click, resume, countdown or timer events lead to
 * endSplash(). The handler, the countdown view and the volatile flags are shared between these
 * paths, and splashEnded makes the teardown run once.
 */
package com.torlebex.qmad.qmsdk.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.dalsavel.mobad.entity.AdResponse;
import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.splash.downtimer.SplashCountDownTimerView;
import com.torlebex.qmad.qmsdk.splash.model.SplashViewModel;
import com.torlebex.qmad.ui.base.AdLogoView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.ref.WeakReference;

import unnamed.AdManager;
import unnamed.AdRenderer;
import unnamed.AdSkinManager;
import unnamed.AdSwitchUtil;
import unnamed.AppContextHolder;
import unnamed.DialogWindowUtil;
import unnamed.SplashAdEntity;
import unnamed.SplashAdListener;
import unnamed.SplashAdManager;
import unnamed.SplashAdShowManager;
import unnamed.StatusBarUtil2;
import unnamed.ThreadUtil;

/**
 * new style splash dialog, fo show splash ad. <br>
 * 开屏界面
 *
 */
public class SplashAdFragmentNew extends DialogFragment {
    public static final String TAG = "SplashAdFragmentNew";
    public static final String SPLASH_AD_FRAGMENT_NEW = "splash_ad_fragment_new";
    /**
     * Argument keys written by newInstance() and read back in onCreate().
     */
    public static final String KEY_IS_FROM_BACK = "IFB";
    public static final String KEY_TARGET_PAGE = "target_page";

    /**
     * Set in onAttach by casting the context, so attaching to a non-Activity context throws
     * ClassCastException.
     */
    public Activity activity;
    /**
     * Scoped to this fragment by ViewModelProvider(this) and created in onAttach, before any view
     * exists.
     */
    public SplashViewModel viewModel;
    public FrameLayout backgroundLayout;
    public RelativeLayout adLayout;
    public FrameLayout adContainer;
    public FrameLayout loadingBottomLayout;
    public TextView complianceText;
    /**
     * The logo and countdown views are created lazily and added to adLayout; the other views come
     * from initView().
     */
    public AdLogoView adLogoView;
    public SplashCountDownTimerView countDownView;

    /**
     * A SplashAdHandler created in onCreateView; it holds the load, show and replace messages.
     */
    public Handler handler;
    /**
     * Set by the present-page event; the circular reveal is only played when it is true.
     */
    public volatile boolean adShown;
    /**
     * Set when ad data arrives; if still false when the splash ends, the listener gets
     * onAdLoadResult(false).
     */
    public volatile boolean adLoadSuccess;
    /**
     * Set at the start of endSplash() so later calls from the timer, the handler or events return
     * at once.
     */
    public volatile boolean splashEnded;

    /**
     * From the arguments; when true the splash ends by finishing the host activity and uses that
     * activity's window, and SplashAdManager is not told of the dismiss.
     */
    public boolean isFromBack;


    //全屏
    public boolean fullScreen;
    /**
     * Length in milliseconds of the circular reveal in showCircularReveal().
     */
    public static final int ANIM_DURATION = 700;
    /**
     * Milliseconds after the first show at which MSG_REPLACE_SPLASH_AD calls showAdContainer().
     */
    public static final int REPLACE_AD_DELAY = 3000;
    //默认时长
    public static final int DEFAULT_SHOW_TIMEOUT = 5100;
    /**
     * Used instead of the default when the view model reports an ad already showing on the first
     * show, giving one second more.
     */
    public static final int EXTENDED_SHOW_TIMEOUT = 6100;
    /**
     * Message codes handled by SplashAdHandler.
     */
    public static final int MSG_REPLACE_SPLASH_AD = 997;
    public static final int MSG_LOAD_TIMEOUT = 996;
    public static final int MSG_SHOW_TIMEOUT = 995;

    //目标落地页
    public int targetPage;
    /**
     * 广告源
     */
    public int adSource;
    /**
     * Countdown length in milliseconds; replaced by the entity's countdown time on the first show
     * only.
     */
    public int timeoutMillis = 5000;
    /**
     * Starts true, false in onPause, true again in onResume; the dismiss and resume events only
     * end the splash while it is true.
     */
    public boolean resumed = true;
    /**
     * Only ever set to true (in onPause), so after the first pause the countdown no longer ends
     * the splash, showAdContainer() does nothing and the reveal is skipped.
     */
    public boolean paused;
    public boolean hideCompliance = true;
    /**
     * Set by the click event and cleared in onLoadData(); it blocks the reveal and lets the resume
     * event end the splash.
     */
    public boolean adClicked;
    /**
     * Three states: null before any entity, true after the first applyAdEntity(), false after any
     * later one.
     */
    public Boolean firstShow;
    public boolean isPreloaded;
    /**
     * Show timeout in milliseconds, chosen in applyEntityConfig() on the first show and reused
     * when onResume reschedules it.
     */
    public int showTimeout = DEFAULT_SHOW_TIMEOUT;

    /**
     * 显示透明开屏页
     */
    public void showTransparentAdLayout() {
        // A color resource loaded as a drawable, so the layout becomes visible without covering
        // what is behind it.
        adLayout.setBackground(ContextCompat.getDrawable(AdManager.getContext(), R.color.transparent));
        adLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the show-page event: adds the countdown if needed, hides the bottom loading bar in
     * full-screen mode, applies the compliance setting and adds the ad logo once, hidden for
     * cached ads.
     */
    public final void layoutAdViews() {
        // The countdown is only started on the first show and while the view model does not report
        // the ad as ready.
        if (isFirstShow() && !viewModel.isAdReady()) {
            initCountDownView();
        }
        loadingBottomLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);

        if (hideCompliance) {
            if (complianceText != null) {
                complianceText.setVisibility(View.GONE);
            }
        } else {
            if (complianceText != null) {
                complianceText.setVisibility(View.VISIBLE);
            }
        }
        // Built once and kept; later calls only update its partner logo and visibility.
        if (adLogoView == null) {
            adLogoView = new AdLogoView(activity);
            adLogoView.setPadding(KMScreenUtil.getDimensPx(activity, R.dimen.dp_2),
                    KMScreenUtil.getDimensPx(activity, R.dimen.dp_3),
                    KMScreenUtil.getDimensPx(activity, R.dimen.dp_2), 0);
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    KMScreenUtil.getDimensPx(activity, R.dimen.dp_16)); // LOGO view

            logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Places the logo at the left edge, 110dp above the bottom of adLayout.
            logoParams.bottomMargin = KMScreenUtil.getDimensPx(activity, R.dimen.dp_110);
            adLogoView.setLayoutParams(logoParams);
            adLayout.addView(adLogoView);
        }
        if (viewModel.getAdInfo() != null) {
            adLogoView.setLogoByPartner(adSource, Position.SPLASH_AD, 1);
        }

        adLogoView.setVisibility(viewModel.isAdCached() ? View.GONE : View.VISIBLE);

        if (adSource == 1 && complianceText != null) {
            complianceText.setVisibility(hideCompliance ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Creates the skip countdown once, anchored top-right, and on each call restarts it from
     * timeoutMillis and re-attaches the finish and click handlers.
     */
    public final void initCountDownView() {
        if (AdManager.isDebug()) {
            LogCat.d("SplashADFragment splashAD===> init ad skip");
        }
        if (countDownView == null) {
            countDownView = new SplashCountDownTimerView(activity);
            countDownView.setPadding(0, KMScreenUtil.getDimensPx(activity, R.dimen.dp_8), KMScreenUtil.getDimensPx(activity, R.dimen.dp_10), KMScreenUtil.getDimensPx(activity, R.dimen.dp_8));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            countDownView.setLayoutParams(params);
            adLayout.addView(countDownView);
            int statusBarHeight = StatusBarUtil2.getStatusBarHeight(activity);
            ((ViewGroup.MarginLayoutParams) countDownView.getLayoutParams()).topMargin = statusBarHeight;
        }
        countDownView.setVisibility(View.VISIBLE);
        countDownView.startCountDown(timeoutMillis);
        countDownView.setTickFinishListener(new SplashCountDownTimerView.TickFinishListener() {

            @Override
            public void tickFinish() {
                LogCat.d("SplashADFragment splashAD===>  tickFinish   " + paused);
                // After any pause the end of the countdown is ignored and ending is left to the
                // timers and events.
                if (!paused) {
                    endSplash(false);
                }
            }

        });
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer before reporting the skip so no tick finish follows the manual
                // skip.
                countDownView.stopCountDown();
                viewModel.reportAdSkip();
                endSplash(false);
            }
        });

    }

    /**
     * 更新倒计时状态
     *
     * @param status 1为暂停  2为停止  3为恢复
     */
    public void updateCountDown(int status) {
        SplashCountDownTimerView countDown = countDownView;
        if (countDown == null) {
            return;
        }
        switch (status) {
            case 1:
                countDown.pauseCountDown();
                break;
            case 2:
                countDown.stopCountDown();
                break;
            case 3:
                countDown.resumeCountDown();
            default:
                break;
        }
    }

    /**
     * Hides the background at once, then dismisses with state loss allowed so it still works after
     * the activity saved its state; the dismiss is skipped when no fragment manager is attached.
     */
    public final void dismissSplash() {
        backgroundLayout.setVisibility(View.GONE);
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getFragmentManager() != null) {
                    dismissAllowingStateLoss();
                }
            }
        });
        if (!isFromBack) {
            SplashAdManager.getInstance().onSplashDismiss();
        }
    }

    public final SplashAdListener getAdEventListener() {
        return SplashAdManager.getInstance().getSplashAdListener();
    }

    /**
     * Returns the activity window in from-back mode and the dialog window otherwise; null when
     * that source is missing.
     */
    public final Window getSplashWindow() {
        if (isFromBack) {
            if (activity != null) {
                return activity.getWindow();
            }
        } else {
            Dialog dialog = getDialog();
            if (dialog != null) {
                return dialog.getWindow();
            }
        }
        return null;
    }

    public final void setImmersiveFlags() {
        Window window = getSplashWindow();
        if (window != null) {
            int flags = 0;
            // Existing UI flags are kept and the hide-navigation and immersive flags are ORed on
            // top.
            int temp = window.getDecorView().getSystemUiVisibility();
            flags = flags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.getDecorView().setSystemUiVisibility(temp | flags);
        }
    }

    public final boolean isFirstShow() {
        // True before any entity (null) and after the first one, false afterwards.
        return null == firstShow || firstShow;
    }

    public final void applyAdEntity(final SplashAdEntity adEntity) {
        // Example: first call null → true, second call true → false, every later call false →
        // false.
        firstShow = null == firstShow;

        applyEntityConfig(adEntity);
        // Only the first entity reports success, shows the layout and arms the timers, so later
        // entities re-render without resetting the timing.
        if (isFirstShow()) {
            if (getAdEventListener() != null) {
                getAdEventListener().onAdLoadResult(true);
            }
            showTransparentAdLayout();
            scheduleShowTimeout();
        }
        // Clears the previous ad's views before the view model renders into the container.
        adContainer.removeAllViews();
        viewModel.renderAd(adContainer);
    }

    /**
     * Fired by the replace message; asks the view model for another ad on a white background, but
     * not once paused.
     */
    public final void showAdContainer() {
        if (paused) {
            return;
        }
        adContainer.setBackgroundColor(Color.WHITE);
        viewModel.requestAd();
    }

    /*** 修正视频广告的播放时间 */
    public final void syncVideoPosition() {
        // Copies the current video position to the link-animation manager only when its state is 3
        // and the ad is an AdRenderer.
        if (AdManager.getAdProvider().getSplashLinkAnimManager().getState() == 3
                && viewModel.getAdInfo() != null
                && viewModel.getAdInfo().getQMAd() instanceof AdRenderer) {
            long videoPosition = ((AdRenderer) viewModel.getAdInfo().getQMAd()).getVideoPosition();
            AdManager.getAdProvider().getSplashLinkAnimManager().setVideoPosition(videoPosition);
        }
    }

    /**
     * 设置底部导航栏颜色
     */
    public final void setNavBarColor(Window window, int color) {
        // Clearing translucent navigation and enabling system bar backgrounds lets
        // setNavigationBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }

    public final void ensureNavBarColor(@NonNull Window window) {
        // Writes the color only when the navigation bar is not already black.
        if (window.getNavigationBarColor() != Color.BLACK) {
            setNavBarColor(window, Color.BLACK);
        }
    }

    public final void postLoadTimeout() {
        // Clears every pending message, then ends the splash as a load failure after the view
        // model's countdown time.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, viewModel.getCountDownTime());
    }

    public final void scheduleShowTimeout() {
        // Replaces the load timeout; example: with the default, the replace message fires at 3000
        // ms and the splash ends at 5100 ms.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT, showTimeout);
        handler.sendEmptyMessageDelayed(MSG_REPLACE_SPLASH_AD, REPLACE_AD_DELAY);
    }

    /**
     * check state and end up.
     */
    public void endSplash(final boolean fromBack) {
        if (splashEnded) {
            return;
        }
        // Set before any other work so that callbacks reached during teardown cannot start a
        // second one.
        splashEnded = true;
        LogCat.d(TAG, "splashEnd");
        if (!adLoadSuccess) {
            SplashAdListener l = getAdEventListener();
            if (l != null) {
                l.onAdLoadResult(false);
            }
        }
        if (!fromBack) {
            syncVideoPosition();
        }
        // Read before the posted task, because that task destroys the view model.
        final AdResponse response = viewModel.getAdResponse();
        if (activity != null && activity.getWindow() != null) {
            // Posted to the decor view so the teardown runs on the UI thread after the current
            // message finishes.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // Pending timers are cancelled and the view model destroyed before the screen
                    // closes, so no message reaches a closed splash.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (viewModel != null) {
                        viewModel.destroy();
                    }
                    if (isFromBack) {
                        activity.finish();
                        // Zero animations make the host activity close without a transition.
                        activity.overridePendingTransition(0, 0);
                        if (!fromBack) {
                            resumeLinkAnimation();
                        }
                    } else {
                        // The reveal needs a shown, unclicked, never-paused ad, a normal end and
                        // SplashAdShowManager's approval for this response; any other case
                        // dismisses directly.
                        if (adShown && !adClicked && !paused && SplashAdShowManager.getInstance().canShowReveal(response)
                                && !fromBack) {
                            showCircularReveal(response);
                        } else {
                            dismissSplash();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shrinks the dialog content through a circle from radius = content height to 0 over 700 ms,
     * then hides it, shows the reveal ad and dismisses; without a dialog it dismisses directly.
     */
    public final void showCircularReveal(final AdResponse response) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (getAdEventListener() != null) {
                getAdEventListener().onRevealAnimStart();
            }
            // get the content view to clip
            final View content = dialog.findViewById(android.R.id.content);

            // get the initial radius for the clipping circle
            int initialRadius = content.getHeight();

            // Final radius zero, so the content is fully clipped away when the animation ends.
            int recoverRadius = 0;

            // create the animation (the final radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(
                            content,
                            content.getWidth() - (int) (getResources().getDimension(R.dimen.dp_44)),
                            content.getHeight() - (int) (getResources().getDimension(R.dimen.dp_182)),
                            initialRadius,
                            recoverRadius);

            // make the view invisible when the animation is done
            anim.setDuration(ANIM_DURATION);
            anim.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Hiding the content stops it from appearing again when the animator
                            // removes its clip at the end.
                            content.setVisibility(View.INVISIBLE);
                            SplashAdShowManager.getInstance().showRevealAd(activity, response);
                            dismissSplash();
                        }
                    });
            // start the animation
            anim.start();
        } else {
            dismissSplash();
        }
    }

    public final void resumeLinkAnimation() {
        // Only flags a resume when the link-animation manager's state is 3.
        if (AdManager.getAdProvider().getSplashLinkAnimManager().getState() == 3) {
            AdManager.getAdProvider().getSplashLinkAnimManager().setNeedResume(true);
        }
    }

    public final void applyEntityConfig(SplashAdEntity adEntity) {
        // Full-screen mode follows the view model's loaded state and turns on immersive flags.
        fullScreen = viewModel.isAdLoaded();
        if (fullScreen) {
            setImmersiveFlags();
        }
        adSource = adEntity.getAdSource();
        isPreloaded = adEntity.isPreloaded();
        // Countdown and show timeout are only taken from the first entity, so later entities do
        // not lengthen the splash.
        if (isFirstShow()) {
            timeoutMillis = adEntity.getCountDownTime();
            showTimeout = viewModel.isAdShowing() ? EXTENDED_SHOW_TIMEOUT : DEFAULT_SHOW_TIMEOUT;
        }
    }

    /**
     * Casts must match the view types in loading_activity_ad_new.
     */
    public final void initView(View rootView) {
        backgroundLayout = (FrameLayout) rootView.findViewById(R.id.fl_background);
        adLayout = (RelativeLayout) rootView.findViewById(R.id.ad_layout);
        adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);
        complianceText = (TextView) rootView.findViewById(R.id.sp_ad_compliance);
        loadingBottomLayout = (FrameLayout) rootView.findViewById(R.id.rl_loading_ad_bottom);
    }

    public static class SplashAdHandler extends Handler {
        /**
         * A weak reference so pending delayed messages do not keep the fragment alive; messages
         * arriving after it is collected are ignored.
         */
        public WeakReference<SplashAdFragmentNew> activityRef;

        public SplashAdHandler(SplashAdFragmentNew activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override//Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashAdFragmentNew activity = activityRef.get();
            switch (msg.what) {
                case MSG_SHOW_TIMEOUT: {
                    LogCat.d("%s ===> %s %s", TAG, "handleMessage", "SHOW_SPLASH_AD_TIME_OUT");
                    if (activity != null) {
                        activity.endSplash(false);
                    }
                    break;
                }
                case MSG_LOAD_TIMEOUT: {
                    LogCat.d("%s ===> %s %s", TAG, "handleMessage", "LOAD_SPLASH_AD_TIME_OUT");
                    if (activity != null) {
                        if (activity.getAdEventListener() != null) {
                            // A load timeout reports failure code -3, then ends without reveal or
                            // video sync.
                            activity.getAdEventListener().onAdFail(-3);
                        }
                        activity.endSplash(true);
                    }
                    break;
                }
                case MSG_REPLACE_SPLASH_AD: {
                    LogCat.d(TAG, "handleMessage: REPLACE_SPLASH_AD");
                    if (activity != null) {
                        // Swaps in a new ad 3 seconds after the first show unless paused.
                        activity.showAdContainer();
                    }
                    break;
                }
            }
        }

    }

    /**
     * Values go through the arguments Bundle, so they are restored when the fragment is recreated.
     */
    public static SplashAdFragmentNew newInstance(boolean fromBackAd, int targetPage) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_FROM_BACK, fromBackAd);
        args.putInt(KEY_TARGET_PAGE, targetPage);
        SplashAdFragmentNew fragment = new SplashAdFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        // The view model and its observers are ready before onCreate and onCreateView.
        inject();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeLoadingFragment);
        if (null != getArguments()) {
            isFromBack = getArguments().getBoolean(KEY_IS_FROM_BACK, false);
            // targetPage falls back to 2 when the argument is missing.
            targetPage = getArguments().getInt(KEY_TARGET_PAGE, 2);
        }
        AppContextHolder.landingPageEnabled = false;
        // Back presses and outside touches cannot close the dialog; it only closes through
        // endSplash().
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        SplashAdManager.getInstance().setSplashShowing(true);//显示中标识
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        // The window style and skin are only applied when ads are enabled; otherwise onLoadData()
        // ends the splash at once.
        if (window != null && AdSwitchUtil.isAdEnabled()) {
            DialogWindowUtil.initWindow(window);
            DialogWindowUtil.applyDialogStyle(dialog, true);
            AdSkinManager.getInstance().applySkin(window.getDecorView(), AdManager.getAppHost().getSettings().getThemeMode());
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_activity_ad_new, container, false);
        initView(rootView);
        // Created before onLoadData() so timers scheduled from view-model events have a handler.
        handler = new SplashAdHandler(this);
        onLoadData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AdManager.isDebug()) {
            LogCat.d("splashfragment splashAD===> onDestroy");
        }
        SplashCountDownTimerView countDown = countDownView;
        if (countDown != null) {
            countDown.stopCountDown();
        }
        RelativeLayout adLayout = this.adLayout;
        if (adLayout != null) {
            adLayout.removeAllViews();
        }
    }

    public void onLoadData() {
        LogCat.d("SplashADFragment  splashAD===> onLoadData ");
        // With ads switched off, the splash ends at once as an early exit without loading.
        if (!AdSwitchUtil.isAdEnabled()) {
            endSplash(true);
            return;
        }
        adClicked = false;
        viewModel.bindAdListener();
        //目标页面
        viewModel.setTargetPage(targetPage);
        // The view model loads according to whether the splash was opened from the background.
        viewModel.onLoadData(isFromBack);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        paused = true;
        if (handler != null) {
            handler.removeMessages(MSG_SHOW_TIMEOUT);
            handler.removeMessages(MSG_REPLACE_SPLASH_AD);
        }
        viewModel.pauseAd();
        updateCountDown(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause, every pending message, including a load timeout, is dropped and a full
        // show timeout starts again; nothing is scheduled on the first resume.
        if (paused) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT, showTimeout);
        }
        resumed = true;
        viewModel.resumeAd();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Each observer is tied to the fragment's lifecycle and turns one view-model event into
     * fragment state, listener calls or endSplash().
     */
    public void inject() {
        viewModel = new ViewModelProvider(this).get(SplashViewModel.class);

        // Each loading event restarts the load timeout.
        viewModel.getLoadingLiveData().observe(this, show -> {
            postLoadTimeout();
        });

        viewModel.getErrorCodeLiveData().observe(this, errCode -> {
            LogCat.d(TAG, "onADLoadFail: " + errCode);
            // A load error ends as an early exit.
            endSplash(true);
        });

        viewModel.getShowDataLiveData().observe(this, show -> {
            LogCat.d(TAG, "onADLoadSuccess");
            adLoadSuccess = true;
            applyAdEntity(show);
        });

        viewModel.getResumeLiveData().observe(this, show -> {
            // Ends the splash on return from an ad click or a pause, and only while resumed.
            if (resumed && (adClicked || paused)) {
                endSplash(false);
            }
        });

        viewModel.getShowPageLiveData().observe(this, integer -> {
            if (getAdEventListener() != null) {
                getAdEventListener().onAdShow();
            }
            layoutAdViews();
        });

        viewModel.getPresentPageLiveData().observe(this, show -> {
            // Required before showCircularReveal() can be chosen.
            adShown = true;
            if (getAdEventListener() != null) {
                getAdEventListener().onAdPresent();
            }
        });

        viewModel.getDismissLiveData().observe(this, show -> {
            LogCat.d(TAG, "onAdDismiss");
            if (getAdEventListener() != null) {
                getAdEventListener().onAdDismiss();
            }
            // While not resumed, ending is left to the resume event or to the show timeout that
            // onResume re-arms.
            if (resumed) {
                endSplash(false);
            }
        });

        viewModel.getClickLiveData().observe(this, show -> {
            LogCat.d(TAG, "onAdClicked: " + show);
            if (getAdEventListener() != null) {
                getAdEventListener().onAdClick();
            }
            if (handler != null) {
                // All timers are cancelled so the splash stays while the user is on the landing
                // page; the resume event closes it later.
                handler.removeCallbacksAndMessages(null);
            }
            adClicked = true;
        });

        viewModel.getStatusLiveData().observe(this, show -> {
            if (show != null) {
                // Forwards the view model's countdown code to updateCountDown().
                updateCountDown(show.getCountDownStatus());
            }
        });
    }

}
