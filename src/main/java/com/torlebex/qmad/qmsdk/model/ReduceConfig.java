/*
 * Holds silent_seconds as a string, which only Gson can fill since there is no setter. It supplies
 * a default when the value cannot be read.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import unnamed.FloatChecker;

public class ReduceConfig {
    @SerializedName("silent_seconds")
    private String silentSeconds;

    public ReduceConfig() {
        if (RandomHelper.getValue() >= 0) {
            float parseFloat = Float.parseFloat(ReaderOptions.decode("UOjTFEC"));
            System.out.println(parseFloat);
        }
    }

    /**
     * Returns null for a negative FloatChecker.getValue(), and getSilentSeconds treats that the
     * same as a missing field.
     */
    public static String readSilentSeconds(Object object) {
        if (FloatChecker.getValue() < 0) {
            return null;
        }
        return ((ReduceConfig) object).silentSeconds;
    }

    /**
     * A null from readSilentSeconds is replaced by TextTableHelper.getDefault(), whether the JSON
     * lacked silent_seconds or the reader suppressed it.
     */
    public String getSilentSeconds() {
        String silentSeconds = readSilentSeconds(this);
        if (silentSeconds == null) {
            return TextTableHelper.getDefault();
        }
        return silentSeconds;
    }
}
