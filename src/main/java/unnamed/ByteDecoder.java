package unnamed;

public interface ByteDecoder extends Decoder{

    /**
     * Returns the decoded bytes; decoding failures surface as DataException.
     */
    byte[] decode(byte[] bytes) throws DataException;
}
