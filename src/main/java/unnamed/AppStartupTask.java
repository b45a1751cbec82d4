/*
 * Startup task whose run initializes LoginRouter with a StartupTask built from the application,
 * and which always reports itself enabled.
 */
package unnamed;

import com.dalsavel.reader.app.MainApplication;

public class AppStartupTask extends ToggleableAdItem {

    private MainApplication application;

    public AppStartupTask(MainApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        LoginRouter.init(new StartupTask(application, "qmread", null));
    }

    @Override
    public boolean isEnabled2() {
        return true;
    }
}
