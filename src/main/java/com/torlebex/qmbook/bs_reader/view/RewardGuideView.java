/*
 * Shows a guide overlay with a dark background and a confirm button, and implements the
 * AdBannerView contract. canShow decides from restricted mode, the local reward flag, whether the
 * reward was used and rewardOpen, and the last two flags come from setRewardState. fitHeight sizes
 * the top spacer, and the button forwards clicks to the ClickCallback.
 */
package com.torlebex.qmbook.bs_reader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;

import unnamed.UriRouter;
import unnamed.ClickUtil;
import unnamed.AdBannerView;
import unnamed.BookConfigManager;

/**
 * 阅读器--更多引导页
 */
public class RewardGuideView extends ConstraintLayout implements AdBannerView {
    /**
     * 顶部视图，高度由外部适配
     */
    public View topView;
    /**
     * Both flags are false until setRewardState runs, so canShow returns false before then.
     */
    public boolean rewardOpen;

    public boolean localReward;
    /**
     * 点击监听
     */
    public AdBannerView.ClickCallback listener;

    public RewardGuideView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    @Override
    public boolean canShow() {
        // Restricted mode or a local reward rules the guide out first, then a used reward. Only
        // after that does rewardOpen decide.
        if (BookConfigManager.getInstance().isRestrictedMode() || localReward) {
            return false;
        }
        if (UriRouter.getInstance().getRewardUsed()) {
            return false;
        }
        return rewardOpen;
    }

    @Override
    public void fitHeight(int value) {
        if (topView != null) {
            // The existing layout params are changed in place, then requestLayout applies the new
            // height.
            topView.getLayoutParams().height = value;
            topView.requestLayout();
        }
    }

    public final void initView(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.reader_reward_more_guide, this, true);
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.color_cc000000));
        content.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the overlay, so it does not reach the
                // reader beneath.
                return true;
            }
        });
        topView = content.findViewById(R.id.reward_guide_top);
        View closeView = content.findViewById(R.id.reward_guide_know);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // With no listener set the button does nothing; the view does not hide itself.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setRewardState(boolean rewardOpen, boolean localReward) {
        this.rewardOpen = rewardOpen;
        this.localReward = localReward;
    }

    @Override
    public void setClickListener(AdBannerView.ClickCallback listener) {
        this.listener = listener;
    }
}
