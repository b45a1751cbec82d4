/*
 * Turns one byte holding a hex digit into its value from 0 to 15, so 'b' or 'B' gives 11, and
 * throws DecoderException for any other byte.
 */
package unnamed;

import org.apache.commons.codec.DecoderException;

public class UrlHexDecoder {

    public static int hexDigitValue(final byte b) throws DecoderException {
        final int i = Character.digit((char) b, 16);
        if (i == -1) {
            throw new DecoderException(
                    "Invalid URL encoding: not a valid digit (radix 16): " + b);
        }
        return i;
    }

}
