package unnamed;

/**
 * The pages a splash ad can lead into, as the splash's target page names them.
 */
public class PageTypeConfig {

    public static class Reader {
        /**
         * The splash leads back into the reader.
         */
        public static final int READER = 0;
    }
}
