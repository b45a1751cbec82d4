package unnamed;

/**
 * Hears that a reading preference was applied, with its priority.
 */
public interface PreferenceApplyListener {

    void onPreferenceApplied(String preference, int priority);
}
