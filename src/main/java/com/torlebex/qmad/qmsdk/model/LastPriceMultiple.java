/*
 * Holds a price-ratio switch and its upper and lower bounds as strings, filled by Gson from
 * price_ratio_switch, price_ratio_max and price_ratio_min. The instance getters call static
 * readers, and each reader returns either the field or null depending on its own helper value. So
 * a getter can yield null even after a setter stored a value. SWITCH_OPEN is a constant built at
 * class load from shortValues.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;

public class LastPriceMultiple {
    /**
     * Must stay declared above SWITCH_OPEN. Static initializers run in textual order, and
     * getShortValues would otherwise hand buildText an array not yet assigned.
     */
    private static final short[] shortValues = {1071,};

    /**
     * 开关状态
     */
    @SerializedName("price_ratio_switch")
    private String priceRatioSwitch;

    /**
     * 价格比率上限
     */
    @SerializedName("price_ratio_max")
    private String priceRatioMax;

    /**
     * 价格比率下限
     */
    @SerializedName("price_ratio_min")
    private String priceRatioMin;

    /**
     * Gson calls this no-arg constructor for each parsed object, so the guarded parse and print
     * also run during deserialization.
     */
    public LastPriceMultiple() {
        if (StringAppendHelper.getValue() <= 0) {
            double parseDouble = Double.parseDouble(SwipeRateParser.decode("O7ICQ2s1KuY3hv4usXRtt"));
            System.out.println(parseDouble);
        }
    }

    /**
     * Returns null when StringNumberHelper.getValue() is negative and the stored switch otherwise.
     * The cast throws ClassCastException for any argument that is not a LastPriceMultiple.
     */
    public static String readPriceRatioSwitch(Object object) {
        if (StringNumberHelper.getValue() < 0) {
            return null;
        }
        return ((LastPriceMultiple) object).priceRatioSwitch;
    }

    /**
     * Any positive TextTableHelper.getValue() gives null; only zero or below exposes
     * priceRatioMax.
     */
    public static String readPriceRatioMax(Object object) {
        if (TextTableHelper.getValue() > 0) {
            return null;
        }
        return ((LastPriceMultiple) object).priceRatioMax;
    }

    /**
     * Returns the field only when StringTableHelper.getValue() is negative; zero already yields
     * null.
     */
    public static String readPriceRatioMin(Object object) {
        if (StringTableHelper.getValue() >= 0) {
            return null;
        }
        return ((LastPriceMultiple) object).priceRatioMin;
    }

    public static short[] getShortValues() {
        if (StringBuilderHelper.getFlag() >= 0) {
            return null;
        }
        return shortValues;
    }

    /**
     * Built once at class load. When StringBuilderHelper.getFlag() is zero or more, getShortValues
     * returns null and buildText receives that null instead of the array.
     */
    public final static String SWITCH_OPEN = StringBuilderHelper.buildText(getShortValues(), 0, 1, 1054);

    public String getPriceRatioMax() {
        return readPriceRatioMax(this);
    }

    public String getPriceRatioMin() {
        return readPriceRatioMin(this);
    }

    public String getPriceRatioSwitch() {
        return readPriceRatioSwitch(this);
    }

    /**
     * The field is assigned before the guarded parse, so it keeps the new value even if
     * Integer.decode throws NumberFormatException.
     */
    public void setPriceRatioMax(String priceRatioMax) {
        this.priceRatioMax = priceRatioMax;
        if (TextTableHelper.getValue() >= 0) {
            Integer integer = Integer.decode(StringValueHelper.decode("Ulq1wZEQ0gvqvX1j0LI"));
            System.out.println(integer);
        }
    }

    public void setPriceRatioMin(String priceRatioMin) {
        this.priceRatioMin = priceRatioMin;
    }

    public void setPriceRatioSwitch(String priceRatioSwitch) {
        this.priceRatioSwitch = priceRatioSwitch;
    }
}
