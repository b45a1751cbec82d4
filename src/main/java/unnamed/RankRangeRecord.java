package unnamed;

/**
 * Where a ranking or fine-books block sits in the store's flat list: the row of its title (or tag
 * strip), and the first and last rows of its books, so that a tap on another ranking or tag can
 * replace exactly those rows. -1 means not found. The store's callers name the same positions
 * differently (title position / selected index; start position / start index / book start; end
 * position / end index / book end), so each pair of names reads and writes one value.
 */
public class RankRangeRecord {

    private int titlePosition = -1;

    private int startPosition = -1;

    private int endPosition = -1;

    private int footerIndex = -1;

    private int recordCount;

    public int getTitlePosition() {
        return titlePosition;
    }

    public void setTitlePosition(int titlePosition) {
        this.titlePosition = titlePosition;
    }

    /**
     * Records the block's single title row.
     */
    public void markSinglePosition(int position) {
        this.titlePosition = position;
    }

    public int getSelectedIndex() {
        return titlePosition;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getStartIndex() {
        return startPosition;
    }

    public void setStartIndex(int startIndex) {
        this.startPosition = startIndex;
    }

    public int getBookStart() {
        return startPosition;
    }

    public void setBookStart(int bookStart) {
        this.startPosition = bookStart;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public int getEndIndex() {
        return endPosition;
    }

    public void setEndIndex(int endIndex) {
        this.endPosition = endIndex;
    }

    public int getBookEnd() {
        return endPosition;
    }

    public void setBookEnd(int bookEnd) {
        this.endPosition = bookEnd;
    }

    /**
     * The footer row of a ranking without title, -1 when it has none.
     */
    public int getFooterIndex() {
        return footerIndex;
    }

    public void setFooterIndex(int footerIndex) {
        this.footerIndex = footerIndex;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }
}
