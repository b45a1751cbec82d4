package com.dalsavel.mobad.entity;

/**
 * The own ADX's bid for a position: how it is charged (at: "1" by show, "2" by click), its price
 * by show and by click, and the request id the result is reported against.
 */
public class PriceDataResponse {

    private String at;

    private String p1;

    private String p2;

    private String request_id;

    public String getAt() {
        return at;
    }

    public String getP1() {
        return p1;
    }

    public String getP2() {
        return p2;
    }

    public String getRequest_id() {
        return request_id;
    }
}
