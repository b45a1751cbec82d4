package unnamed;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;

import java.util.List;

/**
 * The result of loading a book's chapter catalog: the chapters, and what the server said about the
 * book with them (version, last chapter, whether it is finished, taken off the shelf or barred from
 * listening).
 * <p>
 * status is 1 when the book was already opened from the cached catalog before this result came,
 * 0 otherwise. loadStatus (and errorCode with it) is -10000 when the server sent no chapters for a
 * book that was opened.
 */
public class BookDataSource {

    private static final String COVER_CHAPTER_ID = "COVER";

    private List<KMChapter> chapters;

    private final int status;

    private int loadStatus;

    public int errorCode;

    private int openChapterSort;

    /**
     * "1" when the whole book is to be downloaded right away.
     */
    private String autoDownload;

    private String bookId;

    private String bookType;

    private int downloadState;

    private int cacheChapterNum;

    private boolean inc;

    /**
     * 1 when the book is finished.
     */
    private int over;

    /**
     * "1" when the book was taken off the shelf.
     */
    private String badBook;

    /**
     * "1" when the book may not be listened to.
     */
    private String voiceBlack;

    private int chapterVersion;

    private String lastChapterId;

    private String cloudLatestChapterId;

    private String label;

    public BookDataSource(List<KMChapter> chapters) {
        this(chapters, 0);
    }

    public BookDataSource(List<KMChapter> chapters, int status) {
        this.chapters = chapters;
        this.status = status;
    }

    public BookDataSource(List<KMChapter> chapters, int status, String autoDownload) {
        this(chapters, status);
        this.autoDownload = autoDownload;
    }

    public List<KMChapter> getChapterList() {
        return chapters;
    }

    public List<KMChapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<KMChapter> chapters) {
        this.chapters = chapters;
    }

    /**
     * The chapters, or null when there are none; a null data means nothing was loaded.
     */
    public List<KMChapter> getData() {
        return chapters == null || chapters.isEmpty() ? null : chapters;
    }

    /**
     * The number of real chapters, not counting the cover entry.
     */
    public int getTotal() {
        if (chapters == null) {
            return 0;
        }
        int total = chapters.size();
        if (total > 0 && COVER_CHAPTER_ID.equals(chapters.get(0).getChapterId())) {
            total--;
        }
        return total;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Whether the book was already opened from the cached catalog.
     */
    public boolean isCompleted() {
        return status == 1;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
        this.errorCode = loadStatus;
    }

    public int getSort() {
        return openChapterSort;
    }

    public int getStartIndex() {
        return openChapterSort;
    }

    public void setOpenChapterSort(int openChapterSort) {
        this.openChapterSort = openChapterSort;
    }

    public String getUpdateFlag() {
        return autoDownload;
    }

    public BookDataSource setAutoDownload(String autoDownload) {
        this.autoDownload = autoDownload;
        return this;
    }

    public String getBookId() {
        return bookId;
    }

    public BookDataSource setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public String getBookType() {
        return bookType;
    }

    public BookDataSource setBookType(String bookType) {
        this.bookType = bookType;
        return this;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public BookDataSource setCacheChapterNum(int cacheChapterNum) {
        this.cacheChapterNum = cacheChapterNum;
        return this;
    }

    public BookDataSource setInc(boolean inc) {
        this.inc = inc;
        return this;
    }

    public int getOverType() {
        return over;
    }

    public int getBookOverType() {
        return over;
    }

    public BookDataSource setOver(int over) {
        this.over = over;
        return this;
    }

    public String getRemovedFlag() {
        return badBook;
    }

    public BookDataSource setBadBook(String badBook) {
        this.badBook = badBook;
        return this;
    }

    public String getBlackFlag() {
        return voiceBlack;
    }

    public BookDataSource setVoiceBlack(String voiceBlack) {
        this.voiceBlack = voiceBlack;
        return this;
    }

    public int getBookVersion() {
        return chapterVersion;
    }

    public int getVersion() {
        return chapterVersion;
    }

    public BookDataSource setChapterVersion(int chapterVersion) {
        this.chapterVersion = chapterVersion;
        return this;
    }

    public String getBookLastChapterId() {
        return lastChapterId;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public String getLatest() {
        return lastChapterId;
    }

    public BookDataSource setLastChapterId(String lastChapterId) {
        this.lastChapterId = lastChapterId;
        return this;
    }

    public String getCloudLatestChapterId() {
        return cloudLatestChapterId;
    }

    public void setCloudLatestChapterId(String cloudLatestChapterId) {
        this.cloudLatestChapterId = cloudLatestChapterId;
    }

    public String getLabel() {
        return label;
    }
}
