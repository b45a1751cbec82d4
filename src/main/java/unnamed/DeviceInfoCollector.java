package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The safe mode's second repair, after the third crash in a row at start: the app's data is
 * cleared (every preference store, the MMKV ones included, the files, the databases and the
 * caches). SdkConfigLoader keeps the few values that must outlive it and writes them back after.
 */
public class DeviceInfoCollector {

    public static void collect(Context context) {
        if (context == null) {
            return;
        }
        File dataDir = new File(context.getApplicationInfo().dataDir);
        File[] prefs = new File(dataDir, "shared_prefs").listFiles();
        if (prefs != null) {
            for (File file : prefs) {
                String name = file.getName();
                if (name.endsWith(".xml")) {
                    // Cleared through the preferences, so the stores already open see it too.
                    context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE)
                            .edit().clear().commit();
                }
            }
        }
        deleteContents(context.getFilesDir());
        deleteContents(context.getDatabasePath("db").getParentFile());
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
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
