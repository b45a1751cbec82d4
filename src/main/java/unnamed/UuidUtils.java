package unnamed;

import android.content.Context;

import java.util.UUID;

/**
 * New random identifiers for the device.
 */
public class UuidUtils {

    /**
     * A random UUID in its usual form, e.g. "123e4567-e89b-12d3-a456-426614174000".
     */
    public static String createUuid(Context context) {
        return UUID.randomUUID().toString();
    }

    /**
     * A random uid: 32 lower-case hex digits.
     */
    public static String createUid(Context context) {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
