/*
 * Writes text in a chosen charset into a temporary chapter file and wraps it in a Book declared as
 * GB18030, with an optional inner title. It then builds the text model with the plain-text plugin.
 * The tests check the resulting paragraphs, their cumulative lengths, and how a word cursor moves
 * through them.
 */
package org.geometerplus.fbreader.bookmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.formats.PlainTextPlugin;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextParagraphCursor;
import org.geometerplus.zlibrary.text.view.ZLTextWord;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * A chapter file becomes the reader's text model: its title first, then one paragraph a line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call creates "0.txt" in this test's temporary folder, and TemporaryFolder.newFile fails
     * on an existing name, so each test calls this once.
     */
    private ZLTextModel read(String content, String charset, String title) throws Exception {
        File file = folder.newFile("0.txt");
        Files.write(file.toPath(), content.getBytes(Charset.forName(charset)));
        // The declared GB18030 stays the same even for UTF-8 content; the UTF-8 test shows that
        // such content is still read correctly.
        Book book = new Book(-1, file.getPath(), "", "GB18030", null);
        book.setAddInnerTitle(title);
        return BookModel.createModel(book, new PlainTextPlugin(), null).getTextModel();
    }

    @Test
    public void chapterBecomesTitleAndParagraphs() throws Exception {
        // A blank line gives no paragraph and the CR of CRLF is not kept: the three paragraphs are
        // the title, the first line and "第二段".
        ZLTextModel model = read("　　第一段，文字。\n\n第二段\r\n", "GB18030", "第一章");

        assertEquals(3, model.getParagraphsNumber());
        assertEquals("第一章", model.getParagraph(0).getText());
        assertEquals("第二段", model.getParagraph(2).getText());
        // 13 = 3 (title) + 7 (first line without its two leading full-width spaces) + 3; the value
        // for index 2 sums paragraphs 0 to 2.
        assertEquals(3 + 7 + 3, model.getTextLength(2));
    }

    @Test
    public void utf8ChapterIsReadAsUtf8() throws Exception {
        ZLTextModel model = read("你好世界", "UTF-8", null);

        assertEquals("你好世界", model.getParagraph(0).getText());
    }

    @Test
    public void wordCursorWalksWordsAndParagraphs() throws Exception {
        // With no title, paragraph 0 is the first line itself.
        ZLTextModel model = read("你好，world\n下一段", "UTF-8", null);
        ZLTextWordCursor cursor = new ZLTextWordCursor(new ZLTextParagraphCursor(model, 0));

        ZLTextParagraphCursor paragraph = cursor.getParagraphCursor();
        // "你好，world" splits into 4 elements with "world" at index 3; element 1 carries the
        // no-break flag.
        assertEquals(4, paragraph.getParagraphLength());
        assertTrue(((ZLTextWord) paragraph.getElement(1)).isNoBreak);
        assertEquals("world", ((ZLTextWord) paragraph.getElement(3)).getString());
        assertTrue(cursor.isStartOfText());

        cursor.moveToParagraphEnd();
        assertTrue(cursor.isEndOfParagraph());
        // The paragraph end is not the end of text while a later paragraph exists; nextParagraph
        // moves to "下一段", whose end is.
        assertFalse(cursor.isEndOfText());
        assertTrue(cursor.nextParagraph());
        cursor.moveToParagraphEnd();
        assertTrue(cursor.isEndOfText());
    }
}
