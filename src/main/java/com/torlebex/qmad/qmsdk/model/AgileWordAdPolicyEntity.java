/*
 * Holds a display policy that Gson fills from JSON: a policy id plus nested animation and show
 * policies, each with its own per-day and per-chapter limits. Every getter, in the outer and
 * nested classes alike, delegates to a static read method that returns the field only when a
 * helper's checkState comparison holds, and 0 or null otherwise. Reading a limit means chaining,
 * as in getShowPolicy().getDisplayMaxPerDay(). If the outer guard fails, getShowPolicy returns
 * null and the chained call throws NullPointerException. Constructors print a parsed decoded value
 * when their check holds.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import unnamed.IntParser;
import unnamed.FloatChecker;
import unnamed.FlagSwitch;

public class AgileWordAdPolicyEntity {

    /**
     * Gson fills this from the nested animation_policy object, and it stays null when that key is
     * absent.
     */
    @SerializedName("animation_policy")
    private AnimationPolicy animationPolicy;

    @SerializedName("policy_id")
    private String policyId;

    @SerializedName("show_policy")
    private ShowPolicy showPolicy;

    public AgileWordAdPolicyEntity() {
        if (FloatChecker.checkState() <= 0) {
            Float value = Float.valueOf(AdModelHelper.decodeText("KhY1UjDg4SYoO"));
            System.out.println(value);
        }
    }

    // Each field read passes a guard value check; when it fails the default value is returned.
    public static String readPolicyId(Object o) {
        // readPolicyId and readAnimationPolicy both need a ReaderOptions state above 0, while
        // readShowPolicy also accepts 0. At a state of 0, the show policy is returned but the
        // other two are null.
        return ReaderOptions.checkState() > 0 ? ((AgileWordAdPolicyEntity) o).policyId : null;
    }

    public static AnimationPolicy readAnimationPolicy(Object o) {
        return ReaderOptions.checkState() > 0 ? ((AgileWordAdPolicyEntity) o).animationPolicy : null;
    }

    public static ShowPolicy readShowPolicy(Object o) {
        return ReaderOptions.checkState() >= 0 ? ((AgileWordAdPolicyEntity) o).showPolicy : null;
    }

    public AnimationPolicy getAnimationPolicy() {
        return readAnimationPolicy(this);
    }

    public String getPolicyId() {
        return readPolicyId(this);
    }

    public ShowPolicy getShowPolicy() {
        return readShowPolicy(this);
    }

    public void setAnimationPolicy(AnimationPolicy animationPolicy) {
        this.animationPolicy = animationPolicy;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public void setShowPolicy(ShowPolicy showPolicy) {
        this.showPolicy = showPolicy;
    }

    public static class AnimationPolicy {

        /**
         * Both nested classes map display_max_chapter and display_max_day, but each object holds
         * its own copy, so setting a limit on one leaves the other unchanged.
         */
        @SerializedName("display_max_chapter")
        private int displayMaxPerChapter;

        @SerializedName("display_max_day")
        private int displayMaxPerDay;

        public AnimationPolicy() {
            if (TextTableHelper.checkState() >= 0) {
                // Integer.parseInt throws NumberFormatException when the decoded text is not a
                // decimal int, which would fail construction, including during Gson
                // deserialization.
                int value = Integer.parseInt(AdModelHelper.decodeText("Q9Y"));
                System.out.println(value);
            }
        }

        public static int readDisplayMaxPerDay(Object o) {
            // This needs a FloatChecker state above 0. A stored limit of 3 reads back as 0 when
            // the state is 0 or negative.
            return FloatChecker.checkState() > 0 ? ((AnimationPolicy) o).displayMaxPerDay : 0;
        }

        public static int readDisplayMaxPerChapter(Object o) {
            return StringAppendHelper.checkState() > 0 ? ((AnimationPolicy) o).displayMaxPerChapter : 0;
        }

        public int getDisplayMaxPerChapter() {
            return readDisplayMaxPerChapter(this);
        }

        public int getDisplayMaxPerDay() {
            return readDisplayMaxPerDay(this);
        }

        public void setDisplayMaxPerChapter(int displayMaxPerChapter) {
            this.displayMaxPerChapter = displayMaxPerChapter;
        }

        public void setDisplayMaxPerDay(int displayMaxPerDay) {
            this.displayMaxPerDay = displayMaxPerDay;
        }
    }

    public static class ShowPolicy {

        @SerializedName("display_interval")
        private int displayInterval;

        @SerializedName("display_max_chapter")
        private int displayMaxPerChapter;

        @SerializedName("display_max_day")
        private int displayMaxPerDay;

        @SerializedName("display_max_page")
        private int displayMaxPerPage;

        public ShowPolicy() {
            if (TextTableHelper.checkState() >= 0) {
                Float value = Float.valueOf(IntParser.decodeText("zpSZUI8sT9gDQme9bo"));
                System.out.println(value);
            }
        }

        public static int readDisplayMaxPerDay(Object o) {
            return IntParser.checkState() > 0 ? ((ShowPolicy) o).displayMaxPerDay : 0;
        }

        public static int readDisplayMaxPerPage(Object o) {
            // The ShowPolicy reads use four different helpers and comparisons, so one getter can
            // return its field while another returns 0 at the same moment. Here only a negative
            // SwipeRateParser state passes.
            return SwipeRateParser.checkState() < 0 ? ((ShowPolicy) o).displayMaxPerPage : 0;
        }

        public static int readDisplayMaxPerChapter(Object o) {
            return RandomHelper.checkState() <= 0 ? ((ShowPolicy) o).displayMaxPerChapter : 0;
        }

        public static int readDisplayInterval(Object o) {
            // Unlike the strict guards above, a FlagSwitch state of exactly 0 still returns the
            // stored interval.
            return FlagSwitch.checkState() >= 0 ? ((ShowPolicy) o).displayInterval : 0;
        }

        public int getDisplayInterval() {
            return readDisplayInterval(this);
        }

        public int getDisplayMaxPerChapter() {
            return readDisplayMaxPerChapter(this);
        }

        public int getDisplayMaxPerDay() {
            return readDisplayMaxPerDay(this);
        }

        public int getDisplayMaxPerPage() {
            return readDisplayMaxPerPage(this);
        }

        public void setDisplayInterval(int displayInterval) {
            this.displayInterval = displayInterval;
        }

        public void setDisplayMaxPerChapter(int displayMaxPerChapter) {
            this.displayMaxPerChapter = displayMaxPerChapter;
        }

        public void setDisplayMaxPerDay(int displayMaxPerDay) {
            this.displayMaxPerDay = displayMaxPerDay;
        }

        public void setDisplayMaxPerPage(int displayMaxPerPage) {
            this.displayMaxPerPage = displayMaxPerPage;
        }
    }
}
