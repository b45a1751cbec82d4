package unnamed;

import com.torlebex.qmsdk.app.AppManager;

import org.geometerplus.android.fbreader.FBReader;

/**
 * State the story reader shares with the book reader.
 */
public class ReaderGlobalConfig {
    private static final ReaderGlobalConfig INSTANCE = new ReaderGlobalConfig();

    public static ReaderGlobalConfig getInstance() {
        return INSTANCE;
    }

    /**
     * True while the book reader (FBReader) is open: the chapters it reads stay stored even when
     * a story reader of the same book closes.
     */
    public boolean isBookReaderOpen() {
        return AppManager.getInstance().hasActivity(FBReader.class);
    }
}
