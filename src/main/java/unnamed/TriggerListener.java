package unnamed;

/**
 * Told when a monitored threshold is reached; the same as {@link TaskCallback2}.
 */
public interface TriggerListener extends TaskCallback2 {
}
