package unnamed;

import java.util.List;

/**
 * Hears the apps that the ad SDK downloaded or is downloading (AppDownloadManager).
 */
public interface AppListCallback {

    void onGetApp(List<AppDownloadInfo> appList);
}
