package unnamed;

import org.apache.commons.codec.DecoderException;

/**
 * Specialized Decoder which decodes String into String
 */
public interface StringDecoder2 extends Decoder {

    /**
     * String-typed counterpart of decode; a failed conversion is reported through DecoderException.
     */
    String decodeString(String str) throws DecoderException;
}
