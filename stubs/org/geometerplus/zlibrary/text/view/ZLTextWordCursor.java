// Stand-in for the FBReader text engine's word cursor (org.geometerplus.zlibrary): a position in a
// text model (paragraph cursor, element, character) that moves by word and paragraph.
package org.geometerplus.zlibrary.text.view;

public final class ZLTextWordCursor extends ZLTextPosition {
    private ZLTextParagraphCursor myParagraphCursor;
    private int myElementIndex;
    private int myCharIndex;

    public ZLTextWordCursor() {
    }

    public ZLTextWordCursor(ZLTextWordCursor cursor) {
        setCursor(cursor);
    }

    public ZLTextWordCursor(ZLTextParagraphCursor paragraphCursor) {
        setCursor(paragraphCursor);
    }

    public ZLTextWordCursor(ZLTextParagraphCursor paragraphCursor, int elementIndex, int charIndex) {
        setCursor(paragraphCursor);
        moveTo(elementIndex, charIndex);
    }

    public void setCursor(ZLTextWordCursor cursor) {
        myParagraphCursor = cursor != null ? cursor.myParagraphCursor : null;
        myElementIndex = cursor != null ? cursor.myElementIndex : 0;
        myCharIndex = cursor != null ? cursor.myCharIndex : 0;
    }

    public void setCursor(ZLTextParagraphCursor paragraphCursor) {
        myParagraphCursor = paragraphCursor;
        myElementIndex = 0;
        myCharIndex = 0;
    }

    public void reset() {
        myParagraphCursor = null;
        myElementIndex = 0;
        myCharIndex = 0;
    }

    public boolean isNull() {
        return myParagraphCursor == null;
    }

    public boolean isStartOfParagraph() {
        return myElementIndex == 0 && myCharIndex == 0;
    }

    public boolean isStartOfText() {
        return isStartOfParagraph() && myParagraphCursor != null && myParagraphCursor.isFirst();
    }

    public boolean isEndOfParagraph() {
        return myParagraphCursor != null && myElementIndex == myParagraphCursor.getParagraphLength();
    }

    public boolean isEndOfText() {
        return isEndOfParagraph() && myParagraphCursor.isLast();
    }

    @Override
    public int getParagraphIndex() {
        return myParagraphCursor != null ? myParagraphCursor.Index : 0;
    }

    @Override
    public int getElementIndex() {
        return myElementIndex;
    }

    @Override
    public int getCharIndex() {
        return myCharIndex;
    }

    public ZLTextParagraphCursor getParagraphCursor() {
        return myParagraphCursor;
    }

    public ZLTextElement getElement() {
        return myParagraphCursor != null ? myParagraphCursor.getElement(myElementIndex) : null;
    }

    public boolean isSame(ZLTextWordCursor cursor) {
        return cursor != null && samePositionAs(cursor) && isNull() == cursor.isNull();
    }

    public void nextWord() {
        myElementIndex++;
        myCharIndex = 0;
    }

    public void previousWord() {
        myElementIndex--;
        myCharIndex = 0;
    }

    public boolean nextParagraph() {
        if (!isNull() && !myParagraphCursor.isLast()) {
            myParagraphCursor = myParagraphCursor.next();
            moveToParagraphStart();
            return true;
        }
        return false;
    }

    public boolean previousParagraph() {
        if (!isNull() && !myParagraphCursor.isFirst()) {
            myParagraphCursor = myParagraphCursor.previous();
            moveToParagraphStart();
            return true;
        }
        return false;
    }

    public void moveToParagraphStart() {
        if (!isNull()) {
            myElementIndex = 0;
            myCharIndex = 0;
        }
    }

    public void moveToParagraphEnd() {
        if (!isNull()) {
            myElementIndex = myParagraphCursor.getParagraphLength();
            myCharIndex = 0;
        }
    }

    public void moveToParagraph(int paragraphIndex) {
        if (!isNull() && paragraphIndex != myParagraphCursor.Index) {
            // This stub does not clamp the index, so a paragraph index outside the model is kept
            // as given. It also makes a new paragraph cursor on each call. FBReader clamps the
            // index to the model's paragraph range and takes the cursor from its cursor manager's
            // cache.
            myParagraphCursor = new ZLTextParagraphCursor(myParagraphCursor.Model, paragraphIndex);
            moveToParagraphStart();
        }
    }

    public void moveTo(int elementIndex, int charIndex) {
        if (isNull()) {
            return;
        }
        if (elementIndex == 0 && charIndex == 0) {
            myElementIndex = 0;
            myCharIndex = 0;
            return;
        }
        elementIndex = Math.max(0, elementIndex);
        final int size = myParagraphCursor.getParagraphLength();
        if (elementIndex > size) {
            myElementIndex = size;
            myCharIndex = 0;
        } else {
            myElementIndex = elementIndex;
            setCharIndex(charIndex);
        }
    }

    public void moveTo(ZLTextPosition position) {
        moveToParagraph(position.getParagraphIndex());
        moveTo(position.getElementIndex(), position.getCharIndex());
    }

    public void setCharIndex(int charIndex) {
        charIndex = Math.max(0, charIndex);
        myCharIndex = 0;
        if (charIndex > 0) {
            ZLTextElement element = myParagraphCursor.getElement(myElementIndex);
            if (element instanceof ZLTextWord && charIndex <= ((ZLTextWord) element).Length) {
                myCharIndex = charIndex;
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + " (" + myParagraphCursor + "," + myElementIndex + "," + myCharIndex + ")";
    }
}
