package unnamed;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Wraps several throwables in one exception, with the first one as its cause.
 */
public class CompositeException2 extends Exception {

    public static final String MULTIPLE_ERRORS_MESSAGE = "There were multiple errors.";

    private static final long serialVersionUID = 1L;
    public List<Throwable> throwables;

    /**
     * @param logMsg     the message
     * @param throwables the errors
     */
    public CompositeException2(String logMsg, Throwable[] throwables) {
        // Arrays.asList is a view, so later writes to the array show through the list.
        this(logMsg, Arrays.asList(throwables));
    }

    /**
     * @param logMsg     the message
     * @param throwables the errors
     */
    public CompositeException2(String logMsg, List<? extends Throwable> throwables) {
        // The cause is the first throwable, or null when the list is empty.
        super(logMsg, (throwables != null && throwables.size() > 0) ? throwables.get(0) : null);
        // The list is wrapped, not copied. It can't be changed through this field, but changes to
        // the passed list still show.
        this.throwables = Collections.unmodifiableList(throwables);
    }

    /**
     * @param throwables the errors
     */
    public CompositeException2(List<? extends Throwable> throwables) {
        this(MULTIPLE_ERRORS_MESSAGE, throwables);
    }

    /**
     * @return A list of Throwable objects
     */
    public List<Throwable> getThrowables() {
        return throwables;
    }

    /**
     * Returns a Throwable array of the throwable list.
     *
     * @return An array of the Throwable object list
     * @deprecated Use {@link #getThrowables()} instead as it returns an immutable list.
     */
    @Deprecated
    public Throwable[] getThrowableArray() {
        return throwables.toArray(new Throwable[throwables.size()]);
    }

    /**
     * @return list of java.lang.Exception instances caused by this exception.
     * @deprecated Use {@link #getThrowables()}  instead.
     */
    @Deprecated
    public List<Exception> getExceptions() {
        List<Exception> exs = new ArrayList<Exception>();
        // Covers the public field being set to null after construction.
        if (throwables == null) {
            return exs;
        }
        for (Throwable ex : throwables) {
            if (ex instanceof Exception) {
                exs.add((Exception) ex);
            } else {
                // Non-Exception throwables such as Errors are wrapped, so the result holds only
                // Exceptions.
                exs.add(new Exception(ex));
            }
        }
        return exs;
    }

    @Override
    public void printStackTrace(PrintStream s) {
        super.printStackTrace(s);
        // Starts at -1 so the pre-increment numbers the inner throwables from 0.
        int i = -1;
        for (Throwable t : throwables) {
            s.append("\n");
            s.append("  Inner throwable #");
            s.append(Integer.toString(++i));
            s.append(": ");
            t.printStackTrace(s);
            s.append("\n");
        }
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
        // Same layout as the PrintStream overload.
        int i = -1;
        for (Throwable t : throwables) {
            s.append("\n");
            s.append("  Inner throwable #");
            s.append(Integer.toString(++i));
            s.append(": ");
            t.printStackTrace(s);
            s.append("\n");
        }
    }

}
