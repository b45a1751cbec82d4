/*
 * Renders the rating strip of a book's comment area: three emoji items for levels "1", "2" and
 * "3", a rated-result row with an optional reason entry, a disabled notice, and an
 * interaction-rank entry with up to three avatars. The host binds state through bindEvalData or
 * showReaderEndEval, which pick a disabled, unrated or rated layout by toggling visibility and
 * padding. Taps come back through an EvalClickListener set with setClickListener. The stored
 * evalValue links the last rated bind to later reason-entry taps, and three boolean flags keep
 * each exposure event to one report per view instance.
 */
package com.torlebex.qmbook.comment.custom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.InteractEntranceEntity;
import com.torlebex.qmbook.comment.view.widget.InteractAvatarView;
import com.torlebex.qmbook.widget.BookCommentLevelEmojiItemView;
import com.torlebex.qmres.flowlayout.BaseFlowLayout;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;
import java.util.List;

import unnamed.BookDetailNavigator;
import unnamed.ClickUtil;
import unnamed.CommentLikeHelper;
import unnamed.StatisticsAgent;
import unnamed.TipPopupWindow;

/**
 * Must be inflated with an Activity context: the constructor casts getContext() to Activity for
 * the pad check, and that cast throws ClassCastException for any other Context.
 */
public class BookCommentEvalView extends ConstraintLayout {
    public LinearLayout evalResultLayout;
    public TextView evaledText, supplyEvalText, evalDisableText;
    public BaseFlowLayout labelFlowLayout;
    public View bottomLine;
    public BookCommentLevelEmojiItemView praiseLayout, midLayout, badLayout;
    public EvalClickListener clickListener;
    /**
     * Holds the last rated level recorded by showEvaluated or showReaderEndEval and is passed
     * unchanged to onSupplyEvalClick, so it stays "" until a rated state has been shown.
     */
    public String evalValue = "";
    /**
     * These one-shot flags, for the comment-area exposure and the two reader-end exposures, are
     * never reset, so each event fires at most once per view instance even when data is rebound.
     */
    public boolean allEvalShown = false;
    public boolean notYetShown = false;
    public boolean alreadyShown = false;
    public int dp16Offset;
    public View interactLayout;
    public InteractAvatarView user1Avatar, user2Avatar, user3Avatar;
    public TipPopupWindow tipPopup;
    /**
     * Pixel sizes resolved once in the constructor; marginEndPx comes from the book case padding
     * dimension and serves as the horizontal margin of whichever rows are visible.
     */
    public int marginEndPx, dp12Px, dp16Px;
    /**
     * Lazily built statistics parameters holding only the "bookid" key.
     */
    public HashMap<String, String> bookParams;

    public BookCommentEvalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.book_comment_eval_view_layout, this);
        dp16Offset = context.getResources().getDimensionPixelOffset(R.dimen.dp_16);
        marginEndPx = KMScreenUtil.getDimensPx(context, R.dimen.book_case_padding);
        dp12Px = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
        dp16Px = KMScreenUtil.getDimensPx(context, R.dimen.dp_16);
        evalResultLayout = findViewById(R.id.ll_eval_result);
        evaledText = findViewById(R.id.tv_evaled);
        supplyEvalText = findViewById(R.id.tv_supply_eval);
        evalDisableText = findViewById(R.id.tv_evaludisable);
        labelFlowLayout = findViewById(R.id.comment_label_flow);
        // Default padding only; each state method below replaces it, so this value applies only
        // until the first bind.
        labelFlowLayout.setPadding(0, dp12Px, 0, dp12Px);
        bottomLine = findViewById(R.id.bottom_line);
        praiseLayout = findViewById(R.id.review_praise_layout);
        midLayout = findViewById(R.id.review_mid_layout);
        badLayout = findViewById(R.id.review_bad_layout);
        // Pads get a 24dp gap before the middle and bad items, phones get 8dp; the praise item
        // keeps its layout margin.
        final boolean isPad = KMScreenUtil.isPad((Activity) getContext());
        LinearLayout.LayoutParams midLayoutParams = (LinearLayout.LayoutParams) midLayout.getLayoutParams();
        midLayoutParams.setMarginStart(KMScreenUtil.getDimensPx(context, isPad? R.dimen.dp_24: R.dimen.dp_8));
        LinearLayout.LayoutParams badLayoutParams = (LinearLayout.LayoutParams) badLayout.getLayoutParams();
        badLayoutParams.setMarginStart(KMScreenUtil.getDimensPx(context, isPad? R.dimen.dp_24: R.dimen.dp_8));
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item disabled by showEvalDisabled swallows the tap and shows the read-first
                // toast; this check runs before the double-click guard, so the toast appears even
                // on rapid repeated taps.
                if (! praiseLayout.getIsEnableClick()) {
                    SetToast.setNewToastIntShort(context,
                            context.getString(R.string.book_comment_read_tips), Gravity.CENTER);
                    return;
                }
                // A tap that ClickUtil judges too close to the previous one is dropped before the
                // event is logged or the listener is called.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                StatisticsAgent.onEvent("everypages_appraise_#_click");

                if (clickListener != null) {
                    // Levels travel as strings: "1" praise, "2" middle, "3" bad, the same values
                    // the rated switches below handle.
                    clickListener.onEvalLevelClick(v, "1");
                }
            }
        });

        midLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (! midLayout.getIsEnableClick()) {
                    SetToast.setNewToastIntShort(context,
                            context.getString(R.string.book_comment_read_tips), Gravity.CENTER);
                    return;
                }
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                StatisticsAgent.onEvent("everypages_appraise_#_click");

                if (clickListener != null) {
                    clickListener.onEvalLevelClick(v, "2");
                }
            }
        });

        badLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (! badLayout.getIsEnableClick()) {
                    SetToast.setNewToastIntShort(context,
                            context.getString(R.string.book_comment_read_tips), Gravity.CENTER);
                    return;
                }
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                StatisticsAgent.onEvent("everypages_appraise_#_click");

                if (clickListener != null) {
                    clickListener.onEvalLevelClick(v, "3");
                }
            }
        });

        supplyEvalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (clickListener != null) {
                    // Hands over the level stored by the last rated bind, or "" if no rated state
                    // has been shown yet.
                    clickListener.onSupplyEvalClick(evalValue);
                }
            }
        });

        interactLayout = findViewById(R.id.interact_layout);
        user1Avatar = findViewById(R.id.user1);
        user2Avatar = findViewById(R.id.user2);
        user3Avatar = findViewById(R.id.user3);
    }

    /**
     * The map is created on the first call and then reused, so a later call with a different
     * bookId still returns the map built with the first id.
     */
    public final HashMap<String, String> getBookParams(String bookId) {
        if (bookParams == null) {
            bookParams = new HashMap<>(2);
            bookParams.put("bookid", bookId);
        }
        return bookParams;
    }

    /**
     * 绑定评分数据
     *
     * @param evalValue      评分等级
     * @param evaluable      作品是否可评分
     * @param supplyEvalShow 评分反馈入口是否显示
     */
    public void bindEvalData(String bookId, String evaluable, String evalValue, boolean supplyEvalShow, InteractEntranceEntity interactInfo) {
        // 判断评论区评分是否可用
        if (!TextUtil.isNotEmpty(evaluable) || !"1".equals(evaluable)) {
            // 不可评分时显示评分禁用
            showEvalDisabled();
            // A disabled book returns here without touching evalValue, the exposure flag or the
            // divider.
            return;
        }
        // This reassigns the parameter, which shadows the field; the field is set only inside
        // showEvaluated. Null becomes "", and because only "0" counts as unrated, both null and ""
        // take the rated branch, where no level case matches and the result text keeps its earlier
        // content.
        evalValue = TextUtil.replaceNullString(evalValue, "");

        // 判断用户是否已完成评分
        if (!evalValue.equals("0")) {
            // 已评分
            showEvaluated(bookId, evalValue, supplyEvalShow);
        } else {
            // 评分未完成前显示/解除评分禁用
            showEvalEnabled();
            // The unrated exposure is reported on the first unrated bind only; later unrated binds
            // stay silent, even after a rated bind in between.
            if (!allEvalShown) {
                allEvalShown = true;
                StatisticsAgent.onEvent("allcomment_appraise_#_show");
            }
        }
    }

    /**
     * 阅读器结束页引导评论区评分
     * showClick 是否显示评分反馈入口
     * evalValue "0":当前未评分，其他为评分等级
     */
    public void showReaderEndEval(String bookId, String evalValue, boolean showClick) {
        // In the reader-end layout the divider and disabled notice are always hidden, and paddings
        // are zeroed instead of using the comment-area values. Only an exact "0" means unrated; a
        // null evalValue takes the rated branch and is stored as "".
        bottomLine.setVisibility(GONE);
        evalDisableText.setVisibility(GONE);
        if ("0".equals(evalValue)) {
            if (!notYetShown) {
                notYetShown = true;
                StatisticsAgent.onEvent("reader-end_appraise_notyet_show");
            }
            // 未评分
            evalResultLayout.setVisibility(GONE);
            labelFlowLayout.setVisibility(VISIBLE);
            // Zero padding here contrasts with showEvalEnabled, which pads 12dp above and 16dp
            // below.
            labelFlowLayout.setPadding(0, 0, 0, 0);
        } else {
            if (!alreadyShown) {
                alreadyShown = true;
                StatisticsAgent.onEvent("reader-end_appraise_already_show");
            }
            evalResultLayout.setVisibility(VISIBLE);
            evalResultLayout.setPadding(0, 0, 0, 0);
            supplyEvalText.setVisibility(showClick ? VISIBLE : GONE);
            if (showClick) {
                StatisticsAgent.onEvent("reader-end_reason_#_show");
            }
            // The right margin is written into the existing params object, so it takes effect on
            // the next layout pass; a later updateMargins call overwrites both the start and end
            // margins.
            LinearLayout.LayoutParams resultLlp = (LinearLayout.LayoutParams) evalResultLayout.getLayoutParams();
            resultLlp.setMargins(0, 0, marginEndPx, 0);

            labelFlowLayout.setVisibility(GONE);

            String level = TextUtil.replaceNullString(evalValue, "");
            // Only praise ("1") can trigger the one-time reason tip; "2" and "3" just set the
            // text, and any other value leaves the text unchanged.
            switch (level) {
                case "1":
                    evaledText.setText(getResources().getString(R.string.comment_good_already));
                    showSupplyTip(bookId, showClick);
                    break;
                case "2":
                    evaledText.setText(getResources().getString(R.string.comment_allright_already));
                    break;
                case "3":
                    evaledText.setText(getResources().getString(R.string.comment_bad_already));
                    break;
            }

            this.evalValue = evalValue != null ? evalValue : "";
        }
    }

    /**
     * Logs the exposure and shows the entry before looking at interactInfo, so the entry is
     * visible and clickable even without data. Avatars are filled in order from top_list: one
     * entry fills user1, two fill user1 and user2, and three or more fill all three and ignore the
     * rest. Slots not filled here keep whatever an earlier call set.
     */
    public final void showInteractRank(final String bookId, InteractEntranceEntity interactInfo) {
        StatisticsAgent.onEventWithParams("allcomment_#_interrank_show", getBookParams(bookId));
        interactLayout.setVisibility(VISIBLE);
        if (interactLayout != null) {
            interactLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    // The handler captures this call's bookId; calling the method again replaces
                    // the listener.
                    BookDetailNavigator.openInteractRank(getContext(), bookId);
                    StatisticsAgent.onEventWithParams("allcomment_#_interrank_click", getBookParams(bookId));
                }
            });
        }
        if (interactInfo == null || user1Avatar == null || user2Avatar == null || user3Avatar == null) {
            return;
        }
        List<InteractEntranceEntity.TopEntity> topEntityList = interactInfo.getTop_list();
        if (topEntityList != null && topEntityList.size() > 0) {
            int size = topEntityList.size();
            if (size == 1) {
                user1Avatar.setUserInfo(topEntityList.get(0));
            } else if (size == 2) {
                user1Avatar.setUserInfo(topEntityList.get(0));
                user2Avatar.setUserInfo(topEntityList.get(1));
            } else {
                user1Avatar.setUserInfo(topEntityList.get(0));
                user2Avatar.setUserInfo(topEntityList.get(1));
                user3Avatar.setUserInfo(topEntityList.get(2));
            }
        }
    }

    /**
     * Applies marginEndPx only to rows that are visible at the time of the call, so it belongs
     * after a state method has set visibility. The label row gets a start margin and a cleared end
     * margin, while the result row and disabled notice get the margin on both sides. Hidden rows
     * keep their old margins.
     */
    public void updateMargins() {
        if (labelFlowLayout != null && labelFlowLayout.getVisibility() == VISIBLE) {
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) labelFlowLayout.getLayoutParams();
            lParams.setMarginStart(marginEndPx);
            lParams.setMarginEnd(0);
        }
        if (evalResultLayout != null && evalResultLayout.getVisibility() == VISIBLE) {
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) evalResultLayout.getLayoutParams();
            lParams.setMarginStart(marginEndPx);
            lParams.setMarginEnd(marginEndPx);
        }
        if (evalDisableText != null && evalDisableText.getVisibility() == VISIBLE) {
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) evalDisableText.getLayoutParams();
            lParams.setMarginStart(marginEndPx);
            lParams.setMarginEnd(marginEndPx);
        }
    }

    /**
     * Shows the reason tip at most once per book id, as tracked by CommentLikeHelper's shown set.
     * It returns early when showClick is false, the id is empty, the id is already recorded, or
     * the popup is still showing. The popup is built on first need and reused afterwards.
     */
    public final void showSupplyTip(final String bookId, boolean showClick) {
        if (!showClick) {
            return;
        }
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        if (CommentLikeHelper.getShownTipBookIds().contains(bookId)) {
            return;
        }
        if (tipPopup == null) {
            tipPopup = new TipPopupWindow.TipPopupBuilder(getContext())
                    .setBackgroundColor(0xff000000)
                    .setText("写下喜欢本书的理由吧！")
                    .setCornerRadius(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_8))
                    .setWidth(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_178))
                    .setShowDuration(2500)
                    .setHorizontalPadding(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_12))
                    .setVerticalPadding(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_6))
                    .setMaxLines(2)
                    .setTextSize(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_14))
                    .build();
        }
        if (tipPopup.isShowing()) {
            return;
        }
        // Posting defers the work until supplyEvalText has been laid out, so getWidth returns its
        // measured width rather than 0 right after a bind. The book id is recorded only when the
        // runnable actually shows the tip.
        supplyEvalText.post(new Runnable() {
            @Override
            public void run() {
                int itemWidth = supplyEvalText.getWidth();
                int popupWidth = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_178);
                // Integer arithmetic traced: with a 534px popup and a 120px item, the arrow offset
                // is 534 - 60 = 474 and the x offset below is -(534 - 120) = -414. An odd width
                // truncates, so 121 halves to 60.
                tipPopup.setArrowOffset(popupWidth - itemWidth / 2);
                tipPopup.showAsDropDown(supplyEvalText, -(popupWidth - itemWidth), 10, 3);
                CommentLikeHelper.addShownTipBookId(bookId);
            }
        });

    }

    /**
     * 显示评分禁用
     */
    public final void showEvalDisabled() {
        // The disabled layout shows the notice and the label row and hides the result row, keeping
        // only 12dp of top padding on the label row. Clearing the three items' click flag routes
        // their taps to the read-first toast instead of the listener. The divider and reason entry
        // are left as they were.
        evalResultLayout.setVisibility(GONE);
        evalDisableText.setVisibility(VISIBLE);
        labelFlowLayout.setVisibility(VISIBLE);
        labelFlowLayout.setPadding(0, dp12Px, 0, 0);
        praiseLayout.setIsEnableClick(false);
        midLayout.setIsEnableClick(false);
        badLayout.setIsEnableClick(false);
    }

    /**
     * 显示解除评分禁用
     */
    public final void showEvalEnabled() {
        // The unrated layout pads the label row 12dp above and 16dp below, shows the divider, and
        // re-enables the three items so their taps reach the listener.
        evalResultLayout.setVisibility(GONE);
        evalDisableText.setVisibility(GONE);
        labelFlowLayout.setVisibility(VISIBLE);
        labelFlowLayout.setPadding(0, dp12Px, 0, dp16Px);
        bottomLine.setVisibility(VISIBLE);
        praiseLayout.setIsEnableClick(true);
        midLayout.setIsEnableClick(true);
        badLayout.setIsEnableClick(true);
    }

    /**
     * Replaces any earlier listener; with null, item taps are still logged but reach no callback.
     */
    public void setClickListener(EvalClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 显示已评分
     */
    public final void showEvaluated(final String bookId, String evaluteLevel, boolean supplyEvalShow) {
        // The rated layout for the comment area shows the result row and divider and hides the
        // label row and disabled notice; the reason entry follows supplyEvalShow. Its exposure is
        // logged on every bind that shows it, with no one-shot flag.
        evalResultLayout.setVisibility(VISIBLE);
        supplyEvalText.setVisibility(supplyEvalShow ? VISIBLE : GONE);
        if (supplyEvalShow) {
            StatisticsAgent.onEvent("allcomment_reason_#_show");
        }
        evalDisableText.setVisibility(GONE);
        labelFlowLayout.setVisibility(GONE);
        bottomLine.setVisibility(VISIBLE);

        String level = TextUtil.replaceNullString(evaluteLevel, "");
        switch (level) {
            case "1":
                evaledText.setText(getResources().getString(R.string.comment_good_already));
                showSupplyTip(bookId, supplyEvalShow);
                break;
            case "2":
                evaledText.setText(getResources().getString(R.string.comment_allright_already));
                break;
            case "3":
                evaledText.setText(getResources().getString(R.string.comment_bad_already));
                break;
        }

        // Stores the raw level, with null stored as "", for the reason-entry tap handler.
        this.evalValue = evaluteLevel != null ? evaluteLevel : "";
    }

    /**
     * 评分点击回调
     */
    public interface EvalClickListener {
        /**
         * 评论区评分点击
         *
         * @param view
         * @param evalLevel 评分等级，“1”：好评，“2”：一般，“3”：差评
         */
        void onEvalLevelClick(View view, String evalLevel);

        /**
         * Called from the reason entry with the last stored level, which is "" if no rated state
         * has been bound.
         */
        void onSupplyEvalClick(String evaluteLevel);
    }
}
