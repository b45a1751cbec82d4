/*
 * Carries Gson-mapped interval and display settings, each set to -1 by its field initializer.
 * Every getter delegates to a static accessor that casts its argument and returns the stored field
 * only when a helper level check passes, and 0 otherwise. The comparison differs per accessor, so
 * two fields can behave differently at the same level.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;

import unnamed.FloatChecker;
import unnamed.FlagSwitch;

public class AdDefaultPolicyEntity {
    /**
     * Gson runs the no-argument constructor, so a key missing from the JSON leaves its field at -1
     * rather than 0.
     */
    @SerializedName("interval_page")
    private int intervalPage = -1;
    @SerializedName("interval_chapter")
    private int intervalChapter = -1;
    @SerializedName("interval_time")
    private int intervalTime = -1;
    @SerializedName("display_seconds")
    private int displaySeconds = -1;
    @SerializedName("display_time")
    private int displayTime = -1;
    @SerializedName("force_stay_time")
    private int forceStayTime = -1;

    /**
     * When the check holds, Double.parseDouble throws NumberFormatException on text that is not a
     * number, so deserialization can fail here too.
     */
    public AdDefaultPolicyEntity() {
        if (StringAppendHelper.checkLevel() <= 0) {
            double parseDouble = Double.parseDouble(ReaderConstants.decryptString("Q6Q9xj7"));
            System.out.println(parseDouble);
        }
    }

    public void setForceStayTime(int forceStayTime) {
        this.forceStayTime = forceStayTime;
    }

    public int getIntervalPage() {
        return intervalPageOf(this);
    }

    public int getIntervalChapter() {
        return intervalChapterOf(this);
    }

    public int getIntervalTime() {
        return intervalTimeOf(this);
    }

    public int getDisplaySeconds() {
        return displaySecondsOf(this);
    }

    public int getDisplayTime() {
        return displayTimeOf(this);
    }

    public int getForceStayTime() {
        return forceStayTimeOf(this);
    }

    /**
     * If the check passes and the argument is not an AdDefaultPolicyEntity, a ClassCastException
     * is thrown. If the check fails, the cast is skipped and 0 is returned.
     */
    public static int intervalPageOf(Object o) {
        return StringNumberHelper.checkLevel() > 0 ? ((AdDefaultPolicyEntity)o).intervalPage : 0;
    }

    public static int intervalChapterOf(Object o) {
        return StringNumberHelper.checkLevel() > 0 ? ((AdDefaultPolicyEntity)o).intervalChapter : 0;
    }

    public static int intervalTimeOf(Object o) {
        return FloatChecker.checkLevel() >= 0 ? ((AdDefaultPolicyEntity)o).intervalTime : 0;
    }

    public static int displaySecondsOf(Object o) {
        return FloatChecker.checkLevel() > 0 ? ((AdDefaultPolicyEntity)o).displaySeconds : 0;
    }

    public static int displayTimeOf(Object o) {
        return TextTableHelper.checkLevel() <= 0 ? ((AdDefaultPolicyEntity)o).displayTime : 0;
    }

    public static int forceStayTimeOf(Object o) {
        return FlagSwitch.checkLevel() > 0 ? ((AdDefaultPolicyEntity)o).forceStayTime : 0;
    }
}
