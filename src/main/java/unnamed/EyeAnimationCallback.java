package unnamed;

/**
 * Told when the splash ad's "eye" (the small icon the splash image shrinks into on home) shows.
 */
public interface EyeAnimationCallback {

    void onEyeShow();
}
