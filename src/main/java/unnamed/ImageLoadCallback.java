package unnamed;

/**
 * Told when an image has loaded (its shown size) or failed (0 x 0 and false).
 */
public interface ImageLoadCallback {

    void onImageLoaded(int width, int height, boolean success);
}
