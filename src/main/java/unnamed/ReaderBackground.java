package unnamed;

import android.text.TextUtils;

import com.torlebex.qmreader.reader.config.WallPaper;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.util.ZLColor;

/**
 * The page background of the current reading theme: its wallpaper file, or its colour.
 */
public class ReaderBackground {

    /**
     * The wallpaper image of the theme; null for a plain colour or a wallpaper not on disk.
     */
    public static ZLFile getWallpaperFile() {
        WallPaper paper = AppEnvironment.getInstance().getWallPaper();
        if (paper == null || TextUtils.isEmpty(paper.getPath())) {
            return null;
        }
        ZLFile file = ZLFile.createFileByPath(paper.getPath());
        return file != null && file.exists() ? file : null;
    }

    public static ZLColor getBackgroundColor() {
        return ReaderSettings.getBackgroundColor();
    }
}
