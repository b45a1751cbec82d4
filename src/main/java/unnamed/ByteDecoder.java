package unnamed;

import org.apache.commons.codec.DecoderException;

public interface ByteDecoder extends Decoder{

    /**
     * Returns the decoded bytes; decoding failures surface as DecoderException.
     */
    byte[] decode(byte[] bytes) throws DecoderException;
}
