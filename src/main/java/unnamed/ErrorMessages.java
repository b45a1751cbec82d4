package unnamed;

import java.util.Map;

/**
 * The display texts of the reading error codes: the table of BookErrorCodes under the names its
 * callers use.
 */
public class ErrorMessages {
    public static final Map<Integer, String> messages = BookErrorCodes.ERROR_MESSAGES;
    public static final Map<Integer, String> MESSAGES = BookErrorCodes.ERROR_MESSAGES;
}
