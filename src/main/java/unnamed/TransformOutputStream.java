/*
 * Output filter that passes each written chunk through a StreamCodec, using encode when finish is
 * true and decode otherwise, then drains whatever output the codec has ready to the wrapped
 * stream. close sends a final call with length -1, flushes, and closes the wrapped stream even if
 * that fails.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public class TransformOutputStream extends FilterOutputStream {
    public final StreamCodec transform;
    public final boolean finish;
    /**
     * Single byte buffer used by write(int).
     */
    public final byte[] singleByte = new byte[1];

    public TransformOutputStream(OutputStream out,
                                 StreamCodec transform,
                                 boolean finish) {
        super(out);
        this.transform = transform;
        this.finish = finish;
    }

    public final void drain(boolean force) throws IOException {

        // Allocates exactly what the codec reports as available, but writes only the count
        // readResults returns, which may be smaller.
        int n = transform.available();
        if (n > 0) {
            byte[] output = new byte[n];
            n = transform.readResults(output, 0, n);
            if (n > 0) {
                out.write(output, 0, n);
            }
        }
        if (force) {
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        try {
            if (finish) {
                transform.encode(singleByte, 0, -1);
            } else {
                transform.decode(singleByte, 0, -1);
            }

            flush();
        } finally {
            out.close();
        }
    }

    @Override
    public void write(int b) throws IOException {
        // Only the low 8 bits are kept, so 0x1FF is written as 0xFF.
        singleByte[0] = (byte) b;
        write(singleByte, 0, 1);
    }

    @Override
    public void write(byte[] buf, int off, int len) throws IOException {
        Objects.requireNonNull(buf);
        if (off < 0 || len < 0) {
            throw new IndexOutOfBoundsException();
        }
        // Example: with a 10-byte buffer, off 8 and len 4 give 12 > 10 and throw.
        if (off > buf.length || off + len > buf.length) {
            throw new IndexOutOfBoundsException();
        }

        // A zero-length write skips both the codec and the drain.
        if (len > 0) {
            if (finish) {
                transform.encode(buf, off, len);
            } else {
                transform.decode(buf, off, len);
            }
            drain(false);
        }
    }

    @Override
    public void flush() throws IOException {
        drain(true);
    }
}
