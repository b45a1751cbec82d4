package com.lorvelix.http;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The parts of a statistics request: form fields, headers, or a JSON body that, when set, is sent
 * instead of the fields. A null value is kept as "".
 */
public class FormParams {

    public String jsonBody;

    private final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<>();

    public FormParams addParam(String key, String value) {
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
        return this;
    }

    public FormParams add(String key, String value) {
        return addParam(key, value);
    }

    public FormParams addHeader(String key, String value) {
        if (key != null) {
            headers.put(key, value == null ? "" : value);
        }
        return this;
    }

    public ConcurrentHashMap<String, String> getParams() {
        return params;
    }

    public ConcurrentHashMap<String, String> getHeaders() {
        return headers;
    }
}
