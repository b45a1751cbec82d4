/*
 * Builds one key/value entry of a structured file, reading both parts in the byte order the header
 * declares.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SampleOffsetEntry extends StructuredFile.Entry {

    public SampleOffsetEntry(StructReader reader, StructuredFile.Header findBox, long offset, int index) throws IOException {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order (findBox.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Entries are 16 bytes apart, with the key at +0 and the value at +8. Index 2 reads at
        // offset+32 and offset+40.
        key = reader.readValue (bb, offset+index*16);
        value = reader.readValue (bb, offset+index*16 + 8);
    }
}
