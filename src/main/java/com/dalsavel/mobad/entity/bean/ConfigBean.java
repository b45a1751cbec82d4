package com.dalsavel.mobad.entity.bean;

import java.util.List;

/**
 * The own ADX's configs of an ad code (one per platform the code is bid on).
 */
public class ConfigBean {

    private List<AdxConfig> adv_code;

    public List<AdxConfig> getAdv_code() {
        return adv_code;
    }

    /**
     * One platform's config of an ad code; the callers pass it on as it came.
     */
    public static class AdxConfig {
    }
}
