// Stand-in for the FBReader text engine's paragraph cursor (org.geometerplus.zlibrary): one
// paragraph of a model cut into elements. A Chinese character (or full-width sign) is a word of
// its own; a run of other letters, digits and signs is one word; white space is HSpace and a
// no-break space NBSpace. A word may not be parted from a closing sign after it, nor from the one
// after an opening sign.
package org.geometerplus.zlibrary.text.view;

import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.model.ZLTextParagraph;

import java.util.ArrayList;
import java.util.List;

public final class ZLTextParagraphCursor {
    private static final String CLOSING = "，。、；：？！）》」』】〕〉”’,.;:?!)]}…—%";
    private static final String OPENING = "（《「『【〔〈“‘([{";

    public final ZLTextModel Model;
    public final int Index;
    private List<ZLTextElement> myElements;

    public ZLTextParagraphCursor(ZLTextModel model, int index) {
        Model = model;
        Index = Math.max(0, Math.min(index, model.getParagraphsNumber() - 1));
    }

    private static boolean isWide(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.HIRAGANA
                || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.HANGUL_SYLLABLES
                || c == '\u3000';
    }

    private List<ZLTextElement> elements() {
        if (myElements == null) {
            myElements = buildElements();
        }
        return myElements;
    }

    /**
     * Only the paragraph's single text entry is cut, and it is cut by the rules above rather than
     * by FBReader's Unicode line breaker, so no control, image or hyperlink elements are ever
     * produced.
     */
    private List<ZLTextElement> buildElements() {
        List<ZLTextElement> elements = new ArrayList<>();
        if (Model.getParagraphsNumber() == 0) {
            return elements;
        }
        ZLTextParagraph.EntryIterator it = Model.getParagraph(Index).iterator();
        if (!it.next()) {
            return elements;
        }
        final char[] data = it.getTextData();
        final int offset = it.getTextOffset();
        final int length = it.getTextLength();
        // Word bounds first, no-break marks after, as they depend on the next word.
        List<int[]> words = new ArrayList<>();
        int i = 0;
        while (i < length) {
            char c = data[offset + i];
            if (c == '\u00A0') {
                words.add(new int[]{-2, i, 1});
                i++;
            } else if (c != '\u3000' && Character.isWhitespace(c)) {
                int start = i;
                while (i < length && data[offset + i] != '\u3000' && data[offset + i] != '\u00A0'
                        && Character.isWhitespace(data[offset + i])) {
                    i++;
                }
                words.add(new int[]{-1, start, i - start});
            } else if (isWide(c)) {
                words.add(new int[]{0, i, 1});
                i++;
            } else {
                int start = i;
                while (i < length) {
                    char d = data[offset + i];
                    if (Character.isWhitespace(d) || d == '\u00A0' || isWide(d)) {
                        break;
                    }
                    i++;
                }
                words.add(new int[]{0, start, i - start});
            }
        }
        for (int w = 0; w < words.size(); w++) {
            int[] word = words.get(w);
            if (word[0] == -1) {
                elements.add(ZLTextElement.HSpace);
            } else if (word[0] == -2) {
                elements.add(ZLTextElement.NBSpace);
            } else {
                boolean noBreak = false;
                if (w + 1 < words.size() && words.get(w + 1)[0] == 0) {
                    int[] next = words.get(w + 1);
                    char first = data[offset + next[1]];
                    char last = data[offset + word[1] + word[2] - 1];
                    noBreak = CLOSING.indexOf(first) >= 0 || OPENING.indexOf(last) >= 0;
                }
                elements.add(new ZLTextWord(data, offset + word[1], word[2], word[1], noBreak));
            }
        }
        return elements;
    }

    public boolean isFirst() {
        return Index == 0;
    }

    public boolean isLast() {
        return Index + 1 >= Model.getParagraphsNumber();
    }

    public boolean isEndOfSection() {
        return Model.getParagraphsNumber() > 0
                && Model.getParagraph(Index).getKind() == ZLTextParagraph.Kind.END_OF_SECTION_PARAGRAPH;
    }

    public int getParagraphLength() {
        return elements().size();
    }

    /**
     * The element at index, or null outside the paragraph.
     */
    public ZLTextElement getElement(int index) {
        List<ZLTextElement> elements = elements();
        return index >= 0 && index < elements.size() ? elements.get(index) : null;
    }

    public ZLTextParagraphCursor previous() {
        return isFirst() ? null : new ZLTextParagraphCursor(Model, Index - 1);
    }

    public ZLTextParagraphCursor next() {
        return isLast() ? null : new ZLTextParagraphCursor(Model, Index + 1);
    }

    /**
     * Drops the elements; they are cut again when next asked for.
     */
    public void clear() {
        myElements = null;
    }

    @Override
    public String toString() {
        return "ZLTextParagraphCursor [" + Index + " (0.." + getParagraphLength() + ")]";
    }
}
