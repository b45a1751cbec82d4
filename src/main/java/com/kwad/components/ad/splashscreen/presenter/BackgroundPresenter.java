/*
 * Loads the splash ad's image material into the page's root container. The material URL is
 * replaced by a local file URI when the disk cache holds a non-empty file for the ad's preload id.
 * Source 0 material goes to the foreground view; any other source goes to the background view,
 * which can first be enlarged and cropped. The presenter listens to the page's visibility helper
 * so that the first onVisible records a local show and reports one impression. onUnbind removes
 * that listener, and onDestroy marks the presenter destroyed and clears its handler queue.
 */
package com.kwad.components.ad.splashscreen.presenter;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kwad.components.ad.splashscreen.config.SplashConfig;
import com.kwad.components.core.report.AdReporter;
import com.kwad.components.ad.splashscreen.local.SplashLocalStatistics;
import com.kwad.components.splash.SplashPreloadManager;
import com.kwad.sdk.R;
import com.kwad.sdk.core.diskcache.helper.DiskCacheHelper;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.visible.ScreenStateListener;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.imageloader.core.listener.ImageLoadingListener;
import com.kwad.sdk.core.imageloader.core.listener.SimpleImageLoadingListener;
import com.kwad.sdk.core.response.helper.AdInfoUtils;
import com.kwad.sdk.core.response.helper.AdMaterialUtils;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

import java.io.File;

public final class BackgroundPresenter extends SplashPresenter implements ScreenStateListener {
    public ImageView backgroundView;
    /**
     * Set to true only in onDestroy, and never reset.
     */
    public boolean destroyed = false;
    private ImageView foregroundView;
    /**
     * Guards onVisible so that the show record and the impression report happen at most once per
     * presenter instance.
     */
    private boolean hasReported = false;
    private AdInfo mAdInfo;
    /**
     * This handler runs on the main looper, and onDestroy removes everything queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onBind() {
        File file;
        super.onBind();
        this.backgroundView = (ImageView) ((FrameLayout) this.splashPage.mRootContainer).findViewById(R.id.ksad_splash_background);
        this.foregroundView = (ImageView) ((FrameLayout) this.splashPage.mRootContainer).findViewById(R.id.ksad_splash_foreground);
        this.mAdInfo = AdInfoUtils.getAdInfo(this.splashPage.mAdTemplate);
        // The remote material URL is the default, and it is swapped for a cached file URI further
        // down when one is usable.
        String fileUrl = AdMaterialUtils.getMaterialFeature(this.mAdInfo).materialUrl;
        this.backgroundView.setVisibility(View.VISIBLE);
        this.splashPage.visibleHelper.addListener(this);
        // The source value picks the target view: 0 uses the foreground view, and every other
        // value uses the background view.
        int materialType = AdMaterialUtils.getMaterialFeature(this.mAdInfo).source;
        if (getContext() != null) {
            SplashPreloadManager.getInstance();
            String preloadId = this.mAdInfo.adPreloadInfo.preloadId;
            if (preloadId != null) {
                Logger.d("PreloadManager", "getVideoFile preloadId " + preloadId + "  url " + preloadId);
                file = DiskCacheHelper.Holder.INSTANCE.getFile(preloadId);
                if (file == null || !file.exists()) {
                    file = null;
                }
            } else {
                file = null;
            }
            // A zero-length cached file is skipped, and the remote URL is loaded instead.
            if (file != null && file.exists() && file.length() > 0) {
                fileUrl = Uri.fromFile(file).toString();
            }
            ImageView imageView;
            AdTemplate adTemplate;
            ImageLoadingListener imageLoadingListener;
            if (materialType == 0) {
                this.foregroundView.setVisibility(View.VISIBLE);
                imageView = this.foregroundView;
                adTemplate = this.splashPage.mAdTemplate;
                imageLoadingListener = new SimpleImageLoadingListener();
            } else {
                this.backgroundView.setVisibility(View.VISIBLE);
                if (SplashConfig.INSTANCE.isBackgroundAdjustEnabled()) {
                    final ImageView background = this.backgroundView;
                    ((FrameLayout) this.splashPage.mRootContainer).setClipChildren(false);
                    // The work is posted to the view so it runs after layout, once the measured
                    // size is known; if the size is still zero, the code only switches to
                    // CENTER_INSIDE.
                    background.post(new Runnable() {
                        @Override
                        public final void run() {
                            int measuredWidth = background.getMeasuredWidth();
                            int measuredHeight = background.getMeasuredHeight();
                            if (measuredWidth == 0 || measuredHeight == 0) {
                                BackgroundPresenter.this.backgroundView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                return;
                            }
                            // The view grows by 10% of its height, split evenly above and below.
                            // For example, with a height of 2000, extraHeight is 200, scaledHeight
                            // is 2200, both margins are -100, and the stored scale is 1.1.
                            int extraHeight = (int) (0.100000024f * ((float) measuredHeight));
                            int scaledHeight = measuredHeight + extraHeight;
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) background.getLayoutParams();
                            if (layoutParams == null) {
                                // -1 is MATCH_PARENT for both width and height.
                                layoutParams = new FrameLayout.LayoutParams(-1, -1);
                            }
                            int offset = (-extraHeight) / 2;
                            layoutParams.setMargins(0, offset, 0, offset);
                            background.setLayoutParams(layoutParams);
                            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            SplashConfig.INSTANCE.setBackgroundScale(((float) scaledHeight) / ((float) measuredHeight));
                        }
                    });
                }
                imageView = this.backgroundView;
                adTemplate = this.splashPage.mAdTemplate;
                imageLoadingListener = new SimpleImageLoadingListener();
            }
            // The image is loaded from a file URI or the remote URL into whichever view was chosen
            // above.
            KSImageLoader.loadImage(imageView, fileUrl, adTemplate, imageLoadingListener);
        }
        if (this.splashPage.visibleHelper != null) {
            this.splashPage.visibleHelper.addListener(this);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        // Passing null removes every pending callback and message on this handler.
        this.mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onHidden() {
    }

    @Override
    public final void onUnbind() {
        super.onUnbind();
        if (this.splashPage.visibleHelper != null) {
            this.splashPage.visibleHelper.removeListener(this);
        }
    }

    @Override
    public final void onVisible() {
        if (!this.hasReported) {
            this.hasReported = true;
            // The local show record comes before the impression report, and both run only on the
            // first visible callback.
            SplashLocalStatistics.recordShow(getContext());
            AdReporter.getInstance().reportImpression(this.splashPage.mAdTemplate, null);
        }
    }
}
