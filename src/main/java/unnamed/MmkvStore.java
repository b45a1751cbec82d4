package unnamed;

import android.content.SharedPreferences;

/**
 * A key-value store kept in MMKV: the reads and sync writes of {@link PreferenceStore3} together
 * with the editor's writes. {@link AdMmkvCache} is the one the app makes.
 */
public interface MmkvStore extends PreferenceStore3, SharedPreferences.Editor {
}
