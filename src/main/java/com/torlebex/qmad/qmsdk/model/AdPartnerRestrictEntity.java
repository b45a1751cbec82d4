/*
 * Groups two restriction rules for an ad partner whose requests go unfilled, parsed from the
 * no_fill_limit_time and no_fill_limit_count keys. Both rules are read through static peek methods
 * that return the field only when a guard level meets their condition, and null otherwise.
 * getNoFillTimeCount and getNoAdTime turn the time rule into plain ints that fall back to 0, so
 * callers of those two need no null check.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;

public class AdPartnerRestrictEntity {

    @SerializedName("no_fill_limit_time")
    private NoFillLimitTimeRestriction noFillLimitTimeRestriction;// 根据时间限制策略

    @SerializedName("no_fill_limit_count")
    private NoFillLimitCountRestriction noFillLimitCountRestriction;// 根据次数限制策略

    public AdPartnerRestrictEntity() {
        if (StringAppendHelper.guardLevel() <= 0) {
            Double aDouble = Double.valueOf(StringAppendHelper.decodeDouble("Nxrlxkhb5"));
            System.out.println(aDouble);
        }
    }

    /**
     * Can return null, either because no count rule was parsed or because
     * StringAppendHelper.guardLevel() is negative.
     */
    public NoFillLimitCountRestriction getNoFillLimitCountRestriction() {
        return peekNoFillLimitCountRestriction(this);
    }

    public NoFillLimitTimeRestriction getNoFillLimitTimeRestriction() {

        return peekNoFillLimitTimeRestriction(this);
    }

    /**
     * The time restriction's count of unfilled requests that starts its pause; 0 without it.
     */
    public int getNoFillTimeCount() {
        NoFillLimitTimeRestriction restriction = getNoFillLimitTimeRestriction();
        return restriction == null ? 0 : restriction.getNoFillCount();
    }

    /**
     * The time restriction's pause; 0 without it.
     */
    public int getNoAdTime() {
        NoFillLimitTimeRestriction restriction = getNoFillLimitTimeRestriction();
        return restriction == null ? 0 : restriction.getNoAdTime();
    }

    public void setNoFillLimitCountRestriction(NoFillLimitCountRestriction noFillLimitCountRestriction) {
        this.noFillLimitCountRestriction = noFillLimitCountRestriction;
    }

    public void setNoFillLimitTimeRestriction(NoFillLimitTimeRestriction noFillLimitTimeRestriction) {
        this.noFillLimitTimeRestriction = noFillLimitTimeRestriction;
    }

    /**
     * Needs ReaderConstants.guardLevel() below zero, while the count rule's peek needs
     * StringAppendHelper.guardLevel() at least zero. Because they test different levels, one rule
     * can come back while the other is null.
     */
    public static NoFillLimitTimeRestriction peekNoFillLimitTimeRestriction(Object object) {
        return ReaderConstants.guardLevel() < 0 ? ((AdPartnerRestrictEntity) object).noFillLimitTimeRestriction : null;
    }

    public static NoFillLimitCountRestriction peekNoFillLimitCountRestriction(Object object) {
        return StringAppendHelper.guardLevel() >= 0 ? ((AdPartnerRestrictEntity) object).noFillLimitCountRestriction : null;
    }

}
