/*
 * Builds the native interstitial ad view by inflating one of two layouts, chosen by
 * ViewConfig.useAboveLayout, and looking up its child views. Clicks on the root and most children
 * funnel into dispatchViewClick, which maps the clicked view to one InterstitialViewListener
 * callback. The two ViewClickCallback entry points differ in how they reach it: onClickView always
 * dispatches with callbackOnly true, while onClickViewIfAllowed dispatches with false, and only
 * when AdTemplateUtils.isClickAllowed accepts the template set through setAdTemplate.
 * setViewListener must be called before any click is handled, because every callback is skipped
 * while the listener is null.
 */
package com.kwad.components.ad.interstitial.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwad.components.core.page.widget.TextProgressBar;
import com.kwad.components.core.widget.KsLogoView;
import com.kwad.sdk.R;
import com.kwad.sdk.base.kwai.DimenUtils;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.response.helper.AdTemplateUtils;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.utils.AdDeviceUtils;
import com.kwad.sdk.utils.StringUtils;
import com.kwad.sdk.widget.KSFrameLayout;
import com.kwad.sdk.widget.ViewClickBinder;
import com.kwad.sdk.widget.ViewClickCallback;

public final class InterstitialNativeView extends KSFrameLayout implements ViewClickCallback {
    private AdTemplate mAdTemplate;
    private KSFrameLayout containerView;
    public KSFrameLayout videoContainer;
    @Nullable
    private View blurBgView;
    public ImageView tailFrameView;
    private ImageView firstFrameView;
    public KsLogoView logoView;
    private ViewGroup playingView;
    public ViewGroup playEndView;

    public TextProgressBar downloadBtn;
    public View closeOuterView;

    public ImageView muteView;

    /**
     * Format for the playable countdown; updatePlayableTimer fills the %s slot with the remaining
     * seconds as a string.
     */
    private String timerFormat = "%s秒后进入试玩页";
    public TextView countDownView;
    /**
     * Becomes true only through hideCountDown, and only when the count-down view exists in the
     * inflated layout.
     */
    public boolean countDownHidden = false;

    public ImageView logoImageView;
    public TextView nameView;
    public TextView descView;
    public TextProgressBar appDownloadBtn;

    private View downloadContainer;

    private ImageView appIconView;
    private TextView appTitleView;
    private TextView appDescView;

    private TextView playableTimerView;

    /**
     * Final and read in the constructor and in dispatchViewClick, so a config field changed later
     * has no effect on layout choice or video sizing.
     */
    public final ViewConfig config;
    private InterstitialViewListener viewListener;

    /**
     * Options fixed at construction: videoWidthFixed is passed negated to setWidthBasedRatio,
     * closeButtonType must equal 1 for the outer close view to call back, and useAboveLayout
     * selects the layout.
     */
    public static final class ViewConfig {
        public boolean videoWidthFixed = false;
        public boolean skipEnabled = false;
        public int closeButtonType = 0;
        public boolean useAboveLayout = true;
    }

    public InterstitialNativeView(@NonNull Context context, ViewConfig config) {
        super(context);

        this.config = config;

        // Both layouts must provide the ids looked up below. Views missing from the chosen layout
        // come back null, which is why several later methods null-check them.
        final int layoutId = config.useAboveLayout ? R.layout.ksad_interstitial_native_above : R.layout.ksad_interstitial_native;
        inflate(context, layoutId, this);

        final boolean videoWidthFixed = config.videoWidthFixed;

        setClickable(true);

        containerView = this.findViewById(R.id.ksad_interstitial_native_container);
        videoContainer = this.findViewById(R.id.ksad_interstitial_native_video_container);
        blurBgView = this.findViewById(R.id.ksad_interstitial_full_bg);
        tailFrameView = this.findViewById(R.id.ksad_interstitial_tail_frame);
        firstFrameView = this.findViewById(R.id.ksad_video_first_frame_container);

        logoView = this.findViewById(R.id.ksad_ad_interstitial_logo);
        playingView = this.findViewById(R.id.ksad_interstitial_playing);

        playEndView = this.findViewById(R.id.ksad_interstitial_play_end);

        downloadBtn = findViewById(R.id.ksad_interstitial_download_btn);
        closeOuterView = this.findViewById(R.id.ksad_interstitial_close_outer);
        if (downloadBtn != null) {
            downloadBtn.setTextDimen(DimenUtils.dip2px(getContext(), 10));
            downloadBtn.setTextColor(Color.WHITE);
        }

        muteView = findViewById(R.id.ksad_interstitial_mute);
        countDownView = this.findViewById(R.id.ksad_interstitial_count_down);

        logoImageView = findViewById(R.id.ksad_interstitial_logo);
        nameView = findViewById(R.id.ksad_interstitial_name);
        descView = findViewById(R.id.ksad_interstitial_desc);
        appDownloadBtn = findViewById(R.id.ksad_app_download_btn);

        downloadContainer = this.findViewById(R.id.ksad_ad_download_container);
        appIconView = findViewById(R.id.ksad_app_icon);
        appTitleView = findViewById(R.id.ksad_app_title);
        appDescView = findViewById(R.id.ksad_app_desc);

        // Binding the root to itself makes taps on areas outside any bound child reach
        // dispatchViewClick as a root click.
        new ViewClickBinder(this, this);

        new ViewClickBinder(firstFrameView, this);
        new ViewClickBinder(downloadBtn, this);
        new ViewClickBinder(appDownloadBtn, this);
        new ViewClickBinder(closeOuterView, this);
        new ViewClickBinder(playEndView, this);
        new ViewClickBinder(countDownView, this);
        new ViewClickBinder(downloadContainer, this);
        new ViewClickBinder(appIconView, this);
        new ViewClickBinder(appTitleView, this);
        new ViewClickBinder(appDescView, this);
        new ViewClickBinder(logoImageView, this);
        new ViewClickBinder(nameView, this);
        new ViewClickBinder(descView, this);

        // The mute view toggles its selected state itself, and the listener receives the state
        // after the toggle. For example, it receives true on the first tap and false on the
        // second.
        muteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                muteView.setSelected(!muteView.isSelected());
                if (viewListener != null) {
                    viewListener.onMuteChanged(muteView.isSelected());
                }
            }
        });

        playableTimerView = this.findViewById(R.id.ksad_interstitial_playable_timer);

        videoContainer.setClickable(true);
        new ViewClickBinder(videoContainer, this);

        // Uses the width-based ratio only when the video width is not fixed. The default config,
        // with videoWidthFixed false, therefore passes true.
        videoContainer.setWidthBasedRatio(!videoWidthFixed);

        // In landscape, the icon, the download button, the title text size and the top paddings
        // are adjusted. All sizes are given in dp and converted to pixels by the helpers below.
        if (!AdDeviceUtils.isPortrait()) {
            setViewSize(logoImageView, 40, 40);
            setViewSize(appDownloadBtn, 130, 30);
            nameView.setTextSize(14);
            setTopPadding(appDownloadBtn, 11);
            setTopPadding(nameView, 7);
            setTopPadding(descView, 7);
        }
    }

    /**
     * Converts the dp width and height to pixels and writes them into the view's existing layout
     * params, so the view must already have params from inflation.
     */
    private void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = DimenUtils.dip2px(getContext(), width);
        params.height = DimenUtils.dip2px(getContext(), height);
        view.setLayoutParams(params);
    }

    /**
     * Takes the top padding in dp and converts it to pixels before handing it to
     * DimenUtils.setPadding.
     */
    private void setTopPadding(View view, int topPaddingDp) {
        DimenUtils.setPadding(view, 0, DimenUtils.dip2px(getContext(), topPaddingDp), 0);
    }

    /**
     * The listener receives the callbackOnly flag and the container before the per-view callback,
     * so that callback can read both. Branches are tested in order and the first match wins. A
     * bound view with no branch, such as the count-down view, only updates those two listener
     * values.
     */
    private void dispatchViewClick(View view, boolean callbackOnly) {
        if (viewListener != null) {
            viewListener.setCallbackOnly(callbackOnly);
            viewListener.setContainerView(containerView);
        }
        if (view.equals(this)) {
            if (viewListener != null) {
                viewListener.onRootClick();
            }
        } else if (view.equals(closeOuterView)) {
            // Any closeButtonType other than 1, including the default 0, makes outer-close taps do
            // nothing.
            final boolean closeEnabled = 1 == config.closeButtonType;
            if (closeEnabled && viewListener != null) {
                viewListener.onCloseOuterClick();
            }
        } else if (view.equals(appDownloadBtn)) {
            if (viewListener != null) {
                viewListener.onAppDownloadBtnClick();
            }
        } else if (view.equals(playEndView)) {
            if (viewListener != null) {
                viewListener.onPlayEndClick();
            }
        } else if (view.equals(downloadBtn)) {
            if (viewListener != null) {
                viewListener.onDownloadBtnClick();
            }
        } else if (view.equals(downloadContainer)) {
            if (viewListener != null) {
                viewListener.onDownloadContainerClick();
            }
        } else if (view.equals(videoContainer)) {
            if (viewListener != null) {
                viewListener.onVideoContainerClick();
            }
        } else if (view.equals(firstFrameView)) {
            if (viewListener != null) {
                viewListener.onFirstFrameClick();
            }
        } else if (view.equals(appIconView)) {
            if (viewListener != null) {
                viewListener.onAppIconClick();
            }
        } else if (view.equals(appTitleView)) {
            if (viewListener != null) {
                viewListener.onAppTitleClick();
            }
        } else if (view.equals(appDescView)) {
            if (viewListener != null) {
                viewListener.onAppDescClick();
            }
        } else if (view.equals(logoImageView)) {
            if (viewListener != null) {
                viewListener.onLogoClick();
            }
        } else if (view.equals(nameView)) {
            if (viewListener != null) {
                viewListener.onNameClick();
            }
        } else if (view.equals(descView)) {
            if (viewListener != null) {
                viewListener.onDescClick();
            }
        }
    }

    /**
     * An empty or null URL leaves the current image in place. Clearing the drawable first stops a
     * previous frame from showing while the new one loads.
     */
    public final void loadFirstFrame(String firstFrameUrl, AdTemplate adTemplate) {
        if (!StringUtils.isNullOrEmpty(firstFrameUrl)) {
            firstFrameView.setImageDrawable(null);
            KSImageLoader.loadImage(firstFrameView, firstFrameUrl, adTemplate);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden first frame takes no space. Clickability is set
     * separately from visibility.
     */
    public final void setFirstFrameVisible(boolean visible, boolean clickable) {
        if (firstFrameView != null) {
            firstFrameView.setVisibility(visible ? VISIBLE : GONE);
            firstFrameView.setClickable(clickable);
        }
    }

    public final void hideCountDown() {
        if (countDownView != null) {
            countDownView.setVisibility(GONE);
            countDownHidden = true;
        }
    }

    /**
     * Always dispatches with callbackOnly true, without consulting the template.
     */
    @Override
    public final void onClickView(View view) {
        dispatchViewClick(view, true);
    }

    /**
     * Dispatches only when AdTemplateUtils.isClickAllowed accepts the template given to
     * setAdTemplate; otherwise the click is dropped.
     */
    @Override
    public final void onClickViewIfAllowed(View view) {
        if (AdTemplateUtils.isClickAllowed(mAdTemplate)) {
            dispatchViewClick(view, false);
        }
    }

    @Nullable
    public final View getBlurBgView() {
        return blurBgView;
    }

    public final ImageView getTailFrameView() {
        return tailFrameView;
    }

    public final void setPlayingVisible(boolean visible) {
        if (playingView != null) {
            playingView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public final void setAdTemplate(AdTemplate adTemplate) {
        this.mAdTemplate = adTemplate;
    }

    public final void setViewListener(final InterstitialViewListener listener) {
        this.viewListener = listener;
    }

    /**
     * The timer view becomes visible even for negative seconds, but its text is only replaced when
     * seconds is at least 0. For example, 5 gives "5秒后进入试玩页", and -1 keeps the old text.
     */
    public final void updatePlayableTimer(int seconds) {
        if (playableTimerView == null) {
            return;
        }

        playableTimerView.setVisibility(VISIBLE);

        if (seconds >= 0) {
            final String s = String.format(timerFormat, String.valueOf(seconds));
            playableTimerView.setText(s);
        }
    }

}
