package org.geometerplus.fbreader.bookmodel;

import com.torlebex.qmservice.reader.entity.KMBook;

import org.geometerplus.fbreader.Paths;
import org.geometerplus.fbreader.book.AbstractBook;
import org.geometerplus.fbreader.formats.BookReadingException;
import org.geometerplus.fbreader.formats.FormatPlugin;
import org.geometerplus.zlibrary.text.model.CachedCharStorage;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

import java.io.File;

/**
 * 一个章节文件解析出的模型：正文的段落
 */
public class BookModel {
    /**
     * 每个缓存块的字符数
     */
    private static final int CACHE_BLOCK_SIZE = 32768;

    public final AbstractBook Book;
    public final KMBook KMBook;
    private final ZLTextModel myTextModel;

    public BookModel(AbstractBook book, KMBook kmBook) {
        Book = book;
        KMBook = kmBook;
        String cacheDirectory = Paths.cacheDirectory() + "/" + Integer.toHexString(book.getPath().hashCode());
        myTextModel = new ZLTextModel(book.getPath(), book.getLanguage(),
                new CachedCharStorage(cacheDirectory, "ncache", CACHE_BLOCK_SIZE));
    }

    /**
     * 用插件读出章节文件的模型
     *
     * @return 读不出时为 null
     */
    public static BookModel createModel(AbstractBook book, FormatPlugin plugin, KMBook kmBook) throws BookReadingException {
        if (book == null || plugin == null) {
            return null;
        }
        plugin.readMetainfo(book);
        BookModel model = new BookModel(book, kmBook);
        plugin.readModel(model);
        return model;
    }

    public ZLTextModel getTextModel() {
        return myTextModel;
    }

    public AbstractBook getBook() {
        return Book;
    }

    /**
     * 删除模型的字符缓存文件
     */
    public void deleteCache() {
        CachedCharStorage storage = myTextModel.getCachedCharStorage();
        for (int i = 0; i < storage.size(); i++) {
            new File(storage.fileName(i)).delete();
        }
    }
}
