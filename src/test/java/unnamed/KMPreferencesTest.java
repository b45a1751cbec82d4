package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KMPreferencesTest {

    /**
     * The app's MMKV store: a value saved under one key reaches the listener registered for that
     * key only, and a store opened again under the same name reads it back.
     */
    @Test
    public void mmkvStoreNotifiesTheKeyListenerAndKeepsTheValue() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore2 store = new MmkvSharedPreferencesEditor(app, "com.xk.qreader");
        final List<String> changed = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener listener =
                new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                        changed.add(key + "=" + prefs.getInt(key, -1));
                    }
                };
        store.registerOnChangeListener("bg_index", listener);

        store.saveInt("bg_index", 3);
        store.saveString("current_font_path", "default");

        assertEquals("[bg_index=3]", changed.toString());
        PreferenceStore2 reopened = new MmkvSharedPreferencesEditor(app, "com.xk.qreader");
        assertEquals(3, reopened.getInt("bg_index", 0));
        assertEquals("default", reopened.getString("current_font_path", ""));

        store.unregisterOnChangeListener("bg_index", listener);
        store.saveInt("bg_index", 4);
        assertEquals(1, changed.size());
    }

    /**
     * A listener that stops listening when its key changes (the voice ball's young-mode listener
     * does so through stopVoice): the write goes through, and the next write no longer calls it.
     */
    @Test
    public void mmkvStoreLetsAListenerUnregisterItselfWhileNotified() {
        Application app = RuntimeEnvironment.getApplication();
        final PreferenceStore2 store = new MmkvSharedPreferencesEditor(app, "com.xk.qreader");
        final List<String> changed = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener listener =
                new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                        changed.add(key);
                        store.unregisterOnChangeListener(key, this);
                    }
                };
        store.registerOnChangeListener("KEY_APP_YOUNG_MODEL", listener);

        store.saveInt("KEY_APP_YOUNG_MODEL", 1);
        store.saveInt("KEY_APP_YOUNG_MODEL", 0);

        assertEquals("[KEY_APP_YOUNG_MODEL]", changed.toString());
        assertEquals(0, store.getInt("KEY_APP_YOUNG_MODEL", -1));
    }

    /**
     * The SharedPreferences store: the callers' several write forms (put, save, saveLong,
     * putLongChecked) all land in the store's file, and remove clears the key.
     */
    @Test
    public void fileStoreWritesEveryFormToItsFile() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore2 store = new PreferenceStore(app, "km-other-sp");

        store.putString("KEY_UPDATE_DIALOG_SHOW_COUNT", "20240101&#1");
        store.saveBoolean("KEY_CRASH_OCCUR_TAG", true);
        store.saveLong("KEY_LATEST_UPDATE_SOURCEUID_DATE", 1700000000000L);
        assertTrue(store.putLongChecked("KEY_READER_FREE_TIME_END", 42L));

        SharedPreferences file = app.getSharedPreferences("km-other-sp", Context.MODE_PRIVATE);
        assertEquals("20240101&#1", file.getString("KEY_UPDATE_DIALOG_SHOW_COUNT", ""));
        assertTrue(file.getBoolean("KEY_CRASH_OCCUR_TAG", false));
        assertEquals(1700000000000L, store.readLong("KEY_LATEST_UPDATE_SOURCEUID_DATE", 0L));
        assertEquals(42L, store.getLongValue("KEY_READER_FREE_TIME_END", 0L));

        store.remove("KEY_CRASH_OCCUR_TAG");
        assertFalse(store.contains("KEY_CRASH_OCCUR_TAG"));
    }
}
