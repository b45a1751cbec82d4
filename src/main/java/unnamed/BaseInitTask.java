package unnamed;

/**
 * An initialization step of the app: runs in the main process only unless it says otherwise, and
 * only while it is enabled.
 */
public abstract class BaseInitTask extends BaseAppTask {

    public boolean isEnabled() {
        return true;
    }

    /**
     * Whether the launch waits for this step before going on.
     */
    public boolean needWait() {
        return false;
    }

    public boolean isMainProcessOnly() {
        return true;
    }

    @Override
    public boolean shouldRun() {
        return isEnabled() && (!isMainProcessOnly() || mainProcess);
    }
}
