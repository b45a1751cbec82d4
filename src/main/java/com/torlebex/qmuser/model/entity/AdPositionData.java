/*
 * Models an ad-position response as nested objects that Gson fills: AdPositionData holds a list of
 * AdEntity, each holding a unit id and an AdConfig, whose MyCenterFloatEntity carries a close
 * limit, an IconEntity image, a stat code and a deeplink. Every instance getter delegates to a
 * static accessor that casts its Object argument and returns the field only when some helper's
 * checkState() meets a condition, otherwise null or 0. getAdv scans the list and returns the first
 * entry whose unit id equals a string built from the shared SHORT_DATA table.
 */
package com.torlebex.qmuser.model.entity;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmad.qmsdk.model.StringNumberHelper;
import com.torlebex.qmad.qmsdk.model.ConstantsC;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import java.util.Iterator;
import java.util.List;

import unnamed.FloatChecker;
import unnamed.FlagSwitch;

/**
 * 广告位返回实体
 */
public class AdPositionData {
    /**
     * Static fields initialize in textual order, so this table must stay above the two constants
     * built from it, or getShortData would read it as null during class setup.
     */
    private static final short[] SHORT_DATA =  new short[] {1962, 1982, 1944, 1953, 1963, 1960, 1958, 1971, 1944, 2020, 1411, 2385};
    /**
     * Built from the table starting at offset 0, with a key taken from FloatChecker.baseValue XOR
     * 0xea and the value 1991.
     */
    public static final String CONSTANT_STAT_CODE = StringAppendHelper.buildString(getShortData(), 0,
            FloatChecker.baseValue ^ 0xea, 1991);
    public static final String FLOAT_UNIT_ID = StringTableHelper.buildString(getShortData(), 10, 1, 1467);

    // Encoded table from which the constant strings are built
    public static short[] getShortData() {
        // The table is handed out only when SwipeRateParser.checkState() is negative; any zero or
        // positive state yields null.
        Object object = SwipeRateParser.checkState() >= 0 ? null : SHORT_DATA;
        return (short[])object;
    }

    /**
     * 广告课数组
     */ 
    private List<AdEntity> adv;
    /**
     * Has no SerializedName, so Gson matches the JSON key named exactly forceShow.
     */
    public boolean forceShow;

    /**
     * Gson calls this no-arg constructor for each object it builds, so the parse-and-print side
     * effect runs once per deserialized instance; Long.parseLong throws NumberFormatException if
     * the converted text is not a valid long.
     */
    public AdPositionData() {
        if (ValueHelper.checkState() >= 0) {
            long parseLong = Long.parseLong(ReaderOptions.convert("A90G1l5Eubn0l"));
            System.out.println(parseLong);
        }
    }

    public static List getAdvList(Object obj) {
        // Yields the list only when StringTableHelper.checkState() is zero or below; a
        // non-AdPositionData argument fails the cast with ClassCastException.
        return StringTableHelper.checkState() <= 0 ? ((AdPositionData) obj).adv : null;
    }

    // Returns the first entry whose unit id matches the encoded id
    public AdEntity getAdv() {
        Iterator iterator = StringTableHelper.iteratorOf(getAdvList(this));
        while (FlagSwitch.hasNextElement(iterator)) {
            AdEntity adentity = (AdEntity) StringNumberHelper.nextElement(iterator);
            String s = StringNumberHelper.getUnitId(adentity);
            // The first matching entry wins, so later entries with the same unit id are never
            // returned.
            if (TextTableHelper.isEqual(FlagSwitch.buildString(getShortData(), 11, 1, 2409), s)) {
                return adentity;
            }
        }
        // Reached when the list is empty or no unit id matches.
        return null;
    }

    /**
     * Ties one ad unit id, mapped from ad_unit_id, to its configuration.
     */
    public static class AdEntity {
        /**
         * 广告位
         */
        @SerializedName("ad_unit_id")
        private String adUnitId;
        /**
         * 配置
         */
        private AdConfig config;

        public AdEntity() {
            if (ReaderConstants.checkState() >= 0) {
                Double d = Double.valueOf(StringNumberHelper.convert("WvQmRYWDvdSQRID3ANEd"));
                System.out.println(d);
            }
        }

        public static String getAdUnitIdOf(Object obj) {
            // Returns the id only when StringAppendHelper.checkState() is strictly positive, else
            // null.
            return StringAppendHelper.checkState() > 0 ? ((AdEntity) obj).adUnitId : null;
        }

        public String getAdUnitId() {
            return getAdUnitIdOf(this);
        }

        public static  AdConfig getConfigOf(Object obj) {
            // Returns the config when StringNumberHelper.checkState() is zero or above, else null.
            return StringNumberHelper.checkState() >= 0 ? ((AdEntity) obj).config : null;
        }


        public AdConfig getConfig() {
            return getConfigOf(this);
        }
    }

    public static class AdConfig {
        /**
         * 个人中心浮窗
         */
        @SerializedName("my_center")
        private MyCenterFloatEntity myCenterFloatEntity;

        public AdConfig() {
            if (ValueHelper.checkState() >= 0) {
                Double d = Double.valueOf(ConstantsC.convert("KjjjT9VKLVt03v5"));
                System.out.println(d);
            }
        }

        public static MyCenterFloatEntity getMyCenterFloatEntityOf(Object obj) {
            // Returns the floating-window entry only when SwipeRateParser.checkState() is zero or
            // below.
            return SwipeRateParser.checkState() <= 0 ? ((AdConfig) obj).myCenterFloatEntity : null;
        }
        public MyCenterFloatEntity getMyCenterFloatEntity() {
            return getMyCenterFloatEntityOf(this);
        }
    }

    public static class MyCenterFloatEntity {
        /**
         * 最大可关闭次数
         */
        @SerializedName("max_close_times")
        private int maxCloseTimes;
        /**
         * 图片信息
         */
        private IconEntity image;
        /**
         * 打点
         */
        @SerializedName("stat_code")
        private String statCode;
        /**
         * 点击跳转链接
         */
        @SerializedName("deeplink")
        private String deeplinkUrl;

        public MyCenterFloatEntity() {
            if (RandomHelper.checkState() >= 0) {
                float parseFloat = Float.parseFloat(ReaderConstants.convert("4khcryoFTjeTOILUR3QBywLo"));
                System.out.println(parseFloat);
            }
        }

        public static String getDeeplinkUrlOf(Object obj) {
            // The deeplink is returned only for a negative ValueHelper state, so null here may
            // mean a closed gate rather than a missing field.
            return ValueHelper.checkState() < 0 ? ((MyCenterFloatEntity) obj).deeplinkUrl : null;
        }

        public String getDeeplinkUrl() {
            return getDeeplinkUrlOf(this);
        }

        public static IconEntity getImageOf(Object obj) {
            return RandomHelper.checkState() <= 0 ? ((MyCenterFloatEntity) obj).image : null;
        }

        /**
         * Exposes the image field, read through getImageOf.
         */
        public IconEntity getIcon() {
            return getImageOf(this);
        }

        public static int getMaxCloseTimesOf(Object obj) {
            // Falls back to 0 when ReaderConstants.checkState() is zero or above, so a result of 0
            // cannot by itself be told apart from a configured limit of zero.
            return ReaderConstants.checkState() < 0 ? ((MyCenterFloatEntity) obj).maxCloseTimes : 0;
        }

        public int getMaxCloseTimes() {
            return getMaxCloseTimesOf(this);
        }

        public static String getStatCodeOf(Object obj) {
            // Returns the stat code when ReaderOptions.checkState() is zero or above, else null.
            return ReaderOptions.checkState() >= 0 ? ((MyCenterFloatEntity) obj).statCode : null;
        }

        public String getStatCode() {
            return getStatCodeOf(this);
        }
    }

    /**
     * 图标item
     */
    public static class IconEntity {
        /**
         * 图标链接
         */
        private String url;
        /**
         * 图标宽度
         */
        private int width;
        /**
         * 图标高度
         */
        private int height;

        public IconEntity() {
            if (ReaderConstants.checkState() >= 0) {
                double parseDouble = Double.parseDouble(StringBuilderHelper.convert("495ZyhO08gAILl"));
                System.out.println(parseDouble);
            }
        }

        public static int getWidthOf(Object obj) {
            // Width is returned only for a strictly positive StringAppendHelper state, otherwise
            // 0.
            return StringAppendHelper.checkState() > 0 ? ((IconEntity) obj).width : 0;
        }
        public int getWidth() {
            return getWidthOf(this);
        }

        public static int getHeightOf(Object obj) {
            // Height uses a different gate, ValueHelper.checkState() zero or below, so width and
            // height can independently fall back to 0.
            return ValueHelper.checkState() <= 0 ? ((IconEntity) obj).height : 0;
        }

        public int getHeight() {
            return getHeightOf(this);
        }

        public static String getUrlOf(Object obj) {
            // Returns the icon link only when ReaderOptions.checkState() is strictly positive,
            // else null.
            return ReaderOptions.checkState() > 0 ? ((IconEntity) obj).url : null;
        }

        public String getUrl() {
            return getUrlOf(this);
        }
    }
}
