package unnamed;

import com.torlebex.qmreader.reader.ReaderApplicationLike;

/**
 * The stores the reader keeps its small settings in: the reader's own values (badges, hint
 * counts) and the values it shares with the app, in MMKV, and the app's default preference file
 * ("com.xk.qreader", as SharedPreferencesProvider names it) for the settings kept there.
 */
public class AppSettingsProvider {
    public static final String DEFAULT_PREFERENCES = "com.xk.qreader";

    public static MmkvEditor getReaderSettings() {
        return ReaderStorage.getReaderMmkv();
    }

    public static MmkvEditor getSettings() {
        return ReaderStorage.getReaderMmkv();
    }

    public static MmkvEditor getPrefs() {
        return ReaderStorage.getReaderMmkv();
    }

    /**
     * The app's default store, where the book download reads the flags the reader's menu sets.
     */
    public static PreferenceStore2 getCommonSettings() {
        return SdkConfigRegistry.getInstance().getDefault(ReaderApplicationLike.getContext());
    }

    public static PreferenceStore getPreferenceStore() {
        return new PreferenceStore(ReaderApplicationLike.getContext(), DEFAULT_PREFERENCES);
    }

    public static PreferenceStore getPreferences() {
        return getPreferenceStore();
    }
}
