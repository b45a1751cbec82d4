// Stand-in for the FBReader text engine's text model (org.geometerplus.zlibrary): a chapter's
// paragraphs, their kinds and text (kept in a CachedCharStorage), and the running text length
// used to find a paragraph by character count.
package org.geometerplus.zlibrary.text.model;

import java.util.Arrays;

public class ZLTextModel {
    private final String myId;
    private final String myLanguage;
    private final CachedCharStorage myStorage;

    private int myParagraphsNumber;
    private byte[] myKinds = new byte[64];
    private int[] myBlockIndexes = new int[64];
    private int[] myOffsets = new int[64];
    private int[] myLengths = new int[64];
    private int[] myTextSizes = new int[64];
    private String myChapterId;

    public ZLTextModel(String id, String language, CachedCharStorage storage) {
        myId = id;
        myLanguage = language;
        myStorage = storage;
    }

    private void ensureCapacity() {
        if (myParagraphsNumber == myKinds.length) {
            int size = myKinds.length * 2;
            myKinds = Arrays.copyOf(myKinds, size);
            myBlockIndexes = Arrays.copyOf(myBlockIndexes, size);
            myOffsets = Arrays.copyOf(myOffsets, size);
            myLengths = Arrays.copyOf(myLengths, size);
            myTextSizes = Arrays.copyOf(myTextSizes, size);
        }
    }

    /**
     * Adds a paragraph of the given kind holding the text (which may be empty).
     */
    public void addParagraph(byte kind, String text) {
        ensureCapacity();
        final int index = myParagraphsNumber;
        final char[] chars = text != null ? text.toCharArray() : new char[0];
        myKinds[index] = kind;
        if (chars.length > 0) {
            int[] position = myStorage.append(chars, 0, chars.length);
            myBlockIndexes[index] = position[0];
            myOffsets[index] = position[1];
        } else {
            myBlockIndexes[index] = -1;
            myOffsets[index] = 0;
        }
        myLengths[index] = chars.length;
        myTextSizes[index] = (index > 0 ? myTextSizes[index - 1] : 0) + chars.length;
        myParagraphsNumber++;
    }

    public void addTextParagraph(String text) {
        addParagraph(ZLTextParagraph.Kind.TEXT_PARAGRAPH, text);
    }

    /**
     * Called when the last paragraph was added.
     */
    public void stopReading() {
        myStorage.freezeLastBlock();
    }

    public String getId() {
        return myId;
    }

    /**
     * The file the model was read from; also the key of its cached pagination.
     */
    public String getPath() {
        return myId;
    }

    public String getLanguage() {
        return myLanguage;
    }

    public String getChapterId() {
        return myChapterId;
    }

    public void setChapterId(String chapterId) {
        myChapterId = chapterId;
    }

    public CachedCharStorage getCachedCharStorage() {
        return myStorage;
    }

    public int getParagraphsNumber() {
        return myParagraphsNumber;
    }

    public ZLTextParagraph getParagraph(int index) {
        return new ZLTextParagraph(this, index);
    }

    /**
     * Characters in paragraphs 0..index; 0 for an index below 0.
     */
    public int getTextLength(int index) {
        if (myParagraphsNumber == 0 || index < 0) {
            return 0;
        }
        return myTextSizes[Math.min(index, myParagraphsNumber - 1)];
    }

    /**
     * The first paragraph whose running text length reaches length.
     */
    public int findParagraphByTextLength(int length) {
        int index = Arrays.binarySearch(myTextSizes, 0, myParagraphsNumber, length);
        if (index < 0) {
            index = -index - 1;
        } else {
            while (index > 0 && myTextSizes[index - 1] == length) {
                index--;
            }
        }
        return Math.min(index, Math.max(myParagraphsNumber - 1, 0));
    }

    byte getParagraphKind(int index) {
        return myKinds[index];
    }

    char[] getParagraphData(int index) {
        if (myBlockIndexes[index] < 0) {
            return new char[0];
        }
        char[] block = myStorage.block(myBlockIndexes[index]);
        if (block == null) {
            throw new CachedCharStorageException(CachedCharStorageException.CODE_READ_FAILED, "no block " + myBlockIndexes[index]);
        }
        return block;
    }

    int getParagraphTextOffset(int index) {
        return myOffsets[index];
    }

    int getParagraphTextLength(int index) {
        return myLengths[index];
    }
}
