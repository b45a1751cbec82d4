package unnamed;

import com.torlebex.qmres.R;

/**
 * The default placeholder and failure images of the image views, and the debug switch for their
 * request logging.
 */
public class DrawableResourceConfig {
    private static final DrawableResourceConfig INSTANCE = new DrawableResourceConfig();
    private static boolean debug;

    private int placeholderImageRes = R.drawable.img_placeholder_logo;
    private int failureImageRes = R.drawable.img_placeholder_logo;

    public static DrawableResourceConfig getInstance() {
        return INSTANCE;
    }

    public int getPlaceholderImageRes() {
        return placeholderImageRes;
    }

    public int getFailureImageRes() {
        return failureImageRes;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
