/*
 * Marks an adapter that can supply a bidding token string.
 */
package com.torlebex.qmad.qmsdk.ad;

/**
 * @Description 该广告适配器是否需要竞价
 */

public interface BidAdapter {
    String getBiddingToken();
}
