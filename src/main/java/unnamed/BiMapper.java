package unnamed;

/**
 * Represents a bi function which maps two values to one. Used to transform two values to another.
 */
public interface BiMapper<T1, T2, R> extends BaseCallback {
    /**
     * Takes both values and returns one result; null handling is left to each implementation.
     */
    R apply(T1 v1, T2 v2);
}
