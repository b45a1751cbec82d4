package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * The lifecycle steps that a {@link DefaultLifecycleObserver} leaves to the interface's own
 * methods: an observer that does nothing at a step hands it here. As in the interface, no step
 * needs any work from the observer.
 */
public class LifecycleAdHelper {

    public static void onCreate(DefaultLifecycleObserver observer, LifecycleOwner owner) {
        // The interface's onCreate does nothing.
    }

    public static void onStart(DefaultLifecycleObserver observer, LifecycleOwner owner) {
        // The interface's onStart does nothing.
    }

    public static void onResume(DefaultLifecycleObserver observer, LifecycleOwner owner) {
        // The interface's onResume does nothing.
    }

    public static void onPause(DefaultLifecycleObserver observer, LifecycleOwner owner) {
        // The interface's onPause does nothing.
    }

    public static void onStop(DefaultLifecycleObserver observer, LifecycleOwner owner) {
        // The interface's onStop does nothing.
    }

    public static void onDestroy(DefaultLifecycleObserver observer, LifecycleOwner owner) {
        // The interface's onDestroy does nothing.
    }

    public static void handleCreate(DefaultLifecycleObserver observer, LifecycleOwner owner) {
        onCreate(observer, owner);
    }

    public static void handleStart(DefaultLifecycleObserver observer, LifecycleOwner owner) {
        onStart(observer, owner);
    }

    public static void handleDestroy(DefaultLifecycleObserver observer, LifecycleOwner owner) {
        onDestroy(observer, owner);
    }
}
