/*
 * Wraps LogCat so that every call logs under the tag the logger was built with.
 */
package unnamed;

import com.torlebex.qmsdk.tools.LogCat;

/**
 * Logs through {@link LogCat} under one tag.
 */
public class TagLogger {

    private final String tag;

    public TagLogger(String tag) {
        this.tag = tag;
    }

    public static TagLogger tag(String tag) {
        return new TagLogger(tag);
    }

    public void info(String message) {
        // info logs at the debug level, the same as debug does.
        LogCat.d(tag, message);
    }

    public void debug(String message) {
        LogCat.d(tag, message);
    }

    public void error(String message) {
        LogCat.e(tag, message);
    }
}
