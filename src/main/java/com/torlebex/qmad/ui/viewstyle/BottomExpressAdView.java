/*
 * Shows a bottom-banner ad built from a wrapped ad response: it inflates one of several layouts,
 * fills an AdViewEntity with title, description and image data, renders an icon, image, video or
 * three-image row, and runs text and attention animations. bindData must run first because it sets
 * adSlot. setupData then reads the layout config, inflates the views once and measures the base
 * sizes. setupViews fills adViewEntity, and onAdBound binds texts, click handling and media from
 * that entity. The first measure pass splits an overlong title and starts the animations.
 * Detaching cancels animators, clears the media container and removes the inflated layout so the
 * next attach can add it again.
 */
package com.torlebex.qmad.ui.viewstyle;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.dalsavel.mobad.util.KMAdLogCat;
import com.torlebex.qmad.R;
import com.torlebex.qmad.base.ExpressBaseAdView;
import com.torlebex.qmad.entity.LiveAdRoomInfo;
import com.torlebex.qmad.model.entity.AdViewEntity;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.AdLayoutStyleConfig;
import com.torlebex.qmad.ui.AdBottomWaveView;
import com.torlebex.qmad.ui.AdThreeImageView;
import com.torlebex.qmad.ui.PrinterTextView;
import com.torlebex.qmad.ui.base.AdLiveView;
import com.torlebex.qmad.ui.base.AdLogoView;
import com.torlebex.qmad.ui.base.AdPrivacyInfoView;
import unnamed.SourceType;
import com.torlebex.qmad.ui.base.QMImage;
import com.torlebex.qmad.ui.pendant.DiscountTagsContainer;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdBreatheAnimator;
import unnamed.AdButtonPulseAnimator;
import unnamed.AdClickBinder;
import unnamed.AdClickListener;
import unnamed.AdClickRecorder;
import unnamed.AdCornerHelper;
import unnamed.AdEntranceAnimator;
import unnamed.AdFlipAnimator;
import unnamed.AdImageProvider;
import unnamed.AdLayoutUtils;
import unnamed.AdLinkOpener;
import unnamed.AdManager;
import unnamed.AdResponsePackage;
import unnamed.AdResponseWrapper2;
import unnamed.AdShakeAnimator;
import unnamed.AdStatistics;
import unnamed.AdStyleDelegate;
import unnamed.AdStyleDelegateFactory;
import unnamed.AdTextSwitchAnimator;
import unnamed.AdTypewriterAnimator;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.AnimationCallback;
import unnamed.AppContextHolder;
import unnamed.ClickUtil;
import unnamed.DownloadCallback;
import unnamed.ExposureHelper;
import unnamed.ExternalDownloadListener;
import unnamed.NetworkUtil;
import unnamed.PlaybackControl;
import unnamed.VideoOptions;

public class BottomExpressAdView extends ExpressBaseAdView {


    /**
     * Layout inflated once in setupData and added to this view on each setupData call; removed and
     * recycled in onDetachedFromWindow.
     */
    public View inflatedView;
    public RelativeLayout adContainer;
    public ConstraintLayout textContainer;

    public AdLiveView liveView;
    public KMImageView iconView;
    public TextView sourceView;

    public DiscountTagsContainer tagsContainer;
    public PrinterTextView titleView;
    public PrinterTextView descView;

    public FrameLayout viewContainer;
    public View adContainerRel;
    public ViewGroup creativeLayout;

    public TextView creativeButtonText;
    public ConstraintLayout bannerLayout;
    public AdBottomWaveView waveView;
    public Button flashViewButton;
    public View frameView;
    public ProgressBar progressBar;

    public AdThreeImageView threeImageView;
    public KMImageView leftNightMask;
    public AdLogoView logoView;
    public AdPrivacyInfoView privacyInfoView;
    public ImageView nativeCloseView;
    public ImageView directCloseView;
    /**
     * Width in pixels given to adContainer after rendering; set by renderImage for the icon or
     * image case and by updateViewContainerSize for vertical creatives.
     */
    public int containerWidth = 0;
    /**
     * Media render size in pixels, computed by updateViewContainerSize and read by renderImage and
     * onIdleRefresh so both load the image at the same size.
     */
    public int adHeight, adWidth;
    public final ExposureHelper exposureHelper = new ExposureHelper();
    /**
     * True only for live ads on the CSJ platform; such ads get layout 0, show liveView instead of
     * adContainer and skip title splitting and resizing.
     */
    public boolean isLiveAd;
    /**
     * Height of the media container; starts as 48dp from setupData and is overwritten by
     * updateContainerHeight according to layout style and creative orientation.
     */
    public int adContainerHeight;
    /**
     * Width used for horizontal creatives; setupData makes it equal to dp85Size.
     */
    public int baseWidth;
    /**
     * Pixel sizes read from dimension resources in setupData; they stay 0 until setupData has run.
     */
    public int dp2Size = 0;
    public int dp85Size = 0;
    public int dp48Size = 0;

    /**
     * Thumbnail size for the three-image row, stored by bindImageList so onIdleRefresh can reload
     * the thumbnails at the same size.
     */
    public int imageDisplayWidth;
    public int thumbHeight;

    /**
     * Makes bindTextOnFirstMeasure run once per attach; onDetachedFromWindow clears it so the next
     * attach splits the title again.
     */
    public boolean textBound = false;

    /**
     * Bar value shown after a failure and after releaseResources, so the bar is full when no
     * partial progress is shown.
     */
    public static final int maxProgress = 100;
    /**
     * Makes the external listener get onDownloadStart at most once until releaseResources clears
     * the flag; volatile because download callbacks may arrive off the UI thread.
     */
    public volatile boolean downloadNotified;
    /**
     * Once true, later setupData calls reuse inflatedView and the bound child views instead of
     * inflating again.
     */
    public boolean viewsInflated;
    /**
     * Receives forwarded download events; setDownLoadListener stores it only when a
     * downloadController exists, and releaseResources clears it.
     */
    public ExternalDownloadListener downloadListener;

    /**
     * Created in bindData before the base binding runs; most methods dereference it without a null
     * check, so they depend on bindData having run.
     */
    public AdResponseWrapper2 adSlot;
    public AdLayoutStyleConfig layoutStyleConfig;
    /**
     * When non-null it takes over the layout resource, the attention animator and extra click
     * views; it is created once, together with the inflation.
     */
    public AdStyleDelegate styleDelegate;

    /**
     * Text switch animator for switch styles 3 and 6; its end callback creates and starts
     * countDownTimer, so the attention animation follows the text animation.
     */
    public PlaybackControl switchAnimator;

    public BottomExpressAdView(@NonNull Context context) {
        super(context);
    }

    public BottomExpressAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomExpressAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Mirrors download progress onto progressBar and the creative button as "N%" and passes events
     * on to downloadListener; setupData registers an instance whenever a downloadController
     * exists.
     */
    public class AdDownloadListener implements DownloadCallback {
        public static final String TAG = "DOWNLOAD";
        /**
         * Last reported percent; onDownloadStart shows this value, so after a pause a restart
         * displays the paused percent instead of 0.
         */
        public int progress = 0;

        @Override
        public void onDownloadStart() {
            if (AdManager.isDebug()) {
                LogCat.d(TAG, "onDownloadStart");
            }

            if (progressBar != null) {
                progressBar.setProgress(progress);
            }

            // Formats the stored percent, for example 42 becomes "42%"; creativeButtonText is used
            // without a null check, so bindViews must have run.
            creativeButtonText.setText(String.format("%d%%", progress));

            // The flag keeps a second start, or one already sent by onDownloadActive, from
            // reaching the listener again.
            if (downloadListener != null && !downloadNotified) {
                downloadListener.onDownloadStart();
                downloadNotified = true;
            }
        }

        @Override
        public void onDownloadActive(int percent, long totalBytes, long currBytes, String fileName, String appName) {
            if (AdManager.isDebug()) {
                LogCat.d(TAG, "onDownloadActive: " + currBytes + "/" + totalBytes);
            }

            // Covers progress that arrives without a prior start event, such as a resumed
            // download, so the listener still sees a start before any progress.
            if (!downloadNotified && downloadListener != null) {
                downloadListener.onDownloadStart();
                downloadNotified = true;
            }

            progress = percent;
            if (progressBar != null) {
                progressBar.setProgress(percent);
            }

            creativeButtonText.setText(String.format("%d%%", progress));
        }

        @Override
        public void onDownloadPaused(int percent, long totalBytes, long currBytes, String fileName, String appName) {
            if (AdManager.isDebug()) {
                LogCat.d(TAG, "onDownloadPaused: " + currBytes + "/" + totalBytes);
            }

            // Storing the percent lets a later onDownloadStart redisplay the paused value on the
            // button.
            progress = percent;
            if (progressBar != null) {
                progressBar.setProgress(percent);
            }

            creativeButtonText.setText(getResources().getString(R.string.app_download_pause));

            if (downloadListener != null) {
                downloadListener.onDownloadPaused();
            }
        }

        @Override
        public void onDownloadFailed(int percent, long totalBytes, long currBytes, String fileName, String appName) {
            if (AdManager.isDebug()) {
                LogCat.d(TAG, "onDownloadFailed: " + currBytes + "/" + totalBytes);
            }

            // A failure fills the bar to maxProgress, but the progress field is left as it was, so
            // a restart shows the last active percent.
            if (progressBar != null) {
                progressBar.setProgress(maxProgress);
            }

            creativeButtonText.setText(getResources().getString(R.string.app_download_retry));

            if (downloadListener != null) {
                downloadListener.onDownloadFailed();
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (AdManager.isDebug()) {
                LogCat.d(TAG, "onDownloadFinished: " + fileName);
            }

            // Finishing changes only the button text; the bar keeps its last value.
            creativeButtonText.setText(getResources().getString(R.string.app_download_complete));

            if (downloadListener != null) {
                downloadListener.onDownloadFinished();
            }
        }

        @Override
        public void onInstalled(String name) {
            if (AdManager.isDebug()) {
                LogCat.d(TAG, "onInstalled: " + name);
            }

            // Installation only changes the button text and is not forwarded to downloadListener.
            creativeButtonText.setText(getResources().getString(R.string.app_installed));
        }

        @Override
        public void onInstallStarted(String name) {
            if (AdManager.isDebug()) {
                LogCat.d(TAG, "onInstallStarted: " + name);
            }
        }
    }

    /**
     * Wi-Fi always allows video; otherwise video needs both permission to play on mobile data and
     * an active mobile connection, so with no connection it returns false.
     */
    private boolean isVideoAllowed() {
        if (NetworkUtil.isWifi()) {
            return true;
        }

        return canPlayVideoOnMobile() && NetworkUtil.isMobile();
    }

    /**
     * Draws a static creative into viewContainer in one of two forms. With no image URL it shows a
     * centred square owner icon, 48dp or 42dp for an animated icon. Otherwise it shows the main
     * image at adWidth by adHeight. An animated icon also tilts the container by -15 degrees and
     * rounds the icon and night mask by 8dp. iconView is reused across binds, so its previous
     * parent must already have been cleared; onAdBound does that before rendering.
     */
    private void renderImage() {
        adContainerRel.setRotation(hasAnimateIcon() ? -15 : 0);
        AdCornerHelper.setCornerRadius(iconView, hasAnimateIcon() ? iconView.getResources().getDimensionPixelOffset(R.dimen.dp_8) : 0);
        AdCornerHelper.setCornerRadius(leftNightMask, hasAnimateIcon() ? leftNightMask.getResources().getDimensionPixelOffset(R.dimen.dp_8) : 0);
        if (TextUtils.isEmpty(adViewEntity.getImageUrl1())) {
            int defaultSize = this.dp48Size;
            if (hasAnimateIcon()) {
                defaultSize = iconView.getResources().getDimensionPixelOffset(R.dimen.dp_42);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(defaultSize, defaultSize);
            params.gravity = Gravity.CENTER;
            iconView.setLayoutParams(params);
            viewContainer.addView(iconView);
            // The container hugs the icon; for example an animated icon gives a 42dp container.
            containerWidth = defaultSize;
            if (AdUtil.isImageLoadEnabled()) {
                iconView.setImageURI(adViewEntity.getAdOwnerIcon(), defaultSize, defaultSize);
            }
            // Only the icon branch resizes the night mask, so it covers exactly the square icon.
            leftNightMask.getLayoutParams().width = defaultSize;
            leftNightMask.getLayoutParams().height = defaultSize;
            leftNightMask.requestLayout();
        } else {
            // Vertical creatives take the width computed in updateViewContainerSize; horizontal
            // ones use a fixed 85dp container.
            containerWidth = adSlot.isVerticalStyle() ? adWidth : dp85Size;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight);
            params.gravity = Gravity.CENTER;
            iconView.setLayoutParams(params);
            viewContainer.addView(iconView);
            if (AdUtil.isImageLoadEnabled()) {
                iconView.setImageURI(adViewEntity.getImageUrl1(), adWidth, adHeight);
            }
        }
    }

    /**
     * Chooses video unless the material is image-only or the network rule rejects video, then
     * falls back to renderImage; the statistics key reported shows which path ran.
     */
    private void renderVideoOrImage() {
        boolean isVideo = true;
        if (AdUtil.isImageOnly(adEntity, adSlot)) {
            isVideo = false;
        } else if (!isVideoAllowed()) {
            isVideo = false;
        }

        if (isVideo) {
            View csjVideoView = qmAd.getVideoView(context);
            csjVideoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The platform may return a view that is already attached, so it is added only when it
            // has no parent, which avoids adding it twice.
            if (csjVideoView.getParent() == null) {
                viewContainer.addView(csjVideoView);
            }

            qmAd.bindVideoOptions(getQmVideoOptions());
            AdStatistics.report("adrender", adSlot.getQmAdBaseSlot());
            countMobileVideoPlay();
            // The start is posted so it happens after the current layout work, and it is skipped
            // if the view has detached in between.
            startVideoPost();
        } else {
            AdStatistics.report("adimage", adSlot.getQmAdBaseSlot());
            renderImage();
        }
    }

    /**
     * Autoplay policy: 2 when on mobile data with mobile playback allowed, or whenever the
     * material is image-only; otherwise 0. For example, Wi-Fi with a video creative gives 0.
     * Playback is always muted, with no progress bar and no user control.
     */
    private VideoOptions getQmVideoOptions() {
        VideoOptions.VideoOptionsBuilder builder = new VideoOptions.VideoOptionsBuilder();
        int autoPlayPolicy = NetworkUtil.isMobile() && canPlayVideoOnMobile() ? 2 : 0;
        builder.setAutoPlayPolicy(!AdUtil.isImageOnly(adEntity, adSlot) ? autoPlayPolicy : 2);
        builder.setAutoPlayMuted(true);
        builder.setDetailPageMuted(true);
        builder.setNeedProgressBar(false);
        builder.setEnableUserControl(false);
        return builder.build();
    }

    private void setRlAdContainerWidth(int containerWidth) {
        // Does nothing before the layout is bound or when the container has no layout params.
        if (adContainer == null || adContainer.getLayoutParams() == null) {
            return;
        }
        adContainer.getLayoutParams().width = containerWidth;
        adContainer.requestLayout();
    }

    /**
     * Computes adWidth, adHeight and containerWidth for the media area; live ads and layout style
     * 3 are skipped because they use liveView and the three-image row instead.
     */
    public void updateViewContainerSize() {
        if (isLiveAd) {
            return;
        }

        if (layoutStyleConfig.getLayoutStyle() == 3) {
            return;
        }

        int width = adViewEntity.getWidth();
        int height = adViewEntity.getHeight();
        boolean verticalStyle=adSlot.isVerticalStyle();
        // Vertical creatives keep the container height and use at least a 9:16 width
         if (verticalStyle) {
            adWidth=adHeight = adContainerHeight;
            // Example with a 180px container height: a 720x1280 image gives 101, the same as the
            // 9:16 floor, so the width is 101; a square image gives 180. A height of 0 leaves only
            // the 9:16 floor.
            containerWidth = Math.max(height > 0 ? (int) (adHeight * (width * 1.0f / height)) : 0, (int) (adHeight * 9f / 16f));
            adWidth=containerWidth;
        } else {
            // Horizontal example: with baseWidth 255px and a 1280x720 image the ratio is 0.5625,
            // so adHeight is 143; a missing width or height falls back to that same 9:16 ratio.
            float ratio = height == 0 || width == 0 ? (float) 9 / 16 : (float) height / width;
            adHeight= (int) (baseWidth * ratio);
            adWidth=baseWidth;
            containerWidth = dp85Size;
        }

        // The media container fills adContainer and is centred, so the sized child inside decides
        // what is visible.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewContainer.setLayoutParams(params);
    }

    public final void updateContainerHeight(){
        // Style 3 uses 34dp, vertical images or videos 60dp and everything else 48dp; it sets only
        // the params height and does not request a layout itself.
        if (layoutStyleConfig.getLayoutStyle() == 3) {
            adContainerHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_34);
        } else if (adSlot.isVerticalImage() || adSlot.isVerticalVideo()) {
            adContainerHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_60);
        } else {
            adContainerHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_48);
        }

        if (adContainer != null) {
            adContainer.getLayoutParams().height = adContainerHeight;
        }
    }

    // Moves the part of the title that does not fit on one line into the description
    public final void bindTitleDescription(AdViewEntity entity) {
        // Runs only for layout style 1 ads that are not live and have no image-provider delegate;
        // it reads titleView's measured width, which is why it is called from the measure pass.
        if (entity == null || layoutStyleConfig == null) {
            return;
        }

        if (isLiveAd) {
            return;
        }
        if (styleDelegate instanceof AdImageProvider) {
            return;
        }
        if (layoutStyleConfig.getLayoutStyle() != 1) {
            return;
        }

        String title = entity.getTitle();
        int maxWidth = titleView.getMeasuredWidth();
        Paint textPaint = titleView.getPaint();
        // For example, a title measuring 320px against a 250px view is split at the index
        // AdUtil.splitTitle returns: the head stays in the title and the rest replaces the
        // description set in setupViews. An index of 0 or less leaves the entity unchanged.
        float textWidth = textPaint.measureText(title);
        if (textWidth > maxWidth) {
            int splitIndex = AdUtil.splitTitle(textPaint, title, maxWidth);
            if (splitIndex > 0) {
                entity.setTitle(title.substring(0, splitIndex));
                entity.setDescription(title.substring(splitIndex));
            }
        } else {
            // A title that fits clears the description, so single-line titles show no second line.
            entity.setTitle(title);
            entity.setDescription("");
        }
        titleView.setText(entity.getTitle());
        descView.setText(entity.getDescription());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after the base measure so titleView's measured width can be read; the guard inside
        // keeps this to once per attach.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bindTextOnFirstMeasure();
    }

    /**
     * Splits the title and then starts the animations only when no animator exists yet, so an
     * earlier startShow is not repeated.
     */
    public final void bindTextOnFirstMeasure() {
        if (textBound) {
            return;
        }
        textBound = true;
        bindTitleDescription(adViewEntity);
        if (hasAnimation() && switchAnimator == null && countDownTimer == null) {
            startShow();
        }
    }

    /**
     * Layout styles 3 and 5, or the first bottom-ad load, go straight to the attention animator.
     * Otherwise switch style 3 runs a typewriter effect and style 6 a text switch, and either one
     * creates and starts countDownTimer in its end callback. Any other switch style behaves like
     * the direct path.
     */
    public final void startEntryAnimation() {
        if (isStyleThreeOrFive()) {
            initAnimator();
        } else {
            if (adSlot.isFirstLoadAdBottom()) {
                initAnimator();
            } else {
                int animStyle = layoutStyleConfig.getAnimationSwitchStyle();
                if (animStyle == 3) {
                    switchAnimator = new AdTypewriterAnimator(titleView, descView, adContainer)
                            .setAnimationCallback(new AnimationCallback() {
                                @Override
                                public void onEnd() {
                                    initAnimator();
                                    if (countDownTimer != null) {
                                        countDownTimer.start();
                                    }
                                }

                                @Override
                                public void onStart() {

                                }
                            });
                } else if (animStyle == 6) {
                    if (sourceView != null) {
                        // The source label is hidden for the text switch animation;
                        // onDetachedFromWindow restores its alpha to 1.
                        sourceView.setAlpha(0f);
                    }
                    switchAnimator = new AdTextSwitchAnimator(layoutStyleConfig, titleView, descView, sourceView, isPlayableAnimation())
                            .setAnimationCallback(new AnimationCallback() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onEnd() {
                                    initAnimator();
                                    if (countDownTimer != null) {
                                        countDownTimer.start();
                                    }
                                }
                            });
                } else {
                    initAnimator();
                }
            }
        }
    }

    /**
     * Picks the attention animator into countDownTimer. A style delegate wins, then a playable
     * animation, then animation styles 2, 5, 7 and 8. Styles 7 and 8 are skipped for layout style
     * 3 and for live ads. Any other value leaves countDownTimer unchanged; without an ad it does
     * nothing.
     */
    public final void initAnimator() {
        if (ad == null) {
            return;
        }
        int animStyle = layoutStyleConfig.getAnimation();
        if (styleDelegate != null) {
            countDownTimer = styleDelegate.createAnimator(adSlot);
            return;
        }
        if (isPlayableAnimation()) {
            // False whenever an animated icon is shown; otherwise true for vertical images or
            // videos, or for material type 1 that is not image-only.
            boolean horizontal = !hasAnimateIcon() && (qmAd.isVerticalImage() || qmAd.isVerticalVideo()
                    || qmAd.getMaterialType() == 1 && !AdUtil.isImageOnly(adEntity, adSlot));
            countDownTimer = new AdEntranceAnimator(qmAd.getQmAdBaseSlot().getActivity(), horizontal,
                    adContainerRel, creativeLayout, waveView);
        }
        else if (animStyle == 2) {
            countDownTimer = new AdButtonPulseAnimator(creativeButtonText, flashViewButton, 1000, false);
        }
        else if (animStyle == 5) {
            countDownTimer = new AdShakeAnimator(creativeLayout, 15, 1000);
        }
        else if (animStyle == 7) {
            if (layoutStyleConfig.getLayoutStyle() != 3 && !isLiveAd) {
                countDownTimer = new AdFlipAnimator(adContainer);
            }
        }
        else if (animStyle == 8) {
            if (layoutStyleConfig.getLayoutStyle() != 3 && !isLiveAd) {
                countDownTimer=new AdBreatheAnimator.Builder()
                        .setTarget(adContainer)
                        .setCount(12)
                        .setScaleMax(7.5f)
                        .setScaleMin(3.5f)
                        .setDuration(200)
                        .build();
            }
        }
    }

    /**
     * False until setupData has set layoutStyleConfig; any delegate, animation style or switch
     * style other than 0 counts as animated.
     */
    public final boolean hasAnimation() {
        if (layoutStyleConfig == null) {
            return false;
        }
        return styleDelegate != null || layoutStyleConfig.getAnimation() != 0 || layoutStyleConfig.getAnimationSwitchStyle() != 0;
    }

    /**
     * Registers frameView, bannerLayout, the creative button and any delegate extra views as click
     * targets with AdClickBinder. The button is also a creative view only for interaction type 1
     * in layout style 5. The listener records when the ad was exposed and uses that time to report
     * how long it was shown.
     */
    public final void bindClickViews() {
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();

        int adLayoutStyle = layoutStyleConfig.getLayoutStyle();
        boolean hasClickableBtn = qmAd.getInteractionType() == 1 && adLayoutStyle == 5;

        clickViews.add(frameView);
        clickViews.add(bannerLayout);
        creativeButtonText.setTag(R.id.click_view, 1);
        clickViews.add(creativeButtonText);
        if (hasClickableBtn) {
            creativeViews.add(creativeButtonText);
        }
        if (styleDelegate != null) {
            List<View> extraViews = styleDelegate.getExtraClickViews();
            if (extraViews != null && extraViews.size() > 0) {
                clickViews.addAll(extraViews);
            }
        }
        AdClickListener adClickListener = new AdClickListener() {
            @Override
            public void onADExposed() {
                exposureStartTime = System.currentTimeMillis();
            }

            @Override
            public void onAdClick(View view, String url) {
                // A click is skipped by the click recorder only when the ad is QM, of interaction
                // type 1, and the click came from the creative button; every other click is
                // recorded.
                if (qmAd == null || qmAd.getInteractionType() != 1
                        || qmAd.getPlatform() != SourceType.QM
                        || view.getId() != R.id.btn_native_creative) {
                    AdClickRecorder.getInstance().recordClick();
                }
                // For interaction types other than 1, the click time is kept as focusStartTime and
                // reported through AdUtil.
                if (qmAd != null && qmAd.getInteractionType() != 1) {
                    focusStartTime = System.currentTimeMillis();
                    AdUtil.reportInteraction(adSlot);
                }
                // Example: exposed at t and clicked at t+3500 ms gives showduration "3500";
                // requiring a positive difference skips clicks with no exposure time or with a
                // clock that moved backwards.
                if (exposureStartTime > 0 && System.currentTimeMillis() - exposureStartTime > 0) {
                    adSlot.getQmAdBaseSlot().putExtra("showduration", "" + (System.currentTimeMillis() - exposureStartTime));
                }
                // Only QM ads with a non-empty URL are opened here; other platforms are left to
                // their own click handling.
                if (qmAd != null && qmAd.getPlatform() == SourceType.QM && TextUtil.isNotEmpty(url)) {
                    AdLinkOpener.open(context, url);
                }
            }

            @Override
            public void show(View view) {

            }
        };
        AdClickBinder.bind(adSlot, this, clickViews, creativeViews, adClickListener);
    }

    @Override
    public void bindData(@NonNull AdResponsePackage adResponsePackage, AdEntity adEntity) {
        // adSlot is assigned before the base binding so the setup hooks it reaches can already
        // read it.
        adSlot = AdUtil.wrap(adResponsePackage);
        super.bindData(adResponsePackage, adEntity);
    }

    @Override
    public void startShow() {
        // The entry step may create switchAnimator, which then runs first. countDownTimer starts
        // here only if it was created directly; otherwise the switch animator's end callback
        // starts it.
        startEntryAnimation();
        if (switchAnimator != null) {
            switchAnimator.start();
        }
        if (countDownTimer != null) {
            countDownTimer.start();
        }
        if (isLiveAd && !AdUtil.isImageOnly(adEntity, adSlot)) {
            liveView.startAnimation();
        }
    }


    public boolean hasAnimateIcon() {
        // An animated icon needs render style 5 and a non-empty icon URL; qmAd is dereferenced
        // without a null check.
        return qmAd.getAnimateStyle() != null && qmAd.getAnimateStyle().getRenderStyle() == 5 && !TextUtils.isEmpty(qmAd.getIconUrl());
    }

    @Override
    public void onHide() {
        super.onHide();
        // Only live ads run the liveView animation, so only they need it stopped here.
        if (isLiveAd) {
            liveView.stopAnimation();
            liveView.clearAnimation();
        }
    }

    public boolean isStyleThreeOrFive() {
        return layoutStyleConfig.getLayoutStyle() == 3 || layoutStyleConfig.getLayoutStyle() == 5;
    }

    @Override
    public void setupViews() {
        if (hasAnimateIcon()) {
            // Ads with an animated icon get their statid extra cleared.
            qmAd.getQmAdBaseSlot().putExtra("statid", "");
        }

        updateContainerHeight();

        // Recomputed in the same way as in setupData, so live ads stay forced to layout 0 even
        // when this runs on its own.
        isLiveAd = qmAd.isLiveAd() && qmAd.getPlatform() == SourceType.CSJ;
        if (isLiveAd) {
            layoutStyleConfig.setLayout(0);
        }
        if (isLiveAd) {
            bindLiveInfo();
        } else {
            // An empty picked text makes the ad source the title; layout style 3 then reuses the
            // same picked text, which may be empty, as its description.
            String text = AdUtil.pickText(qmAd.getTitle(), qmAd.getDesc(), true);
            if (!TextUtil.isEmpty(text)) {
                adViewEntity.setTitle(text);
            } else {
                adViewEntity.setTitle(qmAd.getAdSource());
            }
            if (layoutStyleConfig.getLayoutStyle() == 3) {
                adViewEntity.setDescription(text);
            } else {
                // The app name takes priority as the description; without it, text is picked with
                // description and title in the opposite order.
                if (TextUtil.isNotEmpty(qmAd.getAppName())) {
                    adViewEntity.setDescription(qmAd.getAppName());
                } else {
                    text = AdUtil.pickText(qmAd.getDesc(), qmAd.getTitle(), false);
                    adViewEntity.setDescription(text);
                }
            }

            // The width and height come from the same source as the URL: the single image, else
            // the first list entry, else the ad's own size with no URL.
            if (!TextUtils.isEmpty(qmAd.getImgUrl())) {
                adViewEntity.setImageUrl1(qmAd.getImgUrl());
                adViewEntity.setWidth(qmAd.getImageWidth());
                adViewEntity.setHeight(qmAd.getImageHeight());
            } else if (TextUtil.isNotEmpty(qmAd.getImgList())) {
                QMImage imageEntity = qmAd.getImgList().get(0);
                adViewEntity.setImageUrl1(imageEntity.getImageUrl());
                adViewEntity.setWidth(imageEntity.getImageWidth());
                adViewEntity.setHeight(imageEntity.getImageHeight());
            } else {
                adViewEntity.setWidth(qmAd.getImageWidth());
                adViewEntity.setHeight(qmAd.getImageHeight());
            }
            adViewEntity.setAdOwnerIcon(qmAd.getIconUrl());

            if (hasAnimateIcon()) {
                // Blanking the image URL sends renderImage and onIdleRefresh down the icon branch
                // even when the ad has an image.
                adViewEntity.setImageUrl1("");
            }

            // Keeps every list URL for the three-image row, or falls back to the single image URL,
            // which is added even if it is empty.
            List<String> images = new ArrayList<>();
            if (TextUtil.isNotEmpty(qmAd.getImgList())) {
                for (QMImage imageEntity : qmAd.getImgList()) {
                    images.add(imageEntity.getImageUrl());
                }
            } else {
                images.add(qmAd.getImgUrl());
            }
            adViewEntity.setImageUrls(images);
        }
        if (qmAd != null && layoutStyleConfig != null) {
            exposureHelper.bindExposure(this, qmAd, layoutStyleConfig.getLayoutStyle());
        }

        if (styleDelegate != null) {
            styleDelegate.bindSlot(adSlot);
        }
    }

    /**
     * A playable animation needs the video style switch, a layout other than 3, a non-live ad and
     * no image-provider delegate, plus either animation style 9 or an animated icon.
     */
    public boolean isPlayableAnimation() {
        if (!AdLayoutUtils.isVideoStyleEnabled()) {
            return false;
        }
        if (layoutStyleConfig.getLayoutStyle() == 3) {
            return false;
        }

        if (qmAd == null) {
            return false;
        }

        if (qmAd.isLiveAd()) {
            return false;
        }

        if (styleDelegate instanceof AdImageProvider) {
            return false;
        }

        boolean animation = layoutStyleConfig.getAnimation() == 9;
        return animation || hasAnimateIcon();
    }

    /**
     * Unlike renderVideoOrImage, it always adds the video view and binds the options. When video
     * is not allowed it makes the view INVISIBLE, so it keeps its space, and the image added
     * afterwards is drawn above it.
     */
    public final void renderGdtVideo() {
        View gdtVideoView = qmAd.getVideoView(context);
        gdtVideoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (gdtVideoView.getParent() == null) {
            viewContainer.addView(gdtVideoView);
        }
        qmAd.bindVideoOptions(getQmVideoOptions());

        boolean isVideo = !AdUtil.isImageOnly(adEntity, adSlot) && isVideoAllowed();
        if (isVideo) {
            AdStatistics.report("adrender", adSlot.getQmAdBaseSlot());
            countMobileVideoPlay();
            startVideoPost();
        } else {
            AdStatistics.report("adimage", adSlot.getQmAdBaseSlot());
            gdtVideoView.setVisibility(View.INVISIBLE);
            renderImage();
        }
    }


    @Override
    public void onAdVisible() {
        // The placeholder is applied to iconView after the base visibility handling.
        super.onAdVisible();
        setupPlaceholder(iconView);
    }

    @Override
    public int getLayoutRes() {
        // Called during inflation in setupData after styleDelegate is created, so a delegate
        // layout wins; layout styles 1, 3 and 5 have their own layouts and every other value uses
        // the default one.
        if (styleDelegate != null) {
            return styleDelegate.getLayoutRes();
        }
        int layoutStyle = layoutStyleConfig.getLayoutStyle();
        if (layoutStyle == 1) {
            return R.layout.ad_bottom_video_pic_layout_1;
        }
        if (layoutStyle == 3) {
            return R.layout.ad_bottom_video_pic_layout_3;
        }
        if (layoutStyle == 5) {
            return R.layout.ad_bottom_video_pic_layout_5;
        }
        return R.layout.ad_bottom_video_pic;
    }

    @Override
    public void setupData() {
        layoutStyleConfig = adSlot.getLayoutStyleConfig();
        if (qmAd != null) {
            isLiveAd = qmAd.isLiveAd() && qmAd.getPlatform() == SourceType.CSJ;
            if (isLiveAd) {
                layoutStyleConfig.setLayout(0);
            }
        }

        if (downloadController != null) {
            downloadController.addCallback(new AdDownloadListener());
        }

        if (!viewsInflated) {
            styleDelegate = AdStyleDelegateFactory.create(layoutStyleConfig, adViewEntity);
            // Inflating without attaching lets the layout be added explicitly below and added
            // again after onDetachedFromWindow removes all views.
            inflatedView = LayoutInflater.from(context).inflate(getLayoutRes(), this, false);
            bindViews(inflatedView);
            threeImageView = new AdThreeImageView(context);
            iconView = new KMImageView(context);
            viewsInflated = true;
        }
        addView(inflatedView);

        if (qmAd != null) {
            ViewGroup.LayoutParams originLayoutParams = new ViewGroup.LayoutParams(-1, -1);
            // The ad object gets the container and the inflated layout, with MATCH_PARENT on both
            // axes, to wrap as it needs.
            qmAd.insertAdContainer(this, inflatedView, originLayoutParams);
        }

        dp2Size = context.getResources().getDimensionPixelSize(R.dimen.dp_2);
        // Horizontal creatives start 85dp wide and the media height starts at 48dp until
        // updateContainerHeight adjusts it.
        baseWidth = dp85Size = context.getResources().getDimensionPixelSize(R.dimen.dp_85);
        adContainerHeight = dp48Size = context.getResources().getDimensionPixelSize(R.dimen.dp_48);

        if (styleDelegate != null) {
            styleDelegate.onSetup();
        }
    }

    private void bindViews(View inflatedView) {
        // The delegate attaches first so it can find its own views in the layout; both close views
        // are used without null checks, so every layout must contain them.
        if (styleDelegate != null) {
            styleDelegate.attachTo(inflatedView);
        }

        logoView = inflatedView.findViewById(R.id.ad_logo_view);
        adContainer = inflatedView.findViewById(R.id.rl_ad_container);
        adContainerRel = inflatedView.findViewById(R.id.rl_ad_container_rel);
        leftNightMask = inflatedView.findViewById(R.id.view_left_night_mask);
        viewContainer = inflatedView.findViewById(R.id.view_container);
        titleView = inflatedView.findViewById(R.id.tv_native_ad_title);
        textContainer = inflatedView.findViewById(R.id.cl_text_container);
        tagsContainer = inflatedView.findViewById(R.id.pendant_tags_container);
        descView = inflatedView.findViewById(R.id.tv_native_ad_desc);

        liveView = (AdLiveView) inflatedView.findViewById(R.id.iv_ad_live);
        sourceView = (TextView) inflatedView.findViewById(R.id.tv_native_ad_from);
        creativeButtonText = (TextView) inflatedView.findViewById(R.id.btn_native_creative);
        bannerLayout = (ConstraintLayout) inflatedView.findViewById(R.id.ll_ad_native_banner);
        waveView = (AdBottomWaveView) inflatedView.findViewById(R.id.ll_ad_native_wave);
        flashViewButton = (Button) inflatedView.findViewById(R.id.flash_view_button);
        creativeLayout = (ViewGroup) inflatedView.findViewById(R.id.btn_native_creative_layout);
        frameView = inflatedView.findViewById(R.id.frame_view);
        privacyInfoView = inflatedView.findViewById(R.id.ad_privacy_view);
        nativeCloseView = inflatedView.findViewById(R.id.iv_ad_native_close);
        progressBar = inflatedView.findViewById(R.id.progress_bar);
        directCloseView = inflatedView.findViewById(R.id.iv_ad_direct_close);
        nativeCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated fast taps are ignored so the close flow runs only once.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                AdUtil.closeAd(context, true, true, true, false, adSlot);
            }
        });
        directCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a dislike for this unit and scene; this listener does not close the ad
                // itself.
                if (adEntity != null) {
                    AdManager.getInstance().getDislikeReporter().reportDislike(adEntity.getAdUnitId(), adEntity.getScene());
                }
            }
        });
    }

    /**
     * Builds the three-image row used by layout style 3 from the image list, or from the single
     * image if the list is empty.
     */
    public final void bindImageList() {
        List<String> images = new ArrayList<>();
        if (adViewEntity.getImageUrls() != null) {
            images.addAll(adViewEntity.getImageUrls());
        }
        if (TextUtil.isEmpty(images) && TextUtil.isNotEmpty(adViewEntity.getImageUrl1())) {
            images.add(adViewEntity.getImageUrl1());
        }
        int adWidth = adViewEntity.getWidth();
        int adHeight = adViewEntity.getHeight();
        thumbHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_34);
        imageDisplayWidth = adWidth;
        // Example with a 102px thumbnail height: a 1000x500 image gives ratio 2.0 and width 204; a
        // missing size falls back to ratio 1.78 and width 181.
        float imageRatio = adWidth == 0 || adHeight == 0 ? 1.78f : (float) adWidth / adHeight;
        imageDisplayWidth = (int) (imageRatio * thumbHeight);

        if (threeImageView == null) {
            threeImageView = new AdThreeImageView(context);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        threeImageView.setLayoutParams(params);
        viewContainer.addView(threeImageView);
        if(AdUtil.isImageLoadEnabled()){
            threeImageView.setImages(images, 0, 5, true, imageDisplayWidth, thumbHeight);
        }
    }

    public final void renderByPlatform() {
        // GDT ads take their own video path. Any exception is only logged, so onAdBound still goes
        // on to notify the ad and show the view.
        try {
            if (qmAd.getPlatform() == SourceType.GDT) {
                renderGdtVideo();
            } else {
                renderVideoOrImage();
            }
        } catch (Exception e) {
            AdUtil.logError(e);
        }
    }

    public final void bindTexts() {
        // Sets visibility, button text, title, description, source label and the style 5 privacy
        // block. Layout style 4 swaps title and description, and live ads colour the watch count
        // in the description.
        AdUtil.setViewState(adContainer, View.INVISIBLE);

        liveView.setVisibility(isLiveAd ? View.VISIBLE : View.GONE);
        adContainer.setVisibility(isLiveAd ? View.GONE : View.VISIBLE);

        bindButtonText();
        if (layoutStyleConfig.getLayoutStyle() == 4 && !isLiveAd) {
            titleView.setText(adViewEntity.getDescription());
            descView.setText(adViewEntity.getTitle());
        } else {
            titleView.setText(adViewEntity.getTitle());
            // The description is split on a fixed marker, and the part before it is shown in red
            // followed by the marker. A description made only of the marker splits into an empty
            // array and is shown plain.
            if (isLiveAd && adViewEntity.getDescription().split("\u6b63\u5728\u89c2\u770b").length > 0) {
                String titleCount = adViewEntity.getDescription().split("\u6b63\u5728\u89c2\u770b")[0];
                descView.setText(Html.fromHtml(String.format("<font color='#FF4242'>%s</font>\u6b63\u5728\u89c2\u770b", titleCount)));
            } else {
                descView.setText(adViewEntity.getDescription());
            }
        }
        if (layoutStyleConfig.getLayoutStyle() == 3) {
            // Layout style 3 limits the description to the window width minus 86dp; the context
            // must be a FragmentActivity for the cast.
            int width = KMScreenUtil.getPhoneWindowWidthPx((FragmentActivity) context) - KMScreenUtil.getDimensPx(context, R.dimen.dp_86);
            descView.setMaxWidth(width);
        }
        String sourceFrom = adSlot.getSourceFrom();
        logoView.setLogo(sourceFrom, adSlot.getPartnerCode(), AdUtil.formatAdUnitId(adEntity.getAdUnitId()), 1);
        // The label shows either the source name or a fixed fallback label, depending on the
        // AdUtil setting.
        if (AdUtil.isShowSourceName()) {
            sourceView.setText(sourceFrom);
        } else {
            sourceView.setText("\u5e7f\u544a");
        }
        if (privacyInfoView != null && layoutStyleConfig.getLayoutStyle() == 5) {
            if (AdUtil.isShowSourceName()) {
                privacyInfoView.setAdPlatForm(sourceFrom);
            } else {
                privacyInfoView.setAdPlatForm("\u5e7f\u544a");
            }

        }
        if (privacyInfoView != null && layoutStyleConfig.getLayoutStyle() == 5) {
            privacyInfoView.setData(qmAd.getComplianceInfo());
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        titleView.setText("");
        iconView.setImageURI("");
        sourceView.setText("");
        descView.setText("");
        creativeButtonText.setText("");
        downloadNotified = false;
        downloadListener = null;
        if (progressBar != null) {
            progressBar.setProgress(maxProgress);
        }
    }

    public final void bindButtonText() {
        // Chooses the button text by platform. QM download ads show fixed text for controller
        // status 3 or 1, and QM non-download ads outside layout style 5 turn the instant-download
        // text into check-detail text. CSJ live, download and other ads each get fixed text. Empty
        // text falls back to a per-layout default; other text is cut to the length limit, for
        // example "ABCDEF" becomes "ABCD" with the limit of 4.
        String buttonText = qmAd.getButtonText();
        float buttonTextSize = getResources().getDimensionPixelSize(R.dimen.sp_13);
        int buttonTextLength = 4;
        if (qmAd.getPlatform() == SourceType.QM) {
            if (qmAd.getInteractionType() == 1 && downloadController != null) {
                if (downloadController.getStatus() == 3) {
                    buttonText = getResources().getString(R.string.app_download_complete);
                } else if (downloadController.getStatus() == 1) {
                    buttonText = getResources().getString(R.string.app_downloading_text);
                }
            }
            else {
                if (layoutStyleConfig.getLayoutStyle() != 5 && getContext().getString(R.string.ad_click_instant_download).equals(buttonText)) {
                    buttonText = getContext().getString(R.string.ad_check_detail);
                }
            }

        }
        else if (qmAd.getPlatform() == SourceType.CSJ) {
            if (isLiveAd) {
                // Any missing slot, room info, reward coin, ad spec or reward switch gives the
                // go-to-live-room text; only when all are present does the order text appear, in
                // 11sp with a limit of 5 characters.
                if (qmAd.getQmAdBaseSlot() == null || qmAd.getLiveAdRoomInfo() == null || !qmAd.getLiveAdRoomInfo().isRewardCoin() || qmAd.getQmAdBaseSlot().getAdSpec() == null || !qmAd.getQmAdBaseSlot().getAdSpec().isRewardEnabled()) {
                    buttonText = getContext().getString(R.string.ad_go_to_live_room);
                } else {
                    buttonText = getContext().getString(R.string.ad_live_order_btn);
                    String logStr = qmAd.toString();
                    if (AppContextHolder.isDebug()) {
                        KMAdLogCat.d("TTNativeAdAdapter", "csj \u5e95\u901a\u76f4\u64ad\uff1a" + logStr);
                    }
                    buttonTextSize = getResources().getDimensionPixelSize(R.dimen.sp_11);
                    buttonTextLength = 5;
                }
            } else if (qmAd.getInteractionType() == 1) {
                buttonText = getContext().getString(R.string.ad_click_instant_download);
            } else {
                buttonText = getContext().getString(R.string.ad_check_detail);
            }
        }

        if (TextUtil.isEmpty(buttonText)) {
            if (layoutStyleConfig.getLayoutStyle() == 5) {
                creativeButtonText.setText(getContext().getString(R.string.ad_click_instant_download));
            } else {
                creativeButtonText.setText(AdManager.getContext().getString(R.string.ad_check_detail));
            }
        } else {
            buttonText = buttonText.length() > buttonTextLength ? buttonText.substring(0, buttonTextLength) : buttonText;
            creativeButtonText.setText(buttonText);
        }

        // The size is in pixels because it comes from getDimensionPixelSize.
        creativeButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
    }

    @Override
    public void onIdleRefresh() {
        if (iconView != null) {
            // Reloads with the same sizes used at render time: 48dp for icons, or 42dp for an
            // animated icon, adWidth and adHeight for images.
            if (TextUtils.isEmpty(adViewEntity.getImageUrl1())) {
                int iconSize = qmAd != null && hasAnimateIcon() ? iconView.getResources().getDimensionPixelOffset(R.dimen.dp_42) : context.getResources().getDimensionPixelSize(R.dimen.dp_48);
                iconView.setImageURI(adViewEntity.getAdOwnerIcon(), iconSize, iconSize);
            } else {
                iconView.setImageURI(adViewEntity.getImageUrl1(), adWidth, adHeight);
            }
        }
        // Thumbnails reload with the sizes stored by bindImageList; those sizes stay 0 if the row
        // was never bound.
        if (threeImageView != null) {
            threeImageView.setImages(adViewEntity.getImageUrls(), 0, 5, true, imageDisplayWidth, thumbHeight);
        }
    }

    /**
     * Live-room data supplies the avatar (or the first image), the author name (or picked title
     * text), and a description built from the formatted watch count plus a fixed suffix that
     * bindTexts later splits. Without room info the entity keeps its previous texts.
     */
    public final void bindLiveInfo() {
        LiveAdRoomInfo info = qmAd.getLiveAdRoomInfo();
        if (info == null) {
            return;
        }

        if (!TextUtils.isEmpty(info.getAvatarUrl())) {
            liveView.setData(info.getAvatarUrl());
        } else if (TextUtil.isNotEmpty(qmAd.getImgList())) {
            liveView.setData(qmAd.getImgList().get(0).getImageUrl());
        }

        String authorName = info.getAuthorNickname();

        if (TextUtil.isEmpty(authorName)) {
            authorName = AdUtil.pickText(qmAd.getTitle(), qmAd.getDesc(), true);
        }
        adViewEntity.setTitle(authorName);

        String watchCount = AdUtil.formatWatchCount(info.getWatchCount());
        String watchingText = String.format("%s\u4eba\u6b63\u5728\u89c2\u770b", watchCount);
        adViewEntity.setDescription(watchingText);
    }

    public final void bindClickLimit() {
        frameView.setVisibility(VISIBLE);
        // Click limit "2" gives frameView an empty listener so taps are consumed there. Otherwise
        // VIVO ads make it non-clickable and other platforms remove its listener; AdUtil then
        // applies the limit to both views.
        if ("2".equals(adEntity.getConfig().getAdClickLimit())) {
            frameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            frameView.setClickable(true);
            if (qmAd.getPlatform() == SourceType.VIVO) {
                frameView.setClickable(false);
            } else {
                frameView.setOnClickListener(null);
            }
        }

        List<View> limitViews = new ArrayList<>();
        limitViews.add(bannerLayout);
        limitViews.add(frameView);
        AdUtil.applyClickLimit(limitViews, adEntity.getConfig().getAdClickLimit());
    }

    public final void startVideoPost() {
        // The runnable checks needsIdleRefresh, which onDetachedFromWindow clears, so a detach
        // before it runs keeps the video from starting.
        post(new Runnable() {
            @Override
            public void run() {
                if (needsIdleRefresh && qmAd != null) {
                    qmAd.startVideo();
                }
            }
        });
    }

    @Override
    public void onAdBound() {

        needsIdleRefresh = true;

        resetBottomAdCount();
        bindClickLimit();
        bindTexts();

        updateViewContainerSize();

        bindClickViews();
        qmAd.setLogoClickListener(logoView);
        // Reused views such as iconView would still have this parent from an earlier bind, so
        // clearing first lets rendering add them again.
        viewContainer.removeAllViewsInLayout();
        if (layoutStyleConfig.getLayoutStyle() == 3) {
            // In layout style 3, material type 1 reports "adimage" and adds only a GDT video view,
            // other materials report "adrender", and both then get the thumbnail row.
            if (qmAd.getMaterialType() == 1) {
                AdStatistics.report("adimage", adSlot.getQmAdBaseSlot());
                View videoView = qmAd.getVideoView(context);
                if (videoView != null && qmAd.getPlatform() == SourceType.GDT) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    videoView.setLayoutParams(params);
                    viewContainer.addView(videoView);
                    videoView.setVisibility(View.VISIBLE);
                }
            } else {
                AdStatistics.report("adrender", adSlot.getQmAdBaseSlot());
            }
            bindImageList();
        } else {
            // Non-video materials and animated icons take the static image path; video materials
            // go through the platform-specific renderer.
            if (qmAd.getMaterialType() != 1 || hasAnimateIcon()) {
                AdStatistics.report("adrender", adSlot.getQmAdBaseSlot());
                renderImage();
            } else {
                renderByPlatform();
            }
            setRlAdContainerWidth(containerWidth);
        }

        qmAd.onAdRender();
        qmAd.onActiveChanged(true);
        ViewGroup.MarginLayoutParams textLayoutParams = (ViewGroup.MarginLayoutParams) textContainer.getLayoutParams();
        int left = textContainer.getResources().getDimensionPixelOffset(hasAnimateIcon() ? R.dimen.dp_12 : R.dimen.dp_8);
        textLayoutParams.setMargins(left, textLayoutParams.topMargin, textLayoutParams.rightMargin, textLayoutParams.bottomMargin);
        textContainer.requestLayout();
        onAdVisible();

        if (styleDelegate != null) {
            styleDelegate.onRendered(adSlot, iconView);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The context must be a FragmentActivity; registering here lets onResume and onStop pause
        // and resume animation and video.
        super.onAttachedToWindow();
        ((FragmentActivity) context).getLifecycle().addObserver(this);
        if (styleDelegate != null) {
            styleDelegate.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Clears needsIdleRefresh first so a pending posted video start is dropped, then cancels
        // both animators. It empties the media container, stops the live animation and restores
        // the source label. It resets textBound and exposure state, releases the content and
        // removes the inflated layout so setupData can add it again. Finally it removes the
        // lifecycle observer registered in onAttachedToWindow.
        super.onDetachedFromWindow();
        flashViewButton.clearAnimation();

        needsIdleRefresh = false;

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (switchAnimator != null) {
            switchAnimator.cancel();
            switchAnimator = null;
        }
        if (viewContainer != null) {
            viewContainer.removeAllViewsInLayout();
        }
        if (liveView != null && isLiveAd) {
            liveView.stopAnimation();
            liveView.clearAnimation();
        }
        if (sourceView != null) {
            sourceView.setAlpha(1f);
        }
        textBound = false;
        exposureHelper.reset();

        releaseResources();
        AdUtil.recycleView(inflatedView);
        removeAllViews();
        ((FragmentActivity) context).getLifecycle().removeObserver(this);

        if (styleDelegate != null) {
            styleDelegate.onDetachedFromWindow();
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // Only the attention animator and the video resume; a switch animator cancelled in onStop
        // is not restarted.
        super.onResume(owner);
        if (countDownTimer != null) {
            countDownTimer.resume();
        }
        if (qmAd != null) {
            qmAd.resumeVideo();
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // The video is paused only for BD, GDT and QM ads. The attention animator is paused so it
        // can resume, while the switch animator is cancelled and dropped.
        super.onStop(owner);
        if (qmAd != null) {
            SourceType platFrom = qmAd.getPlatform();
            if (platFrom == SourceType.BD || platFrom == SourceType.GDT || platFrom == SourceType.QM) {
                qmAd.pauseVideo();
            }
        }
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
        if (switchAnimator != null) {
            switchAnimator.cancel();
            switchAnimator = null;
        }
    }

    @Override
    public void playVideo() {
        if (qmAd != null) {
            qmAd.startVideo();
        }
    }

    public void setDownLoadListener(ExternalDownloadListener listener) {
        // Without a downloadController there are no events to forward, so the listener is not
        // stored.
        if (downloadController != null) {
            downloadListener = listener;
        }
    }

    public void setShowFreeAdBtn(boolean show) {
        // Before bindViews has run there is no close view, so the call is ignored. The creative
        // button is re-anchored whether the close view is shown or hidden.
        if (nativeCloseView == null) {
            return;
        }
        nativeCloseView.setVisibility(show ? VISIBLE : GONE);
        // Anchor the creative button beside the direct close icon
        if (creativeLayout != null && (creativeLayout.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) creativeLayout.getLayoutParams();
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.endToStart = R.id.iv_ad_direct_close;
            params.bottomMargin = 0;
        }
    }

    @Override
    public void stopVideo() {
        if (qmAd != null) {
            qmAd.stopVideo();
        }
    }
}
