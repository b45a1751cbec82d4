package unnamed;

import android.app.Activity;

import com.torlebex.qmutil.devices.screen.KMScreenInfoUtil;

/**
 * System bar sizes of a reader window; the measuring is {@link KMScreenInfoUtil}'s.
 */
public class SystemBarHelper {

    private static final SystemBarHelper INSTANCE = new SystemBarHelper();

    public static SystemBarHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Height of the status bar at the top of the window, 0 without a window.
     *
     * @param ignoringVisibility true to count the bar (and a notch) while it is hidden too
     */
    public int getStatusBarHeight(Activity activity, boolean ignoringVisibility) {
        if (activity == null) {
            return 0;
        }
        return ignoringVisibility ? KMScreenInfoUtil.getStatusBarHeightIgnoringVisibility(activity).height
                : KMScreenInfoUtil.getStatusBarHeight(activity).height;
    }
}
