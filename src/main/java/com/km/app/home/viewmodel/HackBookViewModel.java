package com.km.app.home.viewmodel;

import com.dalsavel.reader.loading.model.entity.PresentBookEntity;
import com.dalsavel.reader.loading.model.response.PresentBookResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import unnamed.ApiFactory;
import unnamed.PresentBookService;
import unnamed.StartupManager;

/**
 * Finds the book this install was made for (the book given at the first start) and hands it to
 * StartupManager, so the first-start guide opens it in the reader.
 */
public class HackBookViewModel extends KMBaseViewModel {
    public boolean loading;

    /**
     * Asks once at a time; a reply without a book leaves nothing matched, an error is dropped.
     */
    public void loadData() {
        if (loading || StartupManager.getInstance().getMatchedBook() != null) {
            return;
        }
        loading = true;
        Disposable disposable = ApiFactory.create(PresentBookService.class)
                .getPresentBook()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PresentBookResponse>() {
                    @Override
                    public void accept(PresentBookResponse response) {
                        loading = false;
                        KMBook book = toBook(response);
                        if (book != null) {
                            StartupManager.getInstance().setMatchedBook(book);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        loading = false;
                    }
                });
        addDisposable(disposable);
    }

    public void startHackBook() {
        loadData();
    }

    /**
     * The reply's book placed at its cover, or null without one.
     */
    public static KMBook toBook(PresentBookResponse response) {
        if (response == null || response.getData() == null) {
            return null;
        }
        PresentBookEntity entity = response.getData();
        KMBook kmBook = new KMBook(entity.getBook_id(), entity.getBook_type(), entity.getTitle(), entity.getAuthor(),
                entity.getImage_link(), entity.getChapter_ver(), entity.getLatest_chapter_id(), entity.getAlias_title());
        kmBook.setBookChapterId("COVER");
        kmBook.setBookChapterName("");
        kmBook.setBookAddType(2);
        return kmBook;
    }
}
