package unnamed;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks ({@code state()})
 * always answer 1, which these callers read as "take the real path"; its text decoders do not
 * decode: a literal handed in comes back as it is. The other members are the plain helpers the
 * code outlined into it.
 */
public class TextLengthHelper {

    /**
     * What every check answers; positive, so that callers take the real path.
     */
    private static final int REAL_PATH = 1;

    public static int state() {
        return REAL_PATH;
    }

    public static String decodeLiteral(String encoded) {
        return encoded;
    }

    public static int length(CharSequence text) {
        return text == null ? 0 : text.length();
    }
}
