package unnamed;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;

import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

import java.util.List;
import java.util.Locale;

/**
 * The reading progress of the whole book shown in the reader's footer, as "37.25%": the chapters
 * before the page's chapter plus the part of its chapter's text up to the end of the page, over the
 * book's chapter count.
 */
public class ReadProgressUtil {

    public static String getProgressText(ReaderPage page, PageFactory pageFactory) {
        return String.format(Locale.US, "%.2f%%", getProgress(page, pageFactory));
    }

    /**
     * Percent read, 0 to 100; 0 when the book's chapter count is unknown.
     */
    public static float getProgress(ReaderPage page, PageFactory pageFactory) {
        if (page == null || pageFactory == null || pageFactory.book == null) {
            return 0f;
        }
        int chapterCount = pageFactory.book.getTotalChapterNum();
        if (chapterCount <= 0) {
            return 0f;
        }
        // A store book's chapter list opens with its cover, which the chapter count leaves out.
        int chapterIndex = page.getChapterIndex();
        List<KMChapter> chapters = pageFactory.getReaderWindow() != null ? pageFactory.getReaderWindow().getChapters() : null;
        if (chapters != null && !chapters.isEmpty() && "COVER".equals(chapters.get(0).getChapterId())) {
            chapterIndex--;
        }
        float percent = (chapterIndex + getChapterFraction(page.getEndCursor())) * 100f / chapterCount;
        return Math.max(0f, Math.min(100f, percent));
    }

    /**
     * The part of the chapter text before the cursor (1 at the end of the text).
     */
    public static float getChapterFraction(ZLTextWordCursor cursor) {
        if (cursor == null || cursor.isNull()) {
            return 0f;
        }
        if (cursor.isEndOfText()) {
            return 1f;
        }
        ZLTextModel model = cursor.getParagraphCursor().Model;
        int total = model.getTextLength(model.getParagraphsNumber() - 1);
        if (total <= 0) {
            return 0f;
        }
        return (float) model.getTextLength(cursor.getParagraphIndex() - 1) / total;
    }
}
