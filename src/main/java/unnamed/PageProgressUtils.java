package unnamed;

import com.torlebex.newreader.pageprovider.PageFactory;

import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * Page progress of a book shown as one long text (a local single-chapter book): the text is counted
 * in characters, and a page holds as many characters as the page shown now, so page n starts at
 * character (n - 1) * charsPerPage.
 */
public class PageProgressUtils {

    /**
     * Characters per page, measured on the page shown; 0 until measured. A change of font, size
     * or line space makes pages hold another amount, so it is measured again.
     */
    public static int charsPerPage;

    public int currentPage = 1;
    public int totalPage = 1;

    /**
     * "current/total", e.g. "5/10".
     */
    public static String formatProgress(int current, int total) {
        return current + "/" + total;
    }

    /**
     * The text settings changed: the characters per page are measured again on the next page.
     */
    public static void updateProgress() {
        charsPerPage = 0;
    }

    /**
     * The page shown and the number of pages; 1 of 1 while there is no laid-out page.
     */
    public static PageProgressUtils getProgress(PageFactory factory) {
        PageProgressUtils progress = new PageProgressUtils();
        ReaderPage page = factory != null ? factory.getCurrentPage() : null;
        ZLTextModel model = getModel(page);
        if (model == null || model.getParagraphsNumber() == 0) {
            return progress;
        }
        int start = textOffset(model, page.getStartCursor());
        int end = textOffset(model, page.getEndCursor());
        if (charsPerPage <= 0 && end > start) {
            charsPerPage = end - start;
        }
        int total = model.getTextLength(model.getParagraphsNumber() - 1);
        if (charsPerPage > 0) {
            progress.totalPage = Math.max(1, (total + charsPerPage - 1) / charsPerPage);
            progress.currentPage = Math.min(progress.totalPage, start / charsPerPage + 1);
        }
        return progress;
    }

    public static void gotoFirstPage(PageFactory factory) {
        ReaderPage page = factory != null ? factory.getCurrentPage() : null;
        if (page != null) {
            factory.gotoPosition(page.getChapterIndex(), 0, 0, 0);
        }
    }

    /**
     * Opens page n (1-based) at the start of the paragraph holding its first character.
     */
    public static void gotoPage(int pageNumber, PageFactory factory) {
        ReaderPage page = factory != null ? factory.getCurrentPage() : null;
        ZLTextModel model = getModel(page);
        if (model == null || charsPerPage <= 0) {
            gotoFirstPage(factory);
            return;
        }
        int offset = Math.max(0, pageNumber - 1) * charsPerPage;
        int paragraph = model.findParagraphByTextLength(offset + 1);
        factory.gotoPosition(page.getChapterIndex(), paragraph, 0, 0);
    }

    public static ZLTextModel getModel(ReaderPage page) {
        if (page == null || page.getStartCursor() == null || page.getStartCursor().getParagraphCursor() == null) {
            return null;
        }
        return page.getStartCursor().getParagraphCursor().Model;
    }

    /**
     * Characters before the cursor: the text of the paragraphs before it plus the elements of its
     * paragraph before it, counted by their characters.
     */
    public static int textOffset(ZLTextModel model, ZLTextWordCursor cursor) {
        if (cursor == null || cursor.isNull()) {
            return 0;
        }
        int paragraph = cursor.getParagraphIndex();
        int before = model.getTextLength(paragraph - 1);
        int paragraphLength = model.getTextLength(paragraph) - before;
        int elements = cursor.getParagraphCursor().getParagraphLength();
        if (elements <= 0) {
            return before;
        }
        return before + paragraphLength * cursor.getElementIndex() / elements;
    }
}
