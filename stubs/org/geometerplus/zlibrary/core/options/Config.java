// Stand-in for the FBReader text engine's option store (org.geometerplus.zlibrary): values kept
// by group and name. With a context (given by ZLAndroidLibrary) they live in the shared
// preferences file "zl_config", so reader settings survive a restart; before that, in memory.
package org.geometerplus.zlibrary.core.options;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class Config {
    private static volatile Config ourInstance;

    private final Map<String, String> myCache = new HashMap<>();
    private SharedPreferences myPreferences;

    public static Config Instance() {
        if (ourInstance == null) {
            synchronized (Config.class) {
                if (ourInstance == null) {
                    ourInstance = new Config();
                }
            }
        }
        return ourInstance;
    }

    public synchronized void setContext(Context context) {
        if (context != null && myPreferences == null) {
            myPreferences = context.getApplicationContext().getSharedPreferences("zl_config", Context.MODE_PRIVATE);
        }
    }

    private static String key(String group, String name) {
        return group + ":" + name;
    }

    /**
     * Reads every stored value of the group into the cache, so later reads need no disk access.
     */
    public synchronized void requestAllValuesForGroup(String group) {
        if (myPreferences == null) {
            return;
        }
        String prefix = group + ":";
        for (Map.Entry<String, ?> entry : myPreferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix) && entry.getValue() != null) {
                myCache.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    public synchronized String getValue(String group, String name, String defaultValue) {
        String k = key(group, name);
        if (myCache.containsKey(k)) {
            return myCache.get(k);
        }
        String value = myPreferences != null ? myPreferences.getString(k, null) : null;
        if (value != null) {
            myCache.put(k, value);
            return value;
        }
        return defaultValue;
    }

    public synchronized void setValue(String group, String name, String value) {
        String k = key(group, name);
        myCache.put(k, value);
        if (myPreferences != null) {
            myPreferences.edit().putString(k, value).apply();
        }
    }

    public synchronized void unsetValue(String group, String name) {
        String k = key(group, name);
        myCache.remove(k);
        if (myPreferences != null) {
            myPreferences.edit().remove(k).apply();
        }
    }
}
