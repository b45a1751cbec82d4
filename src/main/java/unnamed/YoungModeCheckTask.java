package unnamed;

import android.app.Activity;

/**
 * Home's young mode check, run once after home opened: while the young mode is on, the young
 * mode's home replaces the standard one (on its book store tab when home opened the book store
 * as the day's first open, else on its first tab).
 */
public class YoungModeCheckTask extends BaseAppTask {
    public final Activity activity;
    public final boolean firstOpenBookstore;

    public YoungModeCheckTask(Activity activity, boolean firstOpenBookstore) {
        this.activity = activity;
        this.firstOpenBookstore = firstOpenBookstore;
    }

    @Override
    public void run() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (DeviceConfigStore.getInstance().isYoungModel(activity)) {
            PageRouter.toYoungHomePage(activity, false, firstOpenBookstore ? 1 : 0);
            activity.finish();
        }
    }
}
