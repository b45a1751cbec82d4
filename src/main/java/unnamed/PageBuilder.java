package unnamed;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextParagraphCursor;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lays out one page of a chapter's text with the text layout (PageLayoutBuilder). A page is built
 * forward from a cursor, or backward as the page that ends at a cursor. The layouts are kept per
 * thread, as the page builds run on the page manager's workers; reset drops them so the next
 * builds take up changed text settings.
 */
public class PageBuilder {

    private static final ThreadLocal<PageLayoutBuilder> LAYOUTS = new ThreadLocal<>();
    private static volatile int generation;
    private static final ThreadLocal<Integer> LAYOUT_GENERATION = new ThreadLocal<>();

    private ParagraphEndPlugin paraEndPlugin;

    public void setParaEndPlugin(ParagraphEndPlugin paraEndPlugin) {
        this.paraEndPlugin = paraEndPlugin;
    }

    /**
     * The layouts made so far are stale (the font, spacing or margins changed).
     */
    public static void reset() {
        generation++;
    }

    public static void clearCache() {
        reset();
    }

    private PageLayoutBuilder layout() {
        PageLayoutBuilder layout = LAYOUTS.get();
        Integer made = LAYOUT_GENERATION.get();
        if (layout == null || made == null || made != generation) {
            layout = new PageLayoutBuilder();
            LAYOUTS.set(layout);
            LAYOUT_GENERATION.set(generation);
        }
        layout.setParagraphEndPlugin(paraEndPlugin);
        return layout;
    }

    /**
     * The first page of an opened chapter, starting at the cursor (the saved reading position or
     * the chapter's start).
     */
    public PageContent buildFirstPage(int width, int height, ZLTextWordCursor cursor, AtomicBoolean cancelled) {
        return buildPage(width, height, cursor, true, cancelled);
    }

    /**
     * The page starting at the cursor (forward) or ending at it (backward); null when there is no
     * cursor or the build was cancelled.
     */
    public PageContent buildPage(int width, int height, ZLTextWordCursor cursor, boolean forward, AtomicBoolean cancelled) {
        if (cursor == null || cursor.isNull() || width <= 0 || height <= 0 || isCancelled(cancelled)) {
            return null;
        }
        PageLayoutBuilder layout = layout();
        TextPage page = new TextPage(width, height);
        layout.setViewSize(width, height);
        if (forward) {
            page.setStartCursor(new ZLTextWordCursor(cursor));
            layout.buildPage(page, new ZLTextWordCursor(cursor));
        } else {
            layout.layoutFront(page, new ZLTextWordCursor(cursor));
        }
        if (isCancelled(cancelled)) {
            return null;
        }
        return new PageContent(page, layout.getTextAreaLeft(), layout.getTextAreaTop());
    }

    private static boolean isCancelled(AtomicBoolean cancelled) {
        return cancelled != null && cancelled.get();
    }

    /**
     * A cursor at the start of the chapter's text.
     */
    public static ZLTextWordCursor createStartCursor(BookModel model) {
        ZLTextModel textModel = model.getTextModel();
        return new ZLTextWordCursor(new ZLTextParagraphCursor(textModel, 0));
    }

    /**
     * A cursor at the end of the chapter's text.
     */
    public static ZLTextWordCursor createEndCursor(BookModel model) {
        ZLTextModel textModel = model.getTextModel();
        ZLTextWordCursor cursor = new ZLTextWordCursor(
                new ZLTextParagraphCursor(textModel, Math.max(textModel.getParagraphsNumber() - 1, 0)));
        cursor.moveToParagraphEnd();
        return cursor;
    }
}
