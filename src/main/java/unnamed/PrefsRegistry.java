/*
 * Caches one PushDisplay per preferences name for a context, creating each on its first request
 * and returning the cached one afterwards. The default entry is keyed by the package name, and
 * suffixed entries start with this registry's name.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class PrefsRegistry {
	// =========================================================================
	// Fields
	// =========================================================================

	public Context context;

	public String name;

	/**
	 * Created by getPrefs and null until the first lookup.
	 */
	public ConcurrentHashMap<String, PushDisplay> prefsMap;

	// =========================================================================
	// Constructors
	// =========================================================================

	public PrefsRegistry(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	// =========================================================================
	// Methods
	// =========================================================================
	public final PushDisplay getPrefs(String prefsName) {
		if (prefsMap != null && prefsMap.containsKey(prefsName)) {
			return prefsMap.get(prefsName);
		}

		if (prefsMap == null) {
			prefsMap = new ConcurrentHashMap<String, PushDisplay>();
		}

		PushDisplay prefs = new PushDisplay(context, prefsName);
		prefsMap.put(prefsName, prefs);

		return prefs;
	}

	public PushDisplay getDefaultPrefs() {
		return getPrefs(context.getPackageName());
	}

	public PushDisplay getPrefsWithSuffix(String suffix) {
		// Plain concatenation: with name "user" and suffix "_1" the key is "user_1", and a null
		// suffix gives "usernull".
		return getPrefs(name + suffix);
	}
}
