package unnamed;

import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * Where a cursor stands against its paragraph's bounds, and the text and paragraph count of a
 * range, for the page layout and the selection actions. The range reading is
 * {@link TextCursorUtils}'.
 */
public class ParagraphEndChecker {

    /**
     * The cursor stands past the last element of its paragraph.
     */
    public static boolean isAtParagraphEnd(ZLTextWordCursor cursor) {
        return cursor != null && !cursor.isNull() && cursor.isEndOfParagraph();
    }

    /**
     * A line that ends at this cursor ends its paragraph.
     */
    public static boolean atParagraphEnd(ZLTextWordCursor cursor) {
        return isAtParagraphEnd(cursor);
    }

    /**
     * The cursor stands at the start of a paragraph after the first, on no word: the boundary
     * after the previous paragraph (TextCursorUtils names it from that side).
     */
    public static boolean isAtParagraphStart(ZLTextWordCursor cursor) {
        return TextCursorUtils.isAtParagraphEnd(cursor);
    }

    /**
     * The text from start to end (end element included).
     *
     * @param lineBreaks put a line break between paragraphs
     * @param upLimited  stop at maxLength characters
     */
    public static String getText(ZLTextWordCursor start, ZLTextWordCursor end, boolean lineBreaks, boolean upLimited, int maxLength) {
        return TextCursorUtils.getTextWithOffset(start, end, lineBreaks, upLimited, maxLength);
    }

    /**
     * Number of paragraphs the range covers: 1 within one paragraph.
     */
    public static int countParagraphs(ZLTextWordCursor start, ZLTextWordCursor end) {
        return TextCursorUtils.getParagraphSpan(start, end);
    }
}
