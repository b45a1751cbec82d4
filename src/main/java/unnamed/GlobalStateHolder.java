/*
 * Holds one static, mutable text value that the whole process shares.
 */
package unnamed;

public class GlobalStateHolder {
    public static String sharedText;
}
