/*
 * Adapts a km feed ad to the BaseNativeAd interface, so callers read title, description, images,
 * button text, eCPM and video info in one shape. Most getters delegate straight to the wrapped
 * KMFeedAd. A few map its values: button text gets a fallback and a length cap, interaction and
 * material types become 1 or 2, and SDK images are copied once into QMImage objects.
 * registerViewForInteraction and setVideoListener attach listeners that pass the SDK's click,
 * exposure and video events to the base class or the supplied QMVideoListener. destroy releases
 * the SDK ad and drops both listeners.
 */
package com.torlebex.qmad.qmsdk.adapter.km;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dalsavel.mobad.ads.KMFeedAd;
import com.dalsavel.mobad.core.ssp.feed.FeedDspAdImpl;
import com.dalsavel.mobad.entity.bean.KMImage;
import com.torlebex.qmad.R;
import com.torlebex.qmad.model.entity.PrivacyInfoEntity;
import com.torlebex.qmad.qmsdk.ad.BaseNativeAd;
import com.torlebex.qmad.qmsdk.ad.QMNativeAdListener;
import com.torlebex.qmad.qmsdk.ad.QMVideoListener;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.ui.base.QMImage;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AdManager2;
import unnamed.AppContext;
import unnamed.SourceType;
import unnamed.HomeServiceApi;

public class KMNativeAd extends BaseNativeAd {
    public QMAdBaseSlot slot;
    /**
     * km 自营信息流广告
     */
    private KMFeedAd kmFeedAd;

    public QMVideoListener qmVideoListener;

    /**
     * Declared volatile for the double-checked build in getImgList, so a thread that sees it
     * non-null also sees the finished list.
     */
    public volatile List<QMImage> imageList;

    public KMNativeAd(QMAdBaseSlot slot, KMFeedAd kmFeedAd) {
        this.slot = slot;
        this.kmFeedAd = kmFeedAd;
    }


    @Override
    public void destroy() {
        // The base class is cleaned up before the SDK ad is destroyed and the listener fields are
        // cleared.
        super.destroy();
        if (kmFeedAd != null) {
            kmFeedAd.destroy();
        }
        qmNativeAdListener = null;
        qmVideoListener = null;

    }

    @Override
    public String getButtonText() {
        String title = kmFeedAd.getButtonText();
        // Empty or null SDK text falls back by interaction type: type 4 takes
        // R.string.ad_click_instant_download, and any other type takes R.string.ad_check_detail.
        if (TextUtils.isEmpty(title)) {
            if (kmFeedAd.getInteractionType() == 4) {
                title = AppContext.getContext().getString(R.string.ad_click_instant_download);
            } else {
                title = AppContext.getContext().getString(R.string.ad_check_detail);
            }
        } else {
            // Longer text is cut to its first four characters, so "Download" becomes "Down".
            if (title.length() > 4) {
                title = title.substring(0, 4);
            }
        }
        return title;
    }

    @Override
    public HashMap<String, Object> getExtraInfo() {
        HashMap<String, Object> extras = new HashMap<>();
        boolean isDspAd = kmFeedAd instanceof FeedDspAdImpl;
        return extras;
    }

    @Override
    public String getIconUrl() {
        // Returns a URL only for a present, valid icon, and null otherwise.
        if (kmFeedAd.getIcon() != null && kmFeedAd.getIcon().isValid()) {
            return kmFeedAd.getIcon().getImageUrl();
        }
        return null;
    }

    @Override
    public int getImageHeight() {
        // Reports 0 when the ad has no cover image, and getImageWidth below does the same.
        return kmFeedAd.getCoverImage() != null ? kmFeedAd.getCoverImage().getHeight() : 0;
    }

    @Override
    public int getImageWidth() {
        return kmFeedAd.getCoverImage() != null ? kmFeedAd.getCoverImage().getWidth() : 0;
    }

    @Override
    public List<QMImage> getImgList() {
        // The list is built once under the lock and cached. Later changes to the SDK's image list
        // are not picked up.
        if (imageList == null) {
            synchronized (this) {
                if (imageList == null) {
                    List<QMImage> list = new ArrayList<>();
                    // When the SDK list is empty, an empty but non-null list is cached, so the
                    // build is not repeated.
                    if (TextUtil.isNotEmpty(kmFeedAd.getImageList())) {
                        QMImage qmImage;
                        for (KMImage kmImage : kmFeedAd.getImageList()) {
                            qmImage = new QMImage(kmImage.getImageUrl());
                            qmImage.setImageWidth(kmImage.getWidth());
                            qmImage.setImageHeight(kmImage.getHeight());
                            list.add(qmImage);
                        }
                    }
                    imageList = list;
                }
            }
        }
        return imageList;
    }

    @Override
    public String getImgUrl() {
        return kmFeedAd.getCoverImage() != null ? kmFeedAd.getCoverImage().getImageUrl() : null;
    }

    @Override
    public void registerViewForInteraction(final ViewGroup rootView, List<View> clickViewList,
                                           List<View> creativeViewList, final QMNativeAdListener adListener) {
        super.registerViewForInteraction(rootView, clickViewList, creativeViewList, adListener);
        kmFeedAd.registerViewForInteraction(rootView, clickViewList, creativeViewList, new com.dalsavel.mobad.ads.KMNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, com.dalsavel.mobad.ads.KMNativeAd ad) {

                // The click is reported to the base class before any deep-link routing.
                KMNativeAd.this.onAdClick(view);
                // 如果是 deep_link，交给路由处理目标链接
                if (ad.getInteractionType() == 6) {
                    // Routing happens only when the home service exists, the target URL is
                    // non-empty and the root view has a context. Otherwise the SDK's own click
                    // handling is left as is.
                    HomeServiceApi bookshelfService = AdManager2.getHomeService();
                    if (bookshelfService != null) {
                        String uri = ad.getTargetUrl();
                        if (TextUtil.isNotEmpty(uri) && rootView.getContext() != null) {
                            bookshelfService.handUri(rootView.getContext(), ad.getTargetUrl());
                            return;
                        }
                    }
                }
            }

            @Override
            public void onAdCreativeClick(View view, com.dalsavel.mobad.ads.KMNativeAd ad) {

            }

            @Override
            public void onAdExposed(com.dalsavel.mobad.ads.KMNativeAd ad) {
                // Exposure goes to the base class's onADExposed, and creative clicks are ignored.
                onADExposed();
            }
        });
    }

    @Override
    public void setVideoListener(@NonNull final QMVideoListener videoListener) {
        // Each call replaces the SDK's video listener. The forwarding below uses the captured
        // parameter, not the qmVideoListener field.
        this.qmVideoListener = videoListener;
        kmFeedAd.setVideoAdListener(new KMFeedAd.VideoAdListener() {
            @Override
            public void onVideoCompleted() {
                if (videoListener != null) {
                    videoListener.onVideoCompleted();
                }
            }

            @Override
            public void onVideoError(KMFeedAd feedAd, int errorCode, int extraCode) {
                if (videoListener != null) {
                    // The extra code is dropped and the message is left empty.
                    videoListener.onVideoError(new QMAdError(errorCode, ""));
                }
            }

            @Override
            public void onVideoInit() {

            }

            @Override
            public void onVideoLoad(KMFeedAd feedAd) {

            }

            @Override
            public void onVideoLoaded(int progress) {

            }

            @Override
            public void onVideoLoading() {

            }

            @Override
            public void onVideoPause(KMFeedAd feedAd) {
                if (videoListener != null) {
                    videoListener.onVideoPause();
                }
            }

            @Override
            public void onVideoReady() {

            }

            @Override
            public void onVideoResume(KMFeedAd feedAd) {
                if (videoListener != null) {
                    videoListener.onVideoResume();
                }
            }

            @Override
            public void onVideoStart(KMFeedAd feedAd) {
                if (videoListener != null) {
                    videoListener.onVideoStart();
                }
            }

            @Override
            public void onVideoStop() {

            }
        });
    }

    @Override
    public void startVideo() {
        // This does nothing when no feed ad was supplied, and stopVideo below behaves the same
        // way.
        if (kmFeedAd != null) {
            kmFeedAd.startVideo();
        }
    }

    @Override
    public void stopVideo() {
        if (kmFeedAd != null) {
            kmFeedAd.stopVideo();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public String getActionButtonString() {
        // Unlike getButtonText, this returns the raw SDK text, with no fallback and no length cap.
        return kmFeedAd.getButtonText();
    }

    @Override
    public String getAdSource() {
        return kmFeedAd.getSource();
    }

    @Override
    public String getAppName() {
        return kmFeedAd.getBrandName();
    }

    @Override
    public PrivacyInfoEntity getComplianceInfo() {
        return AdUtil.getInstance().getPrivacyInfo(kmFeedAd);
    }

    @Override
    public String getCooperation() {
        return kmFeedAd.getPublisher();
    }

    @Override
    public String getDesc() {
        return kmFeedAd.getDescription();
    }

    @Override
    public int getECPM() {
        return this.kmFeedAd.getECPM();
    }

    @Override
    public String getECPMLevel() {
        return this.kmFeedAd.getECPMLevel();
    }

    @Override
    public int getInteractionType() {
        // An app ad maps to 1 and anything else maps to 2.
        return kmFeedAd.isAppAd() ? 1 : 2;
    }

    @Override
    public int getMaterialType() {
        // Pattern type 5 maps to material type 1, and every other pattern maps to 2.
        return kmFeedAd.getAdPatternType() == 5 ? 1 : 2;
    }

    @Override
    public Object getOriginAd() {
        return this.kmFeedAd;
    }

    @Override
    public SourceType getPlatform() {
        return SourceType.QM;
    }

    @Override
    public String getTitle() {
        return kmFeedAd.getTitle();
    }

    @Override
    public String getVideoUrl() {
        return kmFeedAd.getVideoUrl();
    }

    @Override
    public View getVideoView(Context context) {
        // The context argument is not used; the SDK's own video view is returned.
        return kmFeedAd.getVideoView();
    }
}
