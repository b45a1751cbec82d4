/*
 * Restyles a bottom express ad for the reader's background mode and night mode. applyBgMode is the
 * single entry point: it runs when the ad becomes visible and on each EventObservable notification
 * while the view is attached. It first chooses text colours by trying, in order, an
 * AdImageProvider style delegate, wave mode, a live ad, and finally the layout style. It then sets
 * the container and view backgrounds, the close views, the progress-bar gradient and, in wave
 * mode, the wave colours. applyProgressColors and createProgressDrawable rebuild the progress
 * drawable on every call.
 */
package com.torlebex.qmad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmad.R;
import com.torlebex.qmad.model.entity.ThemeColorEntity;
import com.torlebex.qmad.ui.PrinterTextView;
import com.torlebex.qmad.ui.viewstyle.BottomExpressAdView;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;
import java.util.Observable;

import unnamed.AdImageProvider;
import unnamed.ThemeViewHelper;
import unnamed.AppContextHolder;
import unnamed.BookConfigManager;
import unnamed.EventObservable;
import java.util.Observer;
import unnamed.ThemeColorManager;

public class UpperBottomExpressAdView extends BottomExpressAdView implements Observer {
    public UpperBottomExpressAdView(@NonNull Context context) {
        super(context);
    }

    public UpperBottomExpressAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UpperBottomExpressAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAdVisible() {
        super.onAdVisible();
        // No notification may have arrived yet, so the current mode is read directly from
        // EventObservable.
        applyBgMode(EventObservable.getInstance().getBgMode());
    }

    /**
     * A left-to-right gradient with dp_5 corners is wrapped in a ClipDrawable that clips
     * horizontally from the start edge, so only the part matching the drawable's level is drawn.
     * The single layer gets the id android.R.id.progress, which is the layer a ProgressBar drives
     * as its progress.
     */
    public final Drawable createProgressDrawable(int[] colors) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setColors(colors);
        gradientDrawable.setCornerRadius(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_5));
        Drawable progressDrawable = new ClipDrawable(gradientDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{progressDrawable});
        layerDrawable.setId(0, android.R.id.progress);
        return layerDrawable;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!isAttachedToWindow()) {
            return;
        }
        int bgMode = (int) arg;
        applyBgMode(bgMode);
    }

    public final void applyProgressColors(int btnColor, boolean isNight) {
        // Nothing is changed when there is no progress bar or it has no drawable yet; otherwise a
        // fresh drawable replaces the old one.
        if (progressBar != null && progressBar.getProgressDrawable() != null) {
            int startColor;
            int endColor;
            // btnColor 1 selects the balance pair and any other value selects the bright pair,
            // each in its night or day variant. For example, btnColor 2 with isNight false gives
            // bright_start to bright_end.
            if (btnColor == 1) {
                startColor = isNight ? com.torlebex.qmad2.R.color.qmskin_ad_btn_balance_start_night :
                        com.torlebex.qmad2.R.color.qmskin_ad_btn_balance_start;
                endColor = isNight ? com.torlebex.qmad2.R.color.qmskin_ad_btn_balance_end_night :
                        com.torlebex.qmad2.R.color.qmskin_ad_btn_balance_end;
            } else {
                startColor = isNight ? com.torlebex.qmad2.R.color.qmskin_ad_btn_bright_start_night :
                        com.torlebex.qmad2.R.color.qmskin_ad_btn_bright_start;
                endColor = isNight ? com.torlebex.qmad2.R.color.qmskin_ad_btn_bright_end_night :
                        com.torlebex.qmad2.R.color.qmskin_ad_btn_bright_end;
            }
            // The resource ids are resolved to ARGB ints here, because GradientDrawable.setColors
            // takes colour values, not ids.
            int[] colors = new int[]{ContextCompat.getColor(getContext(), startColor),
                    ContextCompat.getColor(getContext(), endColor)};
            progressBar.setProgressDrawable(createProgressDrawable(colors));
        }
    }

    public final void applyBgMode(int bgMode) {
        boolean isDarkMode = BookConfigManager.getInstance().isNightMode();
        // Wave mode requires both a playable animation and a loaded wave colour map, which is
        // later indexed by mode.
        boolean isWaveMode = isPlayableAnimation() && ThemeColorManager.getInstance().getWaveColorMap() != null;
        PrinterTextView descTv = descView;
        TextView fromTv = sourceView;
        TextView creativeButtonTv = creativeButtonText;
        PrinterTextView titleTv = titleView;
        // imageCount holds the layout style code; the branches below compare it with 0, 1, 3 and
        // 5.
        int imageCount = layoutStyleConfig.getLayoutStyle();
        // The banner background is reset to transparent on every call, before any branch runs.
        bannerLayout.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(R.color.transparent));
        // In night mode the creative button text colour is set once for all branches. Only the
        // first matching case below sets the remaining colours.
        if (isDarkMode) {
            creativeButtonTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.qmskin_ad_text_white_night));
            // An AdImageProvider delegate clears the button background and bolds the title, and it
            // leaves descTv and fromTv unchanged.
            if (styleDelegate instanceof AdImageProvider) {
                creativeButtonTv.setBackground(null);
                titleTv.getPaint().setFakeBoldText(true);
                titleTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.qmskin_ad_text_white_night));
                ImageView iconIv = ((AdImageProvider) styleDelegate).getImageView();
                if (iconIv != null) {
                    // Only mode 3 overlays the icon with black at alpha 150 of 255 using SRC_ATOP;
                    // any other mode removes the filter.
                    if (3 == bgMode) {
                        iconIv.setColorFilter(Color.argb(150, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        iconIv.clearColorFilter();
                    }
                }
            } else if (isWaveMode) {
                titleTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.qmskin_ad_bottom_title_wave_night));
                descTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.qmskin_ad_bottom_des_wave_night));
                fromTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.qmskin_ad_bottom_from_wave_night));

            } else if (isLiveAd) {
                titleTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.qmskin_ad_bottom_title_tt_live_night));
                descTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.qmskin_ad_bottom_title_tt_live_night));
                fromTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.qmskin_ad_bottom_from_tt_live_night));
            } else {
                titleTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.qmskin_ad_bottom_title_night));
                fromTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.qmskin_ad_bottom_from_night));
                // Style 0 uses the default description colour, and styles 1 and 3 reuse the title
                // colour. Every other style uses the plain description colour.
                if (imageCount == 0) {
                    descTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.qmskin_ad_bottom_des_default_night));
                } else if (imageCount == 3) {
                    descTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.qmskin_ad_bottom_title_night));
                } else if (imageCount == 1) {
                    descTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.qmskin_ad_bottom_title_night));
                } else {
                    descTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.qmskin_ad_bottom_des_night));
                }
            }
        } else {
            // In day mode the button text colour is chosen per branch, since there is no shared
            // assignment as there is in night mode.
            if (styleDelegate instanceof AdImageProvider) {
                creativeButtonTv.setBackground(null);
                titleTv.setTextColor(Color.WHITE);
                fromTv.setTextColor(Color.WHITE);
                creativeButtonTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.qmskin_ad_bottom_title_wave));
                ImageView iconIv = ((AdImageProvider) styleDelegate).getImageView();
                if (iconIv != null) {
                    iconIv.clearColorFilter();
                }
            } else if (isWaveMode) {
                titleTv.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                descTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.white));
                fromTv.setTextColor(ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.reader_vip_ad_close_gray_dark_text));
                creativeButtonTv.setTextColor(Color.WHITE);
            } else if (isLiveAd) {
                titleTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.black));
                descTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.black));
                fromTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.black));
                creativeButtonTv.setTextColor(Color.WHITE);
            } else if (imageCount == 0) {
                titleTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.reader_bottom_ad_title_day));
                descTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.reader_bottom_ad_des_day));
                fromTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_4d000000));

                creativeButtonTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.reader_bottom_ad_creative_txt_day));
            } else {
                titleTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_cc000000));
                descTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_cc000000));
                fromTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_4d000000));
                creativeButtonTv.setTextColor(Color.WHITE);
            }
        }
        // The privacy view is re-themed only in wave mode or for layout style 5.
        if (privacyInfoView != null && (isWaveMode || imageCount == 5)) {
            privacyInfoView.updateTheme(isWaveMode, isDarkMode);
        }
        // The dark container backdrop applies only when a first image URL exists and the slot is
        // not vertical. In wave mode it is overridden to 0 further down.
        if (!TextUtils.isEmpty(adViewEntity.getImageUrl1()) && !adSlot.isVerticalStyle()) {
            adContainer.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(R.color.color_D9000000));
        } else {
            adContainer.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(R.color.transparent));
        }
        // The theme is looked up with the layout's colour setting. Its bottom colour becomes the
        // view background unless wave mode later clears it.
        ThemeColorEntity themeColorEntity = ThemeColorManager.getInstance().getThemeColor(bgMode, layoutStyleConfig.getBgColor());
        setBackgroundColor(Color.parseColor(themeColorEntity.getBottomBgColor()));

        exposureHelper.refresh();
        // The close views get a true flag when the ad has a playable animation or an
        // image-provider delegate.
        ThemeViewHelper.updateCloseViews(bgMode, isPlayableAnimation() || styleDelegate instanceof AdImageProvider, nativeCloseView, directCloseView);
        applyProgressColors(layoutStyleConfig.getBtnColor(), isDarkMode);
        // The wave view's background is cleared on every call, so a wave background from an
        // earlier mode does not remain once wave mode is off.
        if (waveView != null) {
            waveView.setBackgroundColor(0);
        }
        if (isWaveMode) {
            adContainer.setBackgroundColor(0);
            // The map is keyed by the mode as a string, so bgMode 4 looks up "4". With fewer than
            // four entries, or no entry at all, the wave keeps its previous colours.
            List<String> waveColors = ThemeColorManager.getInstance().getWaveColorMap().get(String.valueOf(bgMode));
            if (waveColors != null && waveColors.size() >= 4) {
                waveView.setWaveColors(
                        Color.parseColor(waveColors.get(0)),
                        Color.parseColor(waveColors.get(1)),
                        Color.parseColor(waveColors.get(2)),
                        Color.parseColor(waveColors.get(3))
                );
            }
            // The view's own background is cleared so the wave view behind the content shows. Mode
            // 0 gets the parchment drawable, and every other mode parses getBottomWaveBgColor.
            setBackgroundColor(0);
            if (bgMode == 0) {
                waveView.setBackgroundResource(com.torlebex.qmad2.R.drawable.ad_bottom_skinbg_parchment);
            } else {
                waveView.setBackgroundColor(Color.parseColor(themeColorEntity.getBottomWaveBgColor()));
            }
        }
    }
}
