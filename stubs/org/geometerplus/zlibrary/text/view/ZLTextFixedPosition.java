// Stand-in for the FBReader text engine's fixed position (org.geometerplus.zlibrary): a stored
// paragraph/element/char index, with the reading-finished state the reader keeps beside it.
package org.geometerplus.zlibrary.text.view;

public class ZLTextFixedPosition extends ZLTextPosition {
    public final int ParagraphIndex;
    public final int ElementIndex;
    public final int CharIndex;
    /**
     * Kept with the reading record; the reader passes it through unchanged.
     */
    public final int readCompletState;

    public ZLTextFixedPosition(int paragraphIndex, int elementIndex, int charIndex) {
        this(paragraphIndex, elementIndex, 0, charIndex);
    }

    public ZLTextFixedPosition(int paragraphIndex, int elementIndex, int readCompletState, int charIndex) {
        ParagraphIndex = paragraphIndex;
        ElementIndex = elementIndex;
        CharIndex = charIndex;
        this.readCompletState = readCompletState;
    }

    public ZLTextFixedPosition(ZLTextPosition position) {
        ParagraphIndex = position.getParagraphIndex();
        ElementIndex = position.getElementIndex();
        CharIndex = position.getCharIndex();
        readCompletState = position instanceof ZLTextFixedPosition ? ((ZLTextFixedPosition) position).readCompletState : 0;
    }

    @Override
    public final int getParagraphIndex() {
        return ParagraphIndex;
    }

    @Override
    public final int getElementIndex() {
        return ElementIndex;
    }

    @Override
    public final int getCharIndex() {
        return CharIndex;
    }
}
