/*
 * Tests how voice reading slices a chapter into sentences. Each test writes a plain-text chapter
 * to a temporary file, parses it into a text model and walks it with word cursors. Forward reading
 * feeds each slice's end cursor back into provide until it returns null. Backward reading and
 * getTextBetween are checked at paragraph edges.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.formats.PlainTextPlugin;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextParagraphCursor;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Voice reading splits a chapter into sentences: each sentence ends at its closing mark (with
 * the quote after it) or the paragraph end, and the next one starts where it ended.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextSliceProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a fresh model per test; the file is written as UTF-8 to match the encoding the Book
     * is given. A fresh TemporaryFolder per test keeps the fixed name "0.txt" from clashing.
     */
    private ZLTextModel read(String content) throws Exception {
        File file = folder.newFile("0.txt");
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        Book book = new Book(-1, file.getPath(), "", "UTF-8", null);
        return BookModel.createModel(book, new PlainTextPlugin(), null).getTextModel();
    }

    @Test
    public void chapterIsReadSentenceBySentence() throws Exception {
        // The blank line and the unpunctuated second paragraph check that a sentence can also end
        // at a paragraph end rather than at a mark.
        ZLTextModel model = read("他说：“走吧。”我们走了！\n\n第二段没有句号\n最后一句？");
        ZLTextWordCursor cursor = new ZLTextWordCursor(new ZLTextParagraphCursor(model, 0));

        List<String> sentences = new ArrayList<>();
        StringSlice slice;
        // Each slice's end cursor starts the next one, so no text is skipped or read twice; null
        // marks the chapter end.
        while ((slice = TextSliceProvider.provide(cursor, true)) != null) {
            sentences.add(slice.getText());
            cursor = slice.getEndCursor();
        }

        List<String> expected = new ArrayList<>();
        expected.add("他说：“走吧。”");
        expected.add("我们走了！");
        expected.add("第二段没有句号");
        expected.add("最后一句？");
        assertEquals(expected, sentences);
    }

    @Test
    public void readingBackwardsGivesTheSentenceBeforeTheCursor() throws Exception {
        ZLTextModel model = read("第一句。第二句。\n下一段。");
        ZLTextWordCursor start = new ZLTextWordCursor(new ZLTextParagraphCursor(model, 0));
        ZLTextWordCursor nextParagraph = new ZLTextWordCursor(new ZLTextParagraphCursor(model, 1));

        // Reading backwards from the start of paragraph 1 crosses into paragraph 0 and returns its
        // last sentence.
        assertEquals("第二句。", TextSliceProvider.provide(nextParagraph, false).getText());
        // At the chapter start there is nothing before: the first sentence is read.
        assertEquals("第一句。", TextSliceProvider.provide(start, false).getText());

        // A copy, so nextParagraph stays at its paragraph start for the getTextBetween call below.
        ZLTextWordCursor end = new ZLTextWordCursor(nextParagraph);
        end.moveToParagraphEnd();
        assertNull(TextSliceProvider.provide(end, true));
        // Per the expected text, each character is one element here: paragraph 0 index 4 is 第 of
        // 第二句, and paragraph 1 index 3 is the excluded 。. The two paragraphs are joined with no
        // separator.
        assertEquals("第二句。下一段", TextSliceProvider.getTextBetween(new ZLTextWordCursor(start.getParagraphCursor(), 4, 0),
                new ZLTextWordCursor(nextParagraph.getParagraphCursor(), 3, 0)));
    }
}
