package unnamed;

/**
 * Object translation
 */
public interface Decoder {

    /**
     * @throws DecodeException when failed to convert
     */
    Object decode(Object data) throws DecodeException;
}
