// Stand-in for the Umeng push SDK (com.umeng.message), which this build does not have.
package com.umeng.message.common;

public class UPLog {
    public static boolean enabled;

    public static void setEnable(boolean enable) {
        enabled = enable;
    }
}
