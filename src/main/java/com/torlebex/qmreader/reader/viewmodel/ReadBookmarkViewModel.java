package com.torlebex.qmreader.reader.viewmodel;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.model.ReadBookmarkModel;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

import unnamed.BookmarkItem;

/**
 * Loads the open book's bookmarks for the catalogue's bookmark tab: built off the main thread by
 * ReadBookmarkModel, delivered on the main thread.
 */
public class ReadBookmarkViewModel extends KMBaseViewModel {
    public final ReadBookmarkModel bookmarkModel = new ReadBookmarkModel();

    public Flowable<List<BookmarkItem>> loadBookmarks(FBReaderApp fbReaderApp, Map<String, KMChapter> chapterMap) {
        return bookmarkModel.getBookmark(fbReaderApp, chapterMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
