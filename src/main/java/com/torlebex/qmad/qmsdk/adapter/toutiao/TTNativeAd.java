/*
 * Wraps an openadsdk TTFeedAd as a BaseNativeAd. Accessors read the feed's title, images,
 * compliance info and media-extra price, and map SDK codes to the app's values.
 * registerViewForInteraction forwards SDK clicks to onAdClick and the first show to onADExposed.
 * setVideoListener forwards play, pause, complete and error events to a QMVideoListener. Live
 * status is computed once at construction and the image list is built once on first use. destroy
 * releases the feed and drops the video listener.
 */
package com.torlebex.qmad.qmsdk.adapter.toutiao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.torlebex.qmad.R;
import com.torlebex.qmad.entity.CSJMediaExtraInfo;
import com.torlebex.qmad.model.entity.PrivacyInfoEntity;
import com.torlebex.qmad.qmsdk.ad.BaseNativeAd;
import com.torlebex.qmad.qmsdk.ad.QMNativeAdListener;
import com.torlebex.qmad.qmsdk.ad.QMVideoListener;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.ui.base.QMImage;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.SourceType;

public class TTNativeAd extends BaseNativeAd {

    /**
     * Public and not final; TTDrawAd assigns it again after construction.
     */
    public QMAdBaseSlot slot;
    private TTFeedAd mTTFeed;
    public boolean mIsLiveAd;
    public HashMap<String, Object> extraMap;

    public volatile List<QMImage> imageList;
    public QMVideoListener qmVideoListener;

    public TTNativeAd(QMAdBaseSlot slot, TTFeedAd ttFeedAd) {
        this.slot = slot;
        mTTFeed = ttFeedAd;
        // isLive reads mTTFeed, so the feed must be assigned on the line above; the result is
        // cached for isLiveAd.
        mIsLiveAd = isLive();
    }

    @Deprecated
    private boolean isLive() {
        // the result of this comparison is not used
        Position.BOOK_BOTTOM_AD.getAdUnitId().equals(slot.getAdUnitId());
        // A pro_type of 2 marks a live ad. A missing value, or one that is not an Integer, gives
        // false; the failed cast is caught.
        boolean isLive;
        try {
            if (mTTFeed.getMediaExtraInfo() != null && mTTFeed.getMediaExtraInfo().get("pro_type") != null && (int) mTTFeed.getMediaExtraInfo().get("pro_type") == 2) {
                isLive = true;
            } else {
                isLive = false;
            }
        } catch (Exception e) {
            isLive = false;
        }
        return isLive;
    }

    @Override
    public void destroy() {
        // Clearing qmVideoListener after destroy turns any later SDK video callbacks into no-ops
        // through their null checks.
        super.destroy();
        if (mTTFeed != null) {
            mTTFeed.destroy();
        }
        qmVideoListener = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public String getButtonText() {
        // The live check comes first, so a live ad shows the live-room label even when its
        // interaction type is 4.
        if (isLiveAd()) {
            return AppContextHolder.getContext().getString(R.string.ad_go_to_live_room);
        }
        // Interaction type 4 gets the instant-download label; every other type gets the
        // view-details label.
        if (mTTFeed.getInteractionType() == 4) {
            return AppContextHolder.getContext().getString(R.string.ad_click_instant_download);
        }
        return AppContextHolder.getContext().getString(R.string.ad_check_detail);
    }

    @Override
    public int getImageHeight() {
        // Dimensions come from the video cover image and are 0 when the feed has none, even if
        // getImgList has images.
        return mTTFeed.getVideoCoverImage() != null ? mTTFeed.getVideoCoverImage().getHeight() : 0;
    }

    @Override
    public int getImageWidth() {
        return mTTFeed.getVideoCoverImage() != null ? mTTFeed.getVideoCoverImage().getWidth() : 0;
    }

    @Override
    public List<QMImage> getImgList() {
        // Double-checked locking on the volatile field builds the list once. Later calls return
        // the same list even if the feed's images change.
        if (imageList == null) {
            synchronized (this) {
                if (imageList == null) {
                    List<QMImage> list = new ArrayList<>();
                    if (TextUtil.isNotEmpty(mTTFeed.getImageList())) {
                        for (TTImage image : mTTFeed.getImageList()) {
                            QMImage qmImage = new QMImage(image.getImageUrl());
                            qmImage.setImageWidth(image.getWidth());
                            qmImage.setImageHeight(image.getHeight());
                            list.add(qmImage);
                        }
                    }
                    // Published only after it is fully built, so no thread sees a partial list. It
                    // is an empty list when the feed reports no images.
                    imageList = list;
                }
            }
        }
        return imageList;
    }

    @Override
    public String getImgUrl() {
        return mTTFeed.getVideoCoverImage() != null ? mTTFeed.getVideoCoverImage().getImageUrl() : null;
    }

    @Override
    public String getAppName() {
        // Gives null when the feed has no compliance info; getCooperation follows the same rule.
        if (mTTFeed.getComplianceInfo() != null) {
            return mTTFeed.getComplianceInfo().getAppName();
        }
        return null;
    }

    @Override
    public String getCooperation() {
        if (mTTFeed.getComplianceInfo() != null) {
            return mTTFeed.getComplianceInfo().getDeveloperName();
        }
        return null;
    }

    @Override
    public PrivacyInfoEntity getComplianceInfo() {
        return AdUtil.getInstance().toPrivacyInfoEntity(mTTFeed.getComplianceInfo());
    }

    @Override
    public String getDesc() {
        return mTTFeed.getDescription();
    }

    @Override
    public String getIconUrl() {
        // The icon URL is returned only when the icon exists and reports itself valid; otherwise
        // the result is null.
        return mTTFeed.getIcon() != null && mTTFeed.getIcon().isValid() ? mTTFeed.getIcon().getImageUrl() : null;
    }

    @Override
    public int getInteractionType() {
        // Only SDK type 4 maps to 1; all other types, such as 3, map to 2.
        return mTTFeed.getInteractionType() == 4 ? 1 : 2;
    }

    @Override
    public int getMaterialType() {
        // Image modes 5 and 15 give 1, where 15 is the mode isVerticalVideo checks. Every other
        // mode gives 2; for example, mode 16 (vertical image) gives 2.
        if (mTTFeed.getImageMode() != 5 && mTTFeed.getImageMode() != 15) {
            return 2;
        }
        return 1;
    }

    @Override
    public Object getMediaExtraInfo() {
        // Without media extra, a default info object is returned: not live, with no data.
        if (mTTFeed != null && mTTFeed.getMediaExtraInfo() != null) {
            return new CSJMediaExtraInfo(mTTFeed.getMediaExtraInfo());
        }
        return new CSJMediaExtraInfo(null);
    }

    @Override
    public String getAdSource() {
        return null;
    }

    @Override
    public int getECPM() {
        // An Integer price such as 150 is returned as 150. A non-Integer value fails the cast, is
        // ignored, and falls back to super.getECPM().
        if (mTTFeed.getMediaExtraInfo() != null && mTTFeed.getMediaExtraInfo().get("price") != null) {
            try {
                return (int) mTTFeed.getMediaExtraInfo().get("price");
            } catch (Exception ignored) {
            }
        }
        return super.getECPM();
    }

    @Override
    public String getECPMLevel() {
        if (mTTFeed.getMediaExtraInfo() != null && mTTFeed.getMediaExtraInfo().get("price") != null) {
            try {
                // String.valueOf accepts any type, so a Long price of 150 gives "150" here even
                // though getECPM falls back for it.
                return String.valueOf(mTTFeed.getMediaExtraInfo().get("price"));
            } catch (Exception ignored) {
            }
        }
        return super.getECPMLevel();
    }

    @Override
    public Object getOriginAd() {
        // Exposes the raw TTFeedAd to callers that need SDK-specific calls.
        return mTTFeed;
    }

    @Override
    public SourceType getPlatform() {
        return SourceType.CSJ;
    }

    @Override
    public String getTitle() {
        return mTTFeed.getTitle();
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public View getVideoView(Context context) {
        // Returns the SDK's own ad view; the context argument is not used.
        return mTTFeed.getAdView();
    }

    @Override
    public boolean isLiveAd() {
        return mIsLiveAd;
    }

    @Override
    public boolean isVerticalImage() {
        return mTTFeed.getImageMode() == 16; //图片垂直模式
    }

    @Override
    public boolean isVerticalVideo() {
        return mTTFeed.getImageMode() == 15; //视频垂直
    }

    @Override
    public void registerViewForInteraction(ViewGroup adContainer, List<View> clickViewList, List<View> creativeViewList, QMNativeAdListener adListener) {
        // super runs first so the base class records the container and listener before the SDK can
        // fire callbacks. Both click callbacks below call onAdClick, so ordinary and creative
        // clicks are reported the same way.
        super.registerViewForInteraction(adContainer, clickViewList, creativeViewList, adListener);
        mTTFeed.registerViewForInteraction(adContainer, Collections.emptyList(), clickViewList, clickViewList, creativeViewList, null, new com.bytedance.sdk.openadsdk.TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                onAdClick(view);
            }

            @Override
            public void onAdCreativeClick(View view, com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                onAdClick(view);
            }

            @Override
            public void onAdShow(com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                // The isExposed flag makes exposure fire at most once, even if the SDK calls
                // onAdShow again.
                if (!isExposed) {
                    isExposed = true;
                    onADExposed();
                }
            }
        });
    }

    @Override
    public void setVideoListener(@NonNull QMVideoListener listener) {
        // Each SDK callback reads this field, so the null-out in destroy silences later events.
        qmVideoListener = listener;
        mTTFeed.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {

            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                if (qmVideoListener != null) {
                    // Only errorCode is forwarded; extraCode is dropped and the message is empty.
                    qmVideoListener.onVideoError(new QMAdError(errorCode, ""));
                }
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                if (qmVideoListener != null) {
                    qmVideoListener.onVideoStart();
                }
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                if (qmVideoListener != null) {
                    qmVideoListener.onVideoPause();
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {

            }

            @Override
            public void onProgressUpdate(long l, long l2) {

            }

            @Override
            public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                if (qmVideoListener != null) {
                    qmVideoListener.onVideoCompleted();
                }
            }
        });
    }

    @Override
    public String getActionButtonString() {
        // Returns the SDK's own button text, while getButtonText builds a local label from live
        // status and interaction type.
        return mTTFeed.getButtonText();
    }
}
