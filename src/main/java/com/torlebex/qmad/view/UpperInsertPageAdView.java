/*
 * Themes the main insert-page ad view and adds report and reward-video controls to it.
 * bindClickListeners wires the report button to AdUtil.openAdPage and shows the reward-video icon
 * only for non-VIP users. applyTheme runs when the ad becomes visible and on each EventObservable
 * notification while the view is attached. It recolours the progress bar from the layout's button
 * colour, looks up a colour set by theme mode and background colour, then branches on the layout
 * style number to set text colours, backgrounds and the dialog title background.
 * layoutStyleConfig, the views and adExposureHelper come from the parent class.
 */
package com.torlebex.qmad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.torlebex.qmad.model.entity.ThemeColorEntity;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.ui.viewstyle.InsertPageAdView;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.Observable;

import unnamed.AdButtonAnimator;
import unnamed.AdRewardHelper;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.AdVipUtil;
import unnamed.ClickUtil;
import unnamed.EventObservable;
import unnamed.LoginHelper;
import unnamed.ThemeColorManager;
import java.util.Observer;

public class UpperInsertPageAdView extends InsertPageAdView implements Observer {

    public UpperInsertPageAdView(@NonNull Context context) {
        super(context);
    }

    public UpperInsertPageAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UpperInsertPageAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initAnimation() {
        super.initAnimation();
        // The animator is only replaced for animation type 3 with animations enabled; otherwise
        // whatever super.initAnimation() set up stays in place.
        if (layoutStyleConfig.getAnimation() == 3 && isAnimationEnabled()) {
            buttonAnimator = new AdButtonAnimator(layoutStyleConfig, titleTextView, bottomRemindContainer, bottomButtonContainer);
        }
    }

    @Override
    public void bindClickListeners() {
        super.bindClickListeners();
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                AdUtil.openAdPage(context, true, true, true, false, responseData);
            }
        });
        // Visibility is set in both branches, so each bind brings the icon in line with the
        // current VIP flag; VIP users also get no listener.
        if (!AdVipUtil.isVip()) {
            rewardVideoIcon.setVisibility(VISIBLE);
            rewardVideoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the view to have been created with an Activity context;
                    // any other Context type throws ClassCastException on tap.
                    AdRewardHelper.showRewardVideo((Activity) context, Position.REWARD_CHAPTER_WATCH_VIDEO_FREE_AD, null);
                }
            });
        } else {
            rewardVideoIcon.setVisibility(GONE);
        }
    }

    public final Drawable createProgressDrawable(final int[] colors) {

        // Builds a left-to-right gradient with 25dp rounded corners from the given colours; the
        // caller below always passes a start and an end colour.
        GradientDrawable grandGradientDrawable = new GradientDrawable();
        grandGradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        grandGradientDrawable.setColors(colors);
        grandGradientDrawable.setCornerRadius(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_25));

        // Orientation 1 is ClipDrawable.HORIZONTAL, clipped from the start edge, so at 50%
        // progress the bar shows the left half of the gradient.
        ClipDrawable progressDrawable = new ClipDrawable(
                grandGradientDrawable, Gravity.START, 1);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{progressDrawable});
        // Tagging the layer with android.R.id.progress lets ProgressBar find the layer whose level
        // it sets.
        layerDrawable.setId(0, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * @param btnColor 按钮颜色
     */
    private void setDownloadProgressBarColor(int btnColor) {
        // The bar's drawable is only replaced if it already has one; btnColor 1 picks the yellow
        // start/end pair and any other value the red pair.
        if (progressBar.getProgressDrawable() != null) {
            int[] gradientColors;
            if (btnColor == 1) {
                gradientColors = new int[]{ContextCompat.getColor(getContext(), R.color.button_color_yellow_start),
                        ContextCompat.getColor(getContext(), R.color.button_color_yellow_end)};
            } else {
                gradientColors = new int[]{ContextCompat.getColor(getContext(), R.color.button_color_red_start),
                        ContextCompat.getColor(getContext(), R.color.button_color_red_end)};
            }
            progressBar.setProgressDrawable(createProgressDrawable(gradientColors));
        }
    }

    /**
     * 根据背景颜色和主题模式 更改UI
     *
     * @param themeMode 主题模式
     */
    public final void applyTheme(int themeMode) {
        try {
            // The ad region is hidden at the start of every theme pass, and nothing in this method
            // makes it visible again.
            AdUtil.setViewVisibility(adRegionLayout, GONE);
            setDownloadProgressBarColor(layoutStyleConfig.getBtnColor());
            // Here the colour set depends on both the theme mode and the layout's background
            // colour value, and the result may be null; the branches below handle a null result.
            ThemeColorEntity colorTheme = ThemeColorManager.getInstance().getThemeColor(themeMode,
                    layoutStyleConfig.getBgColor());

            applyCardBackground(colorTheme);

            // Text colours are left untouched for styles -100, 7 and 8. Style 11 gets the
            // color_ccffffff title with white remind text, styles 4 and 10 with bgColor 2 get the
            // reverse, and any other case takes the title and description colours from the colour
            // set when it exists.
            if (titleTextView != null && remindTextView != null) {
                if (layoutStyleConfig.getLayoutStyle() != -100 &&
                        layoutStyleConfig.getLayoutStyle() != 7 &&
                        layoutStyleConfig.getLayoutStyle() != 8) {
                    if (layoutStyleConfig.getLayoutStyle() == 11) {
                        titleTextView.setTextColor(getResources().getColor(com.torlebex.qmres.R.color.color_ccffffff));
                        remindTextView.setTextColor(Color.WHITE);
                    } else if (layoutStyleConfig.getLayoutStyle() == 4 && layoutStyleConfig.getBgColor() == 2) {
                        titleTextView.setTextColor(Color.WHITE);
                        remindTextView.setTextColor(getResources().getColor(com.torlebex.qmres.R.color.color_ccffffff));
                    } else if (layoutStyleConfig.getLayoutStyle() == 10 && layoutStyleConfig.getBgColor() == 2) {
                        titleTextView.setTextColor(Color.WHITE);
                        remindTextView.setTextColor(getResources().getColor(com.torlebex.qmres.R.color.color_ccffffff));
                    } else if (colorTheme != null) {
                        titleTextView.setTextColor(Color.parseColor(colorTheme.getTitleColor()));
                        remindTextView.setTextColor(Color.parseColor(colorTheme.getDescColor()));
                    }
                }
            }
            // Styles 4 and 10 use a fixed pair of colours unless bgColor is 1, in which case
            // LoginHelper supplies theme-dependent ones. For example, style 4 with bgColor 2 keeps
            // #1F1909 for the region and #CC000000 for the remind container's parent.
            if (layoutStyleConfig.getLayoutStyle() == 4 ||
                    layoutStyleConfig.getLayoutStyle() == 10) {

                int backgroundColor = Color.parseColor("#1F1909");
                int containerBgColor = Color.parseColor("#CC000000");

                if (layoutStyleConfig.getBgColor() == 1) {
                    backgroundColor = LoginHelper.getNightBgColor(themeMode);
                    containerBgColor = LoginHelper.getNightTextColor(themeMode);
                }
                adContainerLayout.setBackground(null);
                adRegionLayout.setBackgroundColor(backgroundColor);

                // The parent's background is recoloured in place only when it is a
                // GradientDrawable; any other background is left as it is.
                if (bottomRemindContainer != null && bottomRemindContainer.getParent() != null &&
                        ((View) bottomRemindContainer.getParent()).getBackground() instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) ((View) bottomRemindContainer.getParent()).getBackground();
                    gradientDrawable.setColor(containerBgColor);
                }
                backgroundView.setImageResource(R.drawable.ad_pic_adapt);
            } else {
                // Styles 7, 8 and 11, or a missing colour set, clear both backgrounds; every other
                // style uses the set's head and container colours.
                if (layoutStyleConfig.getLayoutStyle() == 7 ||
                        layoutStyleConfig.getLayoutStyle() == 8 ||
                        layoutStyleConfig.getLayoutStyle() == 11 || colorTheme == null) {
                    adRegionLayout.setBackground(null);
                    adContainerLayout.setBackground(null);
                } else {
                    adRegionLayout.setBackgroundColor(Color.parseColor(colorTheme.getHeadBgColor()));
                    adContainerLayout.setBackgroundColor(Color.parseColor(colorTheme.getContainerBgColor()));
                }

                if (layoutStyleConfig.getLayoutStyle() == 5 ||
                        layoutStyleConfig.getLayoutStyle() == 6) {
                    setDialogBackground(themeMode);
                }

                // Styles 6 and 9 recolour the privacy text and fall back to a fixed colour when no
                // colour set was found; style 6 has also received the dialog title background
                // above.
                if (layoutStyleConfig.getLayoutStyle() == 6 ||
                        layoutStyleConfig.getLayoutStyle() == 9) {
                    privacyInfoView.updateTextColor(Color.parseColor(colorTheme == null ? "#B240290C" : colorTheme.getDescColor()));
                }
                backgroundView.setBackground(null);
            }

            // The refresh is the last step, so an exception earlier in the try skips it. The catch
            // discards every exception, including the IllegalArgumentException that
            // Color.parseColor throws on a malformed string.
            adExposureHelper.refresh();
        } catch (Exception e) {
        }
    }

    public final void applyCardBackground(ThemeColorEntity colorTheme) {
        // Style 11 gives the button container a fixed translucent white; other styles derive the
        // colour from the title colour, and only when a colour set exists. Both casts require the
        // background to be a GradientDrawable.
        if (layoutStyleConfig.getLayoutStyle() == 11) {
            if (buttonContainer != null && buttonContainer.getBackground() != null) {
                GradientDrawable gradientDrawable = ((GradientDrawable) buttonContainer.getBackground());
                gradientDrawable.setColor(Color.parseColor("#4DFFFFFF"));
            }
        } else {
            if (buttonContainer != null && buttonContainer.getBackground() != null && colorTheme != null) {
                GradientDrawable gradientDrawable = ((GradientDrawable) buttonContainer.getBackground());
                // The mask keeps RGB and sets the alpha to 0x26. #FF333333 or #CC333333 becomes
                // 0x26333333, about 15% alpha.
                gradientDrawable.setColor((Color.parseColor(colorTheme.getTitleColor()) & 0x00ffffff) | 0x26000000);
            }
        }
    }

    private void setDialogBackground(int themeMode) {
        // Maps the theme mode to a dialog title background. Modes 2 and 9 share a drawable, as do
        // 3 and 8, and -1 and 0. A mode not listed, such as 10, leaves the current background
        // unchanged.
        switch (themeMode) {
            case 1:
                titleTextView.setBackgroundResource(R.drawable.ad_lnsert_dialogue_bg_green);
                break;
            case 2:
            case 9:
                titleTextView.setBackgroundResource(R.drawable.ad_lnsert_dialogue_bg_white);
                break;
            case 4:
                titleTextView.setBackgroundResource(R.drawable.ad_lnsert_dialogue_bg_yellow);
                break;
            case 7:
                titleTextView.setBackgroundResource(R.drawable.ad_lnsert_dialogue_bg_pink);
                break;
            case 6:
                titleTextView.setBackgroundResource(R.drawable.ad_lnsert_dialogue_bg_blue);
                break;
            case 5:
                titleTextView.setBackgroundResource(R.drawable.ad_lnsert_dialogue_bg_brown);
                break;
            case 3:
            case 8:
                titleTextView.setBackgroundResource(R.drawable.ad_lnsert_dialogue_bg_night);
                break;
            case -1:
            case 0:
                titleTextView.setBackgroundResource(R.drawable.ad_lnsert_dialogue_bg_parchment);
                break;
        }
    }

    @Override
    public void onAdVisible() {
        super.onAdVisible();
        // Re-themes each time the ad becomes visible, using the mode currently held by
        // EventObservable.
        applyTheme(EventObservable.getInstance().getThemeMode());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer registration lasts only while the view is attached, matched by the removal
        // on detach.
        EventObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Late notifications after detach are dropped; the argument must be an Integer theme mode,
        // or the cast or unboxing throws.
        if (!isAttachedToWindow()) {
            return;
        }
        applyTheme((Integer) arg);
    }
}
