/*
 * Gson-mapped settings for a word link position. They cover two coin amounts with their scene
 * strings, a display maximum and a display percentage, each bound to the JSON key on its
 * annotation. Setters let code override any value after parsing.
 */
package com.torlebex.qmad.entity;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmsdk.base.entity.INetEntity;

public class WordLinkPositionConfig implements INetEntity {

    /**
     * The numeric fields are boxed Integers, so a key absent from the JSON leaves them null. Any
     * caller unboxing one into an int must check for null first, or it will throw.
     */
    @SerializedName("coin_amount")
    private Integer coinAmount;
    @SerializedName("coin_amount_second")
    private Integer coinAmountSecond;
    @SerializedName("coin_scene")
    private String coinScene;
    @SerializedName("coin_second_scene")
    private String coinSecondScene;
    @SerializedName("display_max")
    private Integer displayMax;
    @SerializedName("display_percent")
    private Integer displayPercent;

    public Integer getCoinAmount() {
        return coinAmount;
    }

    public Integer getCoinAmountSecond() {
        return coinAmountSecond;
    }

    /**
     * Unlike the numbers, the scene strings fall back to "" when unset, so they can be compared or
     * concatenated without a null check.
     */
    public String getCoinScene() {
        if (coinScene == null) {
            return "";
        }
        return coinScene;
    }

    public String getCoinSecondScene() {
        if (coinSecondScene == null) {
            return "";
        }
        return coinSecondScene;
    }

    public Integer getDisplayMax() {
        return displayMax;
    }

    public Integer getDisplayPercent() {
        return displayPercent;
    }


    public void setCoinAmount(Integer coinAmount) {
        this.coinAmount = coinAmount;
    }

    public void setCoinAmountSecond(Integer coinAmountSecond) {
        this.coinAmountSecond = coinAmountSecond;
    }

    public void setCoinScene(String coinScene) {
        this.coinScene = coinScene;
    }

    public void setCoinSecondScene(String coinSecondScene) {
        this.coinSecondScene = coinSecondScene;
    }

    public void setDisplayMax(Integer displayMax) {
        this.displayMax = displayMax;
    }

    public void setDisplayPercent(Integer displayPercent) {
        this.displayPercent = displayPercent;
    }
}
