package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file read and written by key. Scopes "tj_*" are the statistics SDK's own
 * files (the same ones its ConfigEditor uses).
 */
public class KeyValueEditor {

    private final String scope;
    private SharedPreferences preferences;

    public KeyValueEditor(String scope) {
        this.scope = scope;
    }

    private synchronized SharedPreferences prefs() {
        if (preferences == null) {
            preferences = AppContextHolder.getContext().getSharedPreferences(scope, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
