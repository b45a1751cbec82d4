/*
 * Carries a coin_switch string and one AdCoinEntity each under the keys huawei, oppo and vivo,
 * filled from JSON by Gson. Each getter delegates to a static read method that returns the field
 * only when its helper check passes and null otherwise, so any getter can return null.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;

import unnamed.FlagSwitch;
import unnamed.IntParser;

public class AdWindowPolicyEntity {
    @SerializedName("coin_switch")
    private String coinSwitch;
    private AdCoinEntity huawei;
    private AdCoinEntity oppo;
    private AdCoinEntity vivo;

    /**
     * When switchFlag is zero or negative, the helper's text for a fixed string is printed.
     */
    public AdWindowPolicyEntity() {
        if (FlagSwitch.switchFlag() <= 0) {
            String text = "s6awEANCoWjdN5uYpytn";
            String value = IntParser.stringValue(text);
            System.out.println(value);
        }
    }

    public String getCoinSwitch() {
        return readCoinSwitch(this);
    }

    public AdCoinEntity getHuawei() {
        return readHuawei(this);
    }

    public AdCoinEntity getOppo() {
        return readOppo(this);
    }

    public AdCoinEntity getVivo() {
        return readVivo(this);
    }

    /**
     * The cast throws ClassCastException for any argument that is not an AdWindowPolicyEntity.
     */
    public static AdCoinEntity readOppo(Object obj) {
        if (RandomHelper.sign() <= 0) {
            return ((AdWindowPolicyEntity) obj).oppo;
        }
        return null;
    }

    public static String readCoinSwitch(Object obj) {
        if (IteratorHelper.numberFlag() >= 0) {
            return ((AdWindowPolicyEntity) obj).coinSwitch;
        }
        return null;
    }

    public static AdCoinEntity readHuawei(Object obj) {
        if (IteratorHelper.numberFlag() >= 0) {
            return ((AdWindowPolicyEntity) obj).huawei;
        }
        return null;
    }

    /**
     * Unlike the other three reads, which accept 0 from their helpers, vivo needs tableFlag
     * strictly negative.
     */
    public static AdCoinEntity readVivo(Object obj) {
        if (StringTableHelper.tableFlag() < 0) {
            return ((AdWindowPolicyEntity) obj).vivo;
        }
        return null;
    }
}
