/*
 * Header for a user who is not logged in, showing either a title with a user name or login tips,
 * plus a login button. switchMode picks the layout from a type string and remembers it in state,
 * so repeating the same type does nothing. updateTouristInfo fills the name and attaches three
 * click listeners: the header and the title open the user home, and the login button starts the
 * user service's login flow through RxJava. On a true login result with a normal account and
 * device, it queues a new-user bonus dialog and asks the router to pop dialogs.
 */
package com.torlebex.qmuser.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.mine_v2.BaseInfo;
import com.torlebex.qmuser.view.dialog.NewUserBonusSuccessTask;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import unnamed.AppContextHolder;
import unnamed.ClickGuard;
import unnamed.ConfigManager;
import unnamed.EventTracker3;
import unnamed.LevelAlertPreference;
import unnamed.LoginManager;
import unnamed.NetworkStateManager;
import unnamed.UriRouter;
import unnamed.UserInfoManager;
import unnamed.UserSessionUtil;

public class CommonTouristHeaderView extends FrameLayout {

    private CommonTitleIconView touristTitle;
    private TextView loginButton;
    private TextView loginTips;
    /**
     * Starts empty; since switchMode rejects empty types, the first non-empty type is always
     * applied.
     */
    private String state = "";

    public CommonTouristHeaderView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.user_tourist_header_layout, this, true);
        touristTitle = findViewById(R.id.tourist_title_icon);
        loginButton = findViewById(R.id.tourist_login);
        loginTips = findViewById(R.id.tv_login_tips);
    }


    /**
     * Types other than "2" and "3" are still saved in state but change no view.
     */
    public void switchMode(String type) {
        if (TextUtil.isEmpty(type)) {
            return;
        }
        // Nothing to do when the mode has not changed
        if (type.equals(state)) {
            return;
        }
        state = type;
        // Mode "2" shows the title, hides the tips and uses a 16sp button text.
        if ("2".equals(type)) {
            touristTitle.setVisibility(View.VISIBLE);
            loginTips.setVisibility(GONE);
            loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        } else if ("3".equals(type)) {
            touristTitle.setVisibility(GONE);
            // This visibility is overridden just below, so the tips end visible only when the
            // config enables them.
            loginTips.setVisibility(View.VISIBLE);
            loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            if (ConfigManager.getInstance().isLoginTipsEnabled()) {
                loginTips.setVisibility(View.VISIBLE);
            } else {
                loginTips.setVisibility(GONE);
            }
        }
    }

    public void updateTouristInfo(final Context context, final @NonNull BaseInfo data) {

        // With an empty nickname only the name is set, from the cached account or a fixed default
        // when that is null; otherwise the title is filled from the whole info object.
        if(TextUtil.isEmpty(data.getNickname())){
            touristTitle.updateUserName(TextUtil.replaceNullString(UserSessionUtil.getCachedAccount(), "\u6e38\u5ba2\u6635\u79f0**"));
        }else {
            touristTitle.updateUserInfo(context, data);
        }

        // The whole header opens the user home; the network check runs before the fast-click
        // check, so an offline tap only shows a retry toast.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!NetworkStateManager.isNetworkAvailable()) {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), context.getString(R.string.net_request_error_retry));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                LevelAlertPreference.openUserHome(context);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The title has no network check and also tracks a head-click event; taps on the title
        // reach this listener rather than the header's.
        touristTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                LevelAlertPreference.openUserHome(context);
                EventTracker3.trackEvent("my_#_head_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // The current activity is captured at click time and reused by the error toast.
                final Activity activity = AppManager.getInstance().getCurrentActivity();

                UriRouter.getUserService()
                        .getUserCallWithStart("login", activity).filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        return aBoolean;
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (UserInfoManager.getInstance().isAccountAndDeviceNormal(context)) {
                            // Casts this view's own context to Activity, so the view must be
                            // inflated with an activity context or this throws ClassCastException.
                            NewUserBonusSuccessTask.addToPop((Activity) CommonTouristHeaderView.this.getContext());
                            UriRouter.getInstance().popDialog();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error in the login stream ends in a connection error toast on the
                        // captured activity.
                        SetToast.setToastStrShort(activity, activity.getString(R.string.net_connect_error));
                    }
                });

                // Tracked right after subscribing, whatever the login outcome; the event name
                // depends on isVipUser.
                EventTracker3.trackEvent(LoginManager.isVipUser() ? "my_tourist_login_click" :
                        "my_loggedout_login_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public CommonTouristHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonTouristHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
