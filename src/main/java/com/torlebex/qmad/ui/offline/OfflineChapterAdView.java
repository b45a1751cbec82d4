/*
 * Builds a full-width picture ad for chapter content from offline ad data. initView inflates the
 * layout once, creates a single image view and computes the usable width. bindData sets a "local"
 * marker when no image is given. renderAd hides the privacy, download and reminder parts, picks a
 * size source and hands its dimensions to resizePicture, which sizes the views, loads the image
 * and attaches the click handler. renderAd then places the image in the video container and
 * reports a show event whose siteid depends on scroll mode.
 */
package com.torlebex.qmad.ui.offline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmad.R;
import com.torlebex.qmad.base.ExpressBaseAdView;
import com.torlebex.qmad.model.response.AdOfflineResponse;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.ui.base.AdLogoView;
import com.torlebex.qmad.ui.base.AdPrivacyInfoView;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;

import unnamed.AdNavigator;
import unnamed.AdEventStatistic;
import unnamed.AppContextHolder;
import unnamed.ClickThrottle;

public class OfflineChapterAdView extends ExpressBaseAdView {
    public final String logTag = "OfflineChapterAdView";
    /**
     * Root returned by inflation, with this view as parent; bindViews looks up children from it,
     * so it must be set first.
     */
    public View rootView;
    public AdPrivacyInfoView privacyView;
    public ViewGroup bottomRemindLayout;
    public RelativeLayout remindLayout;
    public ViewGroup downloadLayout;
    public AdLogoView logoView;
    public RelativeLayout adContainer;
    public FrameLayout videoContainer;
    /**
     * A single image view, created in initView and reused on every render; renderAd adds it to
     * videoContainer.
     */
    public KMImageView pictureImage;
    // 实际显示宽度
    public int contentWidth;
    public boolean layoutInflated;

    public OfflineChapterAdView(@NonNull Context context) {
        super(context);
    }

    public OfflineChapterAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OfflineChapterAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        if (!layoutInflated) {
            rootView = LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
            bindViews();
            // The image view is built in code rather than taken from the layout. It gets a
            // placeholder and fit-to-bounds scaling, so it stretches to whatever size
            // resizePicture gives it.
            pictureImage = new KMImageView(context);
            pictureImage.setPlaceholderImage(R.drawable.img_placeholder_logo);
            pictureImage.setScaleType(ScalingUtils.ScaleType.FIT_XY);
            // Usable width is the real screen width minus a dp_12 margin on each side. Example: a
            // 1080 px screen with dp_12 at 36 px gives 1080 - 72 = 1008 px.
            contentWidth = KMScreenUtil.getRealScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.dp_12) * 2;
            layoutInflated = true;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_unified_middle_video_pic_0;
    }

    public final void bindViews() {
        bottomRemindLayout = rootView.findViewById(R.id.ll_ad_bottom_remind);
        remindLayout = rootView.findViewById(R.id.ad_remind_layout);
        downloadLayout = rootView.findViewById(R.id.rl_ad_bottom_download_layout);
        logoView = rootView.findViewById(R.id.ad_logo_view);
        adContainer = rootView.findViewById(R.id.rl_ad_container);
        videoContainer = rootView.findViewById(R.id.framelayout_large_video);
        privacyView = rootView.findViewById(R.id.ad_privacy_view);
    }

    @Override
    public void bindData() {
        // 无图片数据时使用本地默认图
        if (adResponse.getImageListBean() == null) {
            // renderAd and resizePicture compare the URL with "local" to pick the bundled default
            // drawable.
            adResponse.setImageListBean(new AdOfflineResponse.ImageListBean("local"));
        }
    }

    @Override
    public void onIdleRefresh() {

    }

    @Override
    public void renderAd() {
        logoView.setAdvertiserLogo(adDataConfig.getPartnerCode(), Position.BOOK_IN_CHAPTER_AD);
        // These layout parts are hidden, leaving only the logo and the picture visible.
        privacyView.setVisibility(GONE);
        downloadLayout.setVisibility(GONE);
        remindLayout.setVisibility(GONE);
        bottomRemindLayout.setVisibility(GONE);
        // The size source follows the image choice. The declared width and height from the
        // response are used only when the encoded remote image is in the main disk cache.
        // Otherwise (the "local" marker, no cache entry, or an entry with no file) the bundled
        // default's intrinsic size is used.
        if ("local".equals(adResponse.getImageListBean().getUrl())) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ad_offline_chapter_default);
            resizePicture(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(adResponse.getImageListBean().getUrl())).setProgressiveRenderingEnabled(true).build();
            // Keyed like the pipeline's encoded-image cache, so an image stored earlier for this
            // URI is found.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, this);
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            if (resource != null) {
                FileBinaryResource fileBinaryResource = (FileBinaryResource) resource;
                if (fileBinaryResource.getFile() != null) {
                    resizePicture(adResponse.getImageListBean().getWidth(), adResponse.getImageListBean().getHeight());
                } else {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ad_offline_chapter_default);
                    resizePicture(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ad_offline_chapter_default);
                resizePicture(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }

        // pictureImage is one instance reused across renders, and Android refuses to add a view
        // that still has a parent. Emptying the container first also removes the copy from a
        // previous render.
        videoContainer.removeAllViewsInLayout();
        videoContainer.addView(pictureImage);
        HashMap<String, String> map = new HashMap<>();
        // The siteid tag is "3" in scroll mode and "1" otherwise; the click handler follows the
        // same rule.
        if (AdUtil.isScrollMode()) {
            map.put("siteid", "3");
        } else {
            map.put("siteid", "1");
        }
        AdEventStatistic.reportEvent("feeds_offline_#_show", map);
    }

    /**
     * Scales everything to contentWidth while keeping the source aspect ratio. Example: a 600 x
     * 300 image with contentWidth 1008 gives ratio 0.5 and outHeight 504, applied to the
     * horizontally centred video container, the image view and the ad container. If either
     * dimension is zero, the height becomes screen height minus 397 dp, and the picture takes
     * about that height.
     */
    public final void resizePicture(int width, int height) {
        if (height == 0 || width == 0) {
            width = contentWidth;
            height = KMScreenUtil.getScreenHeight(context) - KMScreenUtil.dpToPx(context, 397.0F);
        }
        // Casting to float first avoids integer division; for example 300 / 600 in int arithmetic
        // would give 0.
        float inRatio = (float) height / width;
        int outHeight = (int) (contentWidth * inRatio);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(contentWidth, outHeight);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        videoContainer.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams pictureParams = new FrameLayout.LayoutParams(contentWidth, outHeight);
        pictureImage.setLayoutParams(pictureParams);
        // The same cache check as renderAd runs again here to pick the picture, so the size and
        // the image come from the same decision.
        if ("local".equals(adResponse.getImageListBean().getUrl())) {
            if (AppContextHolder.isDebug) {
                LogCat.d(logTag, "comparead offlinead  pageadmanager", "pageindexad  显示默认图片 ");
            }
            pictureImage.setImageResource(R.drawable.ad_offline_chapter_default);
        } else {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(adResponse.getImageListBean().getUrl())).setProgressiveRenderingEnabled(true).build();
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, this);
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            if (resource != null) {
                FileBinaryResource fileBinaryResource = (FileBinaryResource) resource;
                if (fileBinaryResource.getFile() != null) {
                    if (AppContextHolder.isDebug) {
                        LogCat.d(logTag, "comparead offlinead  pageadmanager", "pageindexad  图片地址 " + adResponse.getImageListBean().getUrl());
                    }
                    // No target size is passed here; the layout params set above bound the view.
                    pictureImage.setImageURI(adResponse.getImageListBean().getUrl());
                } else {
                    if (AppContextHolder.isDebug) {
                        LogCat.d(logTag, "comparead offlinead  pageadmanager", "pageindexad  图片不存在 显示默认图片 ");
                    }
                    pictureImage.setImageResource(R.drawable.ad_offline_chapter_default);
                }
            } else {

                if (AppContextHolder.isDebug) {
                    LogCat.d(logTag, "comparead offlinead  pageadmanager", "pageindexad  图片不存在 显示默认图片 ");
                }
                pictureImage.setImageResource(R.drawable.ad_offline_chapter_default);
            }
        }
        // The clickable container gets the same width and height as the picture, so the tap area
        // matches it.
        RelativeLayout.LayoutParams adContainerLayoutParams = new RelativeLayout.LayoutParams(contentWidth, outHeight);
        adContainer.setLayoutParams(adContainerLayoutParams);
        // The listener is replaced on each call. Throttled taps are dropped; otherwise it
        // navigates, then reports a click tagged by scroll mode as in renderAd.
        adContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                AdNavigator.navigate(context);
                HashMap<String, String> map = new HashMap<>();
                if (AdUtil.isScrollMode()) {
                    map.put("siteid", "3");
                } else {
                    map.put("siteid", "1");
                }
                AdEventStatistic.reportEvent("feeds_offline_#_click", map);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void stopVideo() {

    }

    @Override
    public void releaseAd() {

    }
}
