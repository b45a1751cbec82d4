/*
 * Finds the file behind a book and the format plugin for that file, and reads a book's metadata
 * through that plugin.
 */
package org.geometerplus.fbreader.book;

import org.geometerplus.fbreader.formats.BookReadingException;
import org.geometerplus.fbreader.formats.FormatPlugin;
import org.geometerplus.fbreader.formats.PluginCollection;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

/**
 * 书与文件、解析插件之间的换算
 */
public abstract class BookUtil {

    public static ZLFile fileByBook(AbstractBook book) {
        // A DbBook already holds its ZLFile, so that object is reused; other books get one made
        // from their path.
        if (book instanceof DbBook) {
            return ((DbBook) book).File;
        }
        return ZLFile.createFileByPath(book.getPath());
    }

    public static FormatPlugin getPlugin(PluginCollection collection, AbstractBook book) {
        return collection.getPlugin(fileByBook(book));
    }

    public static void readMetainfo(AbstractBook book, FormatPlugin plugin) throws BookReadingException {
        // No plugin for the file means its format is unsupported, which is reported as a
        // BookReadingException carrying the path.
        if (plugin == null) {
            throw new BookReadingException("pluginNotFound", book.getPath());
        }
        plugin.readMetainfo(book);
    }

    public static void readMetainfo(AbstractBook book, PluginCollection collection) throws BookReadingException {
        readMetainfo(book, getPlugin(collection, book));
    }
}
