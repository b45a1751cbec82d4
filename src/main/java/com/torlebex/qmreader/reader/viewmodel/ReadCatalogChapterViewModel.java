package com.torlebex.qmreader.reader.viewmodel;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.model.ReadCatalogChapterModel;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Loads a book's chapter list for the catalog when the catalog is not opened from the reader:
 * read from the database on the io scheduler, delivered on the main thread.
 */
public class ReadCatalogChapterViewModel extends KMBaseViewModel {

    public ReadCatalogChapterModel chapterModel;

    public ReadCatalogChapterViewModel() {
        chapterModel = new ReadCatalogChapterModel();
    }

    public Observable<List<KMChapter>> loadChapters(String bookId, String bookType) {
        return chapterModel.getChapter(bookId, bookType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
