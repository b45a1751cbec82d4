package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The safe mode's first repair, after the second crash in a row at start: the app's cached files
 * (the cache folders, inside and outside) are deleted, so a broken cache can't crash the next
 * start. The data and the settings stay.
 */
public class CrashRecoveryTask {

    public void repair() {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            deleteContents(context.getCacheDir());
            deleteContents(context.getExternalCacheDir());
        }
        SafeModeManager.repairing = false;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
