/*
 * Contract for a native ad from any network: text and image fields, video controls, compliance
 * info, view registration for clicks, orientation checks and lifecycle. It extends IQMAd and
 * restates getECPM and destroy from it; isShakeAd is the one method with a default.
 */
package com.torlebex.qmad.qmsdk.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torlebex.qmad.model.entity.PrivacyInfoEntity;
import com.torlebex.qmad.ui.base.QMImage;

import java.util.HashMap;
import java.util.List;

public interface INativeAd extends IQMAd {

    void setDownloadConfirmListener(final DownloadListener listener);

    void setVideoListener(@NonNull QMVideoListener listener);

    void startVideo();

    void stopVideo();

    void pauseVideo();

    void resumeVideo();

    View getVideoView(Context context);

    /**
     * 获取 隐私协议、合作方、操作系统依赖信息
     */
    PrivacyInfoEntity getComplianceInfo();

    String getActionButtonString();
    String getAdSource();
    /**
     * BaseNativeAd's orientation checks treat material type 1 as video and every other value as
     * image.
     */
    int getMaterialType();
    ViewGroup getAdContainerView(Context context);
    Object getAdExtra();
    Object getMediaExtraInfo();
    int getInteractionType();
    int getImageHeight();
    int getImageWidth();
    HashMap<String, Object> getExtraInfo();
    void bindVideoView(QMVideoOption options);

    List<QMImage> getImgList();

    String getVideoUrl();

    String getImgUrl();

    String getIconUrl();

    /**
     * 获取广告投放方名称
     */
    String getCooperation();

    String getDesc();

    String getTitle();

    String getButtonText();

    String getAppName();

    String getMarketingDesc();

    /**
     * Implementations receive the listener here; in BaseNativeAd it becomes the receiver of click,
     * exposure and show events.
     */
    void registerViewForInteraction(final ViewGroup mNativeView, final List<View> clickViews,
                                    final List<View> interactionViews, QMNativeAdListener listener);

    boolean isVerticalImage();

    boolean isVerticalVideo();

    boolean isLiveAd();

    /**
     * Whether the ad is opened by shaking the phone; none of the networks' native ads here is.
     */
    default boolean isShakeAd() {
        return false;
    }

    @Override
    int getECPM();

    @Override
    void destroy();

    void onPause();

    void resume();

}
