/*
 * Loads a book's chapter list from the reader database. The DAO provider is fetched once from the
 * ReaderDBHelper singleton at construction, and each getChapter call delegates to its
 * queryChapters.
 */
package com.torlebex.qmreader.reader.model;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.reader.db.interfaces.IChapterDaoProvider;

import io.reactivex.Observable;

import java.util.List;

import unnamed.BaseViewModel;

public class ReadCatalogChapterModel extends BaseViewModel {

    private IChapterDaoProvider chapterDaoProvider;

    public ReadCatalogChapterModel() {
        chapterDaoProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();

    }

    public Observable<List<KMChapter>> getChapter(final String bookId, final String bookType) {
        return chapterDaoProvider.queryChapters(bookId, bookType);
    }
}
