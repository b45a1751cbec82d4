/*
 * Shared constants: a five-minute expiry in milliseconds and the default type "1".
 */
package unnamed;

public class CommonConstants {
   public static final int CACHE_EXPIRE_MS = 5 * 60 * 1000;

   public static final String DEFAULT_TYPE = "1";
}
