package unnamed;

/**
 * Lends each thread one reusable StringBuilder for building log lines: obtain hands it out empty,
 * recycle gives it back, and a builder grown past 8 KB is dropped then rather than kept.
 */
public class JsonBuilderPool {

    private static final int MAX_KEPT_CAPACITY = 8 * 1024;

    private static final JsonBuilderPool INSTANCE = new JsonBuilderPool();

    private final ThreadLocal<StringBuilder> builders = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            return new StringBuilder(256);
        }
    };

    public static JsonBuilderPool getInstance() {
        return INSTANCE;
    }

    public StringBuilder obtain() {
        StringBuilder builder = builders.get();
        builder.setLength(0);
        return builder;
    }

    public void recycle() {
        StringBuilder builder = builders.get();
        if (builder.capacity() > MAX_KEPT_CAPACITY) {
            builders.remove();
        } else {
            builder.setLength(0);
        }
    }
}
