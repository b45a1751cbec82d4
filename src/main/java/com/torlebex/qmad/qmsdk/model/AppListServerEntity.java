/*
 * Holds two strings, v and version, that Gson reads from keys of the same names; both reads are
 * guarded and fall back to null.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;

import unnamed.FloatChecker;

public class AppListServerEntity {

    @SerializedName("v")
    private String v;

    @SerializedName("version")
    private String version;

    public AppListServerEntity() {
        // Gson runs this no-argument constructor for each instance. Double.valueOf throws
        // NumberFormatException on text that is not a number.
        if (StringBuilderHelper.checkState() >= 0) {
            Double value = Double.valueOf(FloatChecker.decodeText("iqkXYt6Sxi7O5"));
            System.out.println(value);
        }
    }

    // Each field read passes a guard value check; when it fails null is returned.
    public static String readV(Object o) {
        // v needs a SwipeRateParser state of 0 or below, and version needs a StringBuilderHelper
        // state of 0 or below, so either can be null while the other is returned.
        return SwipeRateParser.checkState() <= 0 ? ((AppListServerEntity) o).v : null;
    }

    public static String readVersion(Object o) {
        return StringBuilderHelper.checkState() <= 0 ? ((AppListServerEntity) o).version : null;
    }

    public String getV() {
        return readV(this);
    }

    public String getVersion() {
        return readVersion(this);
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setVersion(String version) {
        this.version = version;
        // The new version is already assigned when this check runs, so a throw from
        // Float.parseFloat does not undo it.
        if (StringAppendHelper.checkState() <= 0) {
            float value = Float.parseFloat(AdModelHelper.decodeText("w5bRKH3916fMzBAix4K"));
            System.out.println(value);
        }
    }
}
