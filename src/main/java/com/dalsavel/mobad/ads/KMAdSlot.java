/*
 * Describes one ad request: placement id, count, image and express-view sizes, reward data, video
 * playback flags, statistics codes and timing. A slot is made only through Builder, whose build
 * copies each builder field into a new instance; maps are passed by reference, not copied. Several
 * getters repair their value when read: a missing placement id, position or stat code comes back
 * as "", a missing dialog type as "1", a skip time outside 1000..5000 as 5000, and a missing
 * stat-code map as a new empty map. A built slot can still change its ad count, skip time, native
 * type and auto-play flag through setters.
 */
package com.dalsavel.mobad.ads;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class KMAdSlot {
    /**
     * Ad type codes for callers. They run 1 to 5 and 7 to 9; 6 is not assigned.
     */
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_CACHED_SPLASH = 4;
    public static final int TYPE_DRAW_FEED = 9;
    public static final int TYPE_FEED = 5;
    public static final int TYPE_FULL_SCREEN_VIDEO = 8;
    public static final int TYPE_INTERACTION_AD = 2;
    public static final int TYPE_REWARD_VIDEO = 7;
    public static final int TYPE_SPLASH = 3;
    /**
     * 广告位id
     */
    private String mPlacementId;
    /**
     * 请求广告数量
     */
    private int mAdCount;
    /**
     * 是否支持DeepLink
     * true: 支持
     * false : 不支持
     * 默认支持 true
     */
    private boolean isSupportDeepLink;
    /**
     * 广告接受宽度
     */
    private int mImageAcceptedWidth;
    /**
     * 广告接受高度
     */
    private int mImageAcceptedHeight;
    /**
     * 广告期望宽度
     */
    private float mExpressViewAcceptedWidth;
    /**
     * 广告期望高度
     */
    private float mExpressViewAcceptedHeight;

    /**
     * 激励视频广告，奖励的名称
     */
    private String mRewardName;
    /**
     * 激励视频广告，奖励的数量
     */
    private int mRewardAmount;
    /**
     * 激励视频的扩展字段，开发者自用
     */
    private String mMediaExtra;
    /**
     * 用户id
     */
    private String mUserID;
    /**
     * 广告请求方向
     */
    private int mOrientation;
    /**
     * 原生广告类型
     */
    private int mNativeAdType;
    /**
     * 激励视频广告增加服务端验证的参数
     */
    private String tokens;
    /**
     * 自动播放视频时候使用
     */
    private boolean mIsAutoPlay;

    /**
     * 广告参数
     */
    private HashMap<String, Object> extraParams;
    /**
     * 广告拉取超时时间
     */
    private int mFetchDelay;
    private boolean mAutoPlayMuted;
    private boolean mDetailPageMuted;
    /**
     * Builder.setAutoPlayPolicy keeps this in 0..2; the value is not checked again here.
     */
    private int mAutoPlayPolicy;
    private boolean mNeedProgressBar;
    private boolean mNeedCoverImage;
    private boolean mEnableDetailPage;
    private boolean mEnableUserControl;
    private String mAdPosition;
    private String mStatCode;
    /**
     * The same map object the Builder was given, if any, so changes made through getmStatCodeMap
     * reach the caller's map.
     */
    private HashMap<String, String> mStatCodeMap;
    /**
     * 广告前后台类型,true 后台广告,false 前台广告
     */
    private boolean isFromBackToFront;
    /**
     * Null here is read as "1" by getDownloadDialogType.
     */
    private String mDownloadDialogType;
    /**
     * Read only through getAdSkipTime, which clamps out-of-range values.
     */
    private int adSkipTime = 5000;
    private String mMajiaBaoRewardVideoUrl;

    public int getAdSkipTime() {
        // Anything outside 1000..5000 is replaced by 5000 and written back to the field, so the
        // fix sticks. For example, 800 becomes 5000, 3000 stays 3000, and 6000 becomes 5000.
        if (adSkipTime < 1000 || adSkipTime > 5 * 1000) {
            adSkipTime = 5 * 1000;
        }
        return adSkipTime;
    }

    public String getPlacementId() {
        // Both null and "" give "", so callers never get null.
        if (TextUtils.isEmpty(mPlacementId)) {
            return "";
        }
        return mPlacementId;
    }

    public HashMap<String, String> getmStatCodeMap() {
        // Created on first read and stored, so every later call returns the same map, and entries
        // put into it stay with this slot.
        if (mStatCodeMap == null) {
            mStatCodeMap = new HashMap<>();
        }
        return mStatCodeMap;
    }

    /**
     * Only Builder.build calls this, and build then overwrites every field set here, so the values
     * that take effect come from the Builder. mIsAutoPlay is not copied by build and stays false
     * until setmIsAutoPlay is called.
     */
    private KMAdSlot() {
        mImageAcceptedWidth = 640;
        mImageAcceptedHeight = 480;
        isSupportDeepLink = true;
        mAdCount = 1;
        mFetchDelay = 3000;
        mAutoPlayMuted = true;
        mDetailPageMuted = false;
        mAutoPlayPolicy = 1;
        mNeedProgressBar = true;
        mNeedCoverImage = true;
        mEnableDetailPage = true;
        mEnableUserControl = false;
        adSkipTime = 5 * 1000;
        mOrientation = 1;
    }

    public int getAdCount() {
        return mAdCount;
    }

    public boolean getAutoPlayMuted() {
        return mAutoPlayMuted;
    }

    public int getAutoPlayPolicy() {
        return mAutoPlayPolicy;
    }

    public String getDownloadDialogType() {
        // Only null is replaced. An empty string set through the Builder is returned as is.
        return mDownloadDialogType == null ? "1" : mDownloadDialogType;
    }

    public float getExpressViewAcceptedHeight() {
        return mExpressViewAcceptedHeight;
    }

    public float getExpressViewAcceptedWidth() {
        return mExpressViewAcceptedWidth;
    }

    public HashMap<String, Object> getExtraParams() {
        // Null unless the Builder was given a map; otherwise it is the caller's own map, not a
        // copy.
        return extraParams;
    }

    public int getFetchDelay() {
        return mFetchDelay;
    }

    public int getImgAcceptedHeight() {
        return mImageAcceptedHeight;
    }

    public int getImgAcceptedWidth() {
        return mImageAcceptedWidth;
    }

    public String getMediaExtra() {
        return mMediaExtra;
    }

    public int getNativeAdType() {
        return mNativeAdType;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public String getTokens() {
        return tokens;
    }

    public String getUserID() {
        return mUserID;
    }

    public String getmAdPosition() {
        // Null becomes "", but unlike getPlacementId an empty value simply passes through.
        return mAdPosition == null ? "" : mAdPosition;
    }

    public String getmMajiaBaoRewardVideoUrl() {
        return mMajiaBaoRewardVideoUrl;
    }

    public String getmStatCode() {
        return mStatCode == null ? "" : mStatCode;
    }

    public boolean isDetailPageMuted() {
        return mDetailPageMuted;
    }

    public boolean isEnableDetailPage() {
        return mEnableDetailPage;
    }

    public boolean isEnableUserControl() {
        return mEnableUserControl;
    }

    public boolean isFromBackToFront() {
        return isFromBackToFront;
    }

    public boolean isNeedCoverImage() {
        return mNeedCoverImage;
    }

    public boolean isNeedProgressBar() {
        return mNeedProgressBar;
    }

    public boolean isSupportDeepLink() {
        return isSupportDeepLink;
    }

    public boolean ismIsAutoPlay() {
        // Build never copies this flag; it is set only through setmIsAutoPlay on a built slot.
        return mIsAutoPlay;
    }

    public void setAdCount(int adCount) {
        // Changes the built slot directly; the Builder and any other slots built from it are
        // unaffected.
        mAdCount = adCount;
    }

    public void setAdSkipTime(int adSkipTime) {
        // Stored unchecked; an out-of-range value is corrected the next time getAdSkipTime reads
        // it.
        this.adSkipTime = adSkipTime;
    }

    public void setNativeAdType(int nativeAdType) {
        mNativeAdType = nativeAdType;
    }

    public void setmIsAutoPlay(boolean mIsAutoPlay) {
        this.mIsAutoPlay = mIsAutoPlay;
    }

    /**
     * Collects the request settings and creates slots through build. One builder can make several
     * slots, but slots built from it share the same extraParams and stat-code map objects.
     */
    public static class Builder {

        /**
         * 广告位id
         */
        private String mPlacementId;
        /**
         * 请求广告数量
         */
        private int mAdCount;
        /**
         * 是否支持DeepLink
         * true: 支持
         * false : 不支持
         * 默认支持 true
         */
        private boolean isSupportDeepLink;
        /**
         * 广告接受宽度
         * 图片的大小
         */
        private int mImageAcceptedWidth;
        /**
         * 广告接受高度
         */
        private int mImageAcceptedHeight;
        /**
         * 广告期望宽度
         */
        private float mExpressViewAcceptedWidth;
        /**
         * 广告期望高度
         */
        private float mExpressViewAcceptedHeight;

        /**
         * 激励视频广告，奖励的名称
         */
        private String mRewardName;
        /**
         * 激励视频广告，奖励的数量
         */
        private int mRewardAmount;
        /**
         * 激励视频的扩展字段，开发者自用
         */
        private String mMediaExtra;
        /**
         * 用户id
         */
        private String mUserID;
        /**
         * 广告请求方向
         */
        private int mOrientation;
        /**
         * 原生广告类型
         */
        private int mNativeAdType;
        /**
         * 激励视频广告增加服务端验证的参数
         */
        private String tokens;
        /**
         * 广告参数
         */
        private HashMap<String, Object> extraParams;
        /**
         * 广告拉取超时时间
         */
        private int mFetchDelay;
        private boolean mAutoPlayMuted;
        private boolean mDetailPageMuted;
        private int mAutoPlayPolicy;
        private boolean mNeedProgressBar;
        private boolean mNeedCoverImage;
        private boolean mEnableDetailPage;
        private boolean mEnableUserControl;
        private String mAdPosition;
        private String mStatCode;
        private HashMap<String, String> mStatCodeMap;
        /**
         * 广告前后台类型,true 后台广告,false 前台广告
         */
        private boolean isFromBackToFront;
        private String mDownloadDialogType;
        /**
         * Set only by this initializer, since the Builder constructor does not touch it, so the
         * default is 5000.
         */
        private int adSkipTime = 5 * 1000;
        private String mMajiaBaoRewardVideoUrl;

        /**
         * Defaults: a 640x480 image, one ad, orientation 1, fetch delay 3000, auto-play policy 1,
         * and muted auto-play. The express-view size stays 0 by 0 unless
         * setExpressViewAcceptedSize is called.
         */
        public Builder() {
            mImageAcceptedWidth = 640;
            mImageAcceptedHeight = 480;
            isSupportDeepLink = true;
            mAdCount = 1;
            mOrientation = 1;
            mFetchDelay = 3000;
            mAutoPlayMuted = true;
            mDetailPageMuted = false;
            mAutoPlayPolicy = 1;
            mNeedProgressBar = true;
            mNeedCoverImage = true;
            mEnableDetailPage = true;
            mEnableUserControl = false;
        }

        /**
         * Copies each builder field into a fresh slot, so later builder calls do not change slots
         * already built. The two maps are the exception: they are shared by reference.
         */
        public KMAdSlot build() {
            final KMAdSlot codeId = new KMAdSlot();
            codeId.mPlacementId = mPlacementId;
            codeId.mAdCount = mAdCount;
            codeId.isSupportDeepLink = isSupportDeepLink;
            codeId.mImageAcceptedWidth = mImageAcceptedWidth;
            codeId.mImageAcceptedHeight = mImageAcceptedHeight;
            codeId.mExpressViewAcceptedWidth = mExpressViewAcceptedWidth;
            codeId.mExpressViewAcceptedHeight = mExpressViewAcceptedHeight;
            codeId.mRewardName = mRewardName;
            codeId.mRewardAmount = mRewardAmount;
            codeId.mMediaExtra = mMediaExtra;
            codeId.mUserID = mUserID;
            codeId.mOrientation = mOrientation;
            codeId.mNativeAdType = mNativeAdType;
            codeId.mAutoPlayMuted = mAutoPlayMuted;
            codeId.mAutoPlayPolicy = mAutoPlayPolicy;
            codeId.mNeedProgressBar = mNeedProgressBar;
            codeId.mNeedCoverImage = mNeedCoverImage;
            codeId.mEnableDetailPage = mEnableDetailPage;
            codeId.mEnableUserControl = mEnableUserControl;
            codeId.mDetailPageMuted = mDetailPageMuted;
            codeId.mAdPosition = mAdPosition;
            codeId.mStatCode = mStatCode;
            codeId.mStatCodeMap = mStatCodeMap;
            codeId.tokens = tokens;
            codeId.isFromBackToFront = isFromBackToFront;
            codeId.mDownloadDialogType = mDownloadDialogType;
            codeId.mMajiaBaoRewardVideoUrl = mMajiaBaoRewardVideoUrl;
            codeId.extraParams = extraParams;
            codeId.mFetchDelay = mFetchDelay;
            codeId.adSkipTime = adSkipTime;
            return codeId;
        }

        public final Builder setAutoPlayPolicy(int autoPlayPolicy) {
            // Values outside 0..2 are logged and replaced by 1. For example, 3 and -1 both become
            // 1, while 0 and 2 are kept.
            if (autoPlayPolicy < 0 || autoPlayPolicy > 2) {
                autoPlayPolicy = 1;
                // Logged with an empty tag.
                Log.e("", "invalid value of autoPlayPolicy, can only be [0, 2], reset to : 1");
            }
            mAutoPlayPolicy = autoPlayPolicy;
            return this;
        }

        /**
         * Stored without any check; negative or zero sizes pass through to the slot.
         */
        public Builder setExpressViewAcceptedSize(float expressViewWidth, float expressViewHeight) {
            mExpressViewAcceptedWidth = expressViewWidth;
            mExpressViewAcceptedHeight = expressViewHeight;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mImageAcceptedWidth = width;
            mImageAcceptedHeight = height;
            return this;
        }

        public Builder setAdCount(int count) {
            mAdCount = count;
            return this;
        }

        public final Builder setAdDownLoadDialogType(String dialogType) {
            mDownloadDialogType = dialogType;
            return this;
        }

        public Builder setAdPosition(String mAdPosition) {
            this.mAdPosition = mAdPosition;
            return this;
        }

        public Builder setAdSkipTime(int adSkipTime) {
            this.adSkipTime = adSkipTime;
            return this;
        }

        public final Builder setAutoPlayMuted(boolean autoPlayMuted) {
            mAutoPlayMuted = autoPlayMuted;
            return this;
        }

        /**
         * Becomes the slot's placement id; a null or empty id is later read back as "".
         */
        public Builder setCodeId(String codeId) {
            mPlacementId = codeId;
            return this;
        }

        public final Builder setDetailPageMuted(boolean detailPageMuted) {
            mDetailPageMuted = detailPageMuted;
            return this;
        }

        public final Builder setEnableDetailPage(boolean enableDetailPage) {
            mEnableDetailPage = enableDetailPage;
            return this;
        }

        public final Builder setEnableUserControl(boolean enableUserControl) {
            mEnableUserControl = enableUserControl;
            return this;
        }

        public final Builder setExtraParams(HashMap<String, Object> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        /**
         * Stored without a range check, unlike the skip time and auto-play policy.
         */
        public final Builder setFetchDelay(int fetchDelay) {
            mFetchDelay = fetchDelay;
            return this;
        }

        public Builder setIsFromBackToFront(boolean isFromBackToFront) {
            this.isFromBackToFront = isFromBackToFront;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            mMediaExtra = mediaExtra;
            return this;
        }

        public Builder setNativeAdType(int type) {
            mNativeAdType = type;
            return this;
        }

        public final Builder setNeedCoverImage(boolean needCoverImage) {
            mNeedCoverImage = needCoverImage;
            return this;
        }

        public final Builder setNeedProgressBar(boolean needProgressBar) {
            mNeedProgressBar = needProgressBar;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mOrientation = orientation;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            mRewardAmount = rewardAmount;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            mRewardName = rewardName;
            return this;
        }

        public Builder setStatCode(String mStatCode) {
            this.mStatCode = mStatCode;
            return this;
        }

        /**
         * Takes a raw map but stores it as HashMap<String, String>, so it should hold only String
         * keys and values.
         */
        public Builder setStatCodeMap(HashMap mStatCodeMap) {
            this.mStatCodeMap = mStatCodeMap;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            isSupportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setTokens(String tokens) {
            this.tokens = tokens;
            return this;
        }

        public Builder setUserID(String userID) {
            mUserID = userID;
            return this;
        }

        public Builder setmMajiaBaoRewardVideoUrl(String majiaBaoRewardVideoUrl) {
            mMajiaBaoRewardVideoUrl = majiaBaoRewardVideoUrl;
            return this;
        }
    }

}
