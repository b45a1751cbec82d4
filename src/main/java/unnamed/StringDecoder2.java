package unnamed;

/**
 * Specialized Decoder which decodes String into String
 */
public interface StringDecoder2 extends Decoder {

    /**
     * String-typed counterpart of decode; a failed conversion is reported through DecodeException.
     */
    String decodeString(String str) throws DecodeException;
}
