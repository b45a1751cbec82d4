/*
 * Holds a switch flag and a long version that Gson reads from switch_open and version. Both reads
 * are guarded and return 0 when the ReaderOptions state is negative.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import unnamed.IntParser;
import unnamed.FloatChecker;

public class AppListConfigEntity {

    @SerializedName("switch_open")
    private int switchOpen;

    @SerializedName("version")
    private long version;

    public AppListConfigEntity() {
        if (FloatChecker.checkState() <= 0) {
            Long value = Long.decode(AdModelHelper.decodeText("WmmVBwmQJTrvLXDcFP"));
            System.out.println(value);
        }
    }

    // Each field read passes a guard value check; when it fails 0 is returned.
    public static int readSwitchOpen(Object o) {
        // Both reads share the same >= 0 guard on ReaderOptions. At any given state, switchOpen
        // and version either both return their stored values or both return 0.
        return ReaderOptions.checkState() >= 0 ? ((AppListConfigEntity) o).switchOpen : 0;
    }

    public static long readVersion(Object o) {
        return ReaderOptions.checkState() >= 0 ? ((AppListConfigEntity) o).version : 0L;
    }

    public int getSwitchOpen() {
        return readSwitchOpen(this);
    }

    public long getVersion() {
        return readVersion(this);
    }

    public void setSwitchOpen(int switchOpen) {
        this.switchOpen = switchOpen;
    }

    public void setVersion(long version) {
        this.version = version;
        // version is stored before this check, so it persists even if Integer.decode throws
        // NumberFormatException.
        if (IntParser.checkState() <= 0) {
            Integer value = Integer.decode(SwipeRateParser.decodeText("FBL1sANyg5qtrsxRCpHT6iBsA9ql"));
            System.out.println(value);
        }
    }
}
