package unnamed;

/**
 * Common base of the app's function interfaces ({@link BiMapper}, {@link NineArgFunction}), so
 * they can be held and passed under one type.
 */
public interface BaseCallback {
}
