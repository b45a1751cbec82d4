/*
 * Wraps an InputStream for BaseInputStream with a DecodeConfig. The two shorter constructors pass
 * new DecodeConfig(false), and the one-argument form sets useGlobalBuf to false. The longest
 * constructor builds the config from fileFormat and headerData.
 */
package unnamed;

import java.io.InputStream;

public class BinaryDecodingInputStream extends BaseInputStream {

    public BinaryDecodingInputStream(InputStream in) {
        this(in, false);
    }

    public BinaryDecodingInputStream(InputStream in, boolean useGlobalBuf) {
        super(in,new DecodeConfig(false),useGlobalBuf);
    }

    public BinaryDecodingInputStream(InputStream in, boolean useGlobalBuf, int fileFormat, byte[] headerData) {
        super(in, new DecodeConfig(fileFormat, headerData), useGlobalBuf);
    }
}
