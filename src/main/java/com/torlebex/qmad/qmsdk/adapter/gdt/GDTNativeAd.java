/*
 * Adapts one GDT NativeUnifiedADData to the SDK's BaseNativeAd contract, mostly by delegating
 * getters to that object. Views are created lazily and kept per instance. getAdContainerView must
 * be called before registerViewForInteraction, and getVideoView before bindVideoView, or binding
 * fails or is skipped. SDK exposure, click and video events are routed to the base-class hooks and
 * to the QMVideoListener set through setVideoListener. destroy releases the GDT data object.
 */
package com.torlebex.qmad.qmsdk.adapter.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.torlebex.qmad.R;
import com.torlebex.qmad.model.entity.PrivacyInfoEntity;
import com.torlebex.qmad.qmsdk.ad.BaseNativeAd;
import com.torlebex.qmad.qmsdk.ad.DownloadListener;
import com.torlebex.qmad.qmsdk.ad.QMNativeAdListener;
import com.torlebex.qmad.qmsdk.ad.QMVideoListener;
import com.torlebex.qmad.qmsdk.ad.QMVideoOption;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.ui.base.QMImage;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmutil.TextUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListenerWithClickInfo;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import unnamed.AppContextHolder;
import unnamed.SourceType;

public class GDTNativeAd extends BaseNativeAd {

    public QMAdBaseSlot slot;

    //信息流数据对象
    public NativeUnifiedADData nativeUnifiedADData;

    //信息流容器view
    private NativeAdContainer mAdContainerView;

    //视频播放对象
    private MediaView mediaView;

    //下载确认监听
    public DownloadListener downloadListener;

    /**
     * Read at the time each video event fires, so a listener set after bindVideoView still
     * receives later events.
     */
    public QMVideoListener qmVideoListener;

    public GDTNativeAd(QMAdBaseSlot slot, NativeUnifiedADData nativeUnifiedADData) {
        this.slot = slot;
        this.nativeUnifiedADData = nativeUnifiedADData;
    }


    @Override
    public void bindVideoView(QMVideoOption option) {
        VideoOption videoOption;
        // A caller option is used only when it already wraps a GDT VideoOption. Anything else,
        // including a null option, falls back to the defaults below.
        if(option != null && option.getVideoOption() instanceof com.qq.e.ads.cfg.VideoOption){
            videoOption = (com.qq.e.ads.cfg.VideoOption)option.getVideoOption();
        }else{
            videoOption = getDefaultVideoOption();
        }
        // Binding is skipped silently when getVideoView has not yet created the MediaView.
        if(mediaView != null){
            nativeUnifiedADData.bindMediaView(mediaView,videoOption, new NativeADMediaListener() {

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoStart() {
                    if(qmVideoListener != null){
                        qmVideoListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPause() {
                    if(qmVideoListener != null){
                        qmVideoListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoResume() {
                    if(qmVideoListener != null){
                        qmVideoListener.onVideoResume();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    if(qmVideoListener != null){
                        qmVideoListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoaded(int videoDuration) {

                }

                @Override
                public void onVideoError(AdError error) {
                    if(qmVideoListener != null){
                        // Converts the GDT error into a QMAdError carrying the same code and
                        // message.
                        qmVideoListener.onVideoError(new QMAdError(error.getErrorCode(), error.getErrorMsg()));
                    }
                }

                @Override
                public void onVideoClicked(){

                }

                @Override
                public void onVideoStop() {

                }
            });
        }
    }

    @Override
    public void destroy() {
        // Only the MediaView reference is dropped here. The container view is kept, and the GDT
        // data is destroyed below.
        super.destroy();
        if (mediaView != null) {
            mediaView = null;
        }
        if(nativeUnifiedADData!= null){
            nativeUnifiedADData.destroy();
        }
    }

    @Override
    public Object getAdExtra(){
        return null;
    }

    @Override
    public String getActionButtonString() {
        return nativeUnifiedADData.getButtonText();
    }

    @Override
    public ViewGroup getAdContainerView(Context context) {
        // Created once with the first context passed in. Later calls return the same container and
        // ignore their context argument.
        if (mAdContainerView == null) {
            mAdContainerView = new NativeAdContainer(context);
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mAdContainerView.setLayoutParams(containerParams);
        }
        return mAdContainerView;
    }

    @Override
    public String getAppName() {
        // App name and cooperation both come from the MIIT info, which is present only for some
        // ads. Each returns null when that info is absent.
        if(nativeUnifiedADData.getAppMiitInfo() != null){
            return nativeUnifiedADData.getAppMiitInfo().getAppName();
        }
        return null;
    }

    @Override
    public String getAdSource() {
        return null;
    }

    @Override
    public String getButtonText() {
        String buttonText = nativeUnifiedADData.getButtonText();
        // Text longer than four characters is replaced by the "check detail" string. For example,
        // a five-character label is replaced, while a four-character label is kept as is.
        if(!TextUtil.isEmpty(buttonText) && buttonText.length() > 4){
            buttonText = AppContextHolder.getContext().getString(R.string.ad_check_detail);
        }
        // Only a null label gets a generated text. An empty string passes through unchanged.
        if(buttonText == null){
            if(nativeUnifiedADData.isAppAd()){
                // App status 1 shows "check detail", and any other status shows the
                // instant-download text.
                if(nativeUnifiedADData.getAppStatus() == 1){
                    buttonText = AppContextHolder.getContext().getString(R.string.ad_check_detail);
                }else{
                    buttonText = AppContextHolder.getContext().getString(R.string.ad_click_instant_download);
                }
            }else{
                buttonText = AppContextHolder.getContext().getString(R.string.ad_check_detail);
            }
        }
        return buttonText;
    }

    @Override
    public PrivacyInfoEntity getComplianceInfo() {
        return AdUtil.getInstance().getGdtPrivacyInfo(nativeUnifiedADData);
    }

    @Override
    public String getCooperation() {
        if(nativeUnifiedADData.getAppMiitInfo() != null){
            return nativeUnifiedADData.getAppMiitInfo().getAuthorName();
        }
        return null;
    }

    /**
     * Built on the first getExtraInfo call and then reused, so later changes to the SDK's extra
     * info are not reflected.
     */
    private HashMap<String,Object> extraMap;
    @Override
    public HashMap<String, Object> getExtraInfo() {

        if(extraMap == null){
            HashMap<String,Object> extraInfo = new HashMap<>();
            if(nativeUnifiedADData.getExtraInfo() != null){
                // Assumes the "widget_info" entry is a HashMap. Only its "url" value is copied,
                // under the same "widget_info" key. When there is no such entry, the cached map
                // stays empty.
                HashMap<String, Object> map = (HashMap<String, Object>) nativeUnifiedADData.getExtraInfo().get("widget_info");
                if(map != null){
                    extraInfo.put("widget_info",map.get("url"));
                }
            }
            extraMap = extraInfo;
        }

        return extraMap;
    }

    @Override
    public String getDesc() {
        return nativeUnifiedADData.getDesc();
    }

    @Override
    public int getECPM() {
        return nativeUnifiedADData.getECPM();
    }

    @Override
    public String getECPMLevel() {
        return nativeUnifiedADData.getECPMLevel();
    }

    @Override
    public String getIconUrl() {
        return nativeUnifiedADData.getIconUrl();
    }

    @Override
    public int getImageHeight() {
        return nativeUnifiedADData.getPictureHeight();
    }

    @Override
    public int getImageWidth() {
        return nativeUnifiedADData.getPictureWidth();
    }
    /**
     * Volatile so the double-checked initialization in getImgList publishes a fully built list to
     * other threads.
     */
    public volatile List<QMImage> imageList;

    @Override
    public List<QMImage> getImgList() {
        // The first check avoids locking once the list exists. The second check inside the lock
        // stops two threads from both building it.
        if(imageList == null){
            synchronized (this){
                if(imageList == null){
                    List<QMImage> list = new ArrayList<>();
                    if(TextUtil.isNotEmpty(nativeUnifiedADData.getImgList())){
                        for (String image : nativeUnifiedADData.getImgList()){
                            QMImage qmImage = new QMImage(image);
                            // Every image gets the ad's single picture width and height, since the
                            // data object exposes no per-image size.
                            qmImage.setImageWidth(getImageWidth());
                            qmImage.setImageHeight(getImageHeight());
                            list.add(qmImage);
                        }
                    }
                    // Assigned only after the list is complete, so readers never see a partial
                    // list. It is an empty list when the ad has no images.
                    imageList = list;
                }
            }
        }

        return imageList;
    }

    @Override
    public String getImgUrl() {
        return nativeUnifiedADData.getImgUrl();
    }

    @Override
    public int getInteractionType() {
        // App ads map to interaction type 1, and all other ads map to 2.
        if(nativeUnifiedADData.isAppAd()){
            return 1;
        }else{
            return 2;
        }
    }


    @Override
    public int getMaterialType() {
        // Only GDT pattern type 2 maps to material type 1. Every other pattern maps to 2.
        if(nativeUnifiedADData.getAdPatternType() == 2){
            return 1;
        }else{
            return 2;
        }
    }

    @Override
    public Object getOriginAd() {
        return nativeUnifiedADData;
    }

    @Override
    public SourceType getPlatform() {
        return SourceType.GDT;
    }

    @Override
    public String getTitle() {
        return nativeUnifiedADData.getTitle();
    }

    @Override
    public View getVideoView(Context context) {
        // Created once and reused. bindVideoView depends on this instance existing.
        if(mediaView == null){
            mediaView = new MediaView(context);
        }
        return mediaView;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }


    @Override
    public void onPause() {

    }

    @Override
    public void pauseVideo() {
        nativeUnifiedADData.pauseVideo();
    }

    @Override
    public void resume() {

    }

    @Override
    public void resumeVideo() {
        nativeUnifiedADData.resumeVideo();
    }

    @Override
    public void setVideoListener(@NonNull QMVideoListener videoListener) {
        qmVideoListener = videoListener;
    }

    @Override
    public void startVideo() {
        nativeUnifiedADData.startVideo();
    }

    /**
     * Used when the caller supplies no GDT option. It autoplays muted with autoplay policy 2 and
     * keeps the detail page disabled.
     */
    private com.qq.e.ads.cfg.VideoOption getDefaultVideoOption(){
        return new com.qq.e.ads.cfg.VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(2)
                .setEnableDetailPage(false)
                .build();
    }

    @Override
    public void stopVideo() {
        if(nativeUnifiedADData != null){
            nativeUnifiedADData.stopVideo();
        }
    }


    @Override
    public void registerViewForInteraction(ViewGroup adCloudContainer, List<View> clickViews, List<View> customClickViews, QMNativeAdListener adListener) {
        // The base class registers the views and listener first, then the GDT-specific binding
        // follows.
        super.registerViewForInteraction(adCloudContainer,clickViews,customClickViews,adListener);
        // Throws a NullPointerException with this message unless getAdContainerView was called
        // earlier on this instance.
        Objects.requireNonNull(mAdContainerView,"请先创建广点通根布局NativeAdContainer");
        // These params are passed to bindAdToView with width and height forced to zero.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = 0;
        params.height = 0;
        // Exposure and click are forwarded to the base-class hooks. Status changes and errors
        // reported here are ignored.
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListenerWithClickInfo() {
            @Override
            public void onADExposed() {
                GDTNativeAd.this.onADExposed();
            }

            @Override
            public void onADStatusChanged() {

            }

            @Override
            public void onADError(AdError adError) {

            }

            @Override
            public void onADClicked(View view) {
                onAdClick(view);
            }
        });
        // The container view is the one built by getAdContainerView. Only the views in clickViews
        // are registered with GDT as clickable.
        nativeUnifiedADData.bindAdToView(adCloudContainer.getContext(), mAdContainerView, params, clickViews);
    }

    @Override
    public void setDownloadConfirmListener(DownloadListener listener){
        this.downloadListener = listener;
        nativeUnifiedADData.setDownloadConfirmListener(new DownloadConfirmListener() {
            @Override
            public void onDownloadConfirm(Activity activity, int i, String s, final DownloadConfirmCallBack downloadConfirmCallBack) {
                // The download is confirmed only when the listener runs the given Runnable. With a
                // null listener, the GDT callback is never confirmed.
                if(listener != null) {
                    listener.handleDownload(new Runnable() {
                        @Override
                        public void run() {
                            downloadConfirmCallBack.onConfirm();
                        }
                    });
                }
            }


        });
    }
}
