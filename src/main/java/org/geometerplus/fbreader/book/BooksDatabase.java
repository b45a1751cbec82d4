package org.geometerplus.fbreader.book;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.text.view.ZLTextPositionWithTimestamp;

import java.util.Collection;
import java.util.List;

/**
 * 书库的存储：书籍、文件信息、书签、划线样式、阅读位置和选项
 */
public abstract class BooksDatabase {

    public abstract DbBook loadBook(long bookId);

    public abstract DbBook loadBookByFile(long fileId, ZLFile file);

    /**
     * @return 新书的 id，失败为 -1
     */
    public abstract long insertBookInfo(ZLFile file, String encoding, String language, String title);

    public abstract boolean updateBookInfo(long bookId, ZLFile file, String encoding, String language, String title);

    public abstract void deleteBook(long bookId);

    /**
     * 文件 id，文件没有记录时新建
     */
    public abstract long fileId(String path);

    /**
     * @return {大小, 修改时间}，文件没有记录时为 null
     */
    public abstract long[] loadFileInfo(long fileId);

    public abstract void saveFileInfo(long fileId, long size, long lastModified);

    public abstract Collection<String> loadVisitedHyperlinks(long bookId);

    public abstract void addVisitedHyperlink(long bookId, String hyperlinkId);

    public abstract List<Bookmark> loadBookmarks(BookmarkQuery query);

    public abstract List<Bookmark> loadAllBookmarks();

    /**
     * @return 书签的 id
     */
    public abstract long saveBookmark(Bookmark bookmark);

    public abstract void deleteBookmark(Bookmark bookmark);

    public abstract int getBookMarksCount(int markType);

    public abstract List<HighlightingStyle> loadStyles();

    public abstract void saveStyle(HighlightingStyle style);

    public abstract String getOptionValue(String name);

    public abstract void setOptionValue(String name, String value);

    public abstract ZLTextPositionWithTimestamp getKMBookPosition(String bookRealId);

    public abstract void storePosition(ZLTextPositionWithTimestamp position);

    public abstract void deletePosition(String bookRealId, String bookType);
}
