package unnamed;

import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.config.VipWallPaperManager;

import org.geometerplus.fbreader.Paths;
import org.geometerplus.zlibrary.core.application.ZLKeyBindings;
import org.geometerplus.zlibrary.core.options.Config;
import org.geometerplus.zlibrary.core.util.SystemInfo;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;
import org.geometerplus.zlibrary.ui.android.image.ZLAndroidImageManager;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

/**
 * Holds process-wide reader state behind a lazily created singleton: managers, settings, the style
 * collection and key bindings. Most parts are built on first use by their getters. Reset rebuilds
 * settings, styles and key bindings and keeps the initialized flag false until the rebuild ends.
 * The constructor needs the application context from ReaderApplicationLike to be available.
 */
public class ReaderEngine
{
    public static volatile ReaderEngine instance;

    public final ResourceManager resourceManager = new ResourceManager();
    public SystemInfo systemInfo;
    public FontManager fontManager = new FontManager();
    public BrightnessController pageHelper;
    public ReaderSettings settings;
    public VipWallPaperManager readerConfig;
    public volatile ZLTextStyleCollection styleCollection;
    public volatile ZLKeyBindings keyBindings;
    public volatile boolean initialized = false;

    public ReaderEngine() {
        // These two objects are constructed but not stored, and they are created before the system
        // info is read.
        new ZLAndroidImageManager();
        new ZLAndroidLibrary(ReaderApplicationLike.getContext());
        systemInfo = Paths.systemInfo(ReaderApplicationLike.getContext());
    }

    public static ReaderEngine getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second null check under the lock keeps two threads from each building
        // one.
        if (instance == null) {
            synchronized(ReaderEngine.class) {
                if (instance == null) {
                    instance = new ReaderEngine();
                }
            }
        }
        return instance;
    }

    public BrightnessController getPageHelper() {
        if (pageHelper == null) {
            pageHelper = new BrightnessController();
        }
        return pageHelper;
    }

    public ReaderSettings getSettings() {
        if (settings == null) {
            settings = new ReaderSettings();
        }
        return settings;
    }



    /**
     * Synchronized on the engine, the same lock that reset holds, so it cannot run while reset is
     * replacing the collection.
     */
    public synchronized ZLTextStyleCollection getStyleCollection() {
        if (styleCollection == null) {
            styleCollection = new ZLTextStyleCollection("Base");
        }
        return styleCollection;
    }

    public VipWallPaperManager getReaderConfig() {
        if (readerConfig == null) {
            readerConfig = new VipWallPaperManager();
        }
        return readerConfig;
    }

    public synchronized ZLKeyBindings getKeyBindings() {
        if (keyBindings == null) {
            keyBindings = new ZLKeyBindings();
        }
        return keyBindings;
    }

    public synchronized void reset() {
        initialized = false;

        // Settings are recreated and the config groups are requested before the new style
        // collection and key bindings are built.
        settings = new ReaderSettings();
        requestConfigValues();

        styleCollection = new ZLTextStyleCollection("Base");
        keyBindings = new ZLKeyBindings();

        initialized = true;
    }

    public final void requestConfigValues() {
        Config config = Config.Instance();
        // If no config instance exists yet, nothing is requested and reset still goes on.
        if (config != null) {
            config.requestAllValuesForGroup("Options");
            config.requestAllValuesForGroup("Style");
            config.requestAllValuesForGroup("LookNFeel");
            config.requestAllValuesForGroup("Fonts");
            config.requestAllValuesForGroup("Colors");
            config.requestAllValuesForGroup("Files");
            config.requestAllValuesForGroup("Scrolling");
            config.requestAllValuesForGroup("TapZones:right_to_left");
            config.requestAllValuesForGroup("TapZones:right_and_left_next");
            config.requestAllValuesForGroup("Keys");
            config.requestAllValuesForGroup("Keys:Action");
            config.requestAllValuesForGroup("Keys:LongPressAction");
        }
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public SystemInfo getSystemInfo() {

        return systemInfo;
    }

    public FontManager getFontManager() {

        return fontManager;
    }

    /**
     * Returns the same font manager as getFontManager.
     */
    public FontManager getParagraphConfig() {
        return fontManager;
    }

    public boolean isInitialized() {

        return initialized;
    }


}
