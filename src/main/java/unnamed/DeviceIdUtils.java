/*
 * Decides whether a device id is usable. An id is rejected when it is null or empty, equal to one
 * of two fixed placeholder values, or made of one character repeated.
 */
package unnamed;

public class DeviceIdUtils {
    public static boolean isRepeatedChars(String deviceId) {
        try {
            // Returns false for null or empty, so isValidDeviceId must check emptiness on its own.
            // Examples: "aaaa" gives true, "a" gives true, "ab" gives false at the second
            // character.
            if (deviceId == null || deviceId.length() == 0) return false;
            char ch = deviceId.charAt(0);
            for (int j = 1; j < deviceId.length(); j++) {
                if (ch != deviceId.charAt(j)) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean isInvalidDeviceId(String deviceId) {
        if (deviceId == null || deviceId.length() == 0) {
            return false;
        }
        // Exact, case-sensitive comparison against the two listed strings only.
        return deviceId.equals("00000000-0000-0000-0000-000000000000") || deviceId.equals("012345678912345");
    }

    public static boolean isValidDeviceId(String id) {
        if (id == null || id.length() == 0 || isInvalidDeviceId(id) || isRepeatedChars(id)) {
            return false;
        }
        return true;
    }
}
