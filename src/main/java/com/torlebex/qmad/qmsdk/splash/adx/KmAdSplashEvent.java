/*
 * Sends splash ad statistics events (request success, exposure and click) to AdEventStatistic
 * through the slot's event map. While delayReport is true, events go into a list instead.
 * delayReportData sends every listed event and switches to immediate mode. updateDelayAdData first
 * stamps a settlement price on each listed event and stores it as the fallback price. Every send
 * writes the price fields into the shared slot, reports, and then blanks pricesec and bidpricesec.
 */
package com.torlebex.qmad.qmsdk.splash.adx;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dalsavel.mobad.entity.SplashAdReportResponse;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.splash.helper.SplashADManager;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdEventStatistic;
import unnamed.AppContextHolder;

public class KmAdSplashEvent {

    private String bidprice;
    public String price;

    private String setprice;

    private boolean isP2Price;
    private QMAdBaseSlot slot;

    private int pricesec;
    private int bidpricesec;

    private boolean delayReport;
    private boolean mFromBackToFront;

    /**
     * Events queued in delayed mode, in the order they happened; "requestsucc" comes first when
     * the constructor queues it.
     */
    private List<DelayReport> delayReportList =  new ArrayList<>();
    public AdDataConfig adData;

    public KmAdSplashEvent(AdDataConfig adData , QMAdBaseSlot qmAdBaseSlot, boolean delayReport, boolean fromBackToFront) {
        this.adData = adData;
        slot = qmAdBaseSlot;
        this.delayReport = delayReport;
        this.mFromBackToFront = fromBackToFront;

        if (delayReport){
            LogCat.d("KmAdSplashEvent OnClick Event ---> splashAD===> 延迟上报requestsuccess ");
            delayReportList.add(new DelayReport("requestsucc"));
        }
    }

    public void delayReportData(){
        // Delayed mode is turned off before the loop, so any event that arrives afterwards is
        // reported at once.
        setDelayReport(false);
        for (DelayReport delayReport : delayReportList){
            LogCat.d("KmAdSplashEvent OnClick Event ---> splashAD===> 延迟上报后的武林榜埋点 ");

            // An entry with no stamped price (0) uses the setprice field, which is omitted when
            // empty or null. An entry stamped with 150 is reported with "150".
            if (delayReport.getSetprice()==0){
                newEventStatistic(delayReport.getKey() , setprice);
            }else {
                newEventStatistic(delayReport.getKey() , String.valueOf(delayReport.getSetprice()));
            }
        }
    }

    public void newEventStatistic(@Nullable String key , String setprice ){

        if ("requestsucc".equals(key)){
            // Only the request-success event carries these two values.
            slot.putEvent("pricesec", String.valueOf(this.pricesec));
            slot.putEvent("bidpricesec", String.valueOf(this.bidpricesec));
        }
        // Measures the time elapsed since SplashADManager recorded the ad request time.
        slot.putEvent("duration", String.valueOf((SystemClock.elapsedRealtime() - SplashADManager.getInstance().getAdReqTime()))); // 距广告请求开始的时长

        slot.putEvent("price", price); // 出价
        slot.putEvent("bidprice", bidprice);
        if (!TextUtils.isEmpty(setprice)) {
            slot.putEvent("setprice", setprice); // 实际结算价
        }

        AdEventStatistic.reportAdPoll(key, slot);

        // Blanked after each report because the slot is shared, so the next event does not carry
        // these values.
        slot.putEvent("pricesec", "");
        slot.putEvent("bidpricesec", "");
    }

    public void onAdClicked() {
        if (delayReport == false){
            newEventStatistic("adclick" , setprice);
        }else {
            LogCat.d("KmAdSplashEvent OnClick Event ---> splashAD===> 延迟上报点击 ");
            delayReportList.add(new DelayReport("adclick"));
        }
    }

    public void onAdShow() {
        if (delayReport == false){
            newEventStatistic("adexpose" , setprice);
        }else {
            LogCat.d("KmAdSplashEvent OnClick Event ---> splashAD===> 延迟上报曝光 ");
            delayReportList.add(new DelayReport("adexpose"));
        }
    }

    /**
     * 请求splash report接口成功后，更新ad的相关信息
     *
     * @param splashAdReportResponse
     */
    public void updateDelayAdData(SplashAdReportResponse splashAdReportResponse) {

        if (AppContextHolder.isDebug){
            LogCat.d("KmAdSplashEvent splashAD===> 请求 splash report 接口 后，更新 ");
        }
        if (splashAdReportResponse != null && splashAdReportResponse.getReportInfo() != null) {
            //设置结算价格
            setSetprice(String.valueOf(splashAdReportResponse.getReportInfo().getSettlementPrice()));

            if (AppContextHolder.isDebug){
                LogCat.d("KmAdSplashEvent splashAD===> 请求 splash report 接口 后，更新 set price " + splashAdReportResponse.getReportInfo().getSettlementPrice());
            }
            for (DelayReport delayReport : delayReportList){
                delayReport.setSetprice(splashAdReportResponse.getReportInfo().getSettlementPrice());
            }
        }

        delayReportData();
    }

    public int getBidpricesec() {
        return bidpricesec;
    }

    public int getPricesec() {
        return pricesec;
    }

    public String getSetprice() {
        return setprice;
    }


    public void setBidpricesec(int bidpricesec) {
        // Zero is ignored, so passing 0 keeps the earlier value.
        if (bidpricesec != 0){
            this.bidpricesec = bidpricesec;
        }
    }

    public void setDelayReport(boolean delayReport) {
        this.delayReport = delayReport;
    }

    public void setP2Price(boolean p2Price) {
        isP2Price = p2Price;
    }

    public void setBidprice(String bidprice) {
        this.bidprice = bidprice;
    }
    public void setPrice(String price1) {
        this.price = price1;
    }

    public void setPricesec(int pricesec) {
        if (pricesec != 0){
            this.pricesec = pricesec;
        }
    }
    public void setSetprice(String setprice) {
        this.setprice = setprice;
    }

    /**
     * One queued event. Shown code reads only the key and the settlement price; a settlement price
     * of 0 means none was stamped.
     */
    public static class DelayReport {

        private String key; // 打点事件
        private int p2;
        private int bidP2;
        private int setprice;

        public DelayReport(String key) {
            setKey(key);
        }

        public int getBidP2() {
            return bidP2;
        }

        public String getKey() {
            return key == null ? "":key;
        }

        public int getP2() {
            return p2;
        }

        public int getSetprice() {
            return setprice;
        }

        public void setBidP2(int bidP2) {
            this.bidP2 = bidP2;
        }


        public void setKey(String key) {
            this.key = key;
        }

        public void setP2(int p2) {
            this.p2 = p2;
        }
        public void setSetprice(int setprice) {
            this.setprice = setprice;
        }
    }
}
