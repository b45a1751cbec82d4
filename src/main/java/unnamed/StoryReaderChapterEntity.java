package unnamed;

/**
 * A story chapter that has been opened and laid out: which chapter it is and how many paragraphs
 * it holds.
 */
public class StoryReaderChapterEntity {
    private final String bookId;
    private final String chapterId;
    private final int chapterIndex;
    private final int paraNumbers;

    public StoryReaderChapterEntity(String bookId, String chapterId, int chapterIndex, int paraNumbers) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        this.paraNumbers = paraNumbers;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getParaNumbers() {
        return paraNumbers;
    }
}
