package com.torlebex.qmservice.ad.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The reader's ad configuration reply.
 */
public class ReaderAdResponse extends BaseResponse {

    public ReaderAdData data;

    /**
     * When the reply was received, in milliseconds; set by the client.
     */
    public long date;

    public ReaderAdData getData() {
        return data;
    }

    public void setData(ReaderAdData data) {
        this.data = data;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public static class ReaderAdData implements INetEntity {
        public String version;
        public String close_ad_time;
        public AdReportData ad_report_data;

        public String getVersion() {
            return version;
        }

        public String getClose_ad_time() {
            return close_ad_time;
        }

        public AdReportData getAd_report_data() {
            return ad_report_data;
        }
    }

    /**
     * Where and under which version the ad reports go.
     */
    public static class AdReportData implements INetEntity {
        public String version;
        public String request_url;

        public String getVersion() {
            return version;
        }

        public String getRequest_url() {
            return request_url;
        }
    }

    /**
     * A floor price and how long to wait before the next load when an ad falls below it.
     */
    public static class FloorPriceCell implements INetEntity {
        public int floor_price;
        public int interval_time;

        public int getFloor_price() {
            return floor_price;
        }

        public int getInterval_time() {
            return interval_time;
        }
    }

    /**
     * How often videos may play on a mobile network.
     */
    public static class MobileNetworkPlayVideoFrequencyConfig implements INetEntity {
    }
}
