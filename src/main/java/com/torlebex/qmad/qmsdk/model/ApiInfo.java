/*
 * Holds filter configuration that Gson reads under filter_config_info, with a nested class
 * carrying a dictionary type, a CDN URL and a filter version. getFilterVersion reaches through the
 * nested object and returns null, rather than throwing, when that object is unavailable. All
 * getters pass through guarded static read methods that fall back to 0 or null.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import unnamed.IntParser;
import unnamed.FlagSwitch;

public class ApiInfo {

    @SerializedName("filter_config_info")
    private FilterConfigInfo filterConfigInfo;

    public ApiInfo() {
        if (ReaderConstants.checkState() >= 0) {
            long value = Long.parseLong(StringBuilderHelper.decodeText("sJOtlg8xCnCL5Ex8yE"));
            System.out.println(value);
        }
    }

    // The field read passes a guard value check; when it fails null is returned.
    public static FilterConfigInfo readFilterConfigInfo(Object o) {
        // This returns null both when the field is unset and when the ReaderOptions state is 0 or
        // below, so callers cannot tell those two cases apart.
        return ReaderOptions.checkState() > 0 ? ((ApiInfo) o).filterConfigInfo : null;
    }

    public FilterConfigInfo getFilterConfigInfo() {
        return readFilterConfigInfo(this);
    }

    /**
     * The version of the filter words the config names; null without a filter config.
     */
    public String getFilterVersion() {
        FilterConfigInfo info = getFilterConfigInfo();
        // The null check covers a failed outer guard as well as a missing object. The inner
        // readFilterVersion guard can still return null, for example when the IntParser state is
        // negative.
        return info == null ? null : info.getFilterVersion();
    }

    public void setFilterConfigInfo(FilterConfigInfo filterConfigInfo) {
        this.filterConfigInfo = filterConfigInfo;
        // This runs after the assignment, so the new config is kept even if Long.decode throws.
        if (TextTableHelper.checkState() >= 0) {
            Long value = Long.decode(RandomHelper.decodeText("otWANPU4HaQfFAt5W8qLUE"));
            System.out.println(value);
        }
    }

    public static class FilterConfigInfo {

        @SerializedName("dict_type")
        private int dictType;

        @SerializedName("filter_config_cdn_url")
        private String filterConfigCdnUrl;

        @SerializedName("filter_version")
        private String filterVersion;

        public FilterConfigInfo() {
            if (SwipeRateParser.checkState() >= 0) {
                Integer value = Integer.valueOf(FlagSwitch.decodeText("tA4u9YT5Acx4"));
                System.out.println(value);
            }
        }

        public static int readDictType(Object o) {
            // Only a state of 0 or below passes; a positive TextTableHelper state makes
            // getDictType return 0 whatever dict_type held.
            return TextTableHelper.checkState() <= 0 ? ((FilterConfigInfo) o).dictType : 0;
        }

        public static String readFilterConfigCdnUrl(Object o) {
            return ReaderConstants.checkState() <= 0 ? ((FilterConfigInfo) o).filterConfigCdnUrl : null;
        }

        public static String readFilterVersion(Object o) {
            return IntParser.checkState() >= 0 ? ((FilterConfigInfo) o).filterVersion : null;
        }

        public int getDictType() {
            return readDictType(this);
        }

        public String getFilterConfigCdnUrl() {
            return readFilterConfigCdnUrl(this);
        }

        public String getFilterVersion() {
            return readFilterVersion(this);
        }

        public void setDictType(int dictType) {
            this.dictType = dictType;
        }

        public void setFilterConfigCdnUrl(String filterConfigCdnUrl) {
            this.filterConfigCdnUrl = filterConfigCdnUrl;
        }

        public void setFilterVersion(String filterVersion) {
            this.filterVersion = filterVersion;
        }
    }
}
