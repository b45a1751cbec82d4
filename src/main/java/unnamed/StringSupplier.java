package unnamed;

/**
 * Gives a text when asked (read at the moment it is needed).
 */
public interface StringSupplier {

    String get();
}
