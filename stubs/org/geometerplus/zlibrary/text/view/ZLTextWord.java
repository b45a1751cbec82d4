// Stand-in for the FBReader text engine's word element (org.geometerplus.zlibrary): a run of
// characters of a paragraph. isNoBreak keeps it on one line with the word after it.
package org.geometerplus.zlibrary.text.view;

public final class ZLTextWord extends ZLTextElement {
    public final char[] Data;
    public final int Offset;
    public final int Length;
    public final boolean isNoBreak;
    private final int myParagraphOffset;
    private int myWidth = -1;

    public ZLTextWord(String word, int paragraphOffset) {
        this(word.toCharArray(), 0, word.length(), paragraphOffset, false);
    }

    public ZLTextWord(char[] data, int offset, int length, int paragraphOffset, boolean isNoBreak) {
        Data = data;
        Offset = offset;
        Length = length;
        myParagraphOffset = paragraphOffset;
        this.isNoBreak = isNoBreak;
    }

    public boolean isASpace() {
        for (int i = Offset; i < Offset + Length; ++i) {
            if (!Character.isWhitespace(Data[i])) {
                return false;
            }
        }
        return true;
    }

    public String getString() {
        return new String(Data, Offset, Length);
    }

    /**
     * Where the word starts within its paragraph's text.
     */
    public int getParagraphOffset() {
        return myParagraphOffset;
    }

    public int getWidth() {
        return myWidth;
    }

    public void setWidth(int width) {
        myWidth = width;
    }

    @Override
    public String toString() {
        return getString();
    }
}
