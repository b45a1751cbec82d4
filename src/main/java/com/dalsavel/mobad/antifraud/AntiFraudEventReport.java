package com.dalsavel.mobad.antifraud;

import com.dalsavel.mobad.util.AdLogInfoManager;

/**
 * The own ad SDK's reports of its servers' encrypted answers: one it could not read goes to the ad
 * log, with the length of its encrypted field.
 */
public class AntiFraudEventReport {

    public static void decryptFailedReport(String cheat) {
        AdLogInfoManager.logDebug("antifraud_decrypt_fail", "antifraud",
                "length=" + (cheat == null ? 0 : cheat.length()));
    }
}
