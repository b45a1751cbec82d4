package unnamed;

import android.util.Log;

/**
 * Lays a log message out in lines: the thread, a few frames of the calling stack, then the
 * message, each line at most {@link #CHUNK_SIZE} characters, and hands them to its {@link jy0}.
 * Built with {@link #j()}.
 */
public class ee1 {

    private static final int CHUNK_SIZE = 4000;

    private final boolean showThreadInfo;
    private final int methodCount;
    private final String tag;
    private final jy0 logStrategy;

    private ee1(Builder builder) {
        this.showThreadInfo = builder.showThreadInfo;
        this.methodCount = builder.methodCount;
        this.tag = builder.tag;
        this.logStrategy = builder.logStrategy;
    }

    public static Builder j() {
        return new Builder();
    }

    public void log(int priority, String onceOnlyTag, String message) {
        String finalTag = onceOnlyTag == null || onceOnlyTag.length() == 0 || onceOnlyTag.equals(tag)
                ? tag : tag + "-" + onceOnlyTag;
        if (showThreadInfo) {
            write(priority, finalTag, "Thread: " + Thread.currentThread().getName());
        }
        if (methodCount > 0) {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            int start = firstCallerIndex(trace);
            for (int i = 0; i < methodCount && start + i < trace.length; i++) {
                StackTraceElement element = trace[start + i];
                write(priority, finalTag, element.getClassName() + "." + element.getMethodName()
                        + " (" + element.getFileName() + ":" + element.getLineNumber() + ")");
            }
        }
        String text = message == null ? "null" : message;
        for (int i = 0; i < text.length(); i += CHUNK_SIZE) {
            write(priority, finalTag, text.substring(i, Math.min(text.length(), i + CHUNK_SIZE)));
        }
    }

    /**
     * Index of the first frame outside the logger's own classes.
     */
    private static int firstCallerIndex(StackTraceElement[] trace) {
        for (int i = 0; i < trace.length; i++) {
            String name = trace[i].getClassName();
            if (!name.startsWith("java.") && !name.startsWith("dalvik.") && !name.equals(ee1.class.getName())
                    && !name.startsWith(k5.class.getName()) && !name.equals(ty0.class.getName())
                    && !name.equals(je1.class.getName()) && !name.startsWith("com.torlebex.qmsdk.tools.LogCat")
                    && !name.startsWith("org.robolectric") && !name.startsWith("jdk.")) {
                return i;
            }
        }
        return trace.length;
    }

    private void write(int priority, String tag, String line) {
        if (logStrategy != null) {
            logStrategy.log(priority, tag, line);
        } else {
            Log.println(priority, tag, line);
        }
    }

    public static class Builder {
        private boolean showThreadInfo = true;
        private int methodCount = 2;
        private String tag = "PRETTY_LOGGER";
        private jy0 logStrategy;

        /**
         * Whether a line naming the thread comes first.
         */
        public Builder e(boolean showThreadInfo) {
            this.showThreadInfo = showThreadInfo;
            return this;
        }

        public Builder b(jy0 logStrategy) {
            this.logStrategy = logStrategy;
            return this;
        }

        /**
         * How many frames of the calling stack are printed.
         */
        public Builder c(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Builder f(String tag) {
            this.tag = tag;
            return this;
        }

        public ee1 a() {
            return new ee1(this);
        }
    }
}
