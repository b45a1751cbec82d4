// Stand-in for the FBReader text engine's paragraph (org.geometerplus.zlibrary): one paragraph of
// a text model, read as a list of entries (here one text entry).
package org.geometerplus.zlibrary.text.model;

public final class ZLTextParagraph {

    public interface Entry {
        byte TEXT = 1;
        byte IMAGE = 2;
        byte CONTROL = 3;
    }

    public interface Kind {
        byte TEXT_PARAGRAPH = 0;
        byte EMPTY_LINE_PARAGRAPH = 2;
        byte END_OF_SECTION_PARAGRAPH = 5;
        byte END_OF_TEXT_PARAGRAPH = 8;
    }

    public final class EntryIterator {
        private boolean myRead;

        /**
         * In this stub a paragraph yields at most one entry, its whole text, and none when empty;
         * FBReader's iterator walks each text, control, image and hyperlink entry in turn.
         */
        public boolean next() {
            if (myRead) {
                return false;
            }
            myRead = true;
            return myModel.getParagraphTextLength(myIndex) > 0;
        }

        public byte getType() {
            return Entry.TEXT;
        }

        public char[] getTextData() {
            return myModel.getParagraphData(myIndex);
        }

        public int getTextOffset() {
            return myModel.getParagraphTextOffset(myIndex);
        }

        public int getTextLength() {
            return myModel.getParagraphTextLength(myIndex);
        }
    }

    private final ZLTextModel myModel;
    private final int myIndex;

    ZLTextParagraph(ZLTextModel model, int index) {
        myModel = model;
        myIndex = index;
    }

    public byte getKind() {
        return myModel.getParagraphKind(myIndex);
    }

    public EntryIterator iterator() {
        return new EntryIterator();
    }

    public String getText() {
        return new String(myModel.getParagraphData(myIndex), myModel.getParagraphTextOffset(myIndex), myModel.getParagraphTextLength(myIndex));
    }
}
