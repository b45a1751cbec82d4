/*
 * Inflates a new-user bonus login card into this FrameLayout, looks up its child views and wires
 * its taps. Every constructor runs init, so the children and click handlers exist once
 * construction ends. The login button and close icon forward to a listener set through
 * setOnItemClickListener. The underlined rule text opens a configured rule URL and records an
 * event. Each handler first drops clicks that ClickThrottle reports as too fast.
 */
package com.torlebex.qmuser.view.bonus;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.span.CustomMovementMethod;
import com.torlebex.qmuser.R;

import unnamed.UriRouter;
import unnamed.ConfigManager;
import unnamed.EventTracker3;
import unnamed.LevelAlertPreference;
import unnamed.ClickThrottle;

/**
 * 新人红包 普通登录卡片页
 */
public class NewUserBonusLoginView extends FrameLayout {
    private TextView viewRule;
    private LoginButtonAnimationView loginButtonAnimationView;
    private ImageView ivClose;
    private ImageView bg;
    /**
     * Null until setOnItemClickListener is called; login and close taps are ignored while it is
     * null.
     */
    private NewUserNormalLoginListener listener;

    public NewUserBonusLoginView(@NonNull Context context) {
        super(context);
        init(context);
    }


    public NewUserBonusLoginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewUserBonusLoginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * findViewById returns null for an id missing from the layout, and initClick would then throw
     * when it sets listeners.
     */
    public void findView(View view) {
        viewRule = view.findViewById(R.id.tv_view_rule);
        loginButtonAnimationView = view.findViewById(R.id.login_button_animation_view);
        ivClose = view.findViewById(R.id.iv_close_bonus);
        bg = view.findViewById(R.id.iv_bg);
    }

    public void init(Context context) {
        // With attachToRoot true, the layout's children are added under this view and the returned
        // view is this view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.new_user_bonus_login_layout, this, true);
        findView(view);
        // findView must run first, because initClick dereferences the fields it fills.
        initClick(context);
    }

    public void initClick(Context context) {
        loginButtonAnimationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The throttle is checked before the listener, so a fast repeat tap is dropped
                // either way; every return path calls onClickEventExit to pair with the enter
                // call.
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (listener == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                listener.onLoginClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (listener == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                listener.onCloseClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The text is 10 characters long; the span from 4 to 10 covers only the bracketed rule
        // title after the four-character prefix.
        SpannableStringBuilder ssb = new SpannableStringBuilder("点击查看《活动规则》");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Uses the context captured from init, while routing uses the view's own
                // getContext().
                String ruleUrl = ConfigManager.getInstance().getBonusRuleUrl(context);
                UriRouter.getInstance().handUri(getContext(), ruleUrl);
                // The event name depends on whether LevelAlertPreference reports entry from the
                // mine page.
                if(LevelAlertPreference.isFromMine()){
                    EventTracker3.track("my_redpacket_rule_click");
                }else{
                    EventTracker3.track("bs_redpacket_rule_click");
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Without a super call the default link colour is not applied, so the title keeps
                // the TextView's colour and only gains an underline.
                ds.setUnderlineText(true);
            }
        }, 4, 10, 0x12);
        viewRule.setText(ssb);
        // Without a movement method the ClickableSpan gets no taps, so the rule link would do
        // nothing.
        viewRule.setMovementMethod(CustomMovementMethod.getInstance());
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding login and close taps.
     */
    public void setOnItemClickListener(NewUserNormalLoginListener listener) {
        this.listener = listener;
    }


    public interface NewUserNormalLoginListener {
        void onLoginClick();
        void onCloseClick();
    }
}
