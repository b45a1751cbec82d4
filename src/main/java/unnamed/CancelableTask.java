package unnamed;

import anet.channel.request.Cancelable;

/**
 * Interface for cancelable task.
 */
public interface CancelableTask extends Cancelable, Runnable {
}
