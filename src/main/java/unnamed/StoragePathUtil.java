package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders. They lie in the app's own external files folder when shared storage is
 * mounted, else in its internal files folder, so no storage permission is needed.
 */
public class StoragePathUtil {

    /**
     * Folder, under the root, for photos the user takes.
     */
    public static final String PHOTO_DIR = "/KmxsReader/photo";

    /**
     * The root of the app's storage.
     */
    public static String getStorageRootPath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getRootPath(Context context) {
        return getStorageRootPath(context);
    }

    public static String getStoragePath(Context context) {
        return getStorageRootPath(context);
    }

    private static String dir(Context context, String name) {
        File dir = new File(getStorageRootPath(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Downloads; ends with "/" so that a file name can be appended.
     */
    public static String getDownloadDir(Context context) {
        return dir(context, "download") + "/";
    }

    /**
     * Downloads, without the closing "/".
     */
    public static String getDownloadPath(Context context) {
        return dir(context, "download");
    }

    public static String getImageCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getCompressDir(Context context) {
        File dir = new File(context.getCacheDir(), "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Where saved pictures go: the shared Pictures folder when it can be written, else the app's
     * own.
     */
    public static String getImageSavePath(Context context) {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (pictures == null) {
            return dir(context, "pictures");
        }
        if (!pictures.exists()) {
            pictures.mkdirs();
        }
        return pictures.getAbsolutePath();
    }

    /**
     * Imported and downloaded books; ends with "/" so that a book id can be appended.
     */
    public static String getBookDir(Context context) {
        return dir(context, "books") + "/";
    }
}
