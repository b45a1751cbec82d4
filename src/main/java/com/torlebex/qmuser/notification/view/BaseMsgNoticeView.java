/*
 * Shared base for message notice pages that switches one empty-state area between no-data,
 * network-error and login-required looks. Subclasses call bindViews with their inflated layout
 * first, because showStatus and showLoginTip use the looked-up views without null checks.
 * Subclasses also supply the no-data text and the retry action. In the error state the button
 * calls onRetry and the advice row opens the solve-advice screen behind a fast-click guard; in the
 * login state the button calls onLoginClick, and analytics events are logged both when that state
 * is shown and when its button is clicked.
 */
package com.torlebex.qmuser.notification.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.fastviewpager.FastPageView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.view.adapter.items.BookCommentFooterItem;
import com.torlebex.qmutil.TextUtil;

import unnamed.ClickGuard;
import unnamed.LoginNavigator;
import unnamed.StatisticsEventTracker;

public abstract class BaseMsgNoticeView extends FastPageView {
    public Context context;
    public LinearLayout emptyLayout;
    public TextView emptyTipsView;
    public KMMainButton gotoRewardButton;
    public ImageView emptyTipsIcon; // 图标
    public LinearLayout solveAdviceLayout;
    public BookCommentFooterItem footerItem;
    public BaseMsgNoticeView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Each lookup runs only while its field is null, so calling again with another view keeps the
     * first bindings; footerItem is not set here.
     */
    public void bindViews(View view) {
        if (emptyLayout == null) {
            emptyLayout = view.findViewById(R.id.empty_layout);
        }
        if (emptyTipsView == null) {
            emptyTipsView = view.findViewById(R.id.empty_tips_view);
        }
        if (gotoRewardButton == null) {
            gotoRewardButton = view.findViewById(R.id.goto_reward);
        }
        if (emptyTipsIcon == null) {
            emptyTipsIcon = view.findViewById(R.id.empty_tips_iv);
        }
        if (solveAdviceLayout == null) {
            solveAdviceLayout = view.findViewById(R.id.ll_solve_advice);
        }
    }

    // 1: 加载成功, 2: 请求失败, 3: 无数据
    public void showStatus(int status) {
        switch (status) {
            case 3:
                emptyTipsIcon.setImageResource(R.drawable.empty_remind_ic_no_data);
                emptyLayout.setVisibility(VISIBLE);
                solveAdviceLayout.setVisibility(GONE);
                // A null or empty tip falls back to the default text; getEmptyDataTip is called
                // twice, so it must return the same value both times.
                emptyTipsView.setText(TextUtil.isEmpty(getEmptyDataTip()) ? "暂无消息" : getEmptyDataTip());
                gotoRewardButton.setVisibility(GONE);
                break;
            case 1:
                // Status 1 hides the whole area but leaves the icon, text, button and advice row
                // as the last state set them.
                emptyLayout.setVisibility(GONE);
                break;
            case 2:
                emptyLayout.setVisibility(VISIBLE);
                emptyTipsView.setText(context.getResources().getString(R.string.km_ui_empty_remind_network_error));
                gotoRewardButton.setVisibility(VISIBLE);
                gotoRewardButton.setText("重试");
                solveAdviceLayout.setVisibility(VISIBLE);
                emptyTipsIcon.setImageResource(R.drawable.empty_remind_ic_network_error);
                // Listeners are set again each time status 2 is shown, replacing any earlier one
                // on the button, including the login listener from showLoginTip.
                gotoRewardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        onRetry();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                solveAdviceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (!ClickGuard.isFastClick()) {
                            // The simple class name of the context, for example the hosting
                            // activity, is passed along with the request.
                            LoginNavigator.openSolveAdvice(context, context.getClass().getSimpleName());
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                break;
            default:
                break;

        }
    }


    /**
     * isReply picks between the reply and like variants of both the text and the analytics keys,
     * and the click listener below captures it.
     */
    public void showLoginTip(boolean isReply){
        emptyTipsIcon.setImageResource(R.drawable.empty_remind_ic_no_bookmark);
        emptyLayout.setVisibility(VISIBLE);
        emptyTipsView.setText(context.getResources().getString(isReply ? R.string.msg_notice_reply_tip_no_login : R.string.msg_notice_zan_tip_no_login));
        gotoRewardButton.setVisibility(VISIBLE);
        gotoRewardButton.setText(context.getResources().getString(R.string.login));
        solveAdviceLayout.setVisibility(GONE);
        gotoRewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onLoginClick();
                StatisticsEventTracker.trackClick(isReply ? "message_reply_login_click" : "message_like_login_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The show event is logged on every call, so repeated calls log repeated impressions.
        StatisticsEventTracker.trackClick(isReply ? "message_reply_login_show" : "message_like_login_show");
    }

    /**
     * Maps the next-page id to a load state: null or empty gives 4 and anything else gives 2, so
     * "" gives 4 and "abc" gives 2.
     */
    public int resolveLoadState(String nextId) {
        if (TextUtil.isEmpty(nextId)) {
            return 4;
        } else {
            return 2;
        }
    }

    public abstract String getEmptyDataTip();

    public abstract void onRetry();
    /**
     * Does nothing by default; subclasses that show the login state override it to act on the
     * button.
     */
    public void onLoginClick(){}
}
