// Stand-in for the Tingyun (networkbench) APM agent's foreground/background monitor. It keeps the
// count of started activities, which is all the callers report to it.
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {

    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    private int startedCount;

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void activityStarted(String activityName) {
        startedCount++;
    }

    public synchronized void activityStopped(String activityName) {
        if (startedCount > 0) {
            startedCount--;
        }
    }
}
