package unnamed;

import android.app.Application;

/**
 * Launch step after consent: registers the network monitor for the application (the privacy
 * dialog does it when the user first agrees; later starts do it here).
 */
public class ApplicationInitTask extends BaseInitTask {
    public final Application application;

    public ApplicationInitTask(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        if (!NetworkMonitor.getInstance().isRegistered()) {
            NetworkMonitor.getInstance().register(application);
        }
    }
}
