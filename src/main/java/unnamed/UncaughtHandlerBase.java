package unnamed;

/**
 * An uncaught exception handler that puts itself in front of the one installed before it: made,
 * it becomes the default handler (onThreadStart hears which one it replaced); an uncaught
 * exception goes to uncaughtException(thread, throwable, previous) and then on to the previous
 * handler, so the crash still takes its usual course. A failure of its own handling goes to
 * onException.
 */
public abstract class UncaughtHandlerBase implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler preExceptionHandler;

    public UncaughtHandlerBase() {
        preExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        onThreadStart(preExceptionHandler);
    }

    public abstract void onThreadStart(Thread.UncaughtExceptionHandler preExceptionHandler);

    public abstract void uncaughtException(Thread thread, Throwable throwable, Thread.UncaughtExceptionHandler preExceptionHandler);

    public abstract void onException(Throwable throwable, Thread.UncaughtExceptionHandler preExceptionHandler);

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        try {
            uncaughtException(thread, throwable, preExceptionHandler);
        } catch (Throwable own) {
            onException(own, preExceptionHandler);
        }
        if (preExceptionHandler != null) {
            preExceptionHandler.uncaughtException(thread, throwable);
        }
    }
}
