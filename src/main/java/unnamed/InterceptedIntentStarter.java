package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Holds the launch that the jump interception stopped, and starts it once the user allows it in
 * ShakeInterceptDialogActivity.
 */
public class InterceptedIntentStarter {
    private static Context heldContext;
    private static Intent heldIntent;

    /**
     * Keeps the stopped launch until start() is called; a later call replaces it.
     */
    public static synchronized void hold(Context context, Intent intent) {
        heldContext = context;
        heldIntent = intent;
    }

    /**
     * Starts the held launch and forgets it. Throws when nothing is held, so the caller's
     * failure path closes the prompt.
     */
    public static synchronized void start() {
        if (heldContext == null || heldIntent == null) {
            throw new IllegalStateException("no intercepted intent");
        }
        Intent intent = heldIntent;
        Context context = heldContext;
        heldIntent = null;
        heldContext = null;
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
