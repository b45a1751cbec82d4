/*
 * Holds one ad price record that Gson fills from JSON keys such as bid_p1, format_id and
 * settlement_price. Each getter forwards to a static read method. That method returns the stored
 * field only when one helper's checkState result passes that method's comparison, and returns 0 or
 * null otherwise. Setters store values with no check. The constructor and three of the setters
 * also parse and print a decoded value when their own check holds.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;

import unnamed.IntParser;
import unnamed.FloatChecker;
import unnamed.FlagSwitch;

public class AdxPrice {

    @SerializedName("bid_p1")
    private int bidP1;

    @SerializedName("bid_p2")
    private int bidP2;

    @SerializedName("format_id")
    private String formatId;

    private int p1;

    @SerializedName("p1_mode")
    private String p1Mode;

    private int p2;

    @SerializedName("p2_mode")
    private String p2Mode;

    @SerializedName("p2_partner_code")
    private String p2PartnerCode;

    @SerializedName("partner_code")
    private String partnerCode;

    @SerializedName("request_id")
    private String requestId;

    @SerializedName("settlement_price")
    private int settlementPrice;

    @SerializedName("settlement_type")
    private String settlementType;

    /**
     * Gson calls this no-argument constructor for every record it builds, so the check and print
     * run on each deserialization. Long.valueOf throws NumberFormatException if the decoded text
     * is not a decimal long, and that would fail construction.
     */
    public AdxPrice() {
        if (IntParser.checkState() <= 0) {
            Long value = Long.valueOf(ReaderConstants.decodeText("Rg6FLoxz2H7btMXfFsbwla4sNE"));
            System.out.println(value);
        }
    }

    // Each field read passes a guard value check; when it fails the default value is returned.
    public static String readSettlementType(Object o) {
        // The guards differ in strictness: here only a negative state passes, so a checkState of 0
        // returns null even after setSettlementType stored a value. Whenever the guard passes, a
        // null o throws NullPointerException and an object that is not an AdxPrice throws
        // ClassCastException.
        return TextTableHelper.checkState() < 0 ? ((AdxPrice) o).settlementType : null;
    }

    public static int readP1(Object o) {
        // Only a strictly positive state passes. With p1 set to 120 and a state of 0, getP1
        // returns 0, which a caller cannot tell apart from a stored 0.
        return StringAppendHelper.checkState() > 0 ? ((AdxPrice) o).p1 : 0;
    }

    public static int readBidP2(Object o) {
        return TextTableHelper.checkState() < 0 ? ((AdxPrice) o).bidP2 : 0;
    }

    public static int readBidP1(Object o) {
        return AdModelHelper.checkState() > 0 ? ((AdxPrice) o).bidP1 : 0;
    }

    public static String readRequestId(Object o) {
        return StringBuilderHelper.checkState() < 0 ? ((AdxPrice) o).requestId : null;
    }

    public static int readSettlementPrice(Object o) {
        // readBidP1 uses the same helper with > 0, but this guard also accepts 0. At a state of 0,
        // getSettlementPrice returns the stored price while getBidP1 returns 0.
        return AdModelHelper.checkState() >= 0 ? ((AdxPrice) o).settlementPrice : 0;
    }

    public static String readP1Mode(Object o) {
        return FlagSwitch.checkState() > 0 ? ((AdxPrice) o).p1Mode : null;
    }

    public static int readP2(Object o) {
        return RandomHelper.checkState() < 0 ? ((AdxPrice) o).p2 : 0;
    }

    public static String readPartnerCode(Object o) {
        return SwipeRateParser.checkState() < 0 ? ((AdxPrice) o).partnerCode : null;
    }

    public static String readP2PartnerCode(Object o) {
        return SwipeRateParser.checkState() <= 0 ? ((AdxPrice) o).p2PartnerCode : null;
    }

    public static String readFormatId(Object o) {
        return RandomHelper.checkState() <= 0 ? ((AdxPrice) o).formatId : null;
    }

    public static String readP2Mode(Object o) {
        return FloatChecker.checkState() >= 0 ? ((AdxPrice) o).p2Mode : null;
    }

    /**
     * Getter results depend on the guard state at the moment of the call, not only on what was
     * stored.
     */
    public int getBidP1() {
        return readBidP1(this);
    }

    public int getBidP2() {
        return readBidP2(this);
    }

    public String getFormatId() {
        return readFormatId(this);
    }

    public int getP1() {
        return readP1(this);
    }

    public String getP1Mode() {
        return readP1Mode(this);
    }

    public int getP2() {
        return readP2(this);
    }

    public String getP2Mode() {
        return readP2Mode(this);
    }

    public String getP2PartnerCode() {
        return readP2PartnerCode(this);
    }

    public String getPartnerCode() {
        return readPartnerCode(this);
    }

    public String getRequestId() {
        return readRequestId(this);
    }

    public int getSettlementPrice() {
        return readSettlementPrice(this);
    }

    public String getSettlementType() {
        return readSettlementType(this);
    }

    /**
     * The field is written directly, so a value stored here can still read back as 0 through
     * getBidP1.
     */
    public void setBidP1(int bidP1) {
        this.bidP1 = bidP1;
    }

    public void setBidP2(int bidP2) {
        this.bidP2 = bidP2;
        if (TextTableHelper.checkState() >= 0) {
            String text = SwipeRateParser.decodeText("dpaDUAegKdPkCwgj");
            System.out.println(text);
        }
    }

    public void setFormatId(String formatId) {
        this.formatId = formatId;
    }

    public void setP1(int p1) {
        this.p1 = p1;
    }

    public void setP1Mode(String p1Mode) {
        this.p1Mode = p1Mode;
    }

    public void setP2(int p2) {
        this.p2 = p2;
    }

    public void setP2Mode(String p2Mode) {
        this.p2Mode = p2Mode;
        if (StringAppendHelper.checkState() <= 0) {
            // Long.decode accepts decimal, 0x hex or leading-zero octal text and throws
            // NumberFormatException otherwise. p2Mode is already assigned by the time this runs.
            Long value = Long.decode(AdTextHelper.decodeText("e8KXlTue5Hd5aVo2WTxEVkW"));
            System.out.println(value);
        }
    }

    public void setP2PartnerCode(String p2PartnerCode) {
        this.p2PartnerCode = p2PartnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSettlementPrice(int settlementPrice) {
        this.settlementPrice = settlementPrice;
    }

    public void setSettlementType(String settlementType) {
        this.settlementType = settlementType;
        // This runs after the assignment, so settlementType keeps its new value even if
        // Long.valueOf throws below.
        if (ValueHelper.checkState() >= 0) {
            Long value = Long.valueOf(ReaderConstants.decodeText("B1fP3EpahY6cw1plhmrMzGhnf7Igw"));
            System.out.println(value);
        }
    }
}
