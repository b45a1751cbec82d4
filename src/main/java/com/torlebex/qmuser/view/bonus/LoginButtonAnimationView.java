/*
 * Wraps a MotionLayout-driven button with a label and an optional icon. Construction inflates the
 * layout, registers a transition listener, and finds the label and icon. After every completed
 * transition the listener calls repeat, which sets progress back to 0 and asks the MotionLayout to
 * transition to its start state. setText and setIconVisibility only touch the two child views.
 */
package com.torlebex.qmuser.view.bonus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;

import com.torlebex.qmuser.R;

/**
 * 自定义 view
 */
public class LoginButtonAnimationView extends FrameLayout {
    private MotionLayout root;
    private ImageView ivIcon;
    private TextView buttonContent;

    // 三个构造器
    public LoginButtonAnimationView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LoginButtonAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginButtonAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化 View
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // 1. 加载布局
        View inflate = LayoutInflater.from(context).inflate(R.layout.login_withdraw_button_animation_view, this, true);
        // 2. 初始化控件
        root = inflate.findViewById(R.id.root);
        // Only completion does any work; the other three callbacks are empty.
        root.addTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {

            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {

            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                repeat();
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {

            }
        });
        buttonContent = inflate.findViewById(R.id.tv_login_withdraw);
        ivIcon = inflate.findViewById(R.id.iv_pay_icon);
    }


    /**
     * 动画结束后重置到起始状态
     */
    public void repeat() {
        // root is assigned in init, which every constructor calls; the check covers a layout
        // without that view.
        if (root != null) {
            // Progress is reset to 0 before transitionToStart, so the view is already at the start
            // frame when the transition is requested.
            root.setProgress(0f);
            root.transitionToStart();
        }
    }


    /**
     * 是否显示图标
     *
     * @param showIcon 是否显示
     */
    public void setIconVisibility(boolean showIcon) {
        // GONE removes the icon from the layout instead of leaving an empty slot beside the label.
        if (showIcon) {
            ivIcon.setVisibility(VISIBLE);
        } else {
            ivIcon.setVisibility(GONE);
        }

    }

    /**
     * Relies on init having found the label, which every constructor does first.
     */
    public void setText(String str) {
        buttonContent.setText(str);
    }

}
