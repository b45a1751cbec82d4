/*
 * Models a bookshelf ad response. The top level wraps one DataBean, which groups ad report
 * settings, a list of AdDataConfig entries, shelf switches in ShelfConfig and a
 * NewUserFreeAdPolicy. Unlike AdWordLinkleBean, getters here mostly return stored values as they
 * are, so callers must expect null for any section that was not set. Only two ShelfConfig getters
 * and its switch check supply defaults.
 */
package com.torlebex.qmservice.ad.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;

import java.util.List;

public class BookshelfADResponse extends BaseResponse {

    /**
     * May be null; getData does not substitute a default.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BookshelfADResponse{" +
                "data=" + data +
                '}';
    }

    /**
     * Groups the bookshelf ad sections of the payload; all four fields are returned exactly as
     * stored.
     */
    public static class DataBean {

        private AdReportDataBean ad_report_data;
        private List<AdDataConfig> bookshelf;
        private ShelfConfig config;
        private NewUserFreeAdPolicy new_user_free_ad_policy;

        public AdReportDataBean getAd_report_data() {
            return ad_report_data;
        }

        public List<AdDataConfig> getBookshelf() {
            return bookshelf;
        }

        public ShelfConfig getConfig() {
            return config;
        }

        public NewUserFreeAdPolicy getNew_user_free_ad_policy() {
            return new_user_free_ad_policy;
        }

        public void setAd_report_data(AdReportDataBean ad_report_data) {
            this.ad_report_data = ad_report_data;
        }

        public void setBookshelf(List<AdDataConfig> bookshelf) {
            this.bookshelf = bookshelf;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "ad_report_data=" + ad_report_data +
                    ", bookshelf=" + bookshelf +
                    ", config=" + config +
                    '}';
        }

        /**
         * Switches for the bookshelf ad display. Values stay strings, and only the csj switch has
         * a boolean helper.
         */
        public static class ShelfConfig {
            // 下载弹窗样式类型，默认 "0"
            private String ab_download_dialog_type;

            private String abtest_group_id;
            private String brandname_switch;

            /**
             * Null becomes "0", matching the default noted on the field. Any other stored text,
             * including an empty string, is returned unchanged.
             */
            public String getAb_download_dialog_type() {
                if (ab_download_dialog_type == null) {
                    return "0";
                }
                return ab_download_dialog_type;
            }

            public String getAbtest_group_id() {
                return abtest_group_id;
            }

            /**
             * Null becomes an empty string; unlike the dialog type, there is no "0" fallback.
             */
            public String getBrandname_switch() {
                if (brandname_switch == null) {
                    return "";
                }
                return brandname_switch;
            }

            /**
             * Max and min are kept as unparsed text, and nothing here checks them against each
             * other.
             */
            private String csj_multiple_max;

            private String csj_multiple_min;
            private String csj_multiple_switch;

            public String getCsj_multiple_max() {
                return csj_multiple_max;
            }

            public String getCsj_multiple_min() {
                return csj_multiple_min;
            }

            public String getCsj_multiple_switch() {
                return csj_multiple_switch;
            }

            /**
             * True only for the exact text "1"; null, "0", "true" and " 1" all give false. Calling
             * equals on the literal keeps a null field from throwing.
             */
            public boolean isCsjOpenMultipleSwitch() {
                return "1".equals(csj_multiple_switch);
            }

            public void setCsj_multiple_max(String csj_multiple_max) {
                this.csj_multiple_max = csj_multiple_max;
            }

            public void setCsj_multiple_min(String csj_multiple_min) {
                this.csj_multiple_min = csj_multiple_min;
            }

            public void setCsj_multiple_switch(String csj_multiple_switch) {
                this.csj_multiple_switch = csj_multiple_switch;
            }
        }

        /**
         * Report endpoint and version strings, passed through without checks or defaults.
         */
        public static class AdReportDataBean {

            private String request_url;
            private String version;

            public String getRequest_url() {
                return request_url;
            }

            public String getVersion() {
                return version;
            }

            public void setRequest_url(String request_url) {
                this.request_url = request_url;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }
    }

}
