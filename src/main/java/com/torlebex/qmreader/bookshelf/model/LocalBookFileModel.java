/*
 * Lists the entries of one folder, or scans the device storage for .txt, .epub and .mobi files,
 * marking each file whose absolute path the shelf database already holds; it also hands a content
 * uri or chosen files to the importer. Each listing loads the stored shelf paths once into a set,
 * turns files into entities through toEntity, then sorts them by name ignoring case. The storage
 * scan recurses through scan, filling one shared list. Both listings are lazy Flowables, so no
 * disk or database work happens until they are subscribed.
 */
package com.torlebex.qmreader.bookshelf.model;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.torlebex.qmreader.bookshelf.model.entity.LocalBookFileEntity;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import unnamed.BookImporter;

/**
 * 本地导入文件model：列出手机目录里可导入的书籍文件，智能识别存储里的书籍，并把选中的文件导入书架
 */
public class LocalBookFileModel {

    /**
     * How deep the intelligent scan goes below the storage root.
     */
    private static final int SCAN_DEPTH = 4;

    /**
     * Imports the file behind a content uri; true when the book was stored.
     */
    public Observable<Boolean> addToBookshelf(Uri uri) {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().insertLocalBook(uri)
                .map(new Function<KMBook, Boolean>() {
                    @Override
                    public Boolean apply(KMBook kmBook) throws Exception {
                        // An import that yields no book, or a book without an id, maps to false
                        // instead of an error.
                        return kmBook != null && !TextUtils.isEmpty(kmBook.getBookId());
                    }
                });
    }

    /**
     * Imports the selected book files (folders among them are skipped); true when all went in.
     */
    public Observable<Boolean> addToBookshelf(List<LocalBookFileEntity> localBookFileList) {
        // A null selection leaves this list empty, and the empty list still goes to the importer.
        List<String> pathList = new ArrayList<>();
        if (localBookFileList != null) {
            for (LocalBookFileEntity entity : localBookFileList) {
                // The folder listing includes folders, so they can be selected, but only file
                // paths are imported; null entries are dropped too.
                if (entity != null && !entity.isDir()) {
                    pathList.add(entity.getFilePath());
                }
            }
        }
        return BookImporter.importLocalBooks(pathList);
    }

    /**
     * The folders and book files of a directory, folders first, each group by name. Hidden
     * entries are left out; a file already on the shelf is marked so.
     */
    public Flowable<List<LocalBookFileEntity>> getMobileFileList(final File directory) {
        return Flowable.fromCallable(new Callable<List<LocalBookFileEntity>>() {
            @Override
            public List<LocalBookFileEntity> call() throws Exception {
                // Loaded once per listing so that checking each file is a set lookup rather than a
                // query.
                Set<String> shelfPaths = shelfPaths();
                List<LocalBookFileEntity> list = new ArrayList<>();
                // A null directory, or one listFiles cannot read, gives an empty list instead of
                // an error.
                File[] files = directory == null ? null : directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Names starting with a dot are hidden entries and are never listed.
                        if (file.getName().startsWith(".")) {
                            continue;
                        }
                        // Folders are kept whatever they hold so the user can browse into them;
                        // other files only with a book extension.
                        if (file.isDirectory() || isBookFile(file)) {
                            list.add(toEntity(file, shelfPaths));
                        }
                    }
                }
                Collections.sort(list, new Comparator<LocalBookFileEntity>() {
                    @Override
                    public int compare(LocalBookFileEntity a, LocalBookFileEntity b) {
                        // Folders sort before files, e.g. folder "z" comes before "a.txt".
                        if (a.isDir() != b.isDir()) {
                            return a.isDir() ? -1 : 1;
                        }
                        // Within each group the order ignores case: "Apple" comes before "banana".
                        return a.getFileName().compareToIgnoreCase(b.getFileName());
                    }
                });
                return list;
            }
        });
    }

    /**
     * 智能识别：the book files found on the device's storage, down to SCAN_DEPTH folders below
     * its root (hidden folders and the apps' private Android folder are skipped), by name.
     */
    public Flowable<List<LocalBookFileEntity>> getMobileIntelligenceBookFileList() {
        return Flowable.fromCallable(new Callable<List<LocalBookFileEntity>>() {
            @Override
            public List<LocalBookFileEntity> call() throws Exception {
                Set<String> shelfPaths = shelfPaths();
                List<LocalBookFileEntity> list = new ArrayList<>();
                // The scan starts at depth 0 at the storage root.
                scan(Environment.getExternalStorageDirectory(), 0, shelfPaths, list);
                Collections.sort(list, new Comparator<LocalBookFileEntity>() {
                    @Override
                    public int compare(LocalBookFileEntity a, LocalBookFileEntity b) {
                        return a.getFileName().compareToIgnoreCase(b.getFileName());
                    }
                });
                return list;
            }
        });
    }

    /**
     * Depth counts folders below the root. A folder is entered only while depth < SCAN_DEPTH, so
     * with 4 the file in /a/b/c/d/x.txt is found, but /a/b/c/d/e/y.txt is not.
     */
    private void scan(File directory, int depth, Set<String> shelfPaths, List<LocalBookFileEntity> out) {
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                // Only a root-level "Android" folder is skipped; one with that name deeper down is
                // still scanned.
                if (depth < SCAN_DEPTH && !(depth == 0 && "Android".equals(name))) {
                    scan(file, depth + 1, shelfPaths, out);
                }
            } else if (isBookFile(file) && file.length() > 0) {
                out.add(toEntity(file, shelfPaths));
            }
        }
    }

    private static boolean isBookFile(File file) {
        // Locale.ROOT keeps the lowercasing independent of the device language, so "BOOK.TXT"
        // matches ".txt" everywhere.
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".txt") || name.endsWith(".epub") || name.endsWith(".mobi");
    }

    private static LocalBookFileEntity toEntity(File file, Set<String> shelfPaths) {
        LocalBookFileEntity entity = new LocalBookFileEntity(file);
        // Folders are never marked; a file is marked only when its absolute path exactly equals a
        // stored path.
        entity.setInLocalShelf(!file.isDirectory() && shelfPaths.contains(file.getAbsolutePath()));
        return entity;
    }

    private static Set<String> shelfPaths() {
        Set<String> paths = new HashSet<>();
        List<String> stored = ReaderDBHelper.getInstance().getKMBookDBProvider().queryAllBookPathsSync();
        // A null result from the query counts as an empty shelf.
        if (stored != null) {
            paths.addAll(stored);
        }
        return paths;
    }
}
