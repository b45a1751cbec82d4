/*
 * Contract for a native ad that the app renders itself. Callers read its content (title,
 * description, images, icon, logo, button text, eCPM, publisher and app details) and build their
 * own views, then hand those views to registerViewForInteraction together with an
 * AdInteractionListener for click and exposure events. Download ads also take a
 * KMAppDownloadListener and an Activity. The host Activity forwards resume and destroy, and price
 * and report data are sent back through the two send methods.
 */
package com.dalsavel.mobad.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.entity.bean.KMImage;

import java.util.List;

public interface KMNativeAd {

    /**
     * 获取广告类型
     */
    int getAdPatternType();

    /**
     * 获取广告的标题
     */
    String getTitle();

    /**
     * 获取广告的描述
     */
    String getDescription();

    /**
     * 获取广告的素材链接
     */
    String getTargetUrl();

    /**
     * 获取广告列表图片素材
     */
    List<KMImage> getImageList();

    /**
     * 获取广告图标的素材
     */
    KMImage getIcon();

    /**
     * 获取广告icon的URL
     */
    String getAppIcon();

    /**
     * 获取广告Logo
     */
    String getAdLogo();

    /**
     * 获取广告按钮文案
     */
    String getButtonText();

    /**
     * 获取广告SDK相应类型
     */
    int getInteractionType();

    /**
     * 获取广告源
     */
    String getSource();

    /**
     * 价格流量返回值的类型
     */
    String getReturnType();

    /**
     * 获取eCPM
     */
    int getECPM();

    /**
     * 获取eCPM等级
     */
    String getECPMLevel();

    /**
     * 广告的发行人
     */
    String getPublisher();

    /**
     * 获取品牌名称
     */
    String getBrandName();

    /**
     * 获取应用版本
     */
    String getAppVersion();

    /**
     * 获取封面图
     */
    KMImage getCoverImage();

    /**
     * Link strings for the advertised app's privacy policy and permission list.
     */
    String getAppPrivacyLink();

    String getAppPermissionLink();

    boolean isAppAd();

    /**
     * 广告交互的监听器
     */
    interface AdInteractionListener {
        /**
         * 点击广告区域时的回调
         */
        void onAdClicked(View view, KMNativeAd ad);

        /**
         * 广告创意点击时的回调
         */
        void onAdCreativeClick(View view, KMNativeAd ad);

        /**
         * 广告曝光时的回调
         */
        void onAdExposed(KMNativeAd ad);
    }

    /**
     * 设置下载类型的广告下载监听器
     */
    void setDownloadListener(KMAppDownloadListener listener);

    void sendPriceNotification(String price, String currency, String token);

    void sendBigDataReport(String report);

    /**
     * 在Activity页面回调onResume()中调用
     */
    void resume();

    /**
     * Needs an Activity to host the returned dislike component.
     */
    KMAdDislike getDislikeDialog(Activity activity);

    /**
     * 获取视频View
     */
    View getVideoView();

    /**
     * 获取视频流的Url
     */
    String getVideoUrl();

    /**
     * 在Activity页面onDestroy()中调用
     */
    void destroy();

    /**
     * 对于下载类型的广告，需要设置Activity用于弹出dialog
     */
    void setActivityForDownloadApp(@NonNull Activity activity);

    /**
     * creativeViews may be null; container and clickViews are marked non-null.
     */
    void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, AdInteractionListener listener);

    /**
     * Same as the overload above, plus a nullable dislike view.
     */
    void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, @Nullable View dislikeView, AdInteractionListener listener);

    /**
     * Registers a single non-null view instead of lists of click and creative views.
     */
    void registerViewForInteraction(@NonNull ViewGroup container, @NonNull View interactionView, AdInteractionListener listener);

}
