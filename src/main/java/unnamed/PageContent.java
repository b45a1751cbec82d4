package unnamed;

import android.graphics.Point;

import java.util.List;

import org.geometerplus.zlibrary.text.view.ZLTextElementAreaVector;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * What PageBuilder laid out for one page: the text page (lines, cursors, element areas,
 * paragraph ends) and where its text area sits on the screen.
 */
public class PageContent {

    private final TextPage textPage;
    /**
     * Left and top margin of the text area.
     */
    private final Point offset;

    public PageContent(TextPage textPage, int left, int top) {
        this.textPage = textPage;
        this.offset = new Point(left, top);
    }

    public TextPage getTextPage() {
        return textPage;
    }

    public ZLTextWordCursor getStartCursor() {
        return textPage.getStartCursor();
    }

    public ZLTextWordCursor getEndCursor() {
        return textPage.getEndCursor();
    }

    /**
     * A cursor in the page's paragraph model, for moving to other paragraphs of the chapter.
     */
    public ZLTextWordCursor getWordCursor() {
        ZLTextWordCursor start = textPage.getStartCursor();
        return start == null || start.isNull() ? null : start;
    }

    public ZLTextPosition getStartPosition() {
        return textPage.getStartCursor();
    }

    public ZLTextPosition getEndPosition() {
        return textPage.getEndCursor();
    }

    /**
     * The paragraphs ending on the page, with the rectangles of their text and of their end.
     */
    public List<ParagraphRect> getParaEndInfos() {
        return textPage.getHighlights();
    }

    public ZLTextElementAreaVector getAreaVector() {
        return textPage.getElementMap();
    }

    public Point getOffsetPoint() {
        return new Point(offset);
    }

    public Point getStartPoint() {
        return new Point(offset);
    }

    /**
     * Bottom of the laid-out text, which the layout places in page coordinates.
     */
    public Point getEndPoint() {
        return new Point(offset.x + textPage.getOutWidth(), textPage.getOutHeight());
    }

    public int getBottomY() {
        return textPage.getOutHeight();
    }

    /**
     * Width and height of the text area.
     */
    public Point getPageSize() {
        return new Point(textPage.getWidth(), textPage.getHeight());
    }
}
