package unnamed;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.io.File;

/**
 * The chapter cache of an online book: a chapter whose file is not on the device yet is fetched
 * from the server (ChapterLoader writes it to its chapter file) before it is parsed.
 */
public class OnlineChapterModelManager extends ChapterModelManager {

    private final ChapterLoader contentLoader;

    public OnlineChapterModelManager(KMBook baseBook, boolean voice) {
        super(baseBook, voice);
        contentLoader = new ChapterLoader(baseBook);
    }

    @Override
    public void loadChapter(final ChapterBookModelWrapper wrapper) {
        KMChapter chapter = wrapper != null ? wrapper.getChapter() : null;
        if (chapter == null || wrapper.getCancelFlag().get()
                || "COVER".equals(chapter.getChapterId()) || "CONTENT".equals(chapter.getChapterId())) {
            super.loadChapter(wrapper);
            return;
        }
        File file = BookFilePaths.getChapterFile(chapter.getBookId(), chapter.getChapterId(), chapter.getBookType());
        if (file == null || file.exists()) {
            super.loadChapter(wrapper);
            return;
        }
        // Loading from here on, so the window's later passes don't fetch the chapter twice.
        wrapper.setState(ChapterBookModelWrapper.STATE_LOADING);
        contentLoader.loadChapterContentById(chapter.getBookId(), chapter.getChapterId(), new TaskCallback<ChapterRequest>() {
            @Override
            public void onTaskSuccess(ChapterRequest request) {
                OnlineChapterModelManager.super.loadChapter(wrapper);
            }

            @Override
            public void onTaskFail(ChapterRequest request, int errorCode) {
                wrapper.setError(errorCode, BookErrorCodes.ERROR_MESSAGES.get(errorCode));
            }
        });
    }
}
