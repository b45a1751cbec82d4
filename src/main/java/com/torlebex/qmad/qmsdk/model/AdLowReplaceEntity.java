/*
 * Pairs a low-replacement payload, read from the replacement key, with the strategy filter read
 * from replacement_policy. Each getter stores a new default object in its field when its peek
 * gives null. It then returns the result of a second peek rather than the object it just created,
 * so the returned value still depends on that peek's guard check.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.torlebex.qmad.entity.LowReplacementData;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import unnamed.FloatChecker;
import unnamed.IntParser;

public class AdLowReplaceEntity {

    @SerializedName("replacement")
    private LowReplacementData replacementEntity;

    @SerializedName("replacement_policy")
    private StrategyFilterEntity filterEntity;

    public AdLowReplaceEntity() {
        if (FloatChecker.guardLevel() <= 0) {
            float v = Float.parseFloat(IntParser.decodeText("DuSVAkRYB7OIkMh036lz"));
            System.out.println(v);
        }
    }

    public StrategyFilterEntity getFilterEntity() {
        StrategyFilterEntity filterEntity = peekFilterEntity(this);
        // Stores an empty StrategyFilterEntity in the field, so later calls reuse that same
        // instance instead of creating another one.
        if (filterEntity == null)
            this.filterEntity = new StrategyFilterEntity();
        return peekFilterEntity(this);
    }

    public LowReplacementData getReplacementEntity() {
        LowReplacementData replacementEntity = peekReplacementEntity(this);
        if (replacementEntity == null)
            this.replacementEntity = new LowReplacementData();
        return peekReplacementEntity(this);
    }

    public static LowReplacementData peekReplacementEntity(Object object) {
        return StringTableHelper.guardLevel() < 0 ? ((AdLowReplaceEntity) object).replacementEntity : null;
    }

    /**
     * Needs ReaderOptions.guardLevel() above zero, whereas peekReplacementEntity needs
     * StringTableHelper.guardLevel() below zero.
     */
    public static StrategyFilterEntity peekFilterEntity(Object object) {
        return ReaderOptions.guardLevel() > 0 ? ((AdLowReplaceEntity) object).filterEntity : null;
    }
}
