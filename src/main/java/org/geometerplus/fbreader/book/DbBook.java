package org.geometerplus.fbreader.book;

import org.geometerplus.fbreader.formats.BookReadingException;
import org.geometerplus.fbreader.formats.FormatPlugin;
import org.geometerplus.fbreader.formats.PluginCollection;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

import java.util.HashSet;
import java.util.Set;

/**
 * 存在数据库中的书：记住自己的文件和已访问过的链接
 */
public class DbBook extends AbstractBook {
    public final ZLFile File;
    public Set<String> myVisitedHyperlinks;

    public DbBook(long id, ZLFile file, String title, String encoding, String language) {
        super(id, title, encoding, language);
        File = file;
    }

    public DbBook(ZLFile file, FormatPlugin plugin) throws BookReadingException {
        this(-1, plugin.realBookFile(file), null, null, null);
        BookUtil.readMetainfo(this, plugin);
    }

    @Override
    public String getPath() {
        return File.getPath();
    }

    public void loadLists(BooksDatabase database, PluginCollection collection) {
        myVisitedHyperlinks = null;
    }

    /**
     * 保存到数据库，新书得到 id
     *
     * @return 0 保存失败；1 新增；2 更新
     */
    public int save(BooksDatabase database) {
        if (myId == -1) {
            long id = database.insertBookInfo(File, myEncoding, myLanguage, myTitle);
            if (id == -1) {
                return 0;
            }
            myId = id;
            return 1;
        }
        return database.updateBookInfo(myId, File, myEncoding, myLanguage, myTitle) ? 2 : 0;
    }

    public void updateFrom(DbBook book) {
        super.updateFrom(book);
    }

    private void initHyperlinkSet(BooksDatabase database) {
        if (myVisitedHyperlinks == null) {
            myVisitedHyperlinks = new HashSet<>();
            if (myId != -1) {
                myVisitedHyperlinks.addAll(database.loadVisitedHyperlinks(myId));
            }
        }
    }

    public boolean isHyperlinkVisited(BooksDatabase database, String linkId) {
        initHyperlinkSet(database);
        return myVisitedHyperlinks.contains(linkId);
    }

    public void markHyperlinkAsVisited(BooksDatabase database, String linkId) {
        initHyperlinkSet(database);
        if (!myVisitedHyperlinks.contains(linkId)) {
            myVisitedHyperlinks.add(linkId);
            if (myId != -1) {
                database.addVisitedHyperlink(myId, linkId);
            }
        }
    }
}
