package unnamed;

import android.app.Application;

/**
 * Gives the running application to code outside the app module; it reads AppContextHolder.
 */
public class AppHolder {
    private static final AppHolder INSTANCE = new AppHolder();

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return AppContextHolder.getApplication();
    }
}
