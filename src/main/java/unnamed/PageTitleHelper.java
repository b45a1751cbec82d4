package unnamed;

import com.torlebex.newreader.pageprovider.PageFactory;

import org.geometerplus.zlibrary.text.view.ZLTextElement;
import org.geometerplus.zlibrary.text.view.ZLTextParagraphCursor;
import org.geometerplus.zlibrary.text.view.ZLTextWord;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * The title of a laid-out page of a book that is one text: the text of the paragraph the page
 * starts in.
 */
public class PageTitleHelper {

    /**
     * Returns "" when the page has no laid-out text.
     */
    public static String getPageTitle(ReaderPage page, PageFactory pageFactory) {
        if (page == null) {
            return "";
        }
        ZLTextWordCursor start = page.getStartCursor();
        if (start == null || start.isNull()) {
            return "";
        }
        ZLTextParagraphCursor paragraph = start.getParagraphCursor();
        if (paragraph == null) {
            return "";
        }
        StringBuilder title = new StringBuilder();
        int length = paragraph.getParagraphLength();
        for (int i = 0; i < length; i++) {
            ZLTextElement element = paragraph.getElement(i);
            if (element instanceof ZLTextWord) {
                title.append(((ZLTextWord) element).getString());
            } else if (element == ZLTextElement.HSpace && title.length() > 0) {
                title.append(' ');
            }
        }
        return title.toString().trim();
    }
}
