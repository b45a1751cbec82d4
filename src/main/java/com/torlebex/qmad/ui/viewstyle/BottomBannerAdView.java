/*
 * Shows a native banner ad at the bottom of a page and wires up its clicks, closing and lifecycle.
 * initView inflates the layout once, caches the child views through bindViews, and places the
 * content either inside a container supplied by the ad or directly in this view. bindData sizes
 * the banner image from the ad's image data, and renderAd loads the image, sets the logo,
 * registers click handling and records the show. A "bottomAdClose" message channel is observed
 * from initView and on attach and removed on detach; each message reaching onChanged closes the ad
 * unless throttled.
 */
package com.torlebex.qmad.ui.viewstyle;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.facebook.drawee.drawable.ScalingUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmad.R;
import com.torlebex.qmad.base.ExpressBaseAdView;
import com.torlebex.qmad.qmsdk.ad.QMNativeAdListener;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.dispatch.QMAdDispatch;
import com.torlebex.qmad.ui.base.AdLogoView;
import com.torlebex.qmad.ui.base.QMImage;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdEventStatistic;
import unnamed.AdObservable;
import unnamed.AppContextHolder;
import unnamed.ClickThrottle;
import unnamed.MessageBus;
import unnamed.SourceType;

/**
 * Receives String messages from the close channel; the same instance is also added as a lifecycle
 * observer and to AdObservable.
 */
public class BottomBannerAdView extends ExpressBaseAdView implements Observer<String> {
    public ConstraintLayout nativeBannerLayout;
    public ImageView closeButton;
    public AdLogoView adLogoView;
    /**
     * imageWidth and imageHeight are the pixel size passed with the image URI on every load;
     * initView resets imageHeight to dp_64 and bindData recomputes imageWidth.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * Kept across initView calls so the layout is inflated only once and re-parented each time.
     */
    public View adView;
    /**
     * Set after the first inflation and never cleared here, so later initView calls reuse adView
     * and the bound child views.
     */
    public boolean viewInflated;

    public KMImageView bannerImage;

    public BottomBannerAdView(@NonNull Context context) {
        super(context);
    }

    public BottomBannerAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void stopVideo() {

    }

    @Override
    public void onAdHidden() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_toutiao_banner_pic;
    }

    @Override
    public void onNightModeChanged(boolean isNight) {
        // The background is set to transparent whatever the value of isNight.
        nativeBannerLayout.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(R.color.transparent));
    }

    public final void registerInteraction() {
        List<View> nonInteractionViews = new ArrayList<>();
        List<View> interactionViews = new ArrayList<>();

        // For BD, the layout is clickable only when the interaction type is 1; otherwise it is
        // passed as a non-interaction view.
        if (nativeAd.getPlatform() == SourceType.BD) {
            if (nativeAd.getInteractionType() == 1) {
                interactionViews.add(nativeBannerLayout);
            } else {
                nonInteractionViews.add(nativeBannerLayout);
            }
        } else if (nativeAd.getPlatform() == SourceType.GDT) {
            interactionViews.add(nativeBannerLayout);
        } else {
            // Platforms other than BD and GDT register this whole view as clickable.
            interactionViews.add(this);
        }

        QMAdDispatch.registerViewForInteraction(
                adResponse,
                this,
                interactionViews,
                nonInteractionViews,
                new QMNativeAdListener() {
                    @Override
                    public void show() {

                    }

                    @Override
                    public void onAdClick(View view, String... args) {
                        MessageBus.getInstance().postBottomAdClick();
                        // A null view leaves the previous downloadViewId in place.
                        if (view != null) {
                            downloadViewId = view.getId();
                        }
                    }

                    @Override
                    public void onADExposed() {

                    }
                }
        );

        registerDownloadConfirm();
    }

    @Override
    public void bindData() {
        // Needs bannerImage, so bindViews (through initView) must have run first or this throws.
        ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();

        // BD and GDT expose image size and URL directly; other platforms use the first entry of
        // the image list, and an empty list leaves the URL and sizes untouched.
        if (nativeAd.getPlatform() == SourceType.BD || nativeAd.getPlatform() == SourceType.GDT) {
            imageWidth = nativeAd.getImageWidth();
            imageHeight = nativeAd.getImageHeight();
            adViewEntity.setImageUrl1(nativeAd.getImgUrl());
        } else {
            if (TextUtil.isNotEmpty(nativeAd.getImgList())) {
                QMImage qmImage = (QMImage) nativeAd.getImgList().get(0);
                adViewEntity.setImageUrl1(qmImage.getImageUrl());
                imageWidth = qmImage.getImageWidth();
                imageHeight = qmImage.getImageHeight();
            }
        }

        // On a pad the width keeps the image aspect ratio at a height of dp_64: a 600x150 image
        // with dp_64 at 128 px gives 4.0 × 128 = 512 px. On a phone, or when the height is 0, the
        // banner spans the window width.
        if (imageHeight != 0 && KMScreenUtil.isPad((Activity) context)) {
            imageWidth = (int) ((imageWidth * 1.f / imageHeight) * context.getResources().getDimensionPixelSize(R.dimen.dp_64));
        } else {
            imageWidth = KMScreenUtil.getPhoneWindowWidthPx((Activity) context);
        }
        // Only the width is changed; the height stays as the layout defines it.
        layoutParams.width = imageWidth;
        bannerImage.setLayoutParams(layoutParams);
    }

    @Override
    public void initView() {
        if (!viewInflated) {
            // Inflated without attaching so it can be placed in either container below.
            adView = LayoutInflater.from(context).inflate(getLayoutRes(), this, false);
            bindViews(adView);
            viewInflated = true;
        }

        // Both this view and any earlier parent of adView are cleared, since Android refuses to
        // add a view that still has a parent.
        removeAllViews();

        AdUtil.removeFromParent(adView);

        // For GDT the content goes inside the container the ad supplies, and that container is
        // what this view holds.
        if (nativeAd.getPlatform() == SourceType.GDT) {
            ViewGroup gdtAdcontainer = nativeAd.getAdContainerView(context);
            gdtAdcontainer.addView(adView);
            addView(gdtAdcontainer);
        } else {
            addView(adView);
        }

        // Load height defaults to dp_64; bindData overwrites it only for BD, GDT or a non-empty
        // image list.
        imageHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_64);
        ((FragmentActivity) context).getLifecycle().addObserver(this);
        // The channel is removed and fetched again before observing; onAttachedToWindow repeats
        // this and onDetachedFromWindow removes it.
        MessageBus.getInstance().removeChannel("bottomAdClose");
        MessageBus.getInstance().getChannel("bottomAdClose", String.class).observeForever(this);
    }


    @Override
    public void release() {
        super.release();
        bannerImage.setImageURI("");
    }

    @Override
    public void onIdleRefresh() {
        super.onIdleRefresh();
        // bannerImage is null until bindViews has run; the reload reuses the URL and size from
        // bindData.
        if (bannerImage != null) {
            bannerImage.setImageURI(adViewEntity.getImageUrl1(), imageWidth, imageHeight);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogCat.d("onAttachedToWindow");
        // Restores the registrations that onDetachedFromWindow drops, so a re-attached view gets
        // close messages again.
        AdObservable.getInstance().addObserver(this);
        ((FragmentActivity) context).getLifecycle().addObserver(this);
        MessageBus.getInstance().removeChannel("bottomAdClose");
        MessageBus.getInstance().getChannel("bottomAdClose", String.class).observeForever(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops idle refreshes for the detached view; renderAd sets the flag again.
        needsIdleRefresh = false;
        LogCat.d("onDetachedFromWindow");
        // Content is removed and the image released before unregistering from AdObservable, the
        // message channel and the lifecycle.
        AdUtil.removeFromParent(adView);
        removeAllViews();
        release();
        AdObservable.getInstance().deleteObserver(this);
        MessageBus.getInstance().removeChannel("bottomAdClose");
        ((FragmentActivity) context).getLifecycle().removeObserver(this);
    }

    @Override
    public void renderAd() {
        needsIdleRefresh = true;
        // ADX responses show the logo of their source; others show the partner logo from the ad
        // config.
        if (adResponse.isADX()) {
            String sourceFrom = adResponse.getSourceFrom();
            adLogoView.setSourceLogo(sourceFrom, Position.BOOK_BOTTOM_AD, 2);
        } else {
            adLogoView.setPartnerLogo(adDataConfig.getPartnerCode(), Position.BOOK_BOTTOM_AD, 2);
        }

        // When image loading is off, nothing loads here; onIdleRefresh later loads the same URL at
        // the same size.
        if (AdUtil.shouldLoadImage()) {
            bannerImage.setImageURI(adViewEntity.getImageUrl1(), imageWidth, imageHeight);
        }

        // Night-mode styling runs only when the config's unit id matches the bottom ad position.
        if (Position.BOOK_BOTTOM_AD.getAdUnitId().equals(adDataConfig.getAdUnitId())) {
            onNightModeChanged(AdUtil.isNightMode());
        }

        // For BD ads, a logo tap is forwarded to unionLogoClick on the underlying NativeResponse
        // when the origin ad is of that type.
        if (nativeAd.getPlatform() == SourceType.BD) {
            adLogoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (nativeAd.getOriginAd() != null && nativeAd.getOriginAd() instanceof NativeResponse) {
                        ((NativeResponse) nativeAd.getOriginAd()).unionLogoClick();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Click registration and the show record come after the views are filled; the render is
        // then reported as "adrender" with the ad slot.
        registerInteraction();
        recordBottomAdShow();
        AdEventStatistic.reportAdPoll("adrender", adResponse.getQmAdBaseSlot());
    }


    public final void bindViews(View adContainer) {
        adLogoView = adContainer.findViewById(R.id.ad_logo_view);
        bannerImage = adContainer.findViewById(R.id.iv_banner_image);
        // FIT_XY stretches the image to the bounds set in bindData without keeping its aspect
        // ratio.
        bannerImage.setScaleType(ScalingUtils.ScaleType.FIT_XY);
        nativeBannerLayout = adContainer.findViewById(R.id.ll_ad_native_banner);
        closeButton = adContainer.findViewById(R.id.iv_ad_native_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Uses the same close arguments as a message arriving in onChanged.
                AdUtil.closeAd(true, true, true, Position.BOOK_BOTTOM_AD.getAdUnitId(), "", false, adResponse);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onChanged(String data) {
        // ignore close events arriving in quick succession
        if (ClickThrottle.isFastClick()) {
            return;
        }

        // The message content is not read; any value closes the ad.
        AdUtil.closeAd(true, true, true, Position.BOOK_BOTTOM_AD.getAdUnitId(), "", false, adResponse);
    }
}
