/*
 * Renders a fixed-size bottom banner from offline ad data and wires up its close and click
 * actions. initView inflates the layout once and stores the target image size. bindData puts a
 * "local" image marker in place when the response has no image, then attaches both click handlers.
 * renderAd chooses between the bundled default and a cached remote image, then reports a show
 * event. renderAd reads the image bean without a null check, so it relies on bindData having run
 * first.
 */
package com.torlebex.qmad.ui.offline;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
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
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.HashMap;

import unnamed.AdNavigator;
import unnamed.AdEventStatistic;
import unnamed.AppContextHolder;
import unnamed.ClickThrottle;

public class OfflineBottomBannerAdView extends ExpressBaseAdView {

    /**
     * Tag for the debug-only logging in renderAd.
     */
    public final String logTag = "OfflineBottomBannerAdView";

    /**
     * Guards initView against a second inflation; inflation attaches to this view as root, so a
     * repeat would add another copy of the layout.
     */
    public boolean layoutInflated;

    public AdLogoView logoView;
    public KMImageView bannerImage;
    public ConstraintLayout bannerLayout;
    public ImageView closeButton;

    // 图片显示宽高
    public int bannerWidth;
    public int bannerHeight;

    public OfflineBottomBannerAdView(@NonNull Context context) {
        this(context, null, 0);
    }

    public OfflineBottomBannerAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfflineBottomBannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        if (!layoutInflated) {
            View rootView = LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
            bindViews(rootView);
            // Target pixel size comes from the dp_360 and dp_64 dimensions. Both image branches in
            // renderAd pass it along, so renderAd must run after initView.
            bannerWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_360);
            bannerHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_64);
            layoutInflated = true;
        }
    }

    @Override
    public void bindData() {
        // 无图片数据时使用本地默认图
        if (adResponse.getImageListBean() == null) {
            // renderAd compares the URL with the "local" marker and, on a match, shows the bundled
            // default drawable without any cache lookup.
            adResponse.setImageListBean(new AdOfflineResponse.ImageListBean("local"));
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Rapid repeat taps are dropped; the instrumentation exit call still runs on that
                // early return, so enter and exit calls stay paired.
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The shared ad utility performs the close, using the book-bottom ad unit id and
                // this view's response.
                AdUtil.handleAdClose(true, true, true, Position.BOOK_BOTTOM_AD.getAdUnitId(), "", false, adResponse);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("siteid", "2");
                // A tap on the picture reports the offline click event with siteid "2", the same
                // tag renderAd uses for the show event, then navigates from this view's context.
                AdEventStatistic.reportEvent("feeds_offline_#_click", map);
                AdNavigator.navigate(context);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_toutiao_banner_pic;
    }

    public final void bindViews(View rootView) {
        logoView = (AdLogoView) rootView.findViewById(R.id.ad_logo_view);
        bannerImage = (KMImageView) rootView.findViewById(R.id.iv_banner_image);
        bannerLayout = (ConstraintLayout) rootView.findViewById(R.id.ll_ad_native_banner);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_ad_native_close);
    }

    @Override
    public void onNightModeChanged(boolean nightModeEnable) {
        super.onNightModeChanged(nightModeEnable);
        // After the base class handles the change, the banner container is forced transparent in
        // either mode.
        bannerLayout.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(R.color.transparent));
    }

    @Override
    public void onIdleRefresh() {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void renderAd() {
        // Sets the base-class flag to true on every render.
        needsIdleRefresh = true;
        logoView.setLogoByAdvertiser(adDataConfig.getPartnerCode(), Position.BOOK_BOTTOM_AD, 2);
        // Three cases end on the default drawable: the "local" marker, no disk-cache entry for the
        // URL, or an entry with no backing file. A remote URL reaches the image view only when its
        // encoded image is already in the main disk cache.
        if ("local".equals(adResponse.getImageListBean().getUrl())) {
            if (AppContextHolder.isDebug) {
                LogCat.d(logTag, "comparead offlinead  pageadmanager", "pageindexad  显示默认图片 ");
            }
            bannerImage.setImageResource(R.drawable.ad_offline_bottom_default, bannerWidth, bannerHeight);
        } else {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(adResponse.getImageListBean().getUrl())).setProgressiveRenderingEnabled(true).build();
            // The key is built the way the image pipeline keys encoded images, so the lookup finds
            // bytes the pipeline stored earlier for this URI.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, this);
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            if (resource != null) {
                FileBinaryResource fileBinaryResource = (FileBinaryResource) resource;
                if (fileBinaryResource.getFile() != null) {
                    if (AppContextHolder.isDebug) {
                        LogCat.d(logTag, "comparead offlinead  pageadmanager", "pageindexad  图片地址 " + adResponse.getImageListBean().getUrl());
                    }
                    bannerImage.setImageURI(adResponse.getImageListBean().getUrl(), bannerWidth, bannerHeight);
                } else {
                    if (AppContextHolder.isDebug) {
                        LogCat.d(logTag, "comparead offlinead  pageadmanager", "pageindexad  图片不存在 显示默认图片 ");
                    }
                    bannerImage.setImageResource(R.drawable.ad_offline_bottom_default, bannerWidth, bannerHeight);
                }
            } else {

                if (AppContextHolder.isDebug) {
                    LogCat.d(logTag, "comparead offlinead  pageadmanager", "pageindexad  图片不存在1 显示默认图片 ");
                }
                bannerImage.setImageResource(R.drawable.ad_offline_bottom_default, bannerWidth, bannerHeight);
            }
        }
        // Night styling is applied only when the configured ad unit is the book-bottom one; for
        // any other unit the background from the layout is left as is.
        if( Position.BOOK_BOTTOM_AD.getAdUnitId().equals( adDataConfig.getAdUnitId() ) ){
            onNightModeChanged( AdUtil.isNightMode());
        }
        // The show event is reported after every render, whichever image was chosen.
        HashMap<String, String> map = new HashMap<>();
        map.put("siteid", "2");
        AdEventStatistic.reportEvent("feeds_offline_#_show", map);
    }


    @Override
    public void stopVideo() {

    }

    @Override
    public void releaseAd() {

    }
}
