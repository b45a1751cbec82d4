package org.geometerplus.fbreader.book;

/**
 * 查询一本书的书签：书籍 id、书籍类型，从 Offset 起最多 Limit 条
 */
public final class BookmarkQuery {
    public final String BookId;
    public final String BookType;
    public final int Limit;
    public final int Offset;

    public BookmarkQuery(String bookId, String bookType, int limit) {
        this(bookId, bookType, limit, 0);
    }

    public BookmarkQuery(String bookId, String bookType, int limit, int offset) {
        BookId = bookId;
        BookType = bookType;
        Limit = limit;
        Offset = offset;
    }

    public BookmarkQuery next() {
        return new BookmarkQuery(BookId, BookType, Limit, Offset + Limit);
    }
}
