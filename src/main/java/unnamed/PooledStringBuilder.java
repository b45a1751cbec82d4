/*
 * Shares StringBuilder holders through a thread-safe pool that keeps at most five of them. obtain
 * takes one from the pool or creates one with a capacity of 256, getBuilder empties it, and
 * recycle returns it so later callers can reuse it.
 */
package unnamed;

import androidx.core.util.Pools;

/**
 * Hold a StringBuilder that can be pooled/re-used.
 */
public class PooledStringBuilder {
    private static final int POOL_LIMIT = 5;

    public static final Pools.SynchronizedPool<PooledStringBuilder> POOL =
            new Pools.SynchronizedPool<>(POOL_LIMIT);

    public final StringBuilder builder;

    public PooledStringBuilder(int initialBufferSize) {
        builder = new StringBuilder(initialBufferSize);
    }

    public static PooledStringBuilder obtain() {
        PooledStringBuilder item = POOL.acquire();
        return item == null ? new PooledStringBuilder(256) : item;
    }

    public StringBuilder getBuilder() {
        // setLength(0) removes old content but keeps the capacity the buffer has grown to.
        builder.setLength(0);
        return builder;
    }

    public void recycle() {
        POOL.release(this);
    }
}
