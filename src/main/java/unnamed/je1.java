package unnamed;

import android.util.Log;

/**
 * Logs through {@link ty0} under one tag, with String.format arguments. It is the
 * {@link TagLogger} that LogCat.t hands out.
 */
public class je1 extends TagLogger {

    private final String tag;

    public je1(String tag) {
        super(tag);
        this.tag = tag;
    }

    public void d(String message, Object... args) {
        ty0.log(Log.DEBUG, tag, ty0.format(message, args), null);
    }

    public void b(String message, Object... args) {
        ty0.log(Log.DEBUG, tag, ty0.format(message, args), null);
    }

    public void debug(String message, Object... args) {
        ty0.log(Log.DEBUG, tag, ty0.format(message, args), null);
    }

    public void log(String message, Object... args) {
        ty0.log(Log.DEBUG, tag, ty0.format(message, args), null);
    }

    public void c(String message, Object... args) {
        ty0.log(Log.ERROR, tag, ty0.format(message, args), null);
    }

    public void error(String message, Object... args) {
        ty0.log(Log.ERROR, tag, ty0.format(message, args), null);
    }
}
