package com.torlebex.qmad.qmsdk.filter;

import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import unnamed.AdEventStatistic;

/**
 * The ad filter's built-in words (used until the server's filter words arrive: none of its own,
 * so the server's list decides), and the report of an ad the filter caught or let through.
 */
public class FilterConfig {

    /**
     * Words whose ads are always let through.
     */
    public static final String[] filterWhite = new String[0];

    /**
     * Words whose ads are dropped.
     */
    public static final String[] mLocalFilterWords = new String[0];

    /**
     * Reports that the filter matched an ad of the slot: the word and whether it let the ad
     * through (white list) or dropped it.
     */
    public static void reportFilter(QMAdBaseSlot slot, FilterResult result) {
        if (slot == null || result == null) {
            return;
        }
        slot.putEvent("keyword", result.getKeyword() == null ? "" : result.getKeyword());
        slot.putEvent("white", result.isWhite() ? "1" : "0");
        AdEventStatistic.reportAdPoll("adfilter", slot);
    }
}
