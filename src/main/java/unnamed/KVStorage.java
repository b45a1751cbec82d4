package unnamed;

/**
 * The app's default preference store under the name the sign-in and task pages use.
 */
public class KVStorage {

    public static PreferenceStore2 getInstance() {
        return PreferenceHelper.getDefault();
    }
}
