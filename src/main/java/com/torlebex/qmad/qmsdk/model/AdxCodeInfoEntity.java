/*
 * Describes one ADX code entry (access and cooperation modes, factor, format, partner code,
 * partner id and tag id), filled from JSON by Gson or through setters. Getters read through static
 * methods that return the field only when a helper's flag check passes, else null or 0;
 * getPartnerId alone substitutes a helper default for null. The setters for factor, format and
 * partner code store the value first, then on a passing check parse a helper result as a number
 * and print it.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;

import unnamed.FloatChecker;
import unnamed.FlagSwitch;

public class AdxCodeInfoEntity {
    @SerializedName("access_mode")
    private String accessMode;
    @SerializedName("cooperation_mode")
    private String cooperationMode;
    private int factor;
    private String format;
    @SerializedName("partner_code")
    private int partnerCode;
    @SerializedName("partner_id")
    private String partnerId;
    @SerializedName("tag_id")
    private String tagId;

    /**
     * Long.valueOf throws NumberFormatException if the helper's text is not an integer, which
     * aborts construction.
     */
    public AdxCodeInfoEntity() {
        if (StringBuilderHelper.stateFlag() >= 0) {
            String text = "vUIG95";
            Long value = Long.valueOf(StringValueHelper.stringOf(text));
            System.out.println(value);
        }
    }

    public String getAccessMode() {
        return readAccessMode(this);
    }

    public String getCooperationMode() {
        return readCooperationMode(this);
    }

    public int getFactor() {
        return readFactor(this);
    }

    public String getFormat() {
        return readFormat(this);
    }

    public int getPartnerCode() {
        return readPartnerCode(this);
    }

    /**
     * A null from readPartnerId falls back to TextTableHelper.defaultPartnerId(), whether the
     * field is unset or the check failed; the other String getters return null in that case.
     */
    public String getPartnerId() {
        String s = readPartnerId(this);
        if (s == null) {
            return TextTableHelper.defaultPartnerId();
        } else {
            return s;
        }
    }

    public String getTagId() {
        return readTagId(this);
    }

    public void setAccessMode(String accessMode) {
        this.accessMode = accessMode;
    }

    public void setCooperationMode(String cooperationMode) {
        this.cooperationMode = cooperationMode;
    }

    /**
     * The value is stored before parsing, so a NumberFormatException from Double.valueOf leaves
     * the new factor already set.
     */
    public void setFactor(int factor) {
        this.factor = factor;
        if (StringAppendHelper.appendFlag() <= 0) {
            String text = "jdVeUQN8pF4ZXfVIPIEfYgV3fT";
            Double value = Double.valueOf(TextTableHelper.textOf(text));
            System.out.println(value);
        }
    }

    public void setFormat(String format) {
        this.format = format;
        if (StringTableHelper.tableFlag() >= 0) {
            String text = "qVVmIJk";
            double parsed = Double.parseDouble(StringBuilderHelper.stringOf(text));
            System.out.println(parsed);
        }
    }

    /**
     * Same store-then-parse order as setFactor; Float.valueOf throws NumberFormatException on
     * non-numeric text.
     */
    public void setPartnerCode(int partnerCode) {
        this.partnerCode = partnerCode;
        if (StringAppendHelper.appendFlag() <= 0) {
            String text = "qxk0dlCdXJbwlXk1uGXf7CRhMES6";
            Float value = Float.valueOf(StringTableHelper.stringOf(text));
            System.out.println(value);
        }
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    /**
     * The cast throws ClassCastException for other types, and the same holds for every static read
     * method here.
     */
    public static String readTagId(Object obj) {
        if (ReaderConstants.readerFlag() < 0) {
            return ((AdxCodeInfoEntity) obj).tagId;
        }
        return null;
    }

    /**
     * Returns 0 whenever swipeRate is zero or positive, which callers cannot tell apart from a
     * stored partner code of 0.
     */
    public static int readPartnerCode(Object obj) {
        if (SwipeRateParser.swipeRate() < 0) {
            return ((AdxCodeInfoEntity) obj).partnerCode;
        }
        return 0;
    }

    public static String readPartnerId(Object obj) {
        if (StringTableHelper.tableFlag() <= 0) {
            return ((AdxCodeInfoEntity) obj).partnerId;
        }
        return null;
    }

    /**
     * Reading needs appendFlag positive, while setFactor prints only when it is zero or negative.
     * For example, if appendFlag returns 0 both times, setFactor(5) stores 5 and prints, yet
     * getFactor returns 0.
     */
    public static int readFactor(Object obj) {
        if (StringAppendHelper.appendFlag() > 0) {
            return ((AdxCodeInfoEntity) obj).factor;
        }
        return 0;
    }

    public static String readCooperationMode(Object obj) {
        if (FlagSwitch.switchFlag() > 0) {
            return ((AdxCodeInfoEntity) obj).cooperationMode;
        }
        return null;
    }

    /**
     * Unlike most reads in this class, this check also accepts 0, so accessMode is visible when
     * floatFlag is exactly 0.
     */
    public static String readAccessMode(Object obj) {
        if (FloatChecker.floatFlag() >= 0) {
            return ((AdxCodeInfoEntity) obj).accessMode;
        }
        return null;
    }

    public static String readFormat(Object obj) {
        if (ReaderConstants.readerFlag() < 0) {
            return ((AdxCodeInfoEntity) obj).format;
        }
        return null;
    }
}
