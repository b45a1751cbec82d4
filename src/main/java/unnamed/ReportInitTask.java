/*
 * One-shot task that starts reporting through UriRouter for the given application, guarded by a
 * static flag shared by all instances.
 */
package unnamed;

import android.app.Application;

public class ReportInitTask extends ToggleableAdItem {

    public static volatile boolean reportInitialized = false;

    public Application application;

    public ReportInitTask(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        // The flag is set before initReport runs, so later runs on any instance skip it, even when
        // that call threw.
        if (!reportInitialized) {
            reportInitialized = true;
            UriRouter.getInstance().initReport(application, false);
        }
    }
}
