/*
 * Shows one ad inside the bottom combination: a title, a source line, a logo and a media area. The
 * media area holds either the ad object's video view or an image with rounded corners. bindItem
 * builds adItem and records whether video may play and whether this is the first item, then passes
 * control to the inherited bindData. setupData inflates the layout once and reattaches it on each
 * bind, and setupViews fixes the sizes and copies the image data into adViewEntity. onAdBound then
 * sizes the media area, wires clicks, fills the text and chooses between video and image.
 * onDetachedFromWindow clears views and sizes so the view can be bound again.
 */
package com.torlebex.qmad.ui.viewstyle.bottomcombination;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.torlebex.qmad.R;
import com.torlebex.qmad.base.ExpressBaseAdView;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.ui.base.AdLogoView;
import unnamed.SourceType;
import com.torlebex.qmad.ui.base.QMImage;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdClickBinder;
import unnamed.AdClickListener;
import unnamed.AdLinkOpener;
import unnamed.AdManager;
import unnamed.AdResponsePackage;
import unnamed.AdResponseWrapper2;
import unnamed.AdSessionTracker;
import unnamed.AdStatistics;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.NetworkUtil;
import unnamed.VideoOptions;
import unnamed.ViewCornerHelper;

public class BottomSingleItemAdView extends ExpressBaseAdView {

    public View              rootView;
    public TextView          titleView;
    public TextView          sourceText;
    public FrameLayout       viewContainer;
    public KMImageView       leftNightMask;
    public RelativeLayout    videoContainer;
    public View              frameView;
    public AdLogoView        adLogoView;
    public AdResponseWrapper2 adItem;

    public KMImageView imageView;

    public boolean inflated = false; //是否第一次填充布局

    /**
     * Only the combination's first video or live item receives true here.
     */
    public boolean enablePlayVideo;

    /**
     * This is set in setupViews. defaultHeight is 9/16 of it.
     */
    public int defaultWidth;

    public int defaultHeight;

    /**
     * These start at 0 and are reset to 0 on detach. applyAspectLayout fills them, falling back to
     * a 16:9 box as wide as containerWidth.
     */
    public int mediaWidth, mediaHeight;

    public int containerWidth;
    /**
     * Render statistics are sent only when this is true.
     */
    public boolean firstItem;

    public BottomSingleItemAdView(@NonNull Context context) {
        super(context);
    }

    public BottomSingleItemAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSingleItemAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void findViews() {
        viewContainer = rootView.findViewById(R.id.view_container);
        leftNightMask = rootView.findViewById(R.id.view_left_night_mask);
        adLogoView = rootView.findViewById(R.id.ad_logo_view);
        titleView = rootView.findViewById(R.id.tv_title);
        sourceText = rootView.findViewById(R.id.tv_source);

        videoContainer = rootView.findViewById(R.id.rl_ad_container);
        frameView = rootView.findViewById(R.id.frame_view);
    }

    /**
     * The media box is derived from the image size stored in adViewEntity by syncEntityFromVideo.
     * For example, 1280x720 gives a ratio of about 1.78, which is passed to calculateMediaSize
     * together with the container and default sizes.
     */
    private void applyAspectLayout() {
        if (adItem == null || adViewEntity == null) {
            return;
        }
        int imageWidth = adViewEntity.getWidth();
        int imageHeight = adViewEntity.getHeight();

        if (imageWidth != 0 && imageHeight != 0) {
            float aspectRatio = imageWidth * 1.0f / imageHeight;
            int[] wh = AdUtil.calculateMediaSize(containerWidth, defaultWidth, defaultHeight, aspectRatio);
            if (wh != null) {
                mediaWidth = wh[0];
                mediaHeight = wh[1];
            }
        }

        // This fallback covers a zero image dimension and a null calculation. With containerWidth
        // 200, the size becomes 200x112, since 112.5 is truncated.
        if (mediaWidth == 0 || mediaHeight == 0) {
            mediaWidth = containerWidth;
            mediaHeight = (int) (containerWidth * 0.5625f);
        }
        // The cast expects videoContainer to sit directly inside a ConstraintLayout.
        ConstraintLayout.LayoutParams videoContainerParams = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();
        if (videoContainerParams != null) {
            videoContainerParams.height = mediaHeight;
            videoContainerParams.width = mediaWidth;
            videoContainer.setLayoutParams(videoContainerParams);
        }

    }


    public void bindItem(@NonNull AdResponsePackage responsePackage, AdEntity adEntity, boolean enablePlayVideo,boolean firstItem) {
        adItem = AdUtil.buildAdResponseWrapper(responsePackage);
        this.enablePlayVideo = enablePlayVideo;
        this.firstItem = firstItem;
        bindData(responsePackage, adEntity);
    }

    /**
     * The whole item and frameView react to touches. The empty list is passed as the binder's
     * second view list.
     */
    private void bindClickListeners() {
        final List<View> touchViewList = new ArrayList<>();
        touchViewList.add(rootView);
        touchViewList.add(frameView);
        AdClickListener adClickListener = new AdClickListener() {
            @Override
            public void show(View v) {

            }

            @Override
            public void onADExposed() {
                // The exposure time is kept so a later click can record how long the ad was shown.
                exposureStartTime = System.currentTimeMillis();
            }

            @Override
            public void onAdClick(View view, String destination) {
                // The session click is counted in every case except a QM ad with interaction type
                // 1 that was clicked on btn_native_creative.
                if (qmAd == null || qmAd.getInteractionType() != 1
                        || qmAd.getPlatform() != SourceType.QM
                        || view.getId() != R.id.btn_native_creative) {
                    AdSessionTracker.getInstance().onAdClicked();
                }
                // The click report and the focus time apply only to ads whose interaction type is
                // not 1.
                if (qmAd != null && qmAd.getInteractionType() != 1) {
                    focusStartTime = System.currentTimeMillis();
                    AdUtil.reportAdClick(adItem);
                }
                // showduration is in milliseconds. For example, exposure at 1000 and a click at
                // 4500 store "3500".
                if (exposureStartTime > 0 && System.currentTimeMillis() - exposureStartTime > 0) {
                    adItem.getQmAdBaseSlot().putStatistic("showduration", String.valueOf(System.currentTimeMillis() - exposureStartTime));
                }
                // Only QM ads with a non-empty destination are opened here.
                if (qmAd != null && qmAd.getPlatform() == SourceType.QM && TextUtil.isNotEmpty(destination)) {
                    AdLinkOpener.open(context, destination);
                }
            }
        };

        AdClickBinder.bind(adItem, this, touchViewList, new ArrayList<>(), adClickListener);
    }

    private boolean canPlayVideo() {
        // Wi-Fi always allows playback, while a mobile network allows it only when mobile playback
        // is enabled.
        return NetworkUtil.isWifiConnected() || (canPlayVideoOnMobile() && NetworkUtil.isMobileConnected());
    }

    private void startVideoPlayback() {
        if (qmAd != null) {
            qmAd.startVideo();
        }
    }

    /**
     * The video view is added and its options bound before the decision to play. When playback is
     * not allowed, the view is hidden and the image is added in the same container.
     */
    private void renderVideoAd() {
        if (adEntity == null || adItem == null || qmAd == null) {
            return;
        }

        View qmVideoView = qmAd.getVideoView(context);
        qmVideoView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The view is added only if it has no parent, since Android's addView throws for a child
        // that already has one.
        if (qmVideoView.getParent() == null) {
            viewContainer.addView(qmVideoView);
        }
        qmAd.bindVideoOptions(getQmVideoOptions());

        // 检查视频播放条件
        boolean canPlay = !AdUtil.isImageOnly(adEntity, adItem) && canPlayVideo();
        String renderType;
        if (canPlay) {
            // 播放视频
            countMobileVideoPlay();
            startVideoPlayback();
            renderType = "adrender";
        } else {
            qmVideoView.setVisibility(INVISIBLE);
            renderImageAd();
            renderType = "adimage";
        }

        reportRender(renderType);
    }

    private void renderImageAd() {
        ViewCornerHelper.setCorner(imageView, getContext().getResources().getDimensionPixelOffset(R.dimen.dp_4));
        ViewCornerHelper.setCorner(leftNightMask, getContext().getResources().getDimensionPixelOffset(R.dimen.dp_4));
        FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(mediaWidth, mediaHeight);
        imageParam.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imageParam);
        viewContainer.addView(imageView);
        imageView.setImageURI(adViewEntity.getImageUrl1(), mediaWidth, mediaHeight);
    }

    /**
     * Unlike renderVideoAd, the video view is added only when it will play, so the image path
     * leaves no hidden video view behind.
     */
    private void renderWithFallback() {
        if (adEntity == null || adItem == null || qmAd == null) {
            return;
        }

        boolean canPlay = !AdUtil.isImageOnly(adEntity, adItem) && canPlayVideo();
        String renderType;
        if (canPlay) {
            View qmVideoView = qmAd.getVideoView(context);
            qmVideoView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            if (qmVideoView.getParent() == null) {
                viewContainer.addView(qmVideoView);
            }
            qmAd.bindVideoOptions(getQmVideoOptions());
            countMobileVideoPlay();
            startVideoPlayback();
            renderType = "adrender";
        } else {
            renderImageAd();
            renderType = "adimage";
        }

        reportRender(renderType);
    }

    private void renderByPlatform() {
        // Rendering errors are swallowed in release builds and rethrown in debug builds.
        try {
            boolean isGDT = qmAd.getPlatform() == SourceType.GDT;
            if (isGDT) {
                renderVideoAd();
            } else {
                renderWithFallback();
            }
        } catch (Exception ex) {
            if (AdManager.isDebug()) {
                throw ex;
            }
        }
    }

    @Override
    public void setupViews() {
        // containerWidth and the defaults are recomputed on each bind, before onAdBound uses them
        // in applyAspectLayout.
        defaultWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_52);
        containerWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_71);
        defaultHeight = (int) (defaultWidth * 0.5625f);
        syncEntityFromVideo();
    }

    public final void syncEntityFromVideo() {
        // A single image URL wins, then the first entry of the image list. Otherwise only the ad's
        // image size is copied. qmAd and adViewEntity must already be set, because they are not
        // checked here.
        if (!TextUtils.isEmpty(qmAd.getImgUrl())) {
            adViewEntity.setImageUrl1(qmAd.getImgUrl());
            adViewEntity.setWidth(qmAd.getImageWidth());
            adViewEntity.setHeight(qmAd.getImageHeight());
        } else if (TextUtil.isNotEmpty(qmAd.getImgList())) {
            QMImage qmImage = (QMImage) qmAd.getImgList().get(0);
            adViewEntity.setImageUrl1(qmImage.getImageUrl());
            adViewEntity.setWidth(qmImage.getImageWidth());
            adViewEntity.setHeight(qmImage.getImageHeight());
        } else {
            adViewEntity.setWidth(qmAd.getImageWidth());
            adViewEntity.setHeight(qmAd.getImageHeight());
        }
    }

    public final void reportRender(String renderType) {
        // Only the first item reports, so one render event is sent per combination.
        if (firstItem) {
            AdStatistics.reportRender(renderType, adItem.getQmAdBaseSlot());
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_bottom_single_item;
    }

    @Override
    public void setupData() {
        if (!inflated) {
            inflated = true;
            // Inflation is done once without attaching, so the same rootView is reused across
            // binds.
            rootView = LayoutInflater.from(context).inflate(getLayoutRes(), this, false);
            findViews();
            // One image view is created and reused. renderImageAd adds it to viewContainer each
            // time, which relies on detach having emptied that container.
            imageView = new KMImageView(getContext());
            imageView.setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        // rootView is added on every call, so it must have no parent by then.
        // onDetachedFromWindow's removeAllViews takes care of that.
        this.addView(rootView);
        if (qmAd != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            //插入到广告容器中
            qmAd.insertAdContainer(this, rootView, params);
        }
    }

    @Override
    public void onAdBound() {
        // Without an ad object nothing is sized, wired or rendered.
        if (qmAd == null) {
            return;
        }

        onAdVisible();

        // The media area starts out invisible.
        AdUtil.setViewVisibility(videoContainer, INVISIBLE);

        applyAspectLayout();
        bindClickListeners();

        // 更新UI
        titleView.setText(qmAd.getTitle());
        // The source text and the logo are filled only when adDataConfig is present.
        if (adDataConfig != null) {
            sourceText.setText(adItem.getSourceFrom());
            adLogoView.setLogo(adDataConfig.getSourceFrom(), adItem.getPartnerCode(),
                    Position.BOOK_BOTTOM_AD, 1);
        }

        // 决策：视频还是图片
        if (adItem.isVideo() && enablePlayVideo) {
            // Only video items permitted by the parent reach the video paths. Live items and every
            // other item render as images.
            renderByPlatform();
        } else {
            reportRender("adimage");
            renderImageAd();
        }

        // The ad object is told it has rendered and is active only after the media has been
        // chosen.
        qmAd.onAdRender();

        qmAd.onActiveChanged(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Views, the item, text, the image URI and the media sizes are all cleared so the next
        // bind starts fresh. The media sizes matter most, because applyAspectLayout keeps nonzero
        // old values.
        this.removeAllViews();
        AdUtil.releaseView(rootView);
        viewContainer.removeAllViews();
        adItem = null;
        titleView.setText("");
        sourceText.setText("");
        if (imageView != null) {
            imageView.setImageURI("");
        }
        mediaWidth = 0;
        mediaHeight = 0;
        releaseResources();
    }

    @Override
    public void playVideo() {

    }

    @Override
    public void stopVideo() {

    }

    /**
     * A new options object is built on each call, so the network state is read when the video is
     * bound.
     */
    private VideoOptions getQmVideoOptions() {
        VideoOptions.Builder builder = new VideoOptions.Builder();
        // 移动网络下允许播放时为 2，否则为 0；仅展示图片时固定为 2
        int playNetwork = (NetworkUtil.isMobileConnected() && canPlayVideoOnMobile()) ? 2 : 0;
        builder.setAutoPlayPolicy(!AdUtil.isImageOnly(adEntity, adItem) ? playNetwork : 2);
        builder.setAutoPlayMuted(true);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(false);
        builder.setEnableDetailPage(false);
        return builder.build();
    }


}
