/*
 * Splash-linked native ad that adds third-party tracking on top of NativeAdImpl.
 * registerViewForInteraction attaches a 1x1 WindowFocusDetectView to the container's root view.
 * When that view's window gains focus, it calls onAdLinkExpose, which sends the linked exposure
 * URLs, and then the view removes itself. adClick sends the third-party click and linked-click
 * URLs before it either passes the target URL on or runs the click chain, and destroy detaches the
 * detect view if it is still attached.
 */
package com.dalsavel.mobad.core.ssp.natives;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.adlog.MacroReplaceUrlHelper;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.ads.KMNativeAd;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.net.OkhttpUtils;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.torlebex.qmutil.TextUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class SplashLinkNativeAdImpl extends NativeAdImpl {
    public static final String TAG = "splashLink_SpnAdImpl";

    /**
     * Focus detector added to the root view at registration; it is kept so destroy can detach it,
     * and a non-null value means one has already been added.
     */
    private View mDetectView;

    public SplashLinkNativeAdImpl(Context context, KMAdSlot adSlot, AdResponse adResponse) {
        super(context, adSlot, adResponse);
    }

    public SplashLinkNativeAdImpl(KMAdSlot adSlot, AdResponse adResponse) {
        super(adSlot, adResponse);
    }

    @Override
    public void seekTo(long position) {
        // Seeking applies only when the pattern type is 5 and a media view exists; in any other
        // case the call is ignored.
        if (getAdPatternType() == 5 && this.mediaView != null) {
            this.mediaView.seekTo(position);
        }
    }

    /**
     * Sends the third-party click list, then the linked-click list, skipping each one when it is
     * empty. It returns early when the response, its ads entity or its track URLs are missing.
     */
    private void splashLinkClickReport() {
        if (mAdResponse == null) {
            return;
        }
        AdSelfOperateEntity ads = mAdResponse.getAds();
        if (ads == null || ads.getThirdTrackUrls() == null) {
            return;
        }
        /* 三方点击监测 */
        List<String> urlList = ads.getThirdTrackUrls().getThirdClick();
        if (TextUtil.isNotEmpty(urlList)) {
            // Macros are filled in from monitorMacroBean when it is set; otherwise the URLs are
            // sent as stored. The second emptiness check covers a replacement that comes back
            // empty.
            if (monitorMacroBean != null) {
                urlList = MacroReplaceUrlHelper.clickReplace(urlList, monitorMacroBean);
            }
            if (TextUtil.isNotEmpty(urlList)) {
                for (String url : urlList) {
                    OkhttpUtils.getInstance().getRequestNoResponse(url, null, null, false, null);
                }
            }
        }

        List<String> clickUrlList = ads.getThirdTrackUrls().getThirdClickLinked();
        if (TextUtil.isNotEmpty(clickUrlList)) {
            if (this.monitorMacroBean != null) {
                clickUrlList = MacroReplaceUrlHelper.clickReplace(clickUrlList, this.monitorMacroBean);
            }
            if (TextUtil.isNotEmpty(clickUrlList)) {
                for (String url : clickUrlList) {
                    OkhttpUtils.getInstance().getRequestNoResponse(url, null, null, false, null);
                }
            }
        }
    }

    /**
     * Exposure macros are filled in when monitorMacroBean is set. It returns early on a missing
     * response, ads entity, track URLs or an empty list, and it logs only in debug mode.
     */
    private void splashLinkExposeReport() {
        /* 开屏联动 上报三方曝光 */
        AdResponse adResponse = this.mAdResponse;
        if (adResponse == null) {
            return;
        }
        AdSelfOperateEntity ads = adResponse.getAds();
        if (ads == null || ads.getThirdTrackUrls() == null) {
            return;
        }
        List<String> urlList = ads.getThirdTrackUrls().getThirdExposeLinked();
        if (TextUtil.isEmpty(urlList)) {
            return;
        }
        if (this.monitorMacroBean != null) {
            urlList = MacroReplaceUrlHelper.exposeRePlace(urlList, this.monitorMacroBean);
        }
        for (String url : urlList) {
            OkhttpUtils.getInstance().getRequestNoResponse(url, null, null, false, null);
        }
        if (KMAdLogCat.isDebugModle()) {
            Log.d(TAG, "开屏入画 联动曝光");
        }
    }

    @Override
    public void adClick(View v) {
        // The click area is captured and the third-party reports go out before the branch below,
        // so both happen for every interaction type.
        getClickArea();
        splashLinkClickReport();
        String url = "";
        // For interaction type 6, the listener gets the target URL and the click chain is not run.
        // For any other type, the chain processes the click with isDirectDownload and the listener
        // gets an empty URL.
        if (getInteractionType() == 6) {
            url = getTargetUrl();

        } else {
            if (clickChainOperator != null) {
                clickChainOperator.processClick(isDirectDownload);
            }
        }
        if (mAdInteractionListener != null) {
            mAdInteractionListener.onAdClicked(v, url);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mDetectView != null && mDetectView.getParent() != null) {
            ((ViewGroup) mDetectView.getParent()).removeView(mDetectView);
        }
    }

    @Override
    public void onAdExpose(ViewGroup container, List<View> clickViews) {
        // The exposed callback and the position upload for the click views run only when a
        // listener is set; removeExposeView runs in every case.
        if (this.mAdInteractionListener != null) {
            this.mAdInteractionListener.onAdExposed();
            /* 计算元素上传 */
            getViewPositionInfo(clickViews);
        }
        removeExposeView(container);
    }

    public void onAdLinkExpose() {
        splashLinkExposeReport();
    }

    public void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews,
                                           @Nullable List<View> creativeViews, KMNativeAd.AdInteractionListener listener) {
        super.registerViewForInteraction(container, clickViews, creativeViews, listener);
        // The null check keeps it to one detect view per ad across repeated registrations. When
        // the root view is not a ViewGroup, no detector is added and focus never triggers the
        // linked exposure.
        if (mDetectView == null && container != null) {
            View rootView = container.getRootView();
            if (rootView instanceof ViewGroup) {
                mDetectView = new WindowFocusDetectView(container.getContext(), this);
                ((ViewGroup) rootView).addView(mDetectView, new ViewGroup.LayoutParams(1, 1));
            }
        }
    }

    /**
     * @description 需要处理开屏联动焦点丢失的曝光逻辑
     */
    public static final class WindowFocusDetectView extends View {

        /**
         * Weak, so an attached detect view does not keep the ad alive; once the reference is
         * cleared, focus gains do nothing.
         */
        private WeakReference<SplashLinkNativeAdImpl> mRef = null;

        public WindowFocusDetectView(Context context, SplashLinkNativeAdImpl splashLinkNativeAd) {
            super(context);
            mRef = new WeakReference<>(splashLinkNativeAd);
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);

            // Only gaining focus counts. Removal is posted so that it runs after this callback
            // returns, which keeps the parent unchanged while the focus change is still being
            // delivered. Once the view is removed, it receives no more focus callbacks that could
            // repeat the report.
            if (hasWindowFocus) {
                SplashLinkNativeAdImpl splashLinkNativeAdImpl = mRef.get();
                if (splashLinkNativeAdImpl != null) {
                    splashLinkNativeAdImpl.onAdLinkExpose();

                    //focusChanged执行后立刻移除view
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The parent check covers destroy having already detached the view
                            // before the posted task runs.
                            if (getParent() != null) {
                                ((ViewGroup) getParent()).removeView(WindowFocusDetectView.this);
                            }
                        }
                    });
                }
            }
        }
    }
}
