/*
 * Caches the library's books and highlight styles in memory over a books database and keeps the
 * two in step. Book lookups by file or by id try the in-memory maps first, then the database, and
 * then re-read metadata from the book file when the stored file info shows the file has changed.
 * Any book that is found or created ends up in addBook, which fills both book maps. Highlight
 * styles are loaded lazily into their own map and dropped whenever one is saved, so the next read
 * reloads them. Bookmarks, positions, options and visited links go straight to the database.
 */
package org.geometerplus.fbreader.book;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.geometerplus.android.fbreader.libraryService.DefaultBookCollection;
import org.geometerplus.android.fbreader.libraryService.SQLiteBooksDatabase;
import org.geometerplus.fbreader.Paths;
import org.geometerplus.fbreader.formats.BookReadingException;
import org.geometerplus.fbreader.formats.FormatPlugin;
import org.geometerplus.fbreader.formats.PluginCollection;
import org.geometerplus.zlibrary.core.filesystem.ZLArchiveEntryFile;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.filesystem.ZLPhysicalFile;
import org.geometerplus.zlibrary.text.view.ZLTextPositionWithTimestamp;

// 书的数据缓存和存储
public class BooksDBWrapper extends DefaultBookCollection<DbBook> {
	/**
	 * 缓存书籍，key为文件信息，value为book信息
	 */
    private final Map<ZLFile, DbBook> myBooksByFile =
    		// 保持插入顺序，保证同步操作
    		Collections.synchronizedMap(new LinkedHashMap<ZLFile, DbBook>());
    /**
	 * 缓存书籍，key为id，value为book信息
	 */
    private final Map<Long, DbBook> myBooksById =
    		Collections.synchronizedMap(new HashMap<Long, DbBook>());
    private static final String DEFAULT_STYLE_ID_KEY = "defaultStyle";

    /**
	 * 缓存划线格式，key为id，样式为格式对象
	 */
    private final Map<Integer, HighlightingStyle> myStyles =
    		Collections.synchronizedMap(new TreeMap<Integer, HighlightingStyle>());

    /**
     * Every read and write of books, bookmarks, styles, options and positions in this class goes
     * through this database.
     */
    private BooksDatabase myDatabase;
    public final PluginCollection mPluginCollection;

    /**
     * Creates the SQLite-backed database for the given context and gets the shared format plugin
     * collection for the device's paths.
     */
    public BooksDBWrapper(Context context) {
    	myDatabase = new SQLiteBooksDatabase(context);
        mPluginCollection = PluginCollection.Instance(Paths.systemInfo(context));
    }

	/**
	 * 存储书籍到缓存和数据库中
	 * 
	 * @param book
	 *            要存储的书籍
	 * @param force
	 *            是否强制更新已缓存的书籍
	 * 
	 * @return 是否添加成功
	 */
    private boolean addBook(DbBook book, boolean force) {
        // A null book is rejected before taking the lock.
        if (book == null) {
            return false;
        }
        synchronized (myBooksByFile) {
        	// 判断缓存中是否已有该文件对应的书籍
            final DbBook oldBook = myBooksByFile.get(book.File);
            // A file not yet cached is stored to the database only if it has no id (-1); a save
            // that returns 0 fails the add, and neither map is touched.
            if (oldBook == null) {
            	// 判断数据库中是否保存了书籍的信息
            	// 之前没有进行存储并且没有获得有效的id
                if (book.getId() == -1) {
                	// 判断书籍信息是否保存成功
                    if (book.save(myDatabase) == 0) {
                        return false;
                    }
                }
                myBooksByFile.put(book.File, book);
                // Indexing by id after saving means a book saved here is keyed by its new id
                // rather than -1.
                myBooksById.put(book.getId(), book);
                return true;
            }
            // 判断是更新还是添加缓存
            if (force) {
                oldBook.updateFrom(book);
                switch (oldBook.save(myDatabase)) {
                    case 0:
                        return false;
                    case 128:
                        return true;
                    default:
                        return true;
                }
            }
            // A book whose file is already cached is left unchanged without force, and false is
            // returned even though the book is present.
            return false;
        }
    }

	/**
	 * 从缓存或数据库中获取书籍信息
	 * 
	 * @param bookFile
	 *            书籍的文件
	 * @return 该文件的书籍信息
	 */
    private DbBook getBookByFile(ZLFile bookFile) {
        if (bookFile == null) {
            return null;
        }
        
        // 判断文件是否支持
        final FormatPlugin plugin = mPluginCollection.getPlugin(bookFile);
        if (plugin == null) {
            return null;
        }
        return getBookByFile(bookFile, plugin);
    }

	/**
	 * 获取书籍信息
	 */
    private DbBook getBookByFile(ZLFile bookFile, final FormatPlugin plugin) {
    	// 判断插件信息是否为空
        if (plugin == null) {
            return null;
        }

        // 根据文件信息的不同，得到各种真书籍文件
        final ZLFile file;
        try {
            // The plugin may map the given file to a different file holding the book, and that
            // file, not the one passed in, is the cache and database key.
            file = plugin.realBookFile(bookFile);
        } catch (BookReadingException e) {
            return null;
        }

    	// 从缓存中获取书籍信息
        DbBook book = myBooksByFile.get(file);
        if (book != null) {
            return book;
        }

        final ZLPhysicalFile physicalFile = file.getPhysicalFile();
        // A file whose physical file is gone yields null; a null physical file skips this check.
        if (physicalFile != null && !physicalFile.exists()) {
            return null;
        }

    	// 从数据库中获取数据
        final FileInfoSet fileInfos = new FileInfoSet(myDatabase, file);
        book = myDatabase.loadBookByFile(fileInfos.getId(file), file);
        if (book != null) {
            book.loadLists(myDatabase, mPluginCollection);
        }
        // If the database has the book and the file info check passes, the stored data is kept and
        // only cached via saveBook.
        if (book != null && fileInfos.check(physicalFile, physicalFile != file)) {
            saveBook(book);
            return book;
        }
        
        // 保存文件信息
        fileInfos.save();

        // 从书籍文件中获取
        try {
            if (book == null) {
                book = new DbBook(file, plugin);
            } else {
            	// 从书籍文件中重新获取 保证是最新的数据
                BookUtil.readMetainfo(book, plugin);
            }
        } catch (BookReadingException e) {
            return null;
        }
        // Both the new and the refreshed book pass through saveBook, so the cached copy is updated
        // when one already exists.
        saveBook(book);
        return book;
    }

	/**
	 * 初始化缓存
	 */
    private synchronized void initStylesTable() {
        if (myStyles.isEmpty()) {
        	List<HighlightingStyle> stylesOfBook = myDatabase.loadStyles();
            for (HighlightingStyle style : stylesOfBook) {
                myStyles.put(style.Id, style);
            }
        }
    }

    
    
	/**
	 * 返回所有保存的书签
	 * @return 所有保存的书签
	 */
    public List<Bookmark> allBookmarks() {
        return myDatabase.loadAllBookmarks();
    }

    @Override
	public List<Bookmark> bookmarks(BookmarkQuery query) {
        return myDatabase.loadBookmarks(query);
    }

    @Override
	public boolean canRemoveBook(DbBook book, boolean deleteFile) {
        // Removal is allowed only when the file is deleted as well. The file must be physical or
        // inside one, and each enclosing archive up the chain must hold exactly one child: a book
        // that is the only entry of a zip passes, while one of two entries in the same zip returns
        // false.
        if (deleteFile) {
            final ZLFile file = book.File;
            	// 判断文件信息是否存在
                if (file.getPhysicalFile() == null) {
                    return false;
                }
                ZLFile parent = file;
                while (parent instanceof ZLArchiveEntryFile) {
                    parent = parent.getParent();
                    if (parent.children().size() != 1) {
                        return false;
                    }
                }
                return true;
        }
        return false;
    }

    @Override
	public DbBook createBook(long id, String url, String title, String encoding, String language) {
        return new DbBook(id, ZLFile.createFileByUrl(url), title, encoding, language);
    }

	@Override
	public void deleteBookmark(Bookmark bookmark) {
		// An id of -1 means the bookmark was never stored, so there is no row to delete.
		if (bookmark != null && bookmark.getId() != -1) {
			myDatabase.deleteBookmark(bookmark);
		}
	}

    @Override
	public void deletePosition(String realBookId, String type) {
        myDatabase.deletePosition(realBookId, type);
    }

    @Override
	public DbBook getBookByFile(String path) {
        final ZLFile file = ZLFile.createFileByPath(path);
        // A path that produces no file returns null rather than being passed on.
        return file != null ? getBookByFile(file) : null;
    }

    @Override
	public DbBook getBookById(long id) {
        // 优先从缓存中去获取
        DbBook book = myBooksById.get(id);
        if (book != null) {
            return book;
        }
        
        book = myDatabase.loadBook(id);
        if (book == null) {
            return null;
        }

        final ZLFile file = book.File;
        // A stored book whose file no longer exists is not returned and is not cached.
        if (file == null || !file.exists()) {
            return null;
        }

        book.loadLists(myDatabase, mPluginCollection);

        final ZLFile fileValue = book.File;
        final ZLPhysicalFile physicalFile = fileValue.getPhysicalFile();
        // With no physical file behind the book, the data from the database is trusted and cached
        // without a file info check.
        if (physicalFile == null) {
            addBook(book, false);
            return book;
        }

        if (!physicalFile.exists()) {
            return null;
        }
        final FileInfoSet fileInfos = new FileInfoSet(myDatabase, physicalFile);

        // The file info check is run against the physical file; the second argument tells it
        // whether the book lives inside that file and is not the file itself.
        if (fileInfos.check(physicalFile, physicalFile != fileValue)) {
            addBook(book, false);
            return book;
        }

        fileInfos.save();
        try {
            // The file changed since it was last recorded, so metadata is re-read from it; a read
            // failure returns null and nothing is cached.
            BookUtil.readMetainfo(book, mPluginCollection);
            addBook(book, false);
            return book;
        } catch (BookReadingException e) {
            return null;
        }
    }

    @Override
	public int getBookMarksCount(int type) {
        return myDatabase.getBookMarksCount(type);
    }

    @Override
	public int getDefaultHighlightingStyleId() {
        try {
            // A missing or non-numeric option makes parseInt throw, and any throwable falls back
            // to style id 1.
            return Integer.parseInt(myDatabase.getOptionValue(DEFAULT_STYLE_ID_KEY));
        } catch (Throwable t) {
            return 1;
        }
    }

    @Override
	public HighlightingStyle getHighlightingStyle(int id) {
        initStylesTable();
        return myStyles.get(id);
    }

    public ZLTextPositionWithTimestamp getKMBookPosition(String bookId) {
        return myDatabase.getKMBookPosition(bookId);
    }

    @Override
	public List<HighlightingStyle> highlightingStyles() {
        initStylesTable();
        // A copy is returned so callers cannot change the cache; the TreeMap backing gives the
        // styles in ascending id order.
        return new ArrayList<HighlightingStyle>(myStyles.values());
    }

    @Override
	public boolean isHyperlinkVisited(DbBook book, String linkId) {
        return book.isHyperlinkVisited(myDatabase, linkId);
    }

    @Override
	public void markHyperlinkAsVisited(DbBook book, String linkId) {
        book.markHyperlinkAsVisited(myDatabase, linkId);
    }

    @Override
	public void removeBook(DbBook book, boolean deleteFile) {
        // Both maps and the database row are changed under the same lock that addBook uses.
        synchronized (myBooksByFile) {
            myBooksByFile.remove(book.File);
            myBooksById.remove(book.getId());
            if (deleteFile) {
                book.File.getPhysicalFile().delete();
            }
            
            // 在主动删除书籍的时候，同步更新删除数据库中的书信息
            myDatabase.deleteBook(book.getId());
        }
    }

    public boolean saveBook(String file) {
        // Rebuilds a book from its serialized form and saves it with force like any other book.
        return saveBook(SerializerUtil.deserializeBook(file, this));
    }

    @Override
	public boolean saveBook(DbBook book) {
        return addBook(book, true);
    }

	@Override
	public void saveBookmark(Bookmark bookmark) {
		if (bookmark != null) {
			long newId = myDatabase.saveBookmark(bookmark);
			// The id returned by the database is written back, so a new bookmark gets its id and a
			// later delete can find it.
			bookmark.setId(newId);
		}
	}

	@Override
	public synchronized void saveHighlightingStyle(HighlightingStyle style) {
		myDatabase.saveStyle(style);
		// Clearing after the save makes the next style read reload from the database, and then
		// listeners are told that styles changed.
		myStyles.clear();
		fireBookEvent(BookEvent.BookmarkStyleChanged, null);
	}

    @Override
	public final void setDefaultHighlightingStyleId(int id) {
        myDatabase.setOptionValue(DEFAULT_STYLE_ID_KEY, String.valueOf(id));
    }

    @Override
	public void storePosition(ZLTextPositionWithTimestamp position) {
    	myDatabase.storePosition(position);
    }

}
