package unnamed;

/**
 * Whether the user has agreed to the privacy terms, as {@link DeviceIdentity} records it.
 */
public class PrivacyChecker {

    public static boolean isAllowed() {
        return KeyValueStore.getSharedStore().getBoolean("has_privacy_permission", false);
    }
}
