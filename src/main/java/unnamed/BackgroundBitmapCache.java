package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.torlebex.qmreader.reader.config.WallPaper;

import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

import java.io.File;

/**
 * The bitmap of the reader's current wallpaper, decoded once from the file the wallpaper was
 * downloaded to and kept while that wallpaper stays current. A wallpaper without a downloaded
 * image (the plain colour themes) gets a small bitmap of the theme colour, as the page's own
 * wallpaper does (BitmapManager.loadWallpaper).
 */
public class BackgroundBitmapCache {
    private static Bitmap bitmap;
    private static String bitmapPath;

    public static synchronized Bitmap getBackgroundBitmap() {
        WallPaper wallPaper = ReaderEngine.getInstance().getReaderConfig().getCurrentWallPaper();
        String path = wallPaper == null ? null : wallPaper.getPath();
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            int colour = ZLAndroidColorUtil.rgb(ReaderSettings.getBackgroundColor());
            if (bitmap == null || !("#" + colour).equals(bitmapPath)) {
                bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(colour);
                bitmapPath = "#" + colour;
            }
            return bitmap;
        }
        if (bitmap == null || !path.equals(bitmapPath)) {
            bitmap = BitmapFactory.decodeFile(path);
            bitmapPath = path;
        }
        return bitmap;
    }

    /**
     * The current wallpaper's file was replaced: decode it again.
     */
    public static synchronized void refresh() {
        bitmap = null;
        bitmapPath = null;
        getBackgroundBitmap();
    }
}
