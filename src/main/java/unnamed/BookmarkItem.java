package unnamed;

import org.geometerplus.fbreader.book.Bookmark;

/**
 * A bookmark of the catalogue's bookmark list; the first bookmark of a chapter shows the chapter's
 * title above it.
 */
public class BookmarkItem {
    private final Bookmark bookmark;
    private boolean firstOfChapter;

    public BookmarkItem(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public Bookmark getMark() {
        return bookmark;
    }

    public void setFirstOfChapter(boolean firstOfChapter) {
        this.firstOfChapter = firstOfChapter;
    }

    public boolean isShowChapterTitle() {
        return firstOfChapter;
    }
}
