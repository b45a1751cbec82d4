/*
 * Carries two integer thresholds from JSON, no_fill_count and no_ad_count. Static readers return
 * either the field or 0, depending on helper values.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.reader.model.ReaderOptions;

/**
 * 展现不填充次数过高导致降频
 */
public class NoFillLimitCountRestriction {
    /**
     * 请求不填充的次数阈值
     */
    @SerializedName("no_fill_count")
    private int noFillCount;

    @SerializedName("no_ad_count")
    private int noAdCount;

    public NoFillLimitCountRestriction() {
        if (StringTableHelper.getValue() >= 0) {
            String s = ReaderOptions.decode("XBGTf");
            System.out.println(s);
        }
    }

    /**
     * Gives 0 whenever ReaderConstants.getValue() is zero or more, so callers see the configured
     * count only when that value is negative. A returned 0 cannot be told apart from a configured
     * 0.
     */
    public static int readNoFillCount(Object object) {
        if (ReaderConstants.getValue() >= 0) {
            return 0;
        }
        return ((NoFillLimitCountRestriction) object).noFillCount;
    }

    /**
     * The guard is the reverse of readNoFillCount: the field comes back when
     * StringNumberHelper.getValue() is zero or more, and 0 when it is negative.
     */
    public static int readNoAdCount(Object object) {
        if (StringNumberHelper.getValue() >= 0) {
            return ((NoFillLimitCountRestriction) object).noAdCount;
        }
        return 0;
    }

    public int getNoAdCount() {
        return readNoAdCount(this);
    }

    public int getNoFillCount() {
        return readNoFillCount(this);
    }

    public void setNoAdCount(int noAdCount) {
        this.noAdCount = noAdCount;
        if (ReaderOptions.getValue() <= 0) {
            Double d = Double.valueOf(StringAppendHelper.decode("BuMYXwsv195DY9jIphrixh3"));
            System.out.println(d);
        }
    }

    public void setNoFillCount(int noFillCount) {
        this.noFillCount = noFillCount;
    }
}
