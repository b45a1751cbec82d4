/*
 * Reward-success dialog that shows the gift, its count, the reward value and an optional tip whose
 * matched phrase links to the book's comments. createDialogView inflates the layout and findView
 * wires clicks and starts the halo and Lottie animations. setData then stores the book and payload
 * fields and calls updateUi to fill the views. Values set before createDialogView are never
 * applied later. Close and "got it" track events and dismiss the dialog, and dismissDialog
 * notifies the ClickCloseListener. The from value ("reader" or "reward_list") picks the tracking
 * events and whether the reward-list button shows.
 */
package com.torlebex.qmuser.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.span.CustomMovementMethod;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.PaySuccessEntity;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.rom.RomUtil;

import java.util.Locale;

import unnamed.AppContextHolder;
import unnamed.ClickGuard;
import unnamed.LoginNavigator;
import unnamed.StatisticsEventTracker;

/**
 * 打赏成功弹窗
 * */
@NBSInstrumented
public class PaySuccessDialog extends AbstractCustomDialog implements View.OnClickListener {

    public String giftUrl;
    public String count;
    public String rewardVal;
    public String message;
    public String richText;
    public String from;
    public String bookId;
    public String currentBookCommentSwitch;
    public String commentTagId;

    /**
     * View references stay null until findView runs from createDialogView, which is why updateUi
     * checks each one for null.
     */
    public KMImageView giftIcon;
    public TextView giftCount;
    public TextView tipsTv;
    public TextView rewardValue;
    public TextView gotoRewardList;
    public View gotItView;
    public View bg;
    public View mDialogView;
    public View lightView;


    public PaySuccessDialog(Activity context) {
        super(context);
    }

    private void findView(@NonNull View view) {
        ConstraintLayout mainLayout = view.findViewById(R.id.main_layout);
        giftIcon = view.findViewById(R.id.gift_icon);
        giftCount = view.findViewById(R.id.gift_count);
        tipsTv = view.findViewById(R.id.tips_tv);
        rewardValue = view.findViewById(R.id.reward_value);
        bg = view.findViewById(R.id.view_dialog_dg);
        gotoRewardList = view.findViewById(R.id.goto_reward_list);
        gotItView = view.findViewById(R.id.got_it);
        LottieAnimationView lottieAnimationView = view.findViewById(R.id.anim_view);
        lightView = view.findViewById(R.id.light_view);
        // Built before the branch so the Lottie-stopping listener can be attached before the set
        // starts.
        AnimatorSet animSet = getAnimSet();
        // On Huawei devices or low-performance configs the Lottie view is removed at once and only
        // the halo animation runs.
        if (RomUtil.isHuawei() || PerformanceConfig.isLowConfig) {//1、华为设备不启动Lottie动画 2、华为设备以外的设备获取性能测评等级决定是否启动Lottie动画
            lottieAnimationView.setVisibility(View.GONE);
            // 移除 lottie 动画
            mainLayout.removeView(lottieAnimationView);
        } else {
            lottieAnimationView.setVisibility(View.VISIBLE);
            // The Lottie view is stopped and removed when the 2900 ms halo set ends, so its
            // lifetime is bounded by the halo.
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    //光环旋转动画结束后停止lottie动画，隐藏并移除控件
                    stopAnim(lottieAnimationView, mainLayout);
                }
            });
            //延迟400ms启动动画
            mainLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //lottie 开始动画
                    startAnim(lottieAnimationView);
                }
            }, 400L);
        }
        animSet.start();
        //弹窗放大动画
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_animation);
        // setAnimation leaves the scale-up to play when the layout is drawn rather than starting
        // it here.
        mainLayout.setAnimation(animation);
        // The background gets this listener, but onClick has no case for it, so background taps
        // are consumed without closing the dialog.
        bg.setOnClickListener(this);
        gotoRewardList.setOnClickListener(this);
        gotItView.setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);

    }

    @NonNull
    private AnimatorSet getAnimSet() {
        // The halo turns 208.8 degrees while its alpha keyframes go from 1 at 70% to 0 at the end.
        // With the set's 2900 ms duration applied to both animators, it fades over the last 870
        // ms, starting at 2030 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(lightView, "rotation", 0, 208.8f);
        Keyframe keyframe1 = Keyframe.ofFloat(0.7f, 1f);
        Keyframe keyframe2 = Keyframe.ofFloat(1f, 0f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe("alpha", keyframe1, keyframe2);
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(lightView, alpha);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator).with(animator1);
        animatorSet.setDuration(2900L);
        return animatorSet;
    }

    private void setTips(@NonNull TextView textView, @NonNull String message, String match) {
        if (textView.getContext() == null) {
            return;
        }
        // Only the first occurrence is styled. For message "See the comments" and match
        // "comments", start is 8 and end is 16, and the span covers those characters. With no
        // match, or no occurrence, plain text is shown.
        if (TextUtil.isNotEmpty(match) && message.contains(match)) {
            int startIndex = message.indexOf(match);
            int endIndex = startIndex + match.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(message.substring(0, startIndex));
            builder.append(match);
            int colorId = ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.standard_font_fca000);
            builder.setSpan(new ForegroundColorSpan(colorId), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (ClickGuard.isBlocked()) {
                        return;
                    }
                    if ("reader".equals(from)) {
                        StatisticsEventTracker.trackClick("reader_rewardsuccess_checkcomment_click");
                    } else if ("reward_list".equals(from)) {
                        StatisticsEventTracker.trackClick("rewardrank_rewardsuccess_checkcomment_click");
                    }
                    // Without a bookId the tap is only tracked and no comment page opens.
                    if (TextUtil.isNotEmpty(bookId)) {
                        if (TextUtils.isEmpty(commentTagId)) {
                            // The default "1" is written back to the field, so later taps reuse
                            // it.
                            commentTagId = "1";
                        }
                        LoginNavigator.openBookComment(widget.getContext(), bookId, "8", commentTagId, false, false, true);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // super applies the link color and underline. The color is then overridden, so
                    // the phrase keeps the highlight color while staying underlined.
                    super.updateDrawState(ds);
                    ds.setColor(colorId);
                }

            };
            builder.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(message.substring(endIndex));
            // A ClickableSpan only receives taps when its TextView has a movement method.
            textView.setMovementMethod(CustomMovementMethod.getInstance());
            textView.setText(builder);
        } else {
            textView.setText(message);
        }
    }

    /**
     * 显示 lottie 动画
     */
    private void startAnim(@NonNull LottieAnimationView lottieAnimView) {
        // A running animation is cancelled, and an idle one is rewound to the start. Either way
        // playAnimation is then called.
        if (lottieAnimView.isAnimating()) {
            lottieAnimView.cancelAnimation();
        } else {
            lottieAnimView.setProgress(0);
        }
        lottieAnimView.playAnimation();
    }

    /**
     * 停止 lottie 动画，外层布局不为空,从父级视图中移除
     */
    private void stopAnim(@NonNull LottieAnimationView lottieAnimView, ViewGroup mainLayout) {
        if (lottieAnimView.isAnimating()) {
            lottieAnimView.cancelAnimation();
        }
        lottieAnimView.setVisibility(View.GONE);
        // 移除 lottie 动画
        if (mainLayout != null) {
            mainLayout.removeView(lottieAnimView);
        }
    }

    private void updateUi() {
        if (giftIcon != null && TextUtil.isNotEmpty(giftUrl)) {
            giftIcon.setImageURI(giftUrl);
        }
        if (giftCount != null && TextUtil.isNotEmpty(count)) {
            // The count gets a trailing space, so "3" is shown as "3 ".
            giftCount.setText(String.format("%s ", count));
        }
        if (rewardValue != null && TextUtil.isNotEmpty(rewardVal)) {
            // Locale.US keeps the formatting fixed across device locales, so a rewardVal of "100"
            // yields "打赏值+100".
            rewardValue.setText(String.format(Locale.US, "打赏值+%s", rewardVal));
        }
        if (tipsTv != null) {
            // An empty message hides the tip row entirely rather than showing an empty line.
            if (TextUtil.isNotEmpty(message)) {
                setTips(tipsTv, message, richText);
                tipsTv.setVisibility(View.VISIBLE);
            } else {
                tipsTv.setVisibility(View.GONE);
            }
        }
        //仅阅读器页面弹出弹窗需要展示打赏榜按钮
        if (gotoRewardList != null) {
            if ("reader".equals(from)) {
                gotoRewardList.setVisibility(View.VISIBLE);
            } else {
                gotoRewardList.setVisibility(View.GONE);
            }
        }
        // Show events fire on every updateUi run, that is, once per setData call.
        if ("reader".equals(from)) {
            StatisticsEventTracker.trackClick("reader_rewardsuccess_#_show");
        } else if ("reward_list".equals(from)) {
            StatisticsEventTracker.trackClick("everyrewardrank_rewardsuccess_#_show");
        }
    }

    /**
     * Tracks close or "got it" according to the tapped id and source. Any other id dismisses
     * without tracking.
     */
    public void cancel(int id) {
        if (R.id.close == id) {
            if ("reader".equals(from)) {
                StatisticsEventTracker.trackClick("reader_rewardsuccess_close_click");
            } else if ("reward_list".equals(from)) {
                StatisticsEventTracker.trackClick("everyrewardrank_rewardsuccess_close_click");
            }
        }
        if (R.id.got_it == id) {
            if ("reader".equals(from)) {
                StatisticsEventTracker.trackClick("reader_rewardsuccess_gotit_click");
            } else if ("reward_list".equals(from)) {
                StatisticsEventTracker.trackClick("rewardrank_rewardsuccess_gotit_click");
            }
        }
        // Inside a BaseProjectActivity, dismissal goes through its dialog helper by dialog class.
        // Otherwise dismissDialog is called directly.
        if (mContext instanceof BaseProjectActivity) {
            ((BaseProjectActivity) mContext).getDialogHelper().dismissDialogByType(PaySuccessDialog.class);
        } else {
            dismissDialog();
        }
    }

    @Override
    public View createDialogView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent. findView then starts the animations, so they begin when the
        // view is created, not when the dialog is shown.
        mDialogView = inflater.inflate(R.layout.pay_success_dialog_layout, null);
        findView(mDialogView);
        return mDialogView;
    }

    @Override
    public void dismissDialog() {
        // After the base dismissal, the root is hidden and the listener is notified. showDialog
        // makes the root visible again, so the dialog can be reshown.
        super.dismissDialog();
        if (mDialogView != null) {
            mDialogView.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.clickClose();
        }
    }

    public void gotoReward_List() {
        // Does nothing without a bookId or while ClickGuard blocks. From the reader it opens the
        // reward list. From the reward list it only dismisses, since that list is already open.
        if (TextUtil.isEmpty(bookId) || ClickGuard.isBlocked()) {
            return;
        }
        if ("reader".equals(from)) {
            StatisticsEventTracker.trackClick("reader_rewardsuccess_rewardrank_click");
            LoginNavigator.openRewardList(mContext, bookId, currentBookCommentSwitch, true);
        } else if ("reward_list".equals(from)) {
            StatisticsEventTracker.trackClick("rewardrank_rewardsuccess_rewardrank_click");
            if (mContext instanceof BaseProjectActivity) {
                ((BaseProjectActivity) mContext).getDialogHelper().dismissDialogByType(PaySuccessDialog.class);
            } else {
                dismissDialog();
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Every exit path calls onClickEventExit, including the early return, so enter and exit
        // stay paired.
        NBSActionInstrumentation.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.got_it:
            case R.id.close:
                // Only close and "got it" are guarded here. gotoReward_List checks ClickGuard
                // itself.
                if (ClickGuard.isBlocked()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                cancel(v.getId());
                break;
            case R.id.goto_reward_list:
                gotoReward_List();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Must follow createDialogView for the views to be filled. Called again, it overwrites the
     * payload fields and refreshes the UI.
     */
    public void setData(@NonNull String bookId, String currentBookCommentSwitch, @NonNull PaySuccessEntity payBonusEntity, String from) {
        this.bookId = bookId;
        this.currentBookCommentSwitch = currentBookCommentSwitch;
        this.from = from;
        this.giftUrl = payBonusEntity.getGift_img();
        this.count = payBonusEntity.getGift_num();
        this.rewardVal = payBonusEntity.getReward_value();
        PaySuccessEntity.NoticeMessage noticeMessage = payBonusEntity.getNotice_message();
        // With no notice message, message, richText and commentTagId keep their previous values.
        if (noticeMessage != null) {
            this.message = noticeMessage.getNotice_text();
            this.richText = noticeMessage.getMatch_text();
            this.commentTagId = noticeMessage.getTag_id();
        }
        updateUi();
    }

    @Override
    public void showDialog() {
        super.showDialog();
        if (mDialogView != null) {
            mDialogView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Optional callback, used only by dismissDialog after each dismissal.
     */
    private ClickCloseListener listener;

    public void setListener(ClickCloseListener listener) {
        this.listener = listener;
    }

    public interface ClickCloseListener {
        void clickClose();
    }
}
