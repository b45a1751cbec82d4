package unnamed;

/**
 * What a book download is for: the book (id and type) and the download state it had when the
 * download was asked for (0 none, 1..4 downloading or downloaded).
 */
public class DownloadRequest {
    private final String bookId;
    private final String bookType;
    private final int downloadState;

    public DownloadRequest(String bookId, String bookType, int downloadState) {
        this.bookId = bookId;
        this.bookType = bookType;
        this.downloadState = downloadState;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookType() {
        return bookType;
    }
}
