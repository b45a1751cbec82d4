/*
 * String constants for line and block comment delimiters and the UTF-8 charset name.
 */
package unnamed;

public class SyntaxTokens {
    public static final String LINE_COMMENT_START = "//";
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String BLOCK_COMMENT_END = "*/";
    public static final String BLOCK_COMMENT_START = "/*";
}
