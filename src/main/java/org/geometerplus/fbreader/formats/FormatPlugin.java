/*
 * Base class for book-format readers. Each plugin names its file type, reads a book's metadata,
 * and fills a book model; any failure is reported as a BookReadingException.
 */
package org.geometerplus.fbreader.formats;

import org.geometerplus.fbreader.book.AbstractBook;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

/**
 * 一种书籍文件格式的解析插件
 */
public abstract class FormatPlugin {
    public final String FileType;

    protected FormatPlugin(String fileType) {
        FileType = fileType;
    }

    /**
     * 真正的书籍文件（压缩包只有一个文件时为包内的文件）
     */
    public ZLFile realBookFile(ZLFile file) throws BookReadingException {
        // By default the given file is the book itself; a subclass may override this to return a
        // different file.
        return file;
    }

    public abstract void readMetainfo(AbstractBook book) throws BookReadingException;

    public abstract void readModel(BookModel model) throws BookReadingException;
}
