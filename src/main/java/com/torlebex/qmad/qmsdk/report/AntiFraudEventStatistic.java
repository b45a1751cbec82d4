package com.torlebex.qmad.qmsdk.report;

import com.dalsavel.mobad.antifraud.IDecryptListener;

import java.util.HashMap;

import unnamed.AdTrackerUtil;

/**
 * The ad log's record of the ad server's encrypted answers: one that could not be read is logged
 * (with the length of its encrypted field).
 */
public class AntiFraudEventStatistic {

    public static <T> IDecryptListener<T> getDecryptListener() {
        return new IDecryptListener<T>() {
            @Override
            public void onDecryptSuccess(T model) {
                // A read answer goes on to its caller; there is nothing to log.
            }

            @Override
            public void onDecryptFail(String cheat) {
                HashMap<String, String> map = new HashMap<>(2);
                map.put("length", String.valueOf(cheat == null ? 0 : cheat.length()));
                AdTrackerUtil.logMapEvent("antifraud", "decrypt_fail", map);
            }
        };
    }
}
