package unnamed;

import java.util.Locale;

/**
 * A byte count as people read it: "512B", "1.5KB", "23.4MB", "1.2GB".
 */
public class FileSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * With oneDecimal the value keeps one decimal (bytes never have one); otherwise it is rounded
     * to a whole number.
     */
    public static String format(long bytes, boolean oneDecimal) {
        if (bytes < 1024) {
            return Math.max(bytes, 0) + UNITS[0];
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, oneDecimal ? "%.1f%s" : "%.0f%s", value, UNITS[unit]);
    }
}
