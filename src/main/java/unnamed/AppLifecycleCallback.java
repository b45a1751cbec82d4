package unnamed;

/**
 * Told when the app comes to the foreground and when it goes to the background.
 */
public interface AppLifecycleCallback {

    void onForeground();

    void onBackground();
}
