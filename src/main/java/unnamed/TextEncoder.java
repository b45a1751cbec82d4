package unnamed;

/**
 * Turns text into another text form, e.g. a phonetic code.
 */
public interface TextEncoder {

    /**
     * Encodes a String; any other object is rejected with EncodingException.
     */
    Object encode(Object object) throws EncodingException;

    String encodeText(String text);
}
