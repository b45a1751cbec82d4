package unnamed;

import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextElement;
import org.geometerplus.zlibrary.text.view.ZLTextParagraphCursor;
import org.geometerplus.zlibrary.text.view.ZLTextWord;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * Reads the text of a selection: the words from a start cursor to an end cursor, the end element
 * included, and the paragraph facts the selection actions ask for.
 */
public class TextCursorUtils {

    /**
     * A chapter title is at most this long and ends without sentence punctuation.
     */
    private static final int TITLE_MAX_LENGTH = 40;
    private static final String SENTENCE_END = "。！？!?；;….，,";

    /**
     * A selection start that sits past the last element of its paragraph, that is on the boundary
     * before the next paragraph.
     */
    public static boolean isAtParagraphStart(ZLTextWordCursor cursor) {
        return cursor != null && !cursor.isNull() && cursor.isEndOfParagraph() && !cursor.isEndOfText();
    }

    /**
     * A selection end that sits at the start of its paragraph on no word, that is on the boundary
     * after the previous paragraph.
     */
    public static boolean isAtParagraphEnd(ZLTextWordCursor cursor) {
        if (cursor == null || cursor.isNull() || !cursor.isStartOfParagraph() || cursor.getParagraphIndex() == 0) {
            return false;
        }
        ZLTextParagraphCursor paragraph = cursor.getParagraphCursor();
        return paragraph.getParagraphLength() == 0 || !(paragraph.getElement(cursor.getElementIndex()) instanceof ZLTextWord);
    }

    /**
     * The cursor stands past the last element of its paragraph.
     */
    public static boolean isParagraphBoundary(ZLTextWordCursor cursor) {
        return cursor != null && !cursor.isNull() && cursor.isEndOfParagraph();
    }

    /**
     * The text from start to end (end element included).
     *
     * @param upLimited    stop at maxLength characters
     * @param maxLength    the limit when upLimited
     */
    public static String getText(ZLTextWordCursor start, ZLTextWordCursor end, boolean upLimited, int maxLength) {
        return collect(start, end, false, upLimited, maxLength);
    }

    /**
     * The text from start to end (end element included).
     *
     * @param lineBreaks   put a line break between paragraphs
     * @param upLimited    stop at maxLength characters
     * @param maxLength    the limit when upLimited
     */
    public static String getTextWithOffset(ZLTextWordCursor start, ZLTextWordCursor end, boolean lineBreaks, boolean upLimited, int maxLength) {
        return collect(start, end, lineBreaks, upLimited, maxLength);
    }

    public static String extractText(ZLTextWordCursor start, ZLTextWordCursor end, boolean lineBreaks, boolean upLimited, int maxLength) {
        return collect(start, end, lineBreaks, upLimited, maxLength);
    }

    public static String getSelectedText(ZLTextWordCursor start, ZLTextWordCursor end, boolean lineBreaks, boolean upLimited, int maxLength) {
        return collect(start, end, lineBreaks, upLimited, maxLength);
    }

    /**
     * Number of characters from start to end, without paragraph breaks.
     */
    public static int getSelectedLength(ZLTextWordCursor start, ZLTextWordCursor end) {
        String text = collect(start, end, false, false, 0);
        return text == null ? 0 : text.length();
    }

    /**
     * Number of paragraphs the range covers: 1 for a range within one paragraph.
     */
    public static int getParagraphSpan(ZLTextWordCursor start, ZLTextWordCursor end) {
        if (start == null || end == null || start.isNull() || end.isNull()) {
            return 0;
        }
        return Math.abs(end.getParagraphIndex() - start.getParagraphIndex()) + 1;
    }

    /**
     * The chapter's text opens with a title line: a short first paragraph without sentence
     * punctuation at its end, followed by more text.
     */
    public static boolean hasChapterTitle(ZLTextWordCursor cursor) {
        if (cursor == null || cursor.isNull()) {
            return false;
        }
        ZLTextModel model = cursor.getParagraphCursor().Model;
        if (model == null || model.getParagraphsNumber() < 2) {
            return false;
        }
        String first = paragraphText(new ZLTextParagraphCursor(model, 0)).trim();
        return !first.isEmpty() && first.length() <= TITLE_MAX_LENGTH
                && SENTENCE_END.indexOf(first.charAt(first.length() - 1)) < 0;
    }

    /**
     * The cursor is in the chapter's title paragraph.
     */
    public static boolean isTitleParagraph(ZLTextWordCursor cursor) {
        return cursor != null && !cursor.isNull() && cursor.getParagraphIndex() == 0 && hasChapterTitle(cursor);
    }

    private static String paragraphText(ZLTextParagraphCursor paragraph) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < paragraph.getParagraphLength(); i++) {
            append(builder, paragraph.getElement(i));
        }
        return builder.toString();
    }

    private static void append(StringBuilder builder, ZLTextElement element) {
        if (element instanceof ZLTextWord) {
            builder.append(((ZLTextWord) element).getString());
        } else if (element == ZLTextElement.HSpace || element == ZLTextElement.NBSpace) {
            builder.append(' ');
        }
    }

    private static String collect(ZLTextWordCursor start, ZLTextWordCursor end, boolean lineBreaks, boolean upLimited, int maxLength) {
        if (start == null || end == null || start.isNull() || end.isNull()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        ZLTextWordCursor cursor = new ZLTextWordCursor(start);
        while (cursor.compareTo(end) <= 0) {
            if (upLimited && builder.length() >= maxLength) {
                break;
            }
            if (cursor.isEndOfParagraph()) {
                if (!cursor.nextParagraph()) {
                    break;
                }
                if (lineBreaks && builder.length() > 0 && cursor.compareTo(end) <= 0) {
                    builder.append('\n');
                }
                continue;
            }
            append(builder, cursor.getElement());
            cursor.nextWord();
        }
        if (upLimited && builder.length() > maxLength) {
            builder.setLength(maxLength);
        }
        return builder.toString();
    }
}
