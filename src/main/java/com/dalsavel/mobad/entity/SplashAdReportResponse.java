/*
 * Models the response to a splash ad report: a request id plus a SplashReportInfo holding price
 * figures and two lists of third-party exposure and click URLs. Gson annotations map the
 * snake_case JSON keys onto camelCase fields. Fields without an annotation, such as p2 and the two
 * lists, use their own names as JSON keys.
 */
package com.dalsavel.mobad.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SplashAdReportResponse {

    @SerializedName("request_id")
    private String requestId;

    @SerializedName("report_info")
    private SplashReportInfo reportInfo;


    public SplashReportInfo getReportInfo() {
        return reportInfo;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Gson uses this no-argument constructor to create the object before it fills the fields by
     * reflection.
     */
    public SplashAdReportResponse() {
    }

    public void setReportInfo(SplashReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        return "SplashAdReportResponse{" +
                "request_id='" + requestId + '\'' +
                ", report_info=" + reportInfo +
                '}';
    }

    /**
     * Declared static, so it can be created without an enclosing SplashAdReportResponse.
     */
    public static class SplashReportInfo {

        @SerializedName("settlement_price")
        private int settlementPrice;    // 结算价格(元)

        @SerializedName("bid_p2")
        private int bidP2; // 顶价格(元)

        private int p2; // 底价(元)

        private ArrayList<String> third_expose;

        private ArrayList<String> third_click;

        public int getBidP2() {
            return bidP2;
        }

        public int getP2() {
            return p2;
        }

        /**
         * Unlike the ThirdTrackUrls getters, these list getters return null when the JSON lacked
         * the key, so callers must check before iterating.
         */
        public ArrayList<String> getThird_click() {
            return third_click;
        }

        public ArrayList<String> getThird_expose() {
            return third_expose;
        }

        public int getSettlementPrice() {
            return settlementPrice;
        }

        public void setBidP2(int bidP2) {
            this.bidP2 = bidP2;
        }

        public void setP2(int p2) {
            this.p2 = p2;
        }

        public void setSettlementPrice(int settlementPrice) {
            this.settlementPrice = settlementPrice;
        }

        public void setThird_click(ArrayList<String> third_click) {
            this.third_click = third_click;
        }

        public void setThird_expose(ArrayList<String> third_expose) {
            this.third_expose = third_expose;
        }

        @Override
        public String toString() {
            return "SplashReportInfo{" +
                    "settlement_price=" + "'" + settlementPrice + "'" +
                    "p2=" + "'" + p2 + "'" +
                    "bidp2=" + "'" + bidP2 + "'" +
                    ", third_expose=" + third_expose +
                    ", third_click=" + third_click +
                    '}';
        }


    }
}
