package unnamed;

/**
 * The state of this process's start: when the application was created (the safe mode counts a
 * crash in the first seconds after it as a start crash), whether the launch timing started and
 * was reported, with its time, and whether a first- or second-level safe mode repair was
 * triggered. Leaving home resets the launch timing, so the next start is timed again.
 */
public class AppStartInfo {
    public static volatile long startTime;
    public static volatile boolean launchStarted;
    public static volatile boolean launchReported;
    public static volatile long launchTime;
    public static volatile boolean triggerCrashFirstLevel;
    /**
     * A second-level safe mode repair (the data clearing) ran in this start, at this elapsed
     * realtime (ms).
     */
    public static volatile boolean triggerCrashSecondLevel;
    public static volatile long crashSecondLevelTimeMills;
}
