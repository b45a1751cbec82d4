/*
 * Shows the bookshelf sign-in card. The card shows today's listening/reading minutes plus either a
 * sign-in button or a signed streak, or only the app name when the server hides it. `init` finds
 * the hosting `BaseProjectActivity`, takes the activity-scoped `SignViewModel` and observes its
 * result and error LiveData. `getSignInInfo` asks that model to fetch; results come back through
 * `updateSignView`. The lifecycle callbacks do the rest: `onCreate` subscribes to the event bus,
 * to date-change broadcasts and to the stored duration key, and `onDestroy` releases them. Click
 * handlers route the server's jump URL, asking for login first when no user is logged in.
 */
package com.torlebex.qmuser.sign;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserCallManager;
import com.torlebex.qmuser.sign.model.SignResponse;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.functions.Consumer;

import unnamed.UserManager;
import unnamed.UriRouter;
import unnamed.LifecycleAdHelper;
import unnamed.SignInfoLoader;
import unnamed.EventBusHelper;
import unnamed.ClickUtil;
import unnamed.SubscribeEvent;
import unnamed.SignInPreference;
import unnamed.StatisticsUtil;
import unnamed.PermissionUtil;
import unnamed.KVStorage;

/**
 * Bookshelf top signed card / sign-in entry.
 */
public class ShelfTopSignView extends ConstraintLayout implements SignInfoLoader, DefaultLifecycleObserver {

    public TextView durationView;

    public TextView signedDaysView;

    public TextView continuousSignView;

    public TextView signButton;

    public ImageView iconView;

    public View dividerView;

    /**
     * Container of the unsigned state (button plus flash); it is also the target of the pulse
     * animation.
     */
    public View signLayout;

    /**
     * Container of the signed state; it is shown instead of `signLayout`, and at most one of the
     * two is visible after any update.
     */
    public View signedLayout;

    public ImageView flashView;

    /**
     * Created lazily by `getFlashAnimator` and reused on every later sweep.
     */
    public ObjectAnimator flashAnimator;

    /**
     * Only this animator has an end listener, so the flash starts once per pulse rather than once
     * per axis.
     */
    public ObjectAnimator scaleXAnimator;

    public ObjectAnimator scaleYAnimator;

    /**
     * Stays null when the view is not hosted in a `BaseProjectActivity`; then no view model is
     * attached and no receiver is registered.
     */
    public BaseProjectActivity activity;

    /**
     * Non-null only while registered; `onDestroy` clears it so a later `onCreate` builds and
     * registers a new one.
     */
    public BroadcastReceiver dateChangeReceiver;

    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    /**
     * Shared by every view in the same activity, because it comes from a `ViewModelProvider` keyed
     * on the activity.
     */
    public SignViewModel signViewModel;

    public ShelfTopSignView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ShelfTopSignView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The target offset is computed once, from the button's size at first use. Example: a 200×40
     * button gives a target of 200 + 80 = 280, and `playSignAnimation` first parks the flash at
     * −80, so it travels 360 px in 800 ms at constant speed. The flash is visible only while the
     * sweep runs.
     */
    private ObjectAnimator getFlashAnimator() {
        if (flashAnimator == null) {
            flashAnimator = ObjectAnimator.ofFloat(flashView, "translationX", signButton.getWidth() + signButton.getHeight() * 2).setDuration(800);
            flashAnimator.setInterpolator(new LinearInterpolator());
            flashAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    flashView.setVisibility(GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    flashView.setVisibility(VISIBLE);
                }
            });
        }
        return flashAnimator;
    }

    /**
     * Does nothing until a view model exists. It sends "1" when notifications are enabled for the
     * app, else "0", so the server learns the push state along with the request.
     */
    @Override
    public void getSignInInfo() {
        if (signViewModel == null) {
            return;
        }
        String state = PermissionUtil.isNotificationEnabled(activity) ? "1" : "0";
        signViewModel.requestSign(state);
    }

    /**
     * Must run before anything touches the child views; every other method reads the fields that
     * are found here.
     */
    public final void init(Context context) {
        Context base = context;
        // Unwraps context wrappers, such as themed contexts, until it reaches the hosting activity
        // or runs out of wrappers.
        while (base instanceof ContextWrapper && !(base instanceof BaseProjectActivity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof BaseProjectActivity) {
            activity = (BaseProjectActivity) base;
        }
        if (activity != null) {
            signViewModel = new ViewModelProvider(activity).get(SignViewModel.class);
        }
        LayoutInflater.from(context).inflate(R.layout.bookshelf_top_sign, this, true);
        durationView = this.findViewById(R.id.tv_duration);
        signedDaysView = this.findViewById(R.id.tv_signed_days);
        continuousSignView = this.findViewById(R.id.tv_2);
        signButton = this.findViewById(R.id.btn_sign);
        iconView = this.findViewById(R.id.iv_icon);
        flashView = this.findViewById(R.id.flash_view_button);
        dividerView = this.findViewById(R.id.view_divider);
        signLayout = this.findViewById(R.id.cl_sign);
        signedLayout = this.findViewById(R.id.cl_signed);

        // The card is 35dp tall with wrap-content width, on a rounded light background, with 8dp
        // of end padding only.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, KMScreenUtil.getDimensPx(context, R.dimen.dp_35)));
        setBackground(ContextCompat.getDrawable(context, R.drawable.shape_round_bg_f5f5f5_6dp));
        setPadding(0, 0, KMScreenUtil.getDimensPx(context, R.dimen.dp_8), 0);

        // Without an activity there is nothing to observe with, so the card keeps its inflated
        // default look.
        if (signViewModel != null) {
            observeViewModel();
        }
    }

    /**
     * Repeated calls are tolerated: the bus registration is checked, and the receiver is created
     * only when none exists.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        if (!EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().register(this);
        }
        if (activity != null && dateChangeReceiver == null) {
            dateChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Once the date changes, the card falls back to the default response.
                    // `isFirst` is false, so no show events are logged for that reset.
                    if (intent != null && Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                        updateSignView(SignResponse.getDefault(), false);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            // Registration failures are swallowed, leaving `dateChangeReceiver` set but not
            // registered.
            try {
                activity.registerReceiver(dateChangeReceiver, filter);
            } catch (Exception ignore) {
            }
        }
        if (preferenceListener == null) {
            preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // Reads whichever key fired. It is registered only for the today-duration key,
                    // and it ignores empty values and logged-out users.
                    String duration = sharedPreferences.getString(key, "");
                    if (TextUtil.isNotEmpty(duration) && durationView != null && UserManager.getInstance().isLoggedIn()) {
                        // Posted to the view's message queue, because the change may be reported
                        // off the UI thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                durationView.setText(formatDuration(duration));
                            }
                        });
                    }
                }
            };
        }
        // Runs on every `onCreate`, even when the listener already existed.
        KVStorage.getInstance().registerChangeListener("KEY_TODAY_READE_LISTEN_TIME", preferenceListener);
    }

    /**
     * Clears `dateChangeReceiver` only when unregistering succeeds. The preference listener is
     * always dropped, so the next `onCreate` makes a new one.
     */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().unregister(this);
        }

        if (activity != null && dateChangeReceiver != null) {
            try {
                activity.unregisterReceiver(dateChangeReceiver);
                dateChangeReceiver = null;
            } catch (Exception ignore) {
            }
        }
        if (preferenceListener != null) {
            KVStorage.getInstance().unregisterChangeListener("KEY_TODAY_READE_LISTEN_TIME", preferenceListener);
            preferenceListener = null;
        }
    }

    /**
     * The pause, resume, start and stop callbacks simply hand this view and the owner to
     * `LifecycleAdHelper`.
     */
    @Override
    public void onPause(LifecycleOwner owner) {
        LifecycleAdHelper.onPause(this, owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        LifecycleAdHelper.onResume(this, owner);
    }

    /**
     * As a sticky subscriber, it can also get a refresh request posted before registration. The
     * event is removed after the refresh so it is not handled again.
     */
    @SubscribeEvent(sticky = true)
    public void onSignEvent(SignInPreference msg) {
        if (msg == null) {
            return;
        }
        if (msg.getEventCode() == SignInPreference.REFRESH_SIGN_INFO) {
            getSignInInfo();
            EventBusHelper.getDefault().removeStickyEvent(msg);
        }
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        LifecycleAdHelper.onStart(this, owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        LifecycleAdHelper.onStop(this, owner);
    }

    /**
     * Only the duration part is bold. Example: "25" is placed after the 4-character prefix, so the
     * span covers indices 4 to 6, and the minutes suffix follows unbolded.
     */
    public final SpannableStringBuilder formatDuration(String duration) {
        SpannableStringBuilder style = new SpannableStringBuilder("今日听读");
        int start = style.length();
        style.append(duration);
        int end = style.length();
        style.append("分钟");
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        style.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return style;
    }

    /**
     * Both observers are bound to the activity's lifecycle, so they stop delivering once it is
     * destroyed. Both error codes that `SignViewModel` posts lead to the same retry state.
     */
    public final void observeViewModel() {
        signViewModel.getSignLiveData().observe(activity, new Observer<SignResponse>() {
            @Override
            public void onChanged(@NonNull SignResponse signResponse) {
                updateSignView(signResponse, true);
            }
        });
        signViewModel.getErrorLiveData().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                // Any error switches the card to the unsigned layout, with an error message, a
                // retry label and the offline icon.
                durationView.setText("数据异常请重试");
                signLayout.setVisibility(VISIBLE);
                signedLayout.setVisibility(GONE);
                signButton.setText(activity.getString(R.string.online_error_retry));
                iconView.setImageResource(R.drawable.bookshelf_icon_reading_logo_offline);
                // Replaces the button's click handler. A later successful update puts the sign
                // handler back.
                signButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickUtil.isFastClick()) {
                            return;
                        }
                        getSignInInfo();
                    }
                });
            }
        });
    }


    /**
     * Pulses the sign-in button, then sweeps the flash across it.
     */
    public void playSignAnimation() {
        // Low-end devices skip both the pulse and the flash.
        if (PerformanceConfig.isLowConfig) {
            return;
        }
        // park the flash view left of the button before the sweep
        flashView.animate().translationX(-2 * signButton.getHeight()).setDuration(10).start();
        if (scaleXAnimator == null) {
            scaleXAnimator = ObjectAnimator.ofFloat(signLayout, "scaleX", 1.0f, 1.05f, 1f).setDuration(800);
            // A repeat count of 1 plays the 1 → 1.05 → 1 pulse twice, so the sweep starts about
            // 1600 ms after `start`.
            scaleXAnimator.setRepeatCount(1);
            scaleXAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getFlashAnimator().start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        if (scaleYAnimator == null) {
            scaleYAnimator = ObjectAnimator.ofFloat(signLayout, "scaleY", 1.0f, 1.05f, 1f).setDuration(800);
            scaleYAnimator.setRepeatCount(1);
        }

        // Started together, so both axes stay in step, with the same durations and repeats.
        scaleXAnimator.start();
        scaleYAnimator.start();
    }

    /**
     * `requireLogin` emits whether login succeeded. Routing happens only on true, so a cancelled
     * login leaves the user where they were.
     */
    public final void openJumpUrl(String url) {
        UserCallManager.getInstance().requireLogin(getContext(), true).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isLogin) throws Exception {
                if (isLogin) {
                    UriRouter.getInstance().handUri(activity, url);
                }
            }
        });
    }

    /**
     * `isFirst` is true only for results from the network, which limits the show statistics to
     * real fetches. Each call resets the icon and rebinds the click listeners to the new
     * response's jump URL.
     */
    public final void updateSignView(SignResponse response, boolean isFirst) {
        iconView.setImageResource(R.drawable.bookshelf_icon_reading_logo);
        // When hidden, the divider is set INVISIBLE rather than GONE, so its space in the layout
        // stays reserved while both state containers disappear.
        if (!response.isShow()) {
            durationView.setText(getResources().getString(R.string.app_name));
            dividerView.setVisibility(View.INVISIBLE);
            signLayout.setVisibility(GONE);
            signedLayout.setVisibility(GONE);
            return;
        }
        dividerView.setVisibility(View.VISIBLE);
        durationView.setText(formatDuration(response.getDuration()));
        if (isFirst) {
            StatisticsUtil.onEvent("shelf_#_readtime_show");
        }
        durationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                StatisticsUtil.onEvent("shelf_#_readtime_click");
            }
        });
        // A true sign status shows the streak text from `getSign_title`; otherwise the same field
        // becomes the button label.
        if (response.isSignStatus()) {
            //签到成功
            signedLayout.setVisibility(VISIBLE);
            signedDaysView.setText(response.getSign_title());
            continuousSignView.setText("已连签");
            signedLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both click paths do nothing on a fast double tap or when the server gave no
                    // jump URL.
                    if (ClickUtil.isFastClick() || TextUtils.isEmpty(response.getJump_url())) {
                        return;
                    }

                    // A logged-in user routes straight away; anyone else goes through
                    // `openJumpUrl`, which asks for login first.
                    if (UserManager.getInstance().isLoggedIn()) {
                        UriRouter.getInstance().handUri(activity, response.getJump_url());
                    } else {
                        openJumpUrl(response.getJump_url());
                    }
                    StatisticsUtil.onEvent("shelf_#_signed_click");
                }
            });
            signLayout.setVisibility(GONE);
            if (isFirst) {
                StatisticsUtil.onEvent("shelf_#_signed_show");
            }
        } else {
            //未签到
            signedLayout.setVisibility(GONE);
            signLayout.setVisibility(VISIBLE);
            signButton.setText(response.getSign_title());
            // The pulse replays on every unsigned update, including date-change resets.
            playSignAnimation();
            signButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtil.isFastClick() || TextUtils.isEmpty(response.getJump_url())) {
                        return;
                    }
                    StatisticsUtil.onEvent("shelf_#_signin_click");
                    // The account user, the tourist and the logged-out user each get a distinct
                    // click event. Only the logged-out case must log in before routing.
                    if (UserManager.getInstance().isAccountLoggedIn()) {
                        StatisticsUtil.onEvent("shelf_loggedin_signin_click");
                        UriRouter.getInstance().handUri(activity, response.getJump_url());
                    } else if (UserManager.getInstance().isTouristLoggedIn()) {
                        StatisticsUtil.onEvent("shelf_tourist_signin_click");
                        UriRouter.getInstance().handUri(activity, response.getJump_url());
                    } else { // 未登录
                        StatisticsUtil.onEvent("shelf_loggedout_signin_click");
                        openJumpUrl(response.getJump_url());
                    }
                }
            });
            if (isFirst) {
                StatisticsUtil.onEvent("shelf_#_signin_show");
            }
        }
    }
}
