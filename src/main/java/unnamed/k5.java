package unnamed;

/**
 * A log output of the logger {@link ty0}: it decides which levels it takes and lays them out with
 * its {@link ee1}.
 */
public class k5 {

    private final ee1 formatStrategy;

    public k5(ee1 formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    /**
     * Whether this output takes a line of the given level and tag.
     */
    public boolean a(int priority, String tag) {
        return true;
    }

    public void b(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }
}
