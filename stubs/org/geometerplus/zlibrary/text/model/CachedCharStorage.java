// Stand-in for the FBReader text engine's char cache (org.geometerplus.zlibrary): a text model's
// characters in blocks, each written to a file of the cache directory and read back when the
// block was dropped from memory.
package org.geometerplus.zlibrary.text.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class CachedCharStorage {
    private final String myDirectoryName;
    private final String myFileExtension;
    private final int myBlockSize;
    private final List<SoftReference<char[]>> myBlocks = new ArrayList<>();
    private final List<Integer> myBlockLengths = new ArrayList<>();
    private char[] myCurrentBlock;
    private int myCurrentLength;

    /**
     * Unlike FBReader's own class, where the third argument is the number of blocks already
     * written to the cache directory and the Java side only reads them back, this storage starts
     * empty: the argument is the minimum capacity of each block that append creates, and
     * freezeLastBlock writes the files.
     */
    public CachedCharStorage(String directoryName, String fileExtension, int blockSize) {
        myDirectoryName = directoryName + "/";
        myFileExtension = "." + fileExtension;
        myBlockSize = blockSize;
        new File(directoryName).mkdirs();
    }

    public String fileName(int index) {
        return myDirectoryName + index + myFileExtension;
    }

    public int size() {
        return myBlocks.size();
    }

    public int blockSize() {
        return myBlockSize;
    }

    /**
     * Where the next appended text will start: {block index, offset in the block}.
     */
    public int[] append(char[] text, int offset, int length) {
        if (myCurrentBlock == null || myCurrentLength + length > myCurrentBlock.length) {
            flushCurrent();
            // A text longer than a block gets a block of its own length.
            myCurrentBlock = new char[Math.max(myBlockSize, length)];
            myCurrentLength = 0;
            myBlocks.add(new SoftReference<>(myCurrentBlock));
            myBlockLengths.add(0);
        }
        System.arraycopy(text, offset, myCurrentBlock, myCurrentLength, length);
        int[] position = {myBlocks.size() - 1, myCurrentLength};
        myCurrentLength += length;
        myBlockLengths.set(myBlocks.size() - 1, myCurrentLength);
        return position;
    }

    /**
     * Writes the last block; after this every block stands in its file.
     */
    public void freezeLastBlock() {
        flushCurrent();
        myCurrentBlock = null;
        myCurrentLength = 0;
    }

    private void flushCurrent() {
        if (myCurrentBlock == null) {
            return;
        }
        int index = myBlocks.size() - 1;
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(fileName(index)), StandardCharsets.UTF_16LE)) {
            writer.write(myCurrentBlock, 0, myCurrentLength);
        } catch (IOException e) {
            throw new CachedCharStorageException(CachedCharStorageException.CODE_WRITE_FAILED, "cannot write " + fileName(index), e);
        }
    }

    public char[] block(int index) {
        if (index < 0 || index >= myBlocks.size()) {
            return null;
        }
        char[] block = myBlocks.get(index).get();
        if (block == null) {
            File file = new File(fileName(index));
            int length = myBlockLengths.get(index);
            block = new char[Math.max(myBlockSize, length)];
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_16LE)) {
                int read = 0;
                while (read < length) {
                    int n = reader.read(block, read, length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                if (read != length) {
                    throw new CachedCharStorageException(CachedCharStorageException.CODE_READ_FAILED, "short cache file " + file);
                }
            } catch (IOException e) {
                throw new CachedCharStorageException(CachedCharStorageException.CODE_READ_FAILED, "cannot read " + file, e);
            }
            myBlocks.set(index, new SoftReference<>(block));
        }
        return block;
    }
}
