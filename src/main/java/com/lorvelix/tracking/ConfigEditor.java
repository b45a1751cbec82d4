package com.lorvelix.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvelix.MartialAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * One named preferences file of the statistics SDK. Each put is applied at once and returns this
 * editor, so puts can be chained; apply() applies whatever the last edits left pending.
 */
public class ConfigEditor {

    private final String name;
    private SharedPreferences preferences;
    private SharedPreferences.Editor pending;

    public ConfigEditor(String name) {
        this.name = name;
    }

    private synchronized SharedPreferences prefs() {
        if (preferences == null) {
            preferences = MartialAgent.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private synchronized SharedPreferences.Editor pending() {
        if (pending == null) {
            pending = prefs().edit();
        }
        return pending;
    }

    public SharedPreferences.Editor edit() {
        return prefs().edit();
    }

    public synchronized void apply() {
        if (pending != null) {
            pending.apply();
        }
    }

    /**
     * Writes the pending edits to disk before returning; true when they were written.
     */
    public synchronized boolean commit() {
        return pending == null || pending.commit();
    }

    public String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public long get(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public Long get(String key, Long defValue) {
        SharedPreferences p = prefs();
        return p.contains(key) ? Long.valueOf(p.getLong(key, 0L)) : defValue;
    }

    public int get(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * The stored value as it was put, whatever its type.
     */
    public Object get(String key, Object defValue) {
        Object value = prefs().getAll().get(key);
        return value != null ? value : defValue;
    }

    public ConfigEditor put(String key, String value) {
        pending().putString(key, value).apply();
        return this;
    }

    public ConfigEditor put(String key, long value) {
        pending().putLong(key, value).apply();
        return this;
    }

    public ConfigEditor put(String key, Long value) {
        if (value == null) {
            pending().remove(key).apply();
        } else {
            pending().putLong(key, value).apply();
        }
        return this;
    }

    public ConfigEditor put(String key, int value) {
        pending().putInt(key, value).apply();
        return this;
    }

    public ConfigEditor put(String key, boolean value) {
        pending().putBoolean(key, value).apply();
        return this;
    }

    /**
     * Stores the value under the type it has: Long, Integer, Boolean, Float, or its text.
     */
    public ConfigEditor put(String key, Object value) {
        if (value instanceof Long) {
            return put(key, ((Long) value).longValue());
        }
        if (value instanceof Integer) {
            return put(key, ((Integer) value).intValue());
        }
        if (value instanceof Boolean) {
            return put(key, ((Boolean) value).booleanValue());
        }
        if (value instanceof Float) {
            pending().putFloat(key, (Float) value).apply();
            return this;
        }
        if (value == null) {
            pending().remove(key).apply();
            return this;
        }
        return put(key, value.toString());
    }

    /**
     * Every stored entry, each value as text.
     */
    public Map<String, String> getAll() {
        Map<String, String> all = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            all.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return all;
    }
}
