/*
 * Callback contract between the reader page and its host. The host is told about status, layout,
 * night mode, page, chapter, progress, error and visibility changes, and it answers readiness and
 * chapter-loaded queries.
 */
package unnamed;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 阅读主页的回调
 */
public interface ReaderViewCallback {
    /**
     * The three marker annotations have SOURCE retention and no members. They only document which
     * int values a parameter takes and are not kept in class files, so they check nothing at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TypeDef {

    }

    @Retention(RetentionPolicy.SOURCE)
    @interface StatusDef {

    }

    @Retention(RetentionPolicy.SOURCE)
    @interface BookPagerViewTypeValue {

    }

    void onReaderStatus(@StatusDef int statusDef);

    boolean isReady();

    void onLayoutChanged(int layout);

    void onNightModeChanged(boolean isNightMode);

    void onPageChanged(int currentPage);

    void onBookChanged(long chapterId);

    void onChapterSelected(long chapterId);

    void onChapterLoaded(VoiceSentenceWrapper voiceSentenceWrapper);

    void onProgressChanged(long current, long total);

    boolean isChapterLoaded(CommonChapter prevChapter);

    void onErrorReported(ReaderError error);

    void onRefresh();

    void onShow();

    void onHide();

    void onModeChanged(@BookPagerViewTypeValue int bookPagerMode);

    /**
     * code is fixed at construction, while errorCode and message are set afterwards and start as 0
     * and null.
     */
    class ReaderError {

        public int code;

        public int errorCode;

        public String message;

        public ReaderError(@TypeDef int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Constants from different groups share values; for example, ERROR, NOVELS_LIST_VIEW_SHOW and
     * CUR_LAST_PAGE are all 1. A value is therefore only meaningful together with the callback it
     * is passed to.
     */
    int ERROR = 1;

    int AVAILABLE = 2;

    int EXIT = 3;

    int BACK_SHELF = 4;

    int VIEW_REMOVE = 5;

    int BOOK_FINISH = 6;

    int BOOK_INFO_INSERT = 10;

    int NEXT_CHAPTER_TOKEN = 16;

    int BOOK_AUTHORS = 17;

    int SHOW_BOOK_END = 0;

    int NOVELS_LIST_VIEW_SHOW = 1;

    int BOOK_STOP = 2;

    int FLIP_ENABLE = 3;

    int NEXT_PAGE_NOTIFICATION_SHOW = 4;

    int CUR_LAST_PAGE = 1;
    int BOOK_SLIP_ENABLE = 2;

    int BOOK_SLIP_TOAST_SHOW = 3;
    int BOOK_SLIP_DELAY = 4;
    int DOWNLOADING = 11;
    int STATUS_12 = 12;
    int STATUS_13 = 13;
    int STATUS_14 = 14;
    int STATUS_15 = 15;
}
