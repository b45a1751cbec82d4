package unnamed;

/**
 * Checks for identifier strings.
 */
public class StringUtils {

    /**
     * True for an id with a value: not empty or blank, not "null", and not made of zeros and dashes
     * only (as blocked device ids read).
     */
    public static boolean isValid(String id) {
        if (id == null) {
            return false;
        }
        String text = id.trim();
        if (text.length() == 0 || "null".equalsIgnoreCase(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '0' && c != '-') {
                return true;
            }
        }
        return false;
    }
}
