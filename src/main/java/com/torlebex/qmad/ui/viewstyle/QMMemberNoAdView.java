/*
 * Shows one feed ad picture scaled to fit the screen, with a report button and a reward-video
 * entry. bindAdData first works out the largest box the picture may fill from the screen size and
 * bar heights. It then copies the first image's URL and size from the KMFeedAd into adData.
 * bindAdViews fits the picture into that box, registers it for exposure and click tracking, sets
 * its layout and image, and wires the two buttons. bindAdViews relies on inflateLayout having
 * bound the views, and on bindAdData having set feedAd and the maximum sizes.
 */
package com.torlebex.qmad.ui.viewstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.ads.KMFeedAd;
import com.dalsavel.mobad.ads.KMNativeAd;
import com.dalsavel.mobad.entity.bean.KMImage;
import com.torlebex.qmad.R;
import com.torlebex.qmad.base.ExpressBaseAdView;
import com.torlebex.qmad.model.response.UriParams;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmservice.ad.entity.AdButtonStateBean;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdButtonStateManager;
import unnamed.AdCacheManager;
import unnamed.AdClickManager;
import unnamed.AdConfigManager;
import unnamed.AdEventRecorder;
import unnamed.AdManagerProvider;
import unnamed.AdUriHandler;
import unnamed.GsonProvider;
import unnamed.StatusBarUtil;

public class QMMemberNoAdView extends ExpressBaseAdView {
    public KMImageView adImageView;
    public View adReportView;
    public ImageView rewardVideoIcon;
    /**
     * Display size of the picture in pixels, set by computeImageSize and used for both the layout
     * params and the image request.
     */
    public int imageWidth, imageHeight;
    /**
     * Largest box the picture may fill, set by computeMaxImageSize before any image size is known.
     */
    public int maxImageWidth, maxImageHeight;
    /**
     * Guards inflateLayout so the layout is added to this view at most once.
     */
    public boolean viewInflater;
    /**
     * Ad taken from the response in bindAdData; bindAdViews registers its interactions on it, so
     * bindAdData has to run first.
     */
    public KMFeedAd feedAd;

    public QMMemberNoAdView(@NonNull Context context) {
        super(context);
    }

    public QMMemberNoAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QMMemberNoAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_member_no_ad_pic;
    }

    @Override
    public void inflateLayout() {
        // Inflating with attachToRoot true adds the layout as children of this view, so a second
        // pass would add them again.
        if (!viewInflater) {
            bindViews(LayoutInflater.from(context).inflate(getLayoutRes(), this, true));
            viewInflater = true;
        }
    }

    @Override
    public void bindAdData() {
        // The maximum box is computed ahead of the early return below, so it is set even when the
        // ad has no image.
        computeMaxImageSize();
        feedAd = (KMFeedAd) responseWrapper.getResponseAdDelegate().getData();
        // With no image, the return leaves adData's URL and size as they were; computeImageSize
        // falls back to a default ratio if that size is not positive.
        if (feedAd.getImageList() == null || feedAd.getImageList().isEmpty()) {
            return;
        }
        KMImage kmImage = feedAd.getImageList().get(0);
        adData.setImageUrl1(kmImage.getImageUrl());
        adData.setWidth(kmImage.getWidth());
        adData.setHeight(kmImage.getHeight());

    }

    @Override
    public void bindAdViews() {
        // Must run before the layout params below, which read imageWidth and imageHeight.
        computeImageSize(adData.getWidth(), adData.getHeight());
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adImageView);
        // The picture is passed as both the click list and the creative click list, so taps on it
        // reach the listener below.
        feedAd.registerViewForInteraction(this, clickViewList, clickViewList,
                new KMNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdExposed(KMNativeAd ad) {
                        // Exposure is counted in the cache manager and also recorded together with
                        // this response's ad config.
                        AdCacheManager.getInstance().recordEvent("_adexpose");
                        AdEventRecorder.getInstance().record("", responseWrapper.getAdDataConfig(), ad);
                    }

                    @Override
                    public void onAdClicked(View view, KMNativeAd kmNativeAd) {
                        AdClickManager.getInstance().recordClick(responseWrapper);
                        AdCacheManager.getInstance().recordEvent("_adclick");
                        // 处理广告点击跳转
                        if (kmNativeAd.getInteractionType() == 6) {
                            // Only interaction type 6 can open a target; for other types the click
                            // is only recorded. Opening also needs a URI handler, a non-empty
                            // target URL and a context.
                            AdUriHandler uriHandler = AdManagerProvider.getUriHandler();
                            if (uriHandler != null
                                    && TextUtil.isNotEmpty(kmNativeAd.getTargetUrl())
                                    && view.getContext() != null) {
                                AdDataConfig adDataConfig = responseWrapper.getAdDataConfig();
                                //如果URI中有ad_delete_dialog，则在原URI基础上拼接参数param
                                if ("8".equals(adDataConfig.getAdvStyle())) {
                                    // Only adv style "8" opens the URI. A target containing
                                    // ad_delete_dialog gets "?param=" and the JSON of a UriParams
                                    // built from the placement id and abtest group id appended to
                                    // it.
                                    if (kmNativeAd.getTargetUrl().contains("ad_delete_dialog")) {
                                        UriParams uriParams = new UriParams(adDataConfig.getPlacementId(), adDataConfig.getAbtest_group_id());
                                        String paramJson = GsonProvider.getInstance().getGson().toJson(uriParams);
                                        uriHandler.handUri(view.getContext(), kmNativeAd.getTargetUrl() + "?param=" + paramJson);
                                    } else {
                                        uriHandler.handUri(view.getContext(), kmNativeAd.getTargetUrl());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, KMNativeAd kmNativeAd) {
                        // Creative clicks are recorded the same way as normal clicks but open
                        // nothing.
                        AdClickManager.getInstance().recordClick(responseWrapper);
                        AdCacheManager.getInstance().recordEvent("_adclick");
                    }
                });
        // Centring horizontally keeps a picture narrower than maxImageWidth in the middle when its
        // height was capped.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adImageView.setLayoutParams(lp);

        // The computed size is passed to the loader along with the URL, matching the layout params
        // set above.
        adImageView.setImageURI(adData.getImageUrl1(), imageWidth, imageHeight);

        // The state type is "scroll" when the config type is "inner" and "inchapter" otherwise;
        // the update goes through the shared button state manager, not through this view.
        adReportView.setOnClickListener(v -> {
            // 点击广告举报，更新按钮状态
            String type = "inner".equals(adDataConfig.getType()) ? "scroll" : "inchapter";
            AdButtonStateBean buttonStateBean = new AdButtonStateBean(false, true, true, type, "");
            AdButtonStateManager.getInstance().updateState(buttonStateBean);
        });

        // Any exception from loading the reward video is caught and dropped, so it does not leave
        // this click handler.
        rewardVideoIcon.setOnClickListener(v -> {
            try {  //加载免广告激励视频
                AdManagerProvider.getInstance().loadNoadRewardVideo(2);
            } catch (Exception e) {
            }
        });

        // Runs last, after the listener is registered and all views are wired.
        AdCacheManager.getInstance().flush();
    }

    /**
     * Fits the picture's aspect ratio into the maximum box. Full width is tried first; if the
     * resulting height reaches the limit, the height is capped and the width is shrunk to match.
     * For a box 1080 wide and 1500 high, a 1280x720 image gives ratio 0.5625, which yields 607
     * high by 1080 wide. A 720x1600 image gives ratio about 2.22 and a height of 2400, which is at
     * least 1500, so it becomes 1500 high by 675 wide.
     */
    public final void computeImageSize(int originImageWidth, int originImageHeight) {
        // A zero or negative width or height falls back to 0.5625, so the division never uses a
        // zero width.
        float ratio = (originImageHeight > 0 && originImageWidth > 0) ? originImageHeight / (float) originImageWidth : 0.5625f;
        int calculateHeight = (int) (maxImageWidth * ratio);
        if (calculateHeight >= maxImageHeight) {
            imageHeight = maxImageHeight;
            imageWidth = (int) (maxImageHeight / ratio);
        } else {
            imageHeight = calculateHeight;
            imageWidth = maxImageWidth;
        }
    }

    /**
     * Subtracts from the real screen height everything that is not picture. That is 114 dp plus
     * the vertical or horizontal bar height, chosen by whether the response is a vertical video or
     * image. It also subtracts the status bar when it is shown and any positive notch height.
     */
    public final void computeMaxImageSize() {
        int barHeight = 0;
        if (responseWrapper.isVerticalVideo() || responseWrapper.isVerticalImage()) {
            barHeight = AdConfigManager.getInstance().getVerticalBarHeight();
        } else {
            barHeight = AdConfigManager.getInstance().getHorizontalBarHeight();
        }
        //计算需要从屏幕高度中减去的高度
        int allHeight = KMScreenUtil.dpToPx(context, 114 + barHeight);
        // The status bar only counts when the provider reports it as shown.
        if (AdManagerProvider.getInstance().getShowStatusBarFlag()) {
            allHeight += StatusBarUtil.getStatusBarHeight(context);
        }
        int bangHeight = AdManagerProvider.getInstance().getScreenBangHeight() ;
        if(bangHeight > 0){
            allHeight += bangHeight;
        }
        maxImageHeight = KMScreenUtil.getRealScreenHeight(context) - allHeight;
        // The width keeps a dp_12 margin on each side of the real screen width.
        maxImageWidth = KMScreenUtil.getRealScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.dp_12) * 2;
    }

    @Override
    public void onAdRelease() {
    }

    @Override
    public void stopVideo() {

    }

    /**
     * Looks up the three views that bindAdViews uses without null checks, so the layout must
     * contain all three ids.
     */
    public final void bindViews(View view) {
        adImageView = view.findViewById(R.id.iv_ad_image);
        adReportView = view.findViewById(R.id.ad_report);
        rewardVideoIcon = view.findViewById(R.id.ad_watch_reward_video);
    }

}
