package unnamed;

import java.util.concurrent.Executor;

/**
 * A shared pool that runs tasks handed to it.
 */
public interface ExecutorService2 extends Executor {
}
