/*
 * Adapts one Baidu NativeResponse to the host's native ad model. Display fields are read straight
 * from the response, while interaction type, material type, button text, marketing text and price
 * are translated into host conventions. A portrait video view is created lazily on the first
 * getVideoView call and is then driven by the start, pause, resume and stop methods.
 * registerViewForInteraction hands the host views to Baidu for click and exposure tracking. It
 * forwards Baidu's events to the base class and video events to the stored QMVideoListener.
 */
package com.torlebex.qmad.qmsdk.adapter.baidu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baidu.mobads.sdk.api.FeedPortraitVideoView;
import com.baidu.mobads.sdk.api.IFeedPortraitListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.torlebex.qmad.R;
import com.torlebex.qmad.model.entity.PrivacyInfoEntity;
import com.torlebex.qmad.qmsdk.ad.BaseNativeAd;
import com.torlebex.qmad.qmsdk.ad.QMNativeAdListener;
import com.torlebex.qmad.qmsdk.ad.QMVideoListener;
import com.torlebex.qmad.qmsdk.ad.QMVideoOption;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.ui.base.QMImage;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.SourceType;

//百度信息流广告
public class BaiduNativeAd extends BaseNativeAd {

    public QMAdBaseSlot slot;
    public NativeResponse nativeResponse;
    /**
     * Null until getVideoView runs; each playback method, and the video listener hookup in
     * registerViewForInteraction, silently skips while it is null.
     */
    public FeedPortraitVideoView videoView;

    /**
     * Built on the first getImgList call; volatile so that the double-checked lock publishes the
     * finished list to other threads.
     */
    public volatile List<QMImage> imageList;
    /**
     * Set by setVideoListener and read only when a video event arrives, so it can be set before or
     * after registration.
     */
    public QMVideoListener qmVideoListener;

    public BaiduNativeAd(QMAdBaseSlot slot, NativeResponse nativeResponse) {
        this.slot = slot;
        this.nativeResponse = nativeResponse;
    }

    /**
     * 返回百度广告互动类型
     *
     * @return (1) 下载类广告 (2) 普通链接广告
     */
    @Override
    public int getInteractionType() {
        // Baidu action type 2 maps to host type 1 (download); any other value, for example 1, maps
        // to 2 (link).
        if (nativeResponse.getAdActionType() == 2) {
            return 1; //下载类广告
        } else {
            return 2; //普通链接广告
        }
    }

    /**
     * 返回广告素材类型
     *
     * @return 1,视频; 2,其他
     */
    @Override
    public int getMaterialType() {
        // Only the VIDEO material type yields 1; images and any other value, including null, yield
        // 2.
        if (NativeResponse.MaterialType.VIDEO.equals(nativeResponse.getMaterialType())) {//视频广告
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public String getTitle() {
        return nativeResponse.getTitle();
    }

    @Override
    public String getDesc() {
        return nativeResponse.getDesc();
    }

    @Override
    public Object getMediaExtraInfo() {
        return null;
    }

    @Override
    public boolean isLiveAd() {
        return false;
    }

    @Override
    public String getIconUrl() {
        return nativeResponse.getIconUrl();
    }


    @Override
    public String getAppName() {
        // The app name comes from the brand name, the same value getAdSource returns.
        return nativeResponse.getBrandName();
    }

    @Override
    public String getCooperation() {
        return nativeResponse.getPublisher();
    }

    @Override
    public PrivacyInfoEntity getComplianceInfo() {
        return AdUtil.getInstance().getBaiduPrivacyInfo(nativeResponse);
    }


    @Override
    public String getMarketingDesc() {
        // Stays empty unless the response is an XAdNativeResponse, the subtype that carries
        // marketing text.
        String marketingDesc = "";
        if (nativeResponse instanceof XAdNativeResponse) {
            marketingDesc = ((XAdNativeResponse) nativeResponse).getMarketingDesc();
            // Text whose trimmed length is at least 5 is cut to its first 5 characters, so
            // "Limited offer" becomes "Limit". Shorter text is returned unchanged, and a null
            // description comes back as null.
            if (!TextUtils.isEmpty(marketingDesc) && marketingDesc.trim().length() >= 5) {
                marketingDesc = marketingDesc.substring(0, 5);
            }
        }

        return marketingDesc;
    }

    @Override
    public String getActionButtonString() {
        return nativeResponse.getActButtonString();
    }

    @Override
    public String getButtonText() {
        // Download ads always get the instant-download label and ignore Baidu's text. Other ads
        // keep Baidu's button text and fall back to the check-details label only when that text is
        // empty or null.
        String btnTxt = nativeResponse.getActButtonString();
        if (nativeResponse.getAdActionType() == 2) {// 2：下载类广告
            btnTxt = AppContextHolder.getContext().getString(R.string.ad_click_instant_download);
        } else if (TextUtils.isEmpty(btnTxt)) {
            btnTxt = AppContextHolder.getContext().getString(R.string.ad_check_detail);
        }
        return btnTxt;
    }

    @Override
    public HashMap<String, Object> getExtraInfo() {
        return null;
    }

    @Override
    public SourceType getPlatform() {
        return SourceType.BD;
    }

    @Override
    public int getECPM() {
        // The ECPM level string is parsed as an integer; a null or non-numeric level such as "A"
        // makes parsing throw, and the method returns -1.
        try {
            return Integer.parseInt(nativeResponse.getECPMLevel());
        } catch (Exception e) {
        }
        return -1;
    }

    @Override
    public String getECPMLevel() {
        return nativeResponse.getECPMLevel();
    }

    @Override
    public ViewGroup getAdContainerView(Context mContext) {
        return null;
    }

    /**
     * 自定义视频播放器
     */
    @Override
    public View getVideoView(Context mContext) {
        // Created once and cached, so later calls ignore their context argument and return the
        // same bound view.
        if (videoView == null) {
            videoView = new FeedPortraitVideoView(mContext);
            videoView.setVisibility(View.VISIBLE);
            videoView.setAdData(nativeResponse);
            videoView.setUseDownloadFrame(true);// 设置视频结束时下载区域可见
            videoView.setVideoMute(true);// 设置静音
            videoView.setCanClickVideo(true);//设置视频可点击
        }

        return videoView;
    }

    @Override
    public List<QMImage> getImgList() {
        // Double-checked locking: the list is assembled in a local variable and published only
        // when complete, so a concurrent reader never sees a partly filled list.
        if (imageList == null) {
            synchronized (this) {
                if (imageList == null) {
                    List<QMImage> list = new ArrayList<>();
                    // Each multi-picture URL gets the main picture's width and height; with no
                    // URLs the cached result is an empty list, not null.
                    if (TextUtil.isNotEmpty(nativeResponse.getMultiPicUrls())) {
                        for (String url : nativeResponse.getMultiPicUrls()) {
                            QMImage qmImage = new QMImage(url);
                            qmImage.setImageWidth(getImageWidth());
                            qmImage.setImageHeight(getImageHeight());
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
    public int getImageHeight() {
        return nativeResponse.getMainPicHeight();
    }

    @Override
    public int getImageWidth() {
        return nativeResponse.getMainPicWidth();
    }

    @Override
    public String getAdSource() {
        return nativeResponse.getBrandName();
    }

    @Override
    public String getVideoUrl() {
        return nativeResponse.getVideoUrl();
    }

    @Override
    public String getImgUrl() {
        return nativeResponse.getImageUrl();
    }

    @Override
    public Object getOriginAd() {
        return nativeResponse;
    }

    @Override
    public Object getAdExtra() {
        return null;
    }


    @Override
    public void bindVideoView(QMVideoOption videoOption) {

    }

    @Override
    public void startVideo() {
        if (videoView != null) {
            videoView.play();
        }
    }

    @Override
    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void resumeVideo() {
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stopVideo() {
        if (videoView != null) {
            videoView.stop();
        }
    }


    @Override
    public void setVideoListener(@NonNull QMVideoListener qmVideoListener) {
        this.qmVideoListener = qmVideoListener;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clears the inherited host listener after the base cleanup has run.
        qmNativeAdListener = null;
    }

    /**
     * 将点击、曝光事件注册到百度SDK
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, QMNativeAdListener qmNativeAdListener) {
        // Base registration runs before Baidu's, so the host listener is handed to the base class
        // before any Baidu event is forwarded to it.
        super.registerViewForInteraction(container, clickViews, creativeViews, qmNativeAdListener);
        nativeResponse.registerViewForInteraction(container, clickViews, creativeViews, new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdClick() {
                // Baidu's click callback supplies no view, so the click is forwarded with a null
                // view.
                BaiduNativeAd.this.onAdClick(null);
            }

            @Override
            public void onAdUnionClick() {

            }

            @Override
            public void onADExposed() {
                // Only exposure is forwarded; exposure failures, union clicks and status changes
                // are ignored.
                BaiduNativeAd.this.onADExposed();
            }

            @Override
            public void onADExposureFailed(int i) {

            }

            @Override
            public void onADStatusChanged() {

            }
        });


        // 视频播放状态回调
        if (this.videoView != null) {
            // Video callbacks are attached only if getVideoView ran before registration; a view
            // created later gets no listener here.
            this.videoView.setFeedPortraitListener(new IFeedPortraitListener() {
                @Override
                public void playCompletion() {
                    if (qmVideoListener != null) {
                        qmVideoListener.onVideoCompleted();
                    }
                }

                @Override
                public void playError() {
                    if (qmVideoListener != null) {
                        // Baidu supplies no error detail, so every playback error is reported as a
                        // fixed error with code -1.
                        qmVideoListener.onVideoError(new QMAdError(-1, ""));
                    }
                }

                @Override
                public void playPause() {
                }

                @Override
                public void playResume() {
                }

                @Override
                public void pauseBtnClick() {
                }

                @Override
                public void playRenderingStart() {
                    // The first rendered frame counts as the video start; pause, resume and
                    // pause-button events are not forwarded to the host.
                    if (qmVideoListener != null) {
                        qmVideoListener.onVideoStart();
                    }
                }

            });
        }

    }

}
