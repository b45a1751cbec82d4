/*
 * Collects form fields for an ads request in one string map. Each setter creates the map on first
 * use and puts its value under a fixed key, and buildAdsParams returns that same map.
 */
package com.torlebex.qmad.qmsdk.adx.model;

import java.util.HashMap;
import java.util.Map;

public class AdsParams {

    /**
     * Stays null until a setter runs, so buildAdsParams returns null if none was called. Calling a
     * setter again overwrites its key.
     */
    public Map<String ,String >  params;

    public void setBidWF(String bidWF) {
        if (params == null){
            params = new HashMap<>();
        }
        params.put("bid_w1",bidWF);
    }

    public void setRequestId(String requestId){
        if (params == null){
            params = new HashMap<>();
        }
        params.put("request_id",requestId);
    }

    public void setResult(String result){

        if (params == null){
            params = new HashMap<>();
        }
        params.put("result",result);
    }

    public void setWF(String w1){

        if (params == null){
            params = new HashMap<>();
        }
        params.put("w1",w1);
    }

    public void setWFPartnerCode(String wfPartnerCode) {
        if (params == null){
            params = new HashMap<>();
        }
        params.put("w1_partner_code",wfPartnerCode);
    }

    public Map<String, String> buildAdsParams(){
        return params;
    }
}
