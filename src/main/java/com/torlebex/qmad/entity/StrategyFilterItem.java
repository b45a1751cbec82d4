package com.torlebex.qmad.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One level of a strategy's filter tree: the value it matches (a number is a threshold, text is a
 * value or a comma-separated list of values), and either what the strategy does when it matches
 * (data, as the config's JSON object) or the next level's items (children).
 */
public class StrategyFilterItem {

    @SerializedName("value")
    private String value;

    @SerializedName("data")
    private Object data;

    @SerializedName("children")
    private List<StrategyFilterItem> children;

    public String getValue() {
        return value;
    }

    public Object getData() {
        return data;
    }

    public List<StrategyFilterItem> getChildren() {
        return children;
    }
}
