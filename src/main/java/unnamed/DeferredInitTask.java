package unnamed;

/**
 * Launch step deferred until consent: starts the crash safe mode (SafeModeManager), which counts
 * crashes at start and repairs or clears data after repeated ones.
 */
public class DeferredInitTask extends BaseInitTask {

    @Override
    public void run() {
        SafeModeManager.getInstance().start(context);
    }
}
