package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Loads a native library from the app's own library folder (ApplicationInfo.nativeLibraryDir);
 * a library that is not there throws UnsatisfiedLinkError, so the caller can fall back.
 */
public class NativeLibraryLoader {

    public static void load(Context context, String libraryName) {
        String dir = context.getApplicationInfo().nativeLibraryDir;
        File file = new File(dir == null ? "" : dir, System.mapLibraryName(libraryName));
        if (dir == null || !file.isFile()) {
            throw new UnsatisfiedLinkError("no " + libraryName + " in " + dir);
        }
        System.load(file.getAbsolutePath());
    }
}
