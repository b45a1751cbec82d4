/*
 * Holds one ad slot's configuration as Gson fills it, mapping snake_case JSON keys onto private
 * fields through @SerializedName and taking the other fields by their own names. Every public
 * getter calls a matching static read method. That method casts its Object argument back to this
 * class and returns the field only when a static gate call on a helper class passes a fixed
 * comparison; otherwise it returns null for references and 0 for ints. Setters store straight into
 * the fields, and several then parse and print a value decoded from a literal. toString joins text
 * decoded from the shared short table with the gated field values.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import java.util.List;

import unnamed.IntParser;
import unnamed.FloatChecker;
import unnamed.FlagSwitch;

/**
 * Plain mutable bean with no synchronization, so an instance shared across threads needs safe
 * publication by its owner.
 */
public class AdDataConfig {

    /**
     * No field is initialized here, so ints start at 0 and references at null until Gson or a
     * setter fills them; a value of 0 later cannot be told apart from a missing key.
     */
    public AdDataConfig() {
        if (FloatChecker.checkGate() <= 0) {
            Double d = Double.valueOf(FloatChecker.decodeString("MezoTd4G9ErG16XDOQbcA3N"));
            System.out.println(d);
        }
    }

    /**
     * All read methods follow this shape. Casting o throws ClassCastException for any other type,
     * and NullPointerException for null, but only when the gate passes. When the gate fails, o is
     * never touched and the default is returned.
     */
    public static String readClickStyle(Object o) {
        if (SwipeRateParser.clickGate() < 0) {
            return ((AdDataConfig) o).clickStyle;
        }
        return null;
    }

    /**
     * The comparison here is strictly greater than zero, so a gate value of exactly 0 yields 0
     * instead of floorPrice.
     */
    public static int readFloorPrice(Object o) {
        if (FlagSwitch.flagGate() > 0) {
            return ((AdDataConfig) o).floorPrice;
        }
        return 0;
    }

    /**
     * Shares optionGate with readCooperationMode and readSort. If the gate returns 0, this method
     * and readCooperationMode read through, while readSort returns null because it needs a
     * positive value.
     */
    public static int readAdRequestCount(Object o) {
        if (ReaderOptions.optionGate() >= 0) {
            return ((AdDataConfig) o).adRequestCount;
        }
        return 0;
    }

    public static String readFormat(Object o) {
        if (StringTableHelper.tableGate() < 0) {
            return ((AdDataConfig) o).format;
        }
        return null;
    }

    public static String readAccessMode(Object o) {
        if (IntParser.parserGate() > 0) {
            return ((AdDataConfig) o).accessMode;
        }
        return null;
    }

    /**
     * Uses the same parserGate as readAccessMode but with >=, so a zero gate exposes groupAdFactor
     * while accessMode comes back null.
     */
    public static int readGroupAdFactor(Object o) {
        if (IntParser.parserGate() >= 0) {
            return ((AdDataConfig) o).groupAdFactor;
        }
        return 0;
    }

    public static String readSort(Object o) {
        if (ReaderOptions.optionGate() > 0) {
            return ((AdDataConfig) o).sort;
        }
        return null;
    }

    public static String readOrder(Object o) {
        if (FloatChecker.checkGate() > 0) {
            return ((AdDataConfig) o).order;
        }
        return null;
    }

    /**
     * readPrice, readPartnerId and readReservePrice all test priceGate() < 0, so for one gate
     * value the three are either all returned or all suppressed together.
     */
    public static int readPrice(Object o) {
        if (TextTableHelper.priceGate() < 0) {
            return ((AdDataConfig) o).price;
        }
        return 0;
    }

    /**
     * Returns the nested entity reference itself, so callers that change it change this config.
     */
    public static AdPartnerRestrictEntity readPartnerRestrictEntity(Object o) {
        if (RandomHelper.restrictGate() < 0) {
            return ((AdDataConfig) o).adPartnerRestrictEntity;
        }
        return null;
    }

    public static String readPartnerId(Object o) {
        if (TextTableHelper.priceGate() < 0) {
            return ((AdDataConfig) o).partnerId;
        }
        return null;
    }

    /**
     * Returns the raw List that is stored, not a copy; getAdxCodeInfo hands it on under its
     * generic type through an unchecked conversion.
     */
    public static List readAdxCodeInfo(Object o) {
        if (FlagSwitch.flagGate() > 0) {
            return ((AdDataConfig) o).adxCodeInfo;
        }
        return null;
    }

    public static String readAdUnitId(Object o) {
        if (ValueHelper.valueGate() < 0) {
            return ((AdDataConfig) o).adUnitId;
        }
        return null;
    }

    public static String readCooperationMode(Object o) {
        if (ReaderOptions.optionGate() >= 0) {
            return ((AdDataConfig) o).cooperationMode;
        }
        return null;
    }

    public static String readTagId(Object o) {
        if (StringNumberHelper.numberGate() >= 0) {
            return ((AdDataConfig) o).tagId;
        }
        return null;
    }

    /**
     * Uses <= 0 on valueGate, while readAdUnitId and readAdvStyle use < 0 on the same gate. A zero
     * gate therefore exposes timeout but hides those two strings.
     */
    public static int readTimeout(Object o) {
        if (ValueHelper.valueGate() <= 0) {
            return ((AdDataConfig) o).timeout;
        }
        return 0;
    }

    public static int readPartnerCode(Object o) {
        if (StringAppendHelper.partnerGate() > 0) {
            return ((AdDataConfig) o).partnerCode;
        }
        return 0;
    }

    public static int readReservePrice(Object o) {
        if (TextTableHelper.priceGate() < 0) {
            return ((AdDataConfig) o).reservePrice;
        }
        return 0;
    }

    public static int readInteractType(Object o) {
        if (StringNumberHelper.numberGate() >= 0) {
            return ((AdDataConfig) o).interactType;
        }
        return 0;
    }

    /**
     * readFactor and readSourceFrom share the same sourceGate() <= 0 test, so they are exposed or
     * hidden together.
     */
    public static int readFactor(Object o) {
        if (StringBuilderHelper.sourceGate() <= 0) {
            return ((AdDataConfig) o).factor;
        }
        return 0;
    }

    public static String readSourceFrom(Object o) {
        if (StringBuilderHelper.sourceGate() <= 0) {
            return ((AdDataConfig) o).sourceFrom;
        }
        return null;
    }

    public static String readAdvStyle(Object o) {
        if (ValueHelper.valueGate() < 0) {
            return ((AdDataConfig) o).advStyle;
        }
        return null;
    }

    /**
     * Encoded data consumed in runs by toString. Each decodeChars call there starts at its own
     * offset (0, 24, 38 and so on up to 215), and the gaps between offsets set how many entries
     * each piece uses. Changing any entry alters the text of the piece that covers it.
     */
    private static final short[] shortTable = {
            1068, 1033, 1065, 1036, 1049, 1036, 1070, 1026, 1027, 1035, 1028,
            1034, 1046, 1053, 1036, 1055, 1049, 1027, 1032, 1055, 1060, 1033,
            1104, 1098, 1734, 1738, 1690, 1675, 1688, 1694, 1668, 1679, 1688,
            1705, 1669, 1678, 1679, 1751, 1199, 1187, 1253, 1260, 1265, 1262,
            1250, 1271, 1214, 1188, 374, 378, 307, 308, 302, 319, 296, 315,
            313, 302, 270, 291, 298, 319, 359, 1366, 1370, 1307, 1310, 1292,
            1321, 1294, 1283, 1302, 1311, 1351, 1373, 1942, 1946, 2011, 2014,
            2031, 2004, 2003, 1998, 2035, 2014, 1927, 1949, 1742, 1730, 1686,
            1667, 1669, 1707, 1670, 1759, 1733, 2189, 2177, 2258, 2254, 2260,
            2259, 2242, 2244, 2279, 2259, 2254, 2252, 2204, 2182, 747, 743,
            678, 675, 661, 674, 694, 690, 674, 692, 691, 644, 680, 690, 681,
            691, 762, 1941, 1945, 2042, 2006, 2006, 1993, 2012, 1995, 2008,
            1997, 2000, 2006, 2007, 2036, 2006, 2013, 2012, 1924, 1915, 1911,
            1828, 1848, 1829, 1827, 1898, 862, 850, 774, 795, 799, 791, 797,
            775, 774, 847, 2371, 2383, 2335, 2333, 2310, 2316, 2314, 2386,
            2969, 2965, 3027, 3033, 3034, 3034, 3015, 3045, 3015, 3036, 3030,
            3024, 2952, 2486, 2490, 2536, 2559, 2537, 2559, 2536, 2540, 2559,
            2506, 2536, 2547, 2553, 2559, 2471, 2059, 2055, 2113, 2118, 2116,
            2131, 2120, 2133, 2074, 1822, 1810, 1885, 1856, 1878, 1879, 1856,
            1807, 3232, 3244, 3309, 3304, 3316, 3279, 3299, 3304, 3305, 3269,
            3298, 3306, 3299, 3249
    };

    /**
     * Returns the one shared array, not a copy, so a caller that writes into it changes every
     * later toString result; it returns null when checkGate is negative.
     */
    public static short[] shortTable() {
        if (FloatChecker.checkGate() >= 0) {
            return shortTable;
        }
        return null;
    }

    @SerializedName("access_mode")
    private String accessMode;
    /**
     * The JSON key partner_restrict_info differs from the field name, so renaming the field is
     * harmless but the annotation must keep the key.
     */
    @SerializedName("partner_restrict_info")
    private AdPartnerRestrictEntity adPartnerRestrictEntity;
    /**
     * 广告请求数量，默认1
     */
    @SerializedName("ad_request_count")
    private int adRequestCount;
    /**
     * 广告ID
     */
    @SerializedName("ad_unit_id")
    private String adUnitId;
    /**
     * 广告样式类型
     */
    @SerializedName("adv_style")
    private String advStyle;
    /**
     * Stays null when the key is absent from the JSON, and readAdxCodeInfo passes that null
     * through unchanged.
     */
    @SerializedName("adx_code_info")
    private List<AdxCodeInfoEntity> adxCodeInfo;
    /**
     * 点击类型
     */
    @SerializedName("click_style")
    private String clickStyle;
    /**
     * 合作模式
     */
    @SerializedName("cooperation_mode")
    private String cooperationMode;
    /**
     * With no annotation, Gson binds this from a key spelled exactly "factor". The same holds for
     * format, order, price, sort and timeout, so renaming any of them changes the JSON key they
     * read.
     */
    private int factor;
    /**
     * 底价
     */
    @SerializedName("floor_price")
    private int floorPrice;
    /**
     * 广告数据格式
     */
    private String format;
    /**
     * A separate key from factor; both ints default to 0 when missing.
     */
    @SerializedName("group_ad_factor")
    private int groupAdFactor;

    @SerializedName("interact_type")
    private int interactType;

    /**
     * 排序方式
     */
    private String order;

    /**
     * 渠道标识
     */
    @SerializedName("partner_code")
    private int partnerCode;
    /**
     * 渠道id
     */
    @SerializedName("partner_id")
    private String partnerId;

    /**
     * price, floor_price and reserve_price are three independent keys with no link between them
     * enforced here.
     */
    private int price;

    @SerializedName("reserve_price")
    private int reservePrice;

    /**
     * 排序依据
     */
    private String sort;
    @SerializedName("source_from")
    private String sourceFrom;
    @SerializedName("tag_id")
    private String tagId;
    /**
     * 超时时间
     */
    private int timeout;

    /**
     * A result of 0 means either that the timeout was never set or that the gate blocked the read;
     * callers cannot tell which.
     */
    public int getTimeout() {
        return readTimeout(this);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getTagId() {
        return readTagId(this);
    }

    public void setTagId(String tagId) {
        // The field is assigned before the gated parse. If the decoded text is not numeric,
        // NumberFormatException reaches the caller with tagId already stored.
        this.tagId = tagId;
        if (StringBuilderHelper.sourceGate() >= 0) {
            double parseDouble = Double.parseDouble(IntParser.decodeNumber("geMKC7U"));
            System.out.println(parseDouble);
        }
    }

    /**
     * Treats any non-positive count as unset. For example, JSON without ad_request_count leaves 0;
     * the first read sees 0, the field becomes 1, and the second read returns 1 when the gate
     * passes.
     */
    public int getAdRequestCount() {
        if (readAdRequestCount(this) <= 0) {
            // Writing the default back into the field means later getters, toString and any
            // serializer see 1 instead of 0.
            adRequestCount = 1;
        }
        // Reads again through the gated reader instead of returning 1 directly, so when optionGate
        // is negative this still returns 0 even though the field now holds 1.
        return readAdRequestCount(this);
    }

    public void setAdRequestCount(int adRequestCount) {
        this.adRequestCount = adRequestCount;
    }

    public int getFloorPrice() {
        return readFloorPrice(this);
    }

    public void setFloorPrice(int floorPrice) {
        this.floorPrice = floorPrice;
    }

    public String getFormat() {
        return readFormat(this);
    }

    public void setFormat(String format) {
        // Stores before the gated print, so the value is kept even if Integer.valueOf rejects the
        // decoded text.
        this.format = format;
        if (ValueHelper.valueGate() >= 0) {
            Integer integer = Integer.valueOf(RandomHelper.decodeInt("laU71RjjA9NEY"));
            System.out.println(integer);
        }
    }

    public String getAccessMode() {
        return readAccessMode(this);
    }

    public void setAccessMode(String accessMode) {
        // Same order as the other printing setters: assign first, then the gated parse, whose
        // NumberFormatException would surface after the assignment.
        this.accessMode = accessMode;
        if (FloatChecker.checkGate() <= 0) {
            Float f = Float.valueOf(ReaderConstants.decodeString("5o7XvHfS4FZAr7"));
            System.out.println(f);
        }
    }

    public int getGroupAdFactor() {
        return readGroupAdFactor(this);
    }

    public void setGroupAdFactor(int groupAdFactor) {
        this.groupAdFactor = groupAdFactor;
    }

    public String getSort() {
        return readSort(this);
    }


    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getOrder() {
        return readOrder(this);
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getPrice() {
        return readPrice(this);
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * The caller gets the stored list itself, so adding to or removing from it changes this
     * config.
     */
    public List<AdxCodeInfoEntity> getAdxCodeInfo() {
        return readAdxCodeInfo(this);
    }

    public void setAdxCodeInfo(List<AdxCodeInfoEntity> adxCodeInfo) {
        // The list reference is kept as given, with no copy and no null check; the gated Long
        // parse runs only after it is stored.
        this.adxCodeInfo = adxCodeInfo;
        if (StringTableHelper.tableGate() >= 0) {
            Long l = Long.valueOf(ValueHelper.decodeString("AyDuBk"));
            System.out.println(l);
        }
    }

    public int getPartnerCode() {
        return readPartnerCode(this);
    }

    public void setPartnerCode(int partnerCode) {
        this.partnerCode = partnerCode;
        // The gate test here (<= 0) is the inverse of readPartnerCode's (> 0) on the same helper,
        // so for a given gate value either the print runs or the getter exposes partnerCode, never
        // both.
        if (StringAppendHelper.partnerGate() <= 0) {
            int parseInt = Integer.parseInt(StringTableHelper.decodeNumber("LH1r3JNhpi4pQkTiRUUnIlxE"));
            System.out.println(parseInt);
        }
    }

    public String getAdUnitId() {
        return readAdUnitId(this);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getPartnerId() {
        return readPartnerId(this);
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public AdPartnerRestrictEntity getAdPartnerRestrictEntity() {
        return readPartnerRestrictEntity(this);
    }

    public void setAdPartnerRestrictEntity(AdPartnerRestrictEntity adPartnerRestrictEntity) {
        this.adPartnerRestrictEntity = adPartnerRestrictEntity;
    }

    public int getInteractType() {
        return readInteractType(this);
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public int getFactor() {
        return readFactor(this);
    }

    public void setFactor(int factor) {
        // Stores first, then prints a decoded string when valueGate is non-negative; nothing is
        // parsed here, so this print cannot throw a format error.
        this.factor = factor;
        if (ValueHelper.valueGate() >= 0) {
            String s = ValueHelper.decodeString("eEbgCea0HiwdWoE");
            System.out.println(s);
        }
    }

    public String getSourceFrom() {
        return readSourceFrom(this);
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
        // Assigns before the gated Double parse, so sourceFrom is kept even if that parse throws.
        if (ConstantsC.sourceFromGate() >= 0) {
            Double d = Double.valueOf(FloatChecker.decodeString("WdwPyhyt6VQ0b1M"));
            System.out.println(d);
        }
    }

    public String getAdvStyle() {
        return readAdvStyle(this);
    }

    public void setAdvStyle(String advStyle) {
        this.advStyle = advStyle;
    }

    public String getClickStyle() {
        return readClickStyle(this);
    }

    public void setClickStyle(String clickStyle) {
        this.clickStyle = clickStyle;
    }

    public int getReservePrice() {
        return readReservePrice(this);
    }

    public void setReservePrice(int reservePrice) {
        this.reservePrice = reservePrice;
    }

    public String getCooperationMode() {
        return readCooperationMode(this);
    }

    public void setCooperationMode(String cooperationMode) {
        this.cooperationMode = cooperationMode;
    }




    @Override
    public String toString() {
        // Alternates text pieces decoded from shortTable at fixed offsets with field values read
        // through the gated readers, so blocked fields appear as null or 0. A single quote follows
        // each string-valued field except cooperationMode and sort. Every call fetches shortTable
        // again, so a null from a failed checkGate reaches each decodeChars call.
        return new StringBuilder()
                .append(SwipeRateParser.decodeChars(shortTable(), 0, ValueHelper.KEY_A ^ 0x4a, 1133))
                .append(readPartnerId(this))
                .append('\'')
                .append(IntParser.decodeChars(shortTable(), 24, IntParser.KEY_A ^ 0x30e, 1770))
                .append(readPartnerCode(this))
                .append(ReaderConstants.decodeChars(shortTable(), 38, IntParser.KEY_A ^ 0x30a, 1155))
                .append(readFormat(this))
                .append('\'')
                .append(StringTableHelper.decodeChars(shortTable(), 48, RandomHelper.KEY_A ^ 0x343, 346))
                .append(readInteractType(this))
                .append(ReaderOptions.decodeChars(shortTable(), 63, ReaderConstants.KEY_A ^ 0x212, 1402))
                .append(readAdvStyle(this))
                .append('\'')
                .append(StringNumberHelper.decodeChars(shortTable(), 75, FloatChecker.KEY_A ^ 0xec, 1978))
                .append(readAdUnitId(this))
                .append('\'')
                .append(ConstantsC.decodeChars(shortTable(), 87, IntParser.KEY_A ^ 0x309, 1762))
                .append(readTagId(this))
                .append('\'')
                .append(FlagSwitch.decodeChars(shortTable(), 96, StringTableHelper.KEY_A ^ 0xfffffe9f, 2209))
                .append(readSourceFrom(this))
                .append('\'')
                .append(StringAppendHelper.decodeChars(shortTable(), 110, StringTableHelper.KEY_A ^ 0xfffffe80, 711))
                .append(readAdRequestCount(this))
                .append(FloatChecker.decodeChars(shortTable(), 127, StringTableHelper.KEY_A ^ 0xfffffe83, 1977))
                .append(readCooperationMode(this))
                .append(StringBuilderHelper.decodeChars(shortTable(), 145, TextTableHelper.KEY_A ^ 0xfffffd3e, 1879))
                .append(readSort(this))
                .append(ConstantsC.decodeChars(shortTable(), 152, FlagSwitch.KEY_A ^ 0xfffffe53, 882))
                .append(readTimeout(this))
                .append(FloatChecker.decodeChars(shortTable(), 162, ReaderConstants.KEY_A ^ 0x216, 2415))
                .append(readPrice(this))
                .append(FloatChecker.decodeChars(shortTable(), 170, StringAppendHelper.KEY_A ^ 0xfffffe06, 2997))
                .append(readFloorPrice(this))
                .append(FlagSwitch.decodeChars(shortTable(), 183, RandomHelper.KEY_A ^ 0x343, 2458))
                .append(readReservePrice(this))
                .append(ConstantsC.decodeChars(shortTable(), 198, FloatChecker.KEY_A ^ 0xe9, 2087))
                .append(readFactor(this))
                .append(ValueHelper.decodeChars(shortTable(), 207, FlagSwitch.KEY_A ^ 0xfffffe51, 1842))
                .append(readOrder(this))
                .append(FlagSwitch.decodeChars(shortTable(), 215, SwipeRateParser.KEY_A ^ 0xfffffcf4, 3212))
                .append(readAdxCodeInfo(this))
                .append('}')
                .toString();
    }
}
