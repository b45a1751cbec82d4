/*
 * Default native ad with empty answers: getters return null, zero or an empty image list, the ECPM
 * is -1, and the video and lifecycle hooks do nothing, so subclasses override only what their
 * network supplies. It also relays click, exposure and show events to the listener given to
 * registerViewForInteraction, and destroy drops that listener so later events go nowhere. The two
 * orientation checks build on getMaterialType, the image size getters and getImgList, so
 * overriding those changes their answers.
 */
package com.torlebex.qmad.qmsdk.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torlebex.qmad.model.entity.PrivacyInfoEntity;
import com.torlebex.qmad.ui.base.QMImage;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.SourceType;

public class BaseNativeAd implements INativeAd, QMNativeAdListener {
    /**
     * Guards the show event so that registering views again does not send it a second time.
     */
    public boolean isShow = false;
    public boolean isExposed = false;
    public QMNativeAdListener qmNativeAdListener;

    @Override
    public void startVideo() {

    }

    @Override
    public void stopVideo() {

    }

    @Override
    public void pauseVideo() {

    }

    @Override
    public void resumeVideo() {

    }

    @Override
    public View getVideoView(Context context) {
        return null;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public PrivacyInfoEntity getComplianceInfo() {
        return null;
    }

    @Override
    public String getActionButtonString() {
        return null;
    }

    @Override
    public String getAdSource() {
        return null;
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public ViewGroup getAdContainerView(Context context) {
        return null;
    }

    @Override
    public Object getAdExtra() {
        return null;
    }

    @Override
    public Object getExtra() {
        return null;
    }

    @Override
    public Object getMediaExtraInfo() {
        return null;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public int getImageHeight() {
        return 0;
    }

    @Override
    public int getImageWidth() {
        return 0;
    }

    @Override
    public HashMap<String, Object> getExtraInfo() {
        return null;
    }

    @Override
    public void bindVideoView(QMVideoOption options) {

    }

    @Override
    public List<QMImage> getImgList() {
        return new ArrayList<>();
    }

    @Override
    public String getImgUrl() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getCooperation() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getButtonText() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getMarketingDesc() {
        return null;
    }

    @Override
    public void setVideoListener(@NonNull QMVideoListener listener) {

    }

    @Override
    public void setDownloadConfirmListener(DownloadListener listener) {

    }

    /**
     * The view lists are not used here. The listener is replaced on every call, even with null,
     * but show fires only on the first call that has a listener.
     */
    @Override
    public void registerViewForInteraction(ViewGroup mNativeView, List<View> clickViews,
                                           List<View> creativeClickViews, QMNativeAdListener listener) {
        qmNativeAdListener = listener;
        if (qmNativeAdListener != null && !isShow) {
            isShow = true;
            qmNativeAdListener.show();
        }
    }

    @Override
    public int getECPM() {
        return -1;
    }

    @Override
    public String getECPMLevel() {
        return null;
    }

    @Override
    public SourceType getPlatform() {
        return null;
    }

    @Override
    public Object getOriginAd() {
        return null;
    }

    /**
     * Applies to any material type other than 1; type 1 is handled by isVerticalVideo with the
     * same size logic.
     */
    @Override
    public boolean isVerticalImage() {
        int materialType = getMaterialType();
        if(materialType != 1){
            int imageWidth = getImageWidth();
            int imageHeight = getImageHeight();
            // When either of its own dimensions is zero or less, both are taken from the first
            // image in getImgList; an empty list or a null first image leaves the original values.
            if(imageHeight <= 0 || imageWidth <= 0){
                List<QMImage> imgList = getImgList();
                if(TextUtil.isNotEmpty(imgList)){
                    QMImage qmImage = imgList.get(0);
                    if(qmImage != null){
                        imageWidth = qmImage.getImageWidth();
                        imageHeight = qmImage.getImageHeight();
                    }
                }
            }
            // Example: its own size is 0x0 and the first image is 720 wide by 1280 high, so 1280 >
            // 720 gives true. With no images, 0 > 0 gives false, and a square image is not
            // vertical either.
            return imageHeight > imageWidth;
        }
        return false;
    }

    @Override
    public boolean isVerticalVideo() {
        int materialType = getMaterialType();
        // Only material type 1 is checked here; any other type returns false.
        if(materialType == 1){
            int imageWidth = getImageWidth();
            int imageHeight = getImageHeight();
            if(imageHeight <= 0 || imageWidth <= 0){
                List<QMImage> imgList = getImgList();
                if(TextUtil.isNotEmpty(imgList)){
                    QMImage qmImage = imgList.get(0);
                    if(qmImage != null){
                        imageWidth = qmImage.getImageWidth();
                        imageHeight = qmImage.getImageHeight();
                    }
                }
            }
            return imageHeight > imageWidth;
        }
        return false;
    }

    @Override
    public boolean isLiveAd() {
        return false;
    }

    /**
     * Clearing the listener turns onAdClick, onADExposed and show into no-ops afterwards; isShow
     * is not reset.
     */
    @Override
    public void destroy() {
        qmNativeAdListener = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void resume() {

    }


    //-------------------------------事件回调----------------------------------
    @Override
    public void onAdClick(View view, String... params) {
        if (qmNativeAdListener != null) {
            qmNativeAdListener.onAdClick(view, params);
        }
    }

    @Override
    public void onADExposed() {
        if (qmNativeAdListener != null) {
            qmNativeAdListener.onADExposed();
        }
    }

    /**
     * Lets a subclass fire show directly; unlike registerViewForInteraction, this path is not
     * guarded by isShow.
     */
    @Override
    public void show() {
        if (qmNativeAdListener != null) {
            qmNativeAdListener.show();
        }
    }
}
