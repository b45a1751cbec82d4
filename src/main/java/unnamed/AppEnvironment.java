package unnamed;

import com.torlebex.qmreader.ReaderConstants;
import com.torlebex.qmreader.reader.config.WallPaper;

import org.geometerplus.fbreader.fbreader.options.PageTurningOptions;
import org.geometerplus.zlibrary.core.util.SystemInfo;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

/**
 * The reader engine's surroundings as the page code reaches them: its settings, text styles,
 * paths, config and wallpaper. Each value lives in the reader engine (ReaderEngine) or the
 * reader's config (ReaderConfigManager); this hands on to them.
 */
public class AppEnvironment {

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    /**
     * The reader's config: reached through this same object.
     */
    public static AppEnvironment getConfig() {
        return INSTANCE;
    }

    /**
     * Reads the stored options again, after another screen changed them.
     */
    public void refresh() {
        ReaderEngine.getInstance().requestConfigValues();
    }

    /**
     * The page-turn options (animation, tap zones).
     */
    public PageTurningOptions getReadConfig() {
        return ReaderEngine.getInstance().getSettings().pageTurningOptions;
    }

    public ReaderSettings getSettings() {
        return ReaderEngine.getInstance().getSettings();
    }

    /**
     * The screen's settings (wallpaper fill, margins...): the reader's settings.
     */
    public ReaderSettings getScreenSetting() {
        return ReaderEngine.getInstance().getSettings();
    }

    public ReaderSettings getReaderSettings() {
        return ReaderEngine.getInstance().getSettings();
    }

    public SystemInfo getSystemInfo() {
        return ReaderEngine.getInstance().getSystemInfo();
    }

    public ZLTextStyleCollection getTextStyleCollection() {
        return ReaderEngine.getInstance().getStyleCollection();
    }

    /**
     * The reader's layout config (window insets, landscape, notch).
     */
    public ReaderConfigManager getChapterManager() {
        return ReaderConfigManager.getInstance();
    }

    /**
     * The reader's look: reached through this same object.
     */
    public AppEnvironment getReaderSetting() {
        return this;
    }

    /**
     * The wallpaper chosen for the reader (a member one too); null for a plain colour.
     */
    public WallPaper getWallPaper() {
        return ReaderEngine.getInstance().getReaderConfig().getCurrentWallPaper();
    }

    /**
     * The book side's install and upgrade record: reached through this same object.
     */
    public AppEnvironment getBookRepository() {
        return this;
    }

    /**
     * Records an install ("1") or an upgrade ("0") of the app as the new-install-user flag.
     */
    public void saveBook(VersionInfo info) {
        PreferenceHelper.getInstance().putString(ReaderConstants.ReaderPrefKeys.appVersionIsNewInstallUserKey, info.getType());
    }
}
