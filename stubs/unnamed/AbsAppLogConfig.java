// Stand-in for the mini-game SDK's app-log settings that the host overrides (the class under the
// later name the mini-game code imports). By default the SDK neither starts its own log nor is
// given one, and relies on the host's global AppLog.
package unnamed;

public abstract class AbsAppLogConfig {

    /** true: the SDK starts the global AppLog itself. */
    public boolean autoInitAppLog() {
        return false;
    }

    /** true: the SDK keeps a log instance of its own. */
    public boolean isPrivatizationDeployment() {
        return false;
    }

    /** A log instance the host hands to the SDK, or null. */
    public AppLogInstance provideAppLogInst() {
        return null;
    }
}
