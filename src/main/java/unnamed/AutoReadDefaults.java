package unnamed;

import com.torlebex.qmsdk.app.AppManager;

import org.geometerplus.android.fbreader.FBReader;

/**
 * What the page layout asks of the reading mode: whether the open reader is auto reading, and the
 * full-screen state and page paddings the reader's settings hold.
 */
public class AutoReadDefaults {

    /**
     * The open reader's auto reading is running.
     */
    public static boolean isAutoReading() {
        FBReader reader = (FBReader) AppManager.getInstance().findActivity(FBReader.class);
        return reader != null && reader.getAutoReadManager() != null && reader.getAutoReadManager().isAutoReading();
    }

    public static boolean isFullScreen() {
        return ReaderSettings.isFullScreen();
    }

    /**
     * Top padding of the page, in pixels.
     */
    public static int getTopPadding() {
        return ReaderSettings.getTopInset();
    }

    /**
     * Bottom padding of the page, in pixels.
     */
    public static int getBottomPadding() {
        return ReaderSettings.getBottomPadding();
    }
}
