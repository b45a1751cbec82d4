/*
 * Holds a set of interval, timing and type settings as plain int and long fields written through
 * setters. Each value is read back through a static reader that takes an Object, casts it to this
 * class, and returns the field only when a helper's state() check passes; otherwise it returns 0.
 * toString builds label-and-value text by interleaving segments decoded from the shared
 * encodedValues table with those reader results. reset clears most fields so an instance can be
 * reused.
 */
package com.torlebex.qmad.qmsdk.model;

import com.km.app.marketing.popup.view.StringTableHelper;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import unnamed.IntParser;
import unnamed.FloatChecker;
import unnamed.FlagSwitch;

public class AdStrategyConfig {
    // Encoded label text used by toString
    private static final short[] encodedValues = {29376, 31987, 22954, -2420, 2541, 2559, 2552, 2530, 2547, 2532, 2528, 2551,
            2554, 2502, 2551, 2545, 2547, 2475, 1591, 1595, 1650, 1653, 1647, 1662, 1641, 1645, 1658, 1655, 1615, 1650,
            1654, 1662, 1574, 1706, 1702, 1775, 1768, 1778, 1763, 1780, 1776, 1767, 1770, 1733, 1774, 1767, 1782, 1778,
            1763, 1780, 1723, 1250, 1262, 1192, 1185, 1212, 1197, 1195, 1181, 1210, 1199, 1207, 1178, 1191, 1187, 1195,
            1267, 1102, 1090, 1041, 1046, 1040, 1027, 1046, 1031, 1029, 1051, 1078, 1051, 1042, 1031, 1119, 2621, 2609,
            2687, 2676, 2665, 2661, 2627, 2676, 2656, 2660, 2676, 2658, 2661, 2629, 2680, 2684, 2676, 2626, 2661, 2672,
            2684, 2657, 2604};
    /**
     * Not cleared by reset(), unlike the chapter, page and time intervals, strategyType and
     * nextRequestTimeStamp.
     */
    private int forceStayTime;
    private int intervalChapter;
    private int intervalPage;
    private int intervalTime;
    private long nextRequestTimeStamp;
    /**
     * Public, with no accessor in this class; reset() leaves all three temp fields as they are.
     */
    public int tempIntervalChapter;
    public int tempIntervalPage;
    public int tempIntervalTime;
    private int strategyType;

    /**
     * Fields start at Java's default zero. The constructor only runs a side check that parses and
     * prints a converted string when StringAppendHelper.state() is 0 or less, and a
     * NumberFormatException from that parse would abort construction.
     */
    public AdStrategyConfig(){
        if (StringAppendHelper.state() <= 0) {
            float parseFloat = Float.parseFloat(TextTableHelper.convert("kjEg2iwETbSBgedRFZDDe"));
            System.out.println(parseFloat);
        }
    }
    public int getForceStayTime() {
        return readForceStayTime(this);
    }
    /**
     * Takes Object so toString can call it statically, and the cast throws ClassCastException for
     * any other type. Returns forceStayTime when StringAppendHelper.state() is 0 or more, else 0.
     */
    public static int readForceStayTime(Object object) {
        if (StringAppendHelper.state() >= 0) {
            AdStrategyConfig adStrategyConfig = (AdStrategyConfig) object;
            return adStrategyConfig.forceStayTime;
        } else {
            return 0;
        }
    }
    public int getIntervalChapter() {
        return readIntervalChapter(this);
    }
    /**
     * Returns 0 whenever StringTableHelper.state() is positive, so a stored value of 5 reads back
     * as 0 in that case.
     */
    public static int readIntervalChapter(Object object) {
        if (StringTableHelper.state() > 0) {
            return 0;
        } else {
            AdStrategyConfig adStrategyConfig = (AdStrategyConfig) object;
            return adStrategyConfig.intervalChapter;
        }
    }
    public int getIntervalPage() {
        return readIntervalPage(this);
    }
    /**
     * Same gate as readIntervalChapter: a StringTableHelper.state() above 0 yields 0 whatever page
     * interval is stored.
     */
    public static int readIntervalPage(Object object) {
        if (StringTableHelper.state() > 0) {
            return 0;
        } else {
            AdStrategyConfig adStrategyConfig = (AdStrategyConfig) object;
            return adStrategyConfig.intervalPage;
        }
    }
    public int getIntervalTime() {
        return readIntervalTime(this);
    }
    /**
     * Opposite polarity to the two readers above: the field is returned only when
     * ModelHelper.state() is positive, and 0 or below yields 0.
     */
    public static int readIntervalTime(Object object) {
        if (ModelHelper.state() <= 0) {
            return 0;
        } else {
            AdStrategyConfig adStrategyConfig = (AdStrategyConfig) object;
            return adStrategyConfig.intervalTime;
        }
    }
    public long getNextRequestTimeStamp() {
        return readNextRequestTimeStamp(this);
    }
    /**
     * Returns the stored timestamp only when RandomHelper.state() is negative; any other state
     * gives 0.
     */
    public static long readNextRequestTimeStamp(Object object) {
        if (RandomHelper.state() < 0) {
            AdStrategyConfig adStrategyConfig = (AdStrategyConfig) object;
            return adStrategyConfig.nextRequestTimeStamp;
        } else {
            return 0;
        }
    }
    public int getStrategyType() {
        return readStrategyType(this);
    }
    /**
     * Returns strategyType unless FloatChecker.state() is negative, in which case it returns 0.
     */
    public static int readStrategyType(Object object) {
        if (FloatChecker.state() < 0) {
            return 0;
        } else {
            AdStrategyConfig adStrategyConfig = (AdStrategyConfig) object;
            return adStrategyConfig.strategyType;
        }
    }
    /**
     * Zeroes five fields but keeps forceStayTime and the temp fields, so a cleared config still
     * reports its previous stay time.
     */
    public void reset(){
        intervalChapter = 0;
        intervalTime = 0;
        strategyType = 0;
        nextRequestTimeStamp = 0L;
        intervalPage = 0;
    }
    public void setForceStayTime(int forceStayTime) {
        this.forceStayTime = forceStayTime;
    }
    /**
     * The value is stored before the state check, so if the parse below throws, the new interval
     * is already in place.
     */
    public void setIntervalChapter(int intervalChapter){
        this.intervalChapter = intervalChapter;
        if (ModelHelper.state() <= 0) {
            int parseInt = Integer.parseInt(RandomHelper.convert("iKxTGFfzLUA43eNVBR3MdD4u8"));
            System.out.println(parseInt);
        }
    }
    public void setIntervalPage(int intervalPage) {
        this.intervalPage = intervalPage;
    }
    public void setIntervalTime(int intervalTime){
        this.intervalTime = intervalTime;
    }
    public void setNextRequestTimeStamp(long nextRequestTimeStamp){
        this.nextRequestTimeStamp = nextRequestTimeStamp;
    }
    /**
     * Also stores the value first; Long.decode then runs only when StringAppendHelper.state() is 0
     * or less.
     */
    public void setStrategyType(int strategyType){
        this.strategyType = strategyType;
        if (StringAppendHelper.state() <= 0) {
            Long l = Long.decode(StringTableHelper.convert("mWVihRHTaW"));
            System.out.println(l);
        }
    }
    /**
     * Alternates label segments, decoded from encodedValues at offsets 0, 18, 33, 51, 67 and 82,
     * with the page, time, chapter, stay-time, type and timestamp values. The values come through
     * the static readers, so any gated value appears as 0, and a closing brace ends the text.
     */
    @Override
    public String toString(){

        StringBuilder sb = new StringBuilder();
        StringAppendHelper.append(sb, IntParser.decode(getEncodedValues(), 0, TextTableHelper.seed ^ 0xfffffd2b, 2454));
        StringBuilderHelper.append(sb, readIntervalPage(this));
        StringAppendHelper.append(sb, FloatChecker.decode(getEncodedValues(), 18, ValueHelper.seed ^ 0x5d, 1563));
        StringBuilderHelper.append(sb, readIntervalTime(this));
        StringAppendHelper.append(sb, FloatChecker.decode(getEncodedValues(), 33, FloatChecker.seed ^ 0xf2, 1670));
        StringBuilderHelper.append(sb, readIntervalChapter(this));
        StringAppendHelper.append(sb, StringAppendHelper.decode(getEncodedValues(), 51, IntParser.seed ^ 0x310, 1230));
        StringBuilderHelper.append(sb, readForceStayTime(this));
        StringAppendHelper.append(sb, TextTableHelper.decode(getEncodedValues(), 67, StringBuilderHelper.seed ^ 0x1d2, 1122));
        StringBuilderHelper.append(sb, readStrategyType(this));
        StringAppendHelper.append(sb, StringBuilderHelper.decode(getEncodedValues(), 82, ReaderOptions.seed ^ 0xfffffd1c, 2577));
        ModelHelper.append(sb, readNextRequestTimeStamp(this));
        TextTableHelper.append(sb, '}');

        return FlagSwitch.asString(sb);
    }

    /**
     * Returns the shared array itself, not a copy, when TextTableHelper.state() is 0 or less;
     * otherwise it returns null, which toString passes straight to its decode calls.
     */
    public static short[] getEncodedValues() {
        if (TextTableHelper.state() <= 0) {
            return encodedValues;
        } else {
            return null;
        }
    }
}
