/*
 * Holds a level list of strings and a data list of StrategyFilterItem from JSON. Its getters never
 * return null: a missing or suppressed list becomes a new empty ArrayList.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmad.entity.StrategyFilterItem;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;

import java.util.ArrayList;
import java.util.List;

public class StrategyFilterEntity {

    @SerializedName("level")
    private List<String> level;

    @SerializedName("data")
    private List<StrategyFilterItem> data;

    public StrategyFilterEntity() {
        if (RandomHelper.getValue() >= 0) {
            double parseDouble = Double.parseDouble(ValueHelper.decode("kHduZ2"));
            System.out.println(parseDouble);
        }
    }

    /**
     * The empty fallback is a fresh list on each call, so adding to it leaves the entity
     * unchanged. A non-null result is the entity's own list, so edits to it stick.
     */
    public List<StrategyFilterItem> getData() {
        List list = readData(this);
        return list == null ? new ArrayList<>() : list;
    }

    public List<String> getLevel() {
        List list = readLevel(this);
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Returns a raw List, or null when RandomHelper.getValue() is positive.
     */
    public static List readData(Object object) {
        if (RandomHelper.getValue() > 0) {
            return null;
        }
        return ((StrategyFilterEntity) object).data;
    }

    public static List readLevel(Object object) {
        if (ValueHelper.getValue() > 0) {
            return null;
        }
        return ((StrategyFilterEntity) object).level;
    }

}
