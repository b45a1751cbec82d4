/*
 * Reports the exposure and click events of an ADX splash ad. The reporting waits until the
 * price-competition report request returns. The constructor creates a KmAdSplashEvent that always
 * starts in delayed mode, seeded from the bid result. onADPresent builds the macro parameter bean
 * and the click handler. It then posts work that records screen geometry, hooks touch tracking and
 * queues the exposure event, and it sends the report request with this object as the callback.
 * When success brings data, that data goes to both the click handler and the event object, so
 * their queued events flush with the settlement price. When failed runs, or success brings no
 * data, both queues flush without it.
 */
package com.torlebex.qmad.qmsdk.splash.adx;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalsavel.mobad.adlog.DspMacroReplaceUrlHelper;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.ssp.feed.FeedAdLoadManager;
import com.dalsavel.mobad.core.ssp.splash.AdxClickEventHandler;
import com.dalsavel.mobad.core.ssp.splash.KMSplashImpl;
import com.dalsavel.mobad.core.ssp.splash.SplashView;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.QMData;
import com.dalsavel.mobad.entity.SplashAdReportResponse;
import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;
import com.dalsavel.mobad.net.OkhttpUtils;
import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.AppContextHolder;

/**
 * @Description AdxDelayReportHelper adx splash  数据上报专用类
 */
public class AdxDelayReportHelper implements OkhttpUtils.NetCallBack<QMData<SplashAdReportResponse>> {

    /**
     * Receives the constructor's delayReport argument and is passed to KmAdSplashEvent as its
     * fromBackToFront flag.
     */
    private boolean mFromBackToFront;

    /**
     * Created by initMacroHelper; the touch listener and the position methods write into it, so
     * initMacroHelper must run before any of them.
     */
    private ThirdMonitorMacroBean mThirdMonitorMacroBean; //adx宏替换参数

    private AdResponse mAdxResponse;

    public AdxCompetitiveResult adxCompetitiveTesult; //竞价结果

    public KmAdSplashEvent kmAdSplashEvent;
    private DspMacroReplaceUrlHelper mDspMacroReplaceUrlHelper;
    private AdxClickEventHandler mAdxClickEventHandler;


    public AdxDelayReportHelper(AdDataConfig adData, QMAdBaseSlot qmAdBaseSlot, boolean delayReport, AdxCompetitiveResult adxCompetitiveTesult, AdResponse adxResponse) {
        if (AppContextHolder.isDebug){
            LogCat.d("AdxDelayReportHelper splashAD===> init ");
        }
        this.mFromBackToFront = delayReport;
        // The third argument is fixed at true, so the event object always starts by queuing
        // instead of reporting; it queues "requestsucc" right away.
        kmAdSplashEvent = new KmAdSplashEvent(adData ,qmAdBaseSlot , true , delayReport );

        if (adxCompetitiveTesult != null) {
            kmAdSplashEvent.setP2Price( adxCompetitiveTesult.isP2Price());
            kmAdSplashEvent.setPrice(adxCompetitiveTesult.getPrice());
            kmAdSplashEvent.setBidprice(adxCompetitiveTesult.getBidprice());
            kmAdSplashEvent.setSetprice(adxCompetitiveTesult.getSettlement_price());
            // setPricesec and setBidpricesec ignore zero, so a w1 or bid_w1 of 0 leaves the
            // event's values at zero.
            kmAdSplashEvent.setPricesec(adxCompetitiveTesult.getW1());
            kmAdSplashEvent.setBidpricesec(adxCompetitiveTesult.getBid_w1());
        }

        this.adxCompetitiveTesult = adxCompetitiveTesult ;
        mAdxResponse = adxResponse;
    }

    /**
     * Coordinates are raw screen values, made absolute and cut to int; a raw X of 540.7 is stored
     * as 540. The listener returns false, so it does not use up the touch and normal click
     * handling still runs. Views that are not a SplashView get no listener.
     */
    private void getClickPosition(View best) {
        if (best instanceof SplashView) {
            ((SplashView) best).getClickStyleContainer().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mThirdMonitorMacroBean.setDownX((int) Math.abs(event.getRawX()));
                            mThirdMonitorMacroBean.setDownY((int) Math.abs(event.getRawY()));
                            break;
                        case MotionEvent.ACTION_UP:
                            mThirdMonitorMacroBean.setUpX((int) Math.abs(event.getRawX()));
                            mThirdMonitorMacroBean.setUpY((int) Math.abs(event.getRawY()));
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 滑动、摇一摇 点击坐标
     *
     * @param v
     */

    private void getSlideAndShakePosition(View v) {
        Object tag = v.getTag();
        if (tag instanceof String) {
            String type = (String) tag;
            // For a shake ad, both down and up are the centre of the shake layout. A layout at
            // (100, 1500) that is 200 by 200 gives (200, 1600) for both.
            if ("3".equals(type)) {
                SplashView splashView = (SplashView) v;
                View view = splashView.getShakeLayout();
                int[] destLocation = new int[2];
                view.getLocationOnScreen(destLocation);
                mThirdMonitorMacroBean.setDownX(destLocation[0] + view.getWidth() / 2);
                mThirdMonitorMacroBean.setDownY(destLocation[1] + view.getHeight() / 2);
                mThirdMonitorMacroBean.setUpX(destLocation[0] + view.getWidth() / 2);
                mThirdMonitorMacroBean.setUpY(destLocation[1] + view.getHeight() / 2);
            } else if ("2".equals(type)) {
                // For a slide ad, the fixed slide coordinates from KMSplashImpl replace any values
                // the touch listener recorded. Any other tag leaves the bean untouched.
                mThirdMonitorMacroBean.setDownX(KMSplashImpl.SLIDE_DOWN_X);
                mThirdMonitorMacroBean.setDownY(KMSplashImpl.SLIDE_DOWN_Y);
                mThirdMonitorMacroBean.setUpX(KMSplashImpl.SLIDE_UP_X);
                mThirdMonitorMacroBean.setUpY(KMSplashImpl.SLIDE_UP_Y);
            }
        }
    }

    /**
     * 初始化宏参数处理
     */
    private void initMacroHelper() {
        // Only the click handler guards this block. When mAdxResponse is null the handler is never
        // created, so each call builds a new bean and helper.
        if (mAdxClickEventHandler == null) {
            mThirdMonitorMacroBean = new ThirdMonitorMacroBean();
            mThirdMonitorMacroBean.setReqWidth(KMScreenUtil.getRealScreenWidth(AppContextHolder.getContext()));
            // The real screen height minus the dp_110 dimension. If that dimension resolves to 300
            // px, a 2400 px screen gives 2100.
            int screenHeight = KMScreenUtil.getRealScreenHeight(AppContextHolder.getContext()) - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dp_110);
            mThirdMonitorMacroBean.setReqHeight(screenHeight);

            mDspMacroReplaceUrlHelper = new DspMacroReplaceUrlHelper(mThirdMonitorMacroBean);
            if (mAdxResponse != null){
                mAdxClickEventHandler = new AdxClickEventHandler(mAdxResponse, mDspMacroReplaceUrlHelper, true);
            }
        }
    }

    @Override
    public void failed(int code, String message) {
        if (AppContextHolder.isDebug){
            LogCat.d("AdxDelayReportHelper OnClick Event ---> splashAD===> 请求 splash report fail ");
        }

        // With no report result, both queues flush without a settlement price.
        if (mAdxClickEventHandler != null){
            mAdxClickEventHandler.delayReportData();
        }

        if (kmAdSplashEvent!=null){
            kmAdSplashEvent.delayReportData();
        }
    }

    /**
     * 获取位置相关信息
     *
     * @param v 整个广告
     */
    public void getViewPositionInfo(View v) {
        // A SplashView at (0, 80) that is 1080 by 2070 gives container bounds of left 0, top 80,
        // right 1080 and bottom 2150. The button bounds come from the click style container in the
        // same way.
        mThirdMonitorMacroBean.setClickArea(2);
        if (v instanceof SplashView) {
            SplashView splashView = (SplashView) v;
            int[] destLocation = new int[2];
            splashView.getLocationOnScreen(destLocation);
            mThirdMonitorMacroBean.setContainerLeftX(destLocation[0]);
            mThirdMonitorMacroBean.setContainerTopY(destLocation[1]);
            mThirdMonitorMacroBean.setContainerRightX(destLocation[0] + splashView.getWidth());
            mThirdMonitorMacroBean.setContainerBottomY(destLocation[1] + splashView.getHeight());
            ViewGroup viewGroup = ((SplashView) v).getClickStyleContainer();
            int[] destLocationButton = new int[2];
            viewGroup.getLocationOnScreen(destLocationButton);
            mThirdMonitorMacroBean.setButtonLeftX(destLocationButton[0]);
            mThirdMonitorMacroBean.setButtonTopY(destLocationButton[1]);
            mThirdMonitorMacroBean.setButtonRightX(destLocationButton[0] + viewGroup.getWidth());
            mThirdMonitorMacroBean.setButtonBottomY(destLocationButton[1] + viewGroup.getHeight());
        }
    }

    public void onADPresent(View best) {
        if (best == null) return;
        //曝光
        LogCat.d("AdxDelayReportHelper splashAD===> onADPresent ");
        // Must run before the posted work, because that work writes into the bean this creates.
        initMacroHelper();
        // Sizes and screen positions are read in a posted runnable rather than during this call.
        best.post(new Runnable() {
            @Override
            public void run() {
                getViewPositionInfo(best);
                getClickPosition(best);
                if (mAdxClickEventHandler != null) {
                    mAdxClickEventHandler.addDelayData(new AdxClickEventHandler.DelayReport("adexpose"));
                }
                kmAdSplashEvent.onAdShow();
            }
        });
        //请求 splash report 接口
        reportSplashPriceCompetitiveResult();
    }

    /**
     * 该函数时点击时机
     */
    public void onAdClicked(View best, String type) {
        if (best == null) return;
        LogCat.d("AdxDelayReportHelper splashAD===> onAdClicked ");
        // Without a click handler, which exists only after onADPresent has run with a non-null ad
        // response, a click reports nothing, not even the event object's click.
        if (mAdxClickEventHandler != null) {
            best.post(new Runnable() {
                @Override
                public void run() {
                    //滑动.摇一摇坐标设置
                    getSlideAndShakePosition(best);
                    mAdxClickEventHandler.addDelayData(new AdxClickEventHandler.DelayReport("adclick"));

                    mAdxClickEventHandler.processClickEvent(false);
                    kmAdSplashEvent.onAdClicked();
                }
            });
        }
    }

    /**
     * 请求 report 报价结果
     */
    public void reportSplashPriceCompetitiveResult() {
        if (AppContextHolder.isDebug){
            LogCat.d("AdxDelayReportHelper splashAD===> 请求 splash report 接口 ");
        }
        // No request is sent without a bid result or an ad response.
        if (adxCompetitiveTesult == null || mAdxResponse == null) return;

        // Sends the request id, the result flag, which may be null, then w1, bid_w1 and the
        // partner code as strings, plus the constant 2, with this object receiving the callback.
        FeedAdLoadManager.getInstance(AdContextManager.getContext()).reportSplashPriceCompetitiveResult(
                mAdxResponse.getRequestId(), adxCompetitiveTesult.getResult(), String.valueOf(adxCompetitiveTesult.getW1()),
                String.valueOf(adxCompetitiveTesult.getBid_w1()), String.valueOf(adxCompetitiveTesult.getW1_partner_code()), 2, this);
    }

    @Override
    public void success(QMData<SplashAdReportResponse> adResponseQMData) {
        if (AppContextHolder.isDebug){
            LogCat.d("AdxDelayReportHelper OnClick Event ---> splashAD===> 请求 splash report ok ");
        }

        // updateDelayAdData stamps the settlement price on the queued events and then flushes
        // them. Without data, the queues flush as they are.
        if (adResponseQMData.getData() != null) {
            if (mAdxClickEventHandler != null){
                mAdxClickEventHandler.updateDelayAdData(adResponseQMData.getData());
            }

            if (kmAdSplashEvent != null){
                kmAdSplashEvent.updateDelayAdData(adResponseQMData.getData());
            }

        } else {
            if (mAdxClickEventHandler != null){
                mAdxClickEventHandler.delayReportData();
            }
            if (kmAdSplashEvent!=null){
                kmAdSplashEvent.delayReportData();
            }
        }
    }
}
