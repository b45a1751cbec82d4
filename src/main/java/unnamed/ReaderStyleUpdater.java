package unnamed;

import com.torlebex.qmsdk.app.AppManager;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * After a text-style option changed outside the reader (the settings screen's spacing), the open
 * reader lays its pages out again with the new values and refreshes its progress. With no reader
 * open there is nothing to redo: the next reader lays out with the stored values.
 */
public class ReaderStyleUpdater {

    public static void update() {
        FBReader reader = AppManager.getInstance().findActivity(FBReader.class);
        if (reader == null) {
            return;
        }
        FBReaderApp app = reader.getFBReaderApp();
        if (app == null || app.getPageFactory() == null) {
            return;
        }
        PageProgressUtils.updateProgress();
        app.getPageFactory().reloadPages();
    }
}
