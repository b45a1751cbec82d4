/*
 * Creates the font download task manager lazily and once, under a lock on the class; the volatile
 * field lets other threads see the finished object.
 */
package unnamed;

import android.content.Context;

/**
 * The one DownloadTaskManager of the reader's font downloads.
 */
public class FontDownloadHelper {

    public static volatile DownloadTaskManager instance;

    public static DownloadTaskManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FontDownloadHelper.class) {
                if (instance == null) {
                    // Built from the application context, so it keeps no activity alive.
                    instance = new DownloadTaskManager(DownloadManager.getInstance(context.getApplicationContext()));
                }
            }
        }
        return instance;
    }
}
