/*
 * Splits a chapter's text into sentences for reading aloud. provide finds a sentence's bounds
 * within one paragraph by scanning its elements with endsSentence, passing over paragraphs that
 * isBlank finds empty, and getTextBetween joins the words between the two bounds into the text. A
 * sentence never spans paragraphs; its end cursor stands just past its last element.
 */
package unnamed;

import org.geometerplus.zlibrary.text.view.ZLTextElement;
import org.geometerplus.zlibrary.text.view.ZLTextParagraphCursor;
import org.geometerplus.zlibrary.text.view.ZLTextWord;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * 把章节正文切成朗读用的句子。句子以句末标点（及其后的引号）或段尾结束
 */
public class TextSliceProvider {
    /**
     * Marks that can end a sentence; a word is judged by its last char only.
     */
    private static final String SENTENCE_END = "。！？!?；;….";
    /**
     * Closing quotes and brackets, which end a sentence only right after such a mark.
     */
    private static final String CLOSING = "”’\"'」』）)";

    /**
     * 取游标处的一句
     *
     * @param cursor       游标
     * @param forward      true 时取从游标开始的一句，否则取结束于游标的一句（游标在正文开头时取第一句）
     * @return 句子，游标已在正文末尾时为 null
     */
    public static StringSlice provide(ZLTextWordCursor cursor, boolean forward) {
        if (cursor == null || cursor.isNull()) {
            return null;
        }
        if (!forward && !cursor.isStartOfText()) {
            ZLTextWordCursor end = new ZLTextWordCursor(cursor);
            // Blank paragraphs before the cursor are passed over: each previous one is tried from
            // its end, and a blank one puts the cursor back to its start for the next round.
            while (end.isStartOfParagraph() && end.previousParagraph()) {
                end.moveToParagraphEnd();
                if (!isBlank(end.getParagraphCursor(), 0, end.getElementIndex())) {
                    break;
                }
                end.moveToParagraphStart();
            }
            // Still at a paragraph start means no non-blank paragraph lies before the cursor.
            if (end.isStartOfParagraph()) {
                return null;
            }
            int endIndex = end.getElementIndex();
            int startIndex = 0;
            // endIndex - 1 is the sentence's own last element, so the scan starts one before it.
            // E.g. elements A 。 B C 。 with end at 5: indexes 3 and 2 are no ends, 1 is, so the
            // sentence starts at 2 and reads B C 。.
            for (int i = endIndex - 2; i >= 0; i--) {
                if (endsSentence(end.getParagraphCursor(), i)) {
                    startIndex = i + 1;
                    break;
                }
            }
            ZLTextWordCursor start = new ZLTextWordCursor(end.getParagraphCursor(), startIndex, 0);
            return new StringSlice(getTextBetween(start, end), start, end);
        }
        ZLTextWordCursor start = new ZLTextWordCursor(cursor);
        start.setCharIndex(0);
        // When only spaces, controls or pictures remain in the paragraph, the next paragraph is
        // tried from its start; with none left there is no sentence.
        while (isBlank(start.getParagraphCursor(), start.getElementIndex(), start.getParagraphCursor().getParagraphLength())) {
            if (!start.nextParagraph()) {
                return null;
            }
        }
        ZLTextParagraphCursor paragraph = start.getParagraphCursor();
        int length = paragraph.getParagraphLength();
        // Without a sentence end, the rest of the paragraph is the sentence.
        int endIndex = length;
        for (int i = start.getElementIndex(); i < length; i++) {
            if (endsSentence(paragraph, i)) {
                endIndex = i + 1;
                break;
            }
        }
        ZLTextWordCursor end = new ZLTextWordCursor(paragraph, endIndex, 0);
        return new StringSlice(getTextBetween(start, end), start, end);
    }

    /**
     * 两个游标之间的文字，跨段时段与段之间不加分隔
     */
    public static String getTextBetween(ZLTextWordCursor start, ZLTextWordCursor end) {
        if (start == null || end == null || start.isNull() || end.isNull()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        ZLTextWordCursor cursor = new ZLTextWordCursor(start);
        // Paragraph ends are stepped over without a separator; elements other than words and
        // spaces add nothing.
        while (cursor.compareTo(end) < 0) {
            if (cursor.isEndOfParagraph()) {
                if (!cursor.nextParagraph()) {
                    break;
                }
                continue;
            }
            ZLTextElement element = cursor.getElement();
            if (element instanceof ZLTextWord) {
                builder.append(((ZLTextWord) element).getString());
            } else if (element == ZLTextElement.HSpace || element == ZLTextElement.NBSpace) {
                builder.append(' ');
            }
            cursor.nextWord();
        }
        return builder.toString();
    }

    /**
     * 元素 index 是否是一句的最后一个元素：句末标点，后面不再跟引号、括号或句末标点
     */
    private static boolean endsSentence(ZLTextParagraphCursor paragraph, int index) {
        ZLTextElement element = paragraph.getElement(index);
        if (!(element instanceof ZLTextWord)) {
            return false;
        }
        String word = ((ZLTextWord) element).getString();
        if (word.isEmpty()) {
            return false;
        }
        char last = word.charAt(word.length() - 1);
        if (SENTENCE_END.indexOf(last) < 0 && CLOSING.indexOf(last) < 0) {
            return false;
        }
        // A closing char counts only after a sentence mark, inside the same word or as the
        // previous element's last char.
        if (CLOSING.indexOf(last) >= 0 && (word.length() < 2 || SENTENCE_END.indexOf(word.charAt(word.length() - 2)) < 0)
                && (index == 0 || !endsWithSentenceMark(paragraph.getElement(index - 1)))) {
            return false;
        }
        // A mark followed by a quote or another mark leaves the end to that next element, e.g. 。
        // then ”.
        if (index + 1 < paragraph.getParagraphLength()) {
            ZLTextElement next = paragraph.getElement(index + 1);
            if (next instanceof ZLTextWord) {
                String nextWord = ((ZLTextWord) next).getString();
                if (!nextWord.isEmpty() && (CLOSING.indexOf(nextWord.charAt(0)) >= 0 || SENTENCE_END.indexOf(nextWord.charAt(0)) >= 0)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean endsWithSentenceMark(ZLTextElement element) {
        if (!(element instanceof ZLTextWord)) {
            return false;
        }
        String word = ((ZLTextWord) element).getString();
        return !word.isEmpty() && SENTENCE_END.indexOf(word.charAt(word.length() - 1)) >= 0;
    }

    private static boolean isBlank(ZLTextParagraphCursor paragraph, int from, int to) {
        for (int i = from; i < to; i++) {
            ZLTextElement element = paragraph.getElement(i);
            if (element instanceof ZLTextWord && !((ZLTextWord) element).getString().trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
