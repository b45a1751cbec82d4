/*
 * Reads numbered segments from a block located inside a file. mapSegments opens the file
 * read-only, asks MappedFileUtil to find the block through the file's channel and split it into a
 * map keyed by segment index, then closes the channel and the file. readSegment copies one segment
 * out as bytes, and readString decodes those bytes as UTF-8. An IO error, a missing block or a
 * missing index all come back as null rather than as an exception, and each call reopens and
 * rescans the file.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class FileReadUtil {
    public static byte[] readSegment(File file, int index) {
        Map<Integer, ByteBuffer> map = mapSegments(file);
        if (map == null) {
            return null;
        }
        ByteBuffer buffer = map.get(index);
        if (buffer == null) {
            return null;
        }
        return toByteArray(buffer);
    }

    /**
     * Returns null when an IOException or a SegmentNotFoundException occurs; the finally block
     * closes the channel and the file whether or not the lookup succeeded.
     */
    public static Map<Integer, ByteBuffer> mapSegments(File file) {
        Map<Integer, ByteBuffer> segments = null;

        try {
            RandomAccessFile input = null;
            FileChannel channel = null;
            try {
                input = new RandomAccessFile(file, "r");
                channel = input.getChannel();

                ByteBuffer buffer = MappedFileUtil.findBlock(channel).getFirst();
                segments = MappedFileUtil.findSegments(buffer);
            } catch (IOException e) {
            } finally {
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (IOException e) {
                    }
                }

                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }

            }
        } catch (SegmentNotFoundException e) {
        }

        return segments;
    }

    /**
     * Copies the bytes from position to limit, shifted by arrayOffset. For example, an offset of
     * 10, a position of 2 and a limit of 7 copy backing indices 12 to 16, which is 5 bytes. The
     * buffer's own position is left unchanged.
     */
    public static byte[] toByteArray(ByteBuffer buff) {
        byte[] ret = buff.array();
        int arrayOffset = buff.arrayOffset();
        return Arrays.copyOfRange(ret, arrayOffset + buff.position(), arrayOffset + buff.limit());
    }

    /**
     * Null when the segment is absent.
     */
    public static String readString(File file, int index) {
        byte[] bytes = readSegment(file, index);

        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
