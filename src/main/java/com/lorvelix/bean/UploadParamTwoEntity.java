package com.lorvelix.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The body of a statistics upload: the identity and environment objects and the lists of records
 * by kind, each record a JSON object text. toString gives the JSON that is encrypted and sent.
 */
public class UploadParamTwoEntity {

    private String identity;
    private String environment;
    private List<String> events;
    private List<String> launchs;
    private List<String> devs;
    private List<String> aggs;

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setEvents(List<String> events) {
        this.events = events;
    }

    public void setLaunchs(List<String> launchs) {
        this.launchs = launchs;
    }

    public void setDevs(List<String> devs) {
        this.devs = devs;
    }

    public void setAggs(List<String> aggs) {
        this.aggs = aggs;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            putObject(json, "identity", identity);
            putObject(json, "environment", environment);
            putList(json, "events", events);
            putList(json, "launchs", launchs);
            putList(json, "devs", devs);
            putList(json, "aggs", aggs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static void putObject(JSONObject json, String key, String text) throws JSONException {
        if (text != null && text.length() > 0) {
            json.put(key, new JSONObject(text));
        }
    }

    /**
     * Records that are no JSON object are left out.
     */
    private static void putList(JSONObject json, String key, List<String> items) throws JSONException {
        if (items == null || items.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        for (String item : items) {
            try {
                array.put(new JSONObject(item));
            } catch (JSONException ignored) {
            }
        }
        json.put(key, array);
    }
}
