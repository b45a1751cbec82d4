package com.dalsavel.mobad.ads;

/**
 * An ad the own ADX won by server bidding: its bid, where it came from, and the report of what the
 * user did with it.
 */
public interface IServerBiddingAdType {

    String getAdm();

    String getAdvertiser();

    String getBdReport();

    int getSettlementPrice();

    String getSourceFrom();

    String getTagId();

    void sendBigDataReport(String action);
}
