/*
 * Extends the inserted recycler ad item with its own click handling and download progress styling.
 * A debounced tap on the click area goes to AdUtil.handleAdClick. A reward-video entry is shown
 * only to non-VIP users. Each time an ad is bound, onAdBound passes GONE for the progress
 * container and rebuilds the download bar's drawable as a rounded left-to-right gradient, picking
 * the yellow or red color pair from the style config's button color.
 */
package com.torlebex.qmad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.ui.viewstyle.InsertRecycleItemView;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.AdRewardHelper;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.AdVipUtil;
import unnamed.ClickUtil;

public class UpperInsertRecyclerItemView extends InsertRecycleItemView {
    public final String viewTag="groupAd_RecyclerItemView";
    public UpperInsertRecyclerItemView(@NonNull Context context) {
        this(context, null);
    }

    public UpperInsertRecyclerItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpperInsertRecyclerItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void bindClickListeners() {
        super.bindClickListeners();

        // ClickUtil.isFastClick drops rapid repeat taps, so one burst of taps does not send
        // several clicks for the same adItem.
        clickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                AdUtil.handleAdClick(context, true, true,true,false,
                        adItem);
            }
        });

        // VIP status is read when the listeners are bound, so the entry's visibility reflects the
        // status at that moment.
        if (!AdVipUtil.isVipUser()) {
            rewardEntry.setVisibility(VISIBLE);
            rewardEntry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires this view's context to be an Activity; any other context
                    // throws ClassCastException when the entry is tapped.
                    AdRewardHelper.playRewardVideo(
                            (Activity) UpperInsertRecyclerItemView.this.context, Position.REWARD_CHAPTER_WATCH_VIDEO_FREE_AD, null
                    );
                }
            });
        } else {
            rewardEntry.setVisibility(GONE);

        }

    }

    @Override
    public void onAdBound() {
        super.onAdBound();
        // Runs after the superclass bind, so the drawable and progress container are set again for
        // every newly bound ad.
        refreshDownloadProgress();
    }

    /**
     * The ClipDrawable anchored at START with HORIZONTAL clipping shows only part of the gradient,
     * in proportion to its level (0 to 10000). For example, progress 40 of max 100 gives level
     * 4000, which reveals the leftmost 40% of the rounded gradient.
     */
    public final Drawable createProgressDrawable(int[] colors) {
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        backgroundDrawable.setColors(colors);
        backgroundDrawable.setCornerRadius(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_25));
        ClipDrawable clipDrawable = new ClipDrawable(
                backgroundDrawable,
                Gravity.START,
                ClipDrawable.HORIZONTAL
        );
        LayerDrawable layerDrawable = new LayerDrawable(
                new Drawable[]{clipDrawable}
        );
        // ProgressBar finds the layer to set the level on through android.R.id.progress, so this
        // id is what makes the clip layer follow the progress value.
        layerDrawable.setId(0, android.R.id.progress);

        return layerDrawable;
    }

    public final void refreshDownloadProgress() {
        AdUtil.setViewVisibility(progressContainer, View.GONE);

        setDownloadProgressBarColor(styleConfig.getBtnColor());
    }

    private void setDownloadProgressBarColor(int btnColor) {
        // The drawable is replaced only when the bar already has one. A bar with no progress
        // drawable keeps none.
        if (downloadProgressBar.getProgressDrawable() != null) {
            // 1 selects the yellow gradient, anything else the red one
            int[] gradientColors = btnColor == 1 ?
                    new int[]{
                            ContextCompat.getColor(getContext(), R.color.button_color_yellow_start),
                            ContextCompat.getColor(getContext(), R.color.button_color_yellow_end)}
                    : new int[]{
                    ContextCompat.getColor(getContext(), R.color.button_color_red_start),
                    ContextCompat.getColor(getContext(), R.color.button_color_red_end)};

            Drawable customDrawable = createProgressDrawable(gradientColors);
            downloadProgressBar.setProgressDrawable(customDrawable);
        }
    }
}
