package unnamed;

import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.FileUtil;
import com.torlebex.story.reader.model.StoryBookInfo;

import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The story reader's engine: opens a chapter of the story (its text from the chapter file the
 * reader keeps, else fetched from the backend by the reader's ChapterLoader), lays its paragraphs
 * out to the reading width as PageData, and moves through paragraphs and chapters. Its
 * ChapterListener hears each chapter opened or failed.
 */
public class ReadController {

    /**
     * Hears when the controller lets go of a book, so the book's cached files can be dropped.
     */
    public interface ReadControllerListener {
        void onBookReleased(@NonNull CommonBook commonBook);
    }

    /**
     * The id of the entry the reader's chapter list puts first for a book's cover.
     */
    private static final String COVER = "COVER";

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final List<PageData> pages = new ArrayList<>();
    private ReadControllerListener controllerListener;
    private ChapterListener chapterListener;
    private StoryBookInfo bookInfo;
    private ChapterLoader contentLoader;
    private int readWidth;
    private int chapterIndex = -1;
    private int paragraphIndex;

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public void setReadControllerListener(ReadControllerListener listener) {
        this.controllerListener = listener;
    }

    public void setChapterListener(ChapterListener listener) {
        this.chapterListener = listener;
    }

    /**
     * Opens the chapter at chapterIndex of the book, at the book's open position.
     */
    public void openChapter(@NonNull StoryBookInfo storyBookInfo, int chapterIndex, int readWidth) {
        this.bookInfo = storyBookInfo;
        this.readWidth = readWidth;
        int paragraph = storyBookInfo.getOpenPosition() != null ? storyBookInfo.getOpenPosition().ParagraphIndex : 0;
        open(chapterIndex, paragraph);
    }

    /**
     * Lays every paragraph of the open chapter out again (after the font or its size changed).
     */
    public void relayout() {
        applyStyle();
        for (PageData page : pages) {
            page.layout(textPaint, textWidth(), lineSpacingExtra(), paragraphSpace());
        }
    }

    /**
     * The paragraph at index of the open chapter, or null.
     */
    public PageData getPageAt(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    /**
     * The paragraph paraOffset of chapter chapterIndex, or null when that chapter is not the open one.
     */
    public PageData getPageAtPosition(int chapterIndex, int paraOffset) {
        return chapterIndex == this.chapterIndex ? getPageAt(paraOffset) : null;
    }

    /**
     * Whether this paragraph belongs to the open chapter.
     */
    public boolean checkPageData(@NonNull PageData pageData) {
        return pageData.getChapterIndex() == chapterIndex && pages.contains(pageData);
    }

    /**
     * Moves by offset paragraphs; past the end of the chapter the next one opens, before its
     * start the previous one.
     */
    public void moveByOffset(int offset) {
        int target = paragraphIndex + offset;
        if (target >= pages.size()) {
            nextChapter();
        } else if (target < 0) {
            if (bookInfo != null && chapterIndex > 0 && !isCover(chapterIndex - 1)) {
                open(chapterIndex - 1, Integer.MAX_VALUE);
            }
        } else {
            paragraphIndex = target;
        }
    }

    /**
     * Goes to a paragraph of a chapter, opening the chapter when another one is open.
     */
    public void seekTo(int chapterIndex, int paraIndex, int elementIndex, int charIndex) {
        if (chapterIndex == this.chapterIndex && !pages.isEmpty()) {
            paragraphIndex = Math.max(0, Math.min(paraIndex, pages.size() - 1));
        } else {
            open(chapterIndex, paraIndex);
        }
    }

    public void jumpToChapter(int chapterIndex) {
        open(chapterIndex, 0);
    }

    /**
     * Opens the next chapter; nothing after the last.
     */
    public void nextChapter() {
        if (bookInfo != null && chapterIndex + 1 < bookInfo.getChapterList().size()) {
            open(chapterIndex + 1, 0);
        }
    }

    /**
     * Opens the previous chapter; nothing before the first.
     */
    public void previousChapter() {
        if (bookInfo != null && chapterIndex > 0 && !isCover(chapterIndex - 1)) {
            open(chapterIndex - 1, 0);
        }
    }

    /**
     * Lets go of the book: stops loading and tells the listener.
     */
    public void release() {
        if (contentLoader != null) {
            contentLoader.onDestroy();
            contentLoader = null;
        }
        pages.clear();
        if (bookInfo != null && bookInfo.getCommonBook() != null && controllerListener != null) {
            controllerListener.onBookReleased(bookInfo.getCommonBook());
        }
    }

    private void open(final int index, final int paragraph) {
        if (bookInfo == null || index < 0 || index >= bookInfo.getChapterList().size()) {
            return;
        }
        if (isCover(index)) {
            // The catalog's head entry is the book's cover, which has no text: the story starts after it.
            open(index + 1, paragraph);
            return;
        }
        CommonChapter chapter = bookInfo.getChapterList().get(index);
        final String bookId = bookInfo.getCommonBook() != null ? bookInfo.getCommonBook().getBookId() : chapter.getBookId();
        final String chapterId = chapter.getChapterId();
        File file = BookFilePaths.getTxtChapterFile(bookId, chapterId);
        if (file.exists()) {
            show(bookId, chapterId, index, paragraph, file);
            return;
        }
        if (contentLoader == null) {
            contentLoader = new ChapterLoader(bookInfo.getCommonBook() != null ? bookInfo.getCommonBook().getKmBook() : null);
        }
        contentLoader.loadChapterContent(bookId, chapterId, new TaskCallback<ChapterRequest>() {
            @Override
            public void onTaskSuccess(ChapterRequest result) {
                show(bookId, chapterId, index, paragraph, BookFilePaths.getTxtChapterFile(bookId, chapterId));
            }

            @Override
            public void onTaskFail(ChapterRequest result, int errorCode) {
                fail(bookId, chapterId, index, errorCode);
            }
        });
    }

    private boolean isCover(int index) {
        return COVER.equals(bookInfo.getChapterList().get(index).getChapterId());
    }

    private void show(String bookId, String chapterId, int index, int paragraph, File file) {
        String content = FileUtil.readFile(file.getPath(), null);
        if (TextUtils.isEmpty(content)) {
            fail(bookId, chapterId, index, 200122);
            return;
        }
        pages.clear();
        applyStyle();
        // The chapter's title heads its paragraphs, as on the reader's pages.
        String title = bookInfo.getChapterList().get(index).getChapterName();
        for (String line : ((TextUtils.isEmpty(title) ? "" : title + "\n") + content).split("\n")) {
            String text = line.trim();
            if (!text.isEmpty()) {
                PageData page = new PageData(index, pages.size(), text);
                page.layout(textPaint, textWidth(), lineSpacingExtra(), paragraphSpace());
                pages.add(page);
            }
        }
        chapterIndex = index;
        paragraphIndex = Math.max(0, Math.min(paragraph, pages.size() - 1));
        if (chapterListener != null) {
            chapterListener.onChapterNotify(bookId, chapterId, index, pages.size(), true, null);
        }
    }

    private void fail(String bookId, String chapterId, int index, int errorCode) {
        if (chapterListener != null) {
            chapterListener.onChapterNotify(bookId, chapterId, index, 0, true,
                    new ChapterListener.ChapterLoadError("章节加载失败（" + errorCode + "）", errorCode));
        }
    }

    /**
     * The reader's font size and text colour.
     */
    private void applyStyle() {
        ZLTextBaseStyle style = ReaderConfigManager.getInstance().getStyleCollection().getBaseStyle();
        textPaint.setTextSize(style.getFontSize());
        textPaint.setColor(ZLAndroidColorUtil.rgb(ReaderConfigManager.getInstance().getThemeConfig().getCurrentTheme().textColor));
    }

    /**
     * The width the text takes: the story's width less the reader's page margins (ParagraphDrawer
     * draws it from the left margin on).
     */
    private int textWidth() {
        return readWidth - ReaderSettings.getPageMarginLeft() - ReaderSettings.getPageMarginRight();
    }

    /**
     * The space after a paragraph's last line: the line spacing and the reader's paragraph spacing
     * (in percent of the font size).
     */
    private int paragraphSpace() {
        return (int) (lineSpacingExtra() + textPaint.getTextSize() * ReaderConfigManager.getInstance().getSettings().getParaSpacePercent() / 100f);
    }

    private float lineSpacingExtra() {
        ZLTextBaseStyle style = ReaderConfigManager.getInstance().getStyleCollection().getBaseStyle();
        return textPaint.getTextSize() * (style.getLineSpacePercent() - 100) / 100f;
    }
}
