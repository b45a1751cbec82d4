/*
 * A book identified by a plain file path string, which getPath returns and toString shows together
 * with the title.
 */
package org.geometerplus.fbreader.book;

/**
 * 按文件路径打开的书（阅读器解析一个章节文件时使用）
 */
public class Book extends AbstractBook {
    public final String myPath;

    public Book(long id, String path, String title, String encoding, String language) {
        super(id, title, encoding, language);
        myPath = path;
    }

    @Override
    public String getPath() {
        return myPath;
    }

    @Override
    public String toString() {
        return "Book[" + myPath + ", " + myTitle + "]";
    }
}
