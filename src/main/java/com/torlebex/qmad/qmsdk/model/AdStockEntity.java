/*
 * Wraps the custom_policy object that Gson maps from JSON into a StrategyFilterEntity. The getter
 * reads it through a gated helper, and when that read yields null it stores a new empty entity and
 * reads again. Callers therefore get a non-null value whenever the check passes.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.km.app.marketing.popup.view.StringTableHelper;

import unnamed.FloatChecker;

/**
 * 低价广告-库存计算
 */

public class AdStockEntity {
    @SerializedName("custom_policy")
    private StrategyFilterEntity customPolicy;

    public AdStockEntity() {
        if (FloatChecker.checkSign() <= 0) {
            Float f = Float.valueOf(SwipeRateParser.parseRateText("u16j2jXVYMa0"));
            System.out.println(f);
        }
    }

    /**
     * Returns null without casting when the check fails; when it passes, a non-AdStockEntity
     * argument throws ClassCastException.
     */
    public static StrategyFilterEntity readCustomPolicy(Object instance) { return StringTableHelper.tableSign() <= 0 ? ((AdStockEntity) instance).customPolicy : null; }

    public StrategyFilterEntity getCustomPolicy() {
        if (readCustomPolicy(this) == null)
            customPolicy = new StrategyFilterEntity();


        return readCustomPolicy(this);
    }
}
