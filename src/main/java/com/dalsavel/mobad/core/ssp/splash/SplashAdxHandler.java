/*
 * Wraps one ad exchange splash ad: fetchAdOnly loads an AdResponse through FeedAdLoadManager, and
 * the getters read price and source fields from it, returning null or 0 until a load succeeds.
 * showAd then turns that response into a single-material SplashConfigData and passes it to
 * SplashLoadAdManager with this handler as listener, so load, timeout and error results come back
 * here and are forwarded to the caller's listener. Once the splash view exists, exposure and click
 * are reported to the big-data server and, through AdxClickEventHandler, to the DSP, with URL
 * macros filled from screen coordinates gathered in a ThirdMonitorMacroBean. fetchAdOnly must
 * succeed before showAd, and DSP click reporting only runs after an exposure has created the click
 * handler.
 */
package com.dalsavel.mobad.core.ssp.splash;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalsavel.mobad.adlog.DspMacroReplaceUrlHelper;
import com.dalsavel.mobad.ads.AdError;
import com.dalsavel.mobad.ads.KMAdNative;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.ads.KMSplashAd;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.ssp.feed.FeedAdLoadManager;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.entity.bean.KMImage;
import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;
import com.dalsavel.mobad.entity.bean.VideoBean;
import com.dalsavel.mobad.response.MaterialData;
import com.dalsavel.mobad.response.SplashAdvConfig;
import com.dalsavel.mobad.response.SplashConfigData;
import com.dalsavel.mobad.util.AdEventUtil;
import com.dalsavel.mobad.util.KMAdLogCat;

import java.util.ArrayList;
import java.util.List;

public class SplashAdxHandler implements SplashAdListener, SplashAD {
    private AdResponse mAdxResponse;
    private SplashAdListener adListener;
    /**
     * Copied from showAd's isPreload; while true, the exposure and click listeners report nothing
     * anywhere.
     */
    private boolean delayReport;
    public static final String AD_ADVERTISER_AQIYI = "iqiyi";
    private static final String MARCO_ARGS = "BOOTTYPE";
    /**
     * The helper, bean and click handler are built together by initMacroHelper on the first
     * exposure; the bean holds the coordinates the helper writes into DSP URLs.
     */
    private DspMacroReplaceUrlHelper mDspMacroReplaceUrlHelper;
    private ThirdMonitorMacroBean mThirdMonitorMacroBean;
    private AdxClickEventHandler mAdxClickEventHandler;

    /**
     * Passed to the splash config as its image download timeout.
     */
    private static final int SPLASH_IMAGE_DOWNLOAD_TIMEOUT = 1000;

    private KMAdSlot kmAdSlot;

    public SplashAdxHandler(KMAdSlot kmAdSlot, SplashAdListener adListener) {
        this.adListener = adListener;
        this.kmAdSlot = kmAdSlot;
    }

    /**
     * Stores the response before notifying, so getters and showAd called from onAdLoaded already
     * see it.
     */
    private KMAdNative.SplashResponseListener responseListener = new KMAdNative.SplashResponseListener() {

        @Override
        public void onLoadSuccess(AdResponse adResponse) {
            mAdxResponse = adResponse;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }

        @Override
        public void onError(AdError adError) {
            // Codes that do not parse as an integer become -1, e.g. "abc" or a null code gives -1
            // while "4001" gives 4001.
            int errorCode = -1;
            try {
                errorCode = Integer.parseInt(adError.getCode());
            } catch (Exception ignored) {
            }
            if (adListener != null) {
                adListener.onError(errorCode, adError.getMessage());
            }
        }
    };


    @Override
    public boolean isP2Price() {
        // Second-price settlement when the response's settlement type is "2"; false before any
        // load.
        return mAdxResponse != null && "2".equals(mAdxResponse.getSettlementType());
    }


    @Override
    public String getAdxType() {
        if (mAdxResponse != null) {
            return mAdxResponse.getAdvertiser();
        }
        return null;
    }

    @Override
    public int getBidP1Price() {
        if (mAdxResponse != null) {
            return mAdxResponse.getBidP1();
        }
        return 0;
    }

    @Override
    public int getBidP2Price() {
        if (mAdxResponse != null) {
            return mAdxResponse.getBidP2();
        }
        return 0;
    }

    @Override
    public int getSettlementPrice() {
        if (mAdxResponse != null) {
            return mAdxResponse.getSettlementPrice();
        }
        return 0;
    }

    @Override
    public String getUnionId() {
        if (mAdxResponse != null) {
            return mAdxResponse.getTagId();
        }
        return null;
    }

    @Override
    public void sendPriceCompetitiveResult(String winnerPrice, String bidrice, String priceLevel, String cur, int lossReason) {
        // Does nothing before a load; the request id ties the reported bid result to this
        // response.
        if (mAdxResponse != null) {
            FeedAdLoadManager.getInstance(AdContextManager.getContext()).reportSplashPriceCompetitiveResult(mAdxResponse.getRequestId(),winnerPrice, bidrice,priceLevel, cur,lossReason,null);
        }
    }
    @Override
    public void showAd(boolean isPreload) {
        // Set before the transform, because the interaction listener attached later reads this
        // flag on every show and click.
        delayReport = isPreload;
        transformSplashAdData(isPreload);
    }

    @Override
    public void fetchAdOnly() {
        // The response arrives through responseListener, which fills mAdxResponse and fires
        // onAdLoaded or onError.
        FeedAdLoadManager.getInstance(AdContextManager.getContext()).loadSplashAd(kmAdSlot, responseListener);
    }

    @Override
    public AdResponse getAdResponse() {
        return mAdxResponse;
    }

    /**
     * this creative from adx,convert this to SplashConfigData form
     */
    private void transformSplashAdData(boolean isPreload) {
        KMAdLogCat.d("SplashAdxHandler  splashAD===> transformSplashAdData ");
        SplashConfigData splashConfig = new SplashConfigData();
        // Requires a loaded mAdxResponse, so showAd must follow a successful fetchAdOnly; the
        // response's numeric interact type is passed as a string, e.g. 3 becomes "3".
        splashConfig.setTorlebex_adv_config(new SplashAdvConfig("0", String.valueOf(mAdxResponse.getInteractType()), "0"));
        splashConfig.setTorlebex_gyroscope(mAdxResponse.getShakeSense());

        // How long the splash stays on screen comes from the slot's skip time, not from the
        // response.
        splashConfig.setShow_time(kmAdSlot.getAdSkipTime());

        splashConfig.setImageDownloadTimeout(SPLASH_IMAGE_DOWNLOAD_TIMEOUT);
        splashConfig.setSplashType(2);
        MaterialData materialData = new MaterialData();
        materialData.setShow_material_type("1");
        if (mAdxResponse.getAds() != null) {

            AdSelfOperateEntity rsAdv = mAdxResponse.getAds();
            if (rsAdv != null) {
                materialData.setAppDownloadInfo(rsAdv.getApp());
                materialData.setInteraction_type(rsAdv.getInteractionType());
                List<KMImage> imageList = rsAdv.getImages();
                // With no images, the video cover URL is added as the only image, so a video
                // creative still has a picture; this adds to the list held by the entity.
                if (imageList.isEmpty()) {
                    VideoBean videoEntity = rsAdv.getVideo();
                    if (videoEntity != null && !TextUtils.isEmpty(videoEntity.getCoverUrl())) {
                        imageList.add(new KMImage(videoEntity.getCoverUrl()));
                    }
                }
                materialData.setImages(imageList);

            }
        }
        materialData.setSource_from(mAdxResponse.getSourceFrom());
        // The config always carries exactly one material entry.
        List<MaterialData> adMaterial = new ArrayList<>(1);
        adMaterial.add(materialData);
        splashConfig.setTorlebex_adv_material(adMaterial);
        // Because this handler is the listener, the outcome returns through onSplashAdLoad,
        // onTimeout or onError below.
        SplashLoadAdManager.getInstance(AdContextManager.getContext()).loadSplashAd(splashConfig, this);
    }

    /**
     * The caller's onAdLoaded has already fired from responseListener, so this callback from
     * SplashLoadAdManager is not forwarded.
     */
    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onSplashAdLoad(final KMSplashAd splashAD) {
        if (this.adListener != null) {
            adListener.onSplashAdLoad(splashAD);
        }
        // The caller is notified first, then this listener is attached so exposure and click can
        // be reported with this response's data.
        splashAD.setAdxInteractionListener(new KMSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(final View view) {
                if (!delayReport) {
                    AdEventUtil.reportEventToBigDataServer("adclick", mAdxResponse);

                    // The click handler exists only after an exposure ran initMacroHelper, so a
                    // click before any exposure reaches only the big-data report.
                    if (mAdxClickEventHandler != null) {
                        // Posted to the view's queue so slide or shake coordinates are written
                        // into the bean before the DSP URL is built and the click is processed.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                getSlideAndShakePosition(view);
                                mAdxClickEventHandler.reportEventToDspServer("adclick");
                                mAdxClickEventHandler.processClickEvent(false);
                            }
                        });
                    }
                }
            }

            @Override
            public void onAdShow(final View view, int type, MaterialData data) {
                if (!delayReport) {
                    AdEventUtil.reportEventToBigDataServer("adexpose", mAdxResponse);

                    // Builds the bean and click handler before posting, so the runnable finds them
                    // set.
                    initMacroHelper();
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Records container and button bounds for exposure macros, then
                            // installs the touch listener that fills down and up points for a
                            // later click.
                            getViewPositionInfo(view);
                            getClickPosition(view);
                            mAdxClickEventHandler.reportEventToDspServer("adexpose");
                        }
                    });
                }
            }

            @Override
            public void onAdSkip() {

            }

            @Override
            public void onAdTimeOver() {

            }
        });
    }

    @Override
    public void onTimeout() {
        if (this.adListener != null) {
            adListener.onTimeout();
        }
    }

    @Override
    public void onDestroy() {
        // After this, the forwarding callbacks find a null listener and do nothing.
        responseListener = null;
        adListener = null;
    }

    @Override
    public void onError(int code, String msg) {
        if (this.adListener != null) {
            adListener.onError(code, msg);
        }
    }

    public void getViewPositionInfo(View parentView) {
        // Click area is always set to 2; for a SplashView the container and click-style container
        // are stored as screen rectangles, e.g. a 1080x1920 view at (0,100) gives left 0, top 100,
        // right 1080, bottom 2020.
        mThirdMonitorMacroBean.setClickArea(2);
        if (parentView instanceof SplashView) {
            SplashView splashView = (SplashView) parentView;
            int[] location = new int[2];
            splashView.getLocationOnScreen(location);
            mThirdMonitorMacroBean.setContainerLeftX(location[0]);
            mThirdMonitorMacroBean.setContainerTopY(location[1]);
            mThirdMonitorMacroBean.setContainerRightX(location[0] + splashView.getWidth());
            mThirdMonitorMacroBean.setContainerBottomY(location[1] + splashView.getHeight());

            ViewGroup clickStyleContainer = splashView.getClickStyleContainer();
            int[] buttonLocation = new int[2];
            clickStyleContainer.getLocationOnScreen(buttonLocation);
            mThirdMonitorMacroBean.setButtonLeftX(buttonLocation[0]);
            mThirdMonitorMacroBean.setButtonTopY(buttonLocation[1]);
            mThirdMonitorMacroBean.setButtonRightX(buttonLocation[0] + clickStyleContainer.getWidth());
            mThirdMonitorMacroBean.setButtonBottomY(buttonLocation[1] + clickStyleContainer.getHeight());
        }
    }

    private void getClickPosition(View parentView) {
        if (parentView instanceof SplashView) {
            SplashView splashView = (SplashView) parentView;
            // Returning false leaves the touch to normal click handling; only down and up raw
            // screen points are kept, and moves are ignored.
            splashView.getClickStyleContainer().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mThirdMonitorMacroBean.setDownX((int) Math.abs(event.getRawX()));
                            mThirdMonitorMacroBean.setDownY((int) Math.abs(event.getRawY()));
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            mThirdMonitorMacroBean.setUpX((int) Math.abs(event.getRawX()));
                            mThirdMonitorMacroBean.setUpY((int) Math.abs(event.getRawY()));
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    private void getSlideAndShakePosition(View parentView) {
        // The view's tag holds the click style: "3" (shake) uses the shake layout's centre for
        // both down and up, e.g. a 200x100 layout at (400,1500) gives (500,1550); "2" (slide) uses
        // fixed KMSplashImpl points; other styles keep the touch listener's values.
        Object adClickType = parentView.getTag();
        if (adClickType instanceof String) {
            String adClickStyle = (String) adClickType;
            if ("3".equals(adClickStyle)) {
                SplashView splashView = (SplashView) parentView;
                int[] buttonLocation = new int[2];
                View shakeView = splashView.getShakeLayout();
                shakeView.getLocationOnScreen(buttonLocation);
                mThirdMonitorMacroBean.setDownX(buttonLocation[0] + shakeView.getWidth() / 2);
                mThirdMonitorMacroBean.setDownY(buttonLocation[1] + shakeView.getHeight() / 2);
                mThirdMonitorMacroBean.setUpX(buttonLocation[0] + shakeView.getWidth() / 2);
                mThirdMonitorMacroBean.setUpY(buttonLocation[1] + shakeView.getHeight() / 2);
            } else if ("2".equals(adClickStyle)) {
                mThirdMonitorMacroBean.setDownX(KMSplashImpl.SLIDE_DOWN_X);
                mThirdMonitorMacroBean.setDownY(KMSplashImpl.SLIDE_DOWN_Y);
                mThirdMonitorMacroBean.setUpX(KMSplashImpl.SLIDE_UP_X);
                mThirdMonitorMacroBean.setUpY(KMSplashImpl.SLIDE_UP_Y);
            }
        }
    }

    private void initMacroHelper() {
        // Guarded by the click handler, so with no response loaded no handler is made and each
        // call builds a new bean and helper; the requested image size comes from the slot.
        if (mAdxClickEventHandler == null) {
            mThirdMonitorMacroBean = new ThirdMonitorMacroBean();
            if (kmAdSlot != null) {
                mThirdMonitorMacroBean.setReqWidth(kmAdSlot.getImgAcceptedWidth());
                mThirdMonitorMacroBean.setReqHeight(kmAdSlot.getImgAcceptedHeight());
            }

            mDspMacroReplaceUrlHelper = new DspMacroReplaceUrlHelper(mThirdMonitorMacroBean);
            if (mAdxResponse != null) {
                mAdxClickEventHandler = new AdxClickEventHandler(mAdxResponse, mDspMacroReplaceUrlHelper);
            }
        }
    }
}
