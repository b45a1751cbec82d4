/*
 * Themes the bookmark-style insert-page ad and keeps it updated while attached. On bind and on
 * each EventObservable notification, applyTheme takes the layout config from renderInfo, a colour
 * set for the theme mode and the night-mode flag. It then recolours the cover, progress bar,
 * button background, text, bottom background, privacy text and three card views. Most text tints
 * are derived from the title colour through AdLayoutUtils.adjustAlpha. bindButtons adds a
 * reward-video entry for non-VIP users.
 */
package com.torlebex.qmad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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

import com.torlebex.qmad.model.entity.ThemeColorEntity;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdLayoutStyleConfig;
import com.torlebex.qmad.ui.viewstyle.bookmark.InsertPageBookmarkAdView;
import com.torlebex.qmad2.R;

import java.util.Observable;

import unnamed.AdLayoutUtils;
import unnamed.AdRewardHelper;
import unnamed.AdVipUtil;
import unnamed.BookConfigManager;
import unnamed.EventObservable;
import unnamed.NightModeViewHelper;
import unnamed.ThemeColorManager;
import java.util.Observer;

public class UpperInsertPageBookmarkAdView extends InsertPageBookmarkAdView implements Observer {

    public UpperInsertPageBookmarkAdView(@NonNull Context context) {
        super(context);
    }

    public UpperInsertPageBookmarkAdView(@NonNull Context context,
                                         @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UpperInsertPageBookmarkAdView(@NonNull Context context,
                                         @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 创建进度条的渐变圆角样式
     */
    public final Drawable createBookmarkProgressDrawable(final int[] colors) {

        GradientDrawable grandGradientDrawable = new GradientDrawable();
        grandGradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        grandGradientDrawable.setColors(colors);
        // Uses 22dp corners. The ClipDrawable's orientation 1 clips horizontally from the start
        // edge, and the progress id tells ProgressBar which layer gets its level.
        grandGradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.dp_22));

        ClipDrawable progressDrawable = new ClipDrawable(
                grandGradientDrawable, Gravity.START, 1);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{progressDrawable});
        layerDrawable.setId(0, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * 应用按钮颜色
     *
     * @param btnColor    按钮颜色
     * @param isNightMode 是否夜间模式
     */
    public final void applyDownloadButtonColor(int btnColor, boolean isNightMode) {

        // Nothing is replaced if the bar or its drawable is missing. btnColor 1 selects the
        // balance pair and any other value the bright pair, and night mode picks the _night
        // variant of each; for example, btnColor 2 at night gives qmskin_ad_btn_bright_start_night
        // and qmskin_ad_btn_bright_end_night.
        if (progressBar != null && progressBar.getProgressDrawable() != null) {
            int[] colorRes;
            if (btnColor == 1) {
                colorRes = new int[]{
                        isNightMode ? R.color.qmskin_ad_btn_balance_start_night : R.color.qmskin_ad_btn_balance_start,
                        isNightMode ? R.color.qmskin_ad_btn_balance_end_night : R.color.qmskin_ad_btn_balance_end};
            } else {
                colorRes = new int[]{
                        isNightMode ? R.color.qmskin_ad_btn_bright_start_night : R.color.qmskin_ad_btn_bright_start,
                        isNightMode ? R.color.qmskin_ad_btn_bright_end_night : R.color.qmskin_ad_btn_bright_end};
            }

            // Resource ids become colour ints only after both choices are made, keeping the order
            // start then end for the left-to-right gradient.
            int[] gradientColors = new int[]{ContextCompat.getColor(getContext(), colorRes[0]),
                    ContextCompat.getColor(getContext(), colorRes[1])};

            progressBar.setProgressDrawable(createBookmarkProgressDrawable(gradientColors));
        }
    }

    /**
     * 根据背景颜色和主题模式 更改UI
     *
     * @param themeMode 颜色模式
     */
    public final void applyTheme(int themeMode) {
        AdLayoutStyleConfig layoutStyleConfig = renderInfo.getLayoutStyleConfig();
        // The colour set is looked up with a fixed second argument of 1, so the layout config's
        // background colour plays no part in it.
        ThemeColorEntity colorTheme = ThemeColorManager.getInstance().getThemeColor(themeMode, 1);

        // Night mode comes from the book config rather than from themeMode; it drives the cover
        // and the button colours.
        boolean isNightMode = BookConfigManager.getInstance().isNightMode();

        int btnColor = layoutStyleConfig.getBtnColor();
        NightModeViewHelper.setNightMode(coverView, isNightMode);

        applyDownloadButtonColor(btnColor, isNightMode);

        applyDownloadBackground(colorTheme);

        // The title colour is the base for the other text: the remind text and the live-auth
        // button get it adjusted by 0.7, and the privacy text gets it adjusted by 0.3.
        int titleTextColor = Color.parseColor(colorTheme.getTitleColor());
        if (titleView != null && remindView != null) {
            titleView.setTextColor(titleTextColor);
            remindView.setTextColor(AdLayoutUtils.adjustAlpha(titleTextColor, 0.7F));
            setTTLiveSaasAuthStyle(AdLayoutUtils.adjustAlpha(titleTextColor, 0.7F));
        }
        int bg = Color.parseColor(colorTheme.getHeadBgColor());
        // SRC_ATOP draws the head background colour only over pixels the bottom image already
        // covers, keeping their alpha, so the shape stays and only its colour changes.
        bottomBackground.setColorFilter(new PorterDuffColorFilter(bg, PorterDuff.Mode.SRC_ATOP));
        privacyInfoView.updateTextColor(AdLayoutUtils.adjustAlpha(titleTextColor, 0.3F));

        cardAdView.setBackgroundColor(Color.parseColor(colorTheme.getCardStyleBg1()));

        // card2 gets a top-to-bottom gradient between the two card-style colours, while cards 1
        // and 3 get flat colours.
        GradientDrawable gradientDrawable = new GradientDrawable();
        int[] colors = new int[2];
        colors[0] = Color.parseColor(colorTheme.getCardStyleBg2Start());
        colors[1] = Color.parseColor(colorTheme.getCardStyleBg2End());
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setColors(colors);

        card2View.setBackground(gradientDrawable);

        card3View.setBackgroundColor(Color.parseColor(colorTheme.getCardStyleBg3()));
    }

    private void setTTLiveSaasAuthStyle(int authStyleColor) {
        // The border and the live tips use a further 0.4 adjustment of the passed colour, on top
        // of the 0.7 one applyTheme passes in.
        int color2 = AdLayoutUtils.adjustAlpha(authStyleColor, 0.4F);
        if (leftButtonView != null) {
            leftButtonView.setTextColor(authStyleColor);
            Drawable drawable = leftButtonView.getBackground();
            if (drawable instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                // Only a GradientDrawable background gets the 0.5dp stroke; the invalidate call
                // then redraws the button with the new colours.
                gradientDrawable.setStroke(getResources().getDimensionPixelOffset(R.dimen.dp_0_5), color2);
            }
            leftButtonView.invalidate();
        }
        if (liveTipsView != null) {
            liveTipsView.setTextColor(color2);
        }
    }

    public final void applyDownloadBackground(ThemeColorEntity colorTheme) {
        // Either path needs a non-null layout, background and colour set, and the cast requires
        // the background to be a GradientDrawable.
        if (renderInfo.isDownloadAd()) {
            if (buttonLayout != null && buttonLayout.getBackground() != null && colorTheme != null) {
                GradientDrawable gradientDrawable = ((GradientDrawable) buttonLayout.getBackground());
                // The mask keeps RGB and sets the alpha to 0x26, so any title colour becomes about
                // 15% alpha.
                gradientDrawable.setColor((Color.parseColor(colorTheme.getTitleColor()) & 0x00ffffff) | 0x26000000);
            }
        } else {
            if (buttonLayout != null && buttonLayout.getBackground() != null && colorTheme != null) {
                GradientDrawable gradientDrawable = ((GradientDrawable) buttonLayout.getBackground());
                gradientDrawable.setColor((Color.parseColor(colorTheme.getTitleColor()) & 0x00ffffff) | 0x26000000);
            }
        }
    }

    @Override
    public void bindButtons() {
        super.bindButtons();
        // Visibility is set in both branches so each bind follows the current VIP flag; the tap
        // handler requires context to be an Activity.
        if (!AdVipUtil.isVip()) {
            rewardVideoIcon.setVisibility(VISIBLE);
            rewardVideoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdRewardHelper.showRewardVideo((Activity) context, Position.REWARD_CHAPTER_WATCH_VIDEO_FREE_AD, null);
                }
            });
        } else {
            rewardVideoIcon.setVisibility(GONE);
        }
    }

    @Override
    public void onAdBound() {
        super.onAdBound();
        // Applies the current theme as soon as the ad is bound, before any change notification.
        applyTheme(EventObservable.getInstance().getThemeMode());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the removal on detach, so only attached views are notified.
        EventObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications after detach are ignored; arg must be an Integer theme mode, or the cast
        // or unboxing throws.
        if (!isAttachedToWindow()) {
            return;
        }
        applyTheme((Integer) arg);
    }
}
