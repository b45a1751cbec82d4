// Stand-in for the Umeng analytics SDK (com.umeng.analytics), which this build does not have.
// There is no analytics service: the settings are only kept.
package com.umeng.analytics;

public class MobclickAgent {

    public static volatile boolean catchUncaughtExceptions = true;

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }
}
