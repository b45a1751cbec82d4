package unnamed;

import org.apache.commons.codec.DecoderException;

/**
 * Object translation
 */
public interface Decoder {

    /**
     * @throws DecoderException when failed to convert
     */
    Object decode(Object data) throws DecoderException;
}
