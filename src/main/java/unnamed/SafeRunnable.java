/*
 * Runs LogCleaner.runCleanup for its owner and reports any thrown Exception to CrashReporter
 * instead of letting it escape run.
 */
package unnamed;

public final class SafeRunnable implements Runnable {
    public final LogCleaner owner;

    public SafeRunnable(LogCleaner logCleaner) {
        this.owner = logCleaner;
    }

    @Override
    public final void run() {
        try {
            LogCleaner.runCleanup(this.owner);
        } catch (Exception ex) {
            CrashReporter.report(ex);
        }

    }
}
