// Stand-in for the FBReader text engine's application base (org.geometerplus.zlibrary): only the
// executor type the reader's listeners hand out.
package org.geometerplus.zlibrary.core.application;

public abstract class ZLApplication {

    /**
     * Runs an action, showing what it likes while the action runs.
     */
    public interface SynchronousExecutor {
        void execute(Runnable action, Runnable uiPostAction);

        void executeAux(String key, Runnable runnable);
    }
}
