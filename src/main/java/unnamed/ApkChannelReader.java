package unnamed;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel an APK was packed for: a JSON object ({"channel": "...", other keys...})
 * kept as the value of ID 0x71777777 in the APK Signing Block, which sits right before the ZIP
 * central directory. An APK without that block (or a file that is no APK) gives null.
 */
public final class ApkChannelReader {

    /**
     * ID of the channel value in the APK Signing Block.
     */
    public static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static final String CHANNEL_KEY = "channel";

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;

    private ApkChannelReader() {
    }

    /**
     * The channel and the other keys of the block; null when the APK has none.
     */
    public static ChannelInfo get(File apkFile) {
        Map<String, String> map = getMap(apkFile);
        if (map == null) {
            return null;
        }
        String channel = map.remove(CHANNEL_KEY);
        return new ChannelInfo(channel, map);
    }

    /**
     * Every key of the block, the channel included; null when the APK has none.
     */
    public static Map<String, String> getMap(File apkFile) {
        String json = readRaw(apkFile);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The block's text, or null.
     */
    public static String readRaw(File apkFile) {
        if (apkFile == null || !apkFile.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apkFile, "r")) {
            byte[] value = findBlockValue(file, CHANNEL_BLOCK_ID);
            return value == null ? null : new String(value, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] findBlockValue(RandomAccessFile file, int id) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            return null;
        }
        // The end of central directory record ends the file, after a comment of up to 65535 bytes.
        int tailSize = (int) Math.min(length, EOCD_MIN_SIZE + 0xFFFF);
        ByteBuffer tail = read(file, length - tailSize, tailSize);
        int eocd = -1;
        for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE
                    && (tail.getShort(i + 20) & 0xFFFF) == tailSize - EOCD_MIN_SIZE - i) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            return null;
        }
        long centralDirOffset = tail.getInt(eocd + 16) & 0xFFFFFFFFL;
        if (centralDirOffset < 32 || centralDirOffset > length) {
            return null;
        }
        // Footer of the signing block: its size (8 bytes), then the 16-byte magic.
        ByteBuffer footer = read(file, centralDirOffset - 24, 24);
        if (footer.getLong(8) != SIG_BLOCK_MAGIC_LO || footer.getLong(16) != SIG_BLOCK_MAGIC_HI) {
            return null;
        }
        long blockSize = footer.getLong(0);
        long blockStart = centralDirOffset - blockSize - 8;
        if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE - 8) {
            return null;
        }
        ByteBuffer block = read(file, blockStart, (int) (blockSize + 8));
        if (block.getLong(0) != blockSize) {
            return null;
        }
        // ID-value pairs, each led by its length (8 bytes) and ID (4 bytes).
        int position = 8;
        int end = block.capacity() - 24;
        while (position + 12 <= end) {
            long pairLength = block.getLong(position);
            if (pairLength < 4 || pairLength > end - position - 8) {
                return null;
            }
            if (block.getInt(position + 8) == id) {
                byte[] value = new byte[(int) pairLength - 4];
                block.position(position + 12);
                block.get(value);
                return value;
            }
            position += 8 + (int) pairLength;
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
