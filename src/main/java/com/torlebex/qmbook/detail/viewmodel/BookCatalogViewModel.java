/*
 * Loads the chapter list of one book and reports the outcome through two LiveData values: the list
 * itself and an integer status. The status is 2 after a non-empty list is posted, 3 for an empty
 * list, 6 when the response or its data is null, and 4 on error. The request object comes from
 * ServiceLocator2 when the view model is built. getChapterRequest creates a BookIdEvent from
 * bookId only when that lookup gave null, so setBookId has an effect only in that case and must be
 * called before loadChapters.
 */
package com.torlebex.qmbook.detail.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.detail.model.response.ChapterResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.BookIdEvent;
import unnamed.ResponseObserver;
import unnamed.ServiceLocator2;

public class BookCatalogViewModel extends KMBaseViewModel {

    public final MutableLiveData<List<ChapterResponse.Chapter>> chapterListLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();
    public String bookId;

    public BookIdEvent chapterRequest =
            ServiceLocator2.get(BookIdEvent.class);

    public void loadChapters() {
        getChapterRequest().subscribe(new ResponseObserver<ChapterResponse>() {
            @Override
            public void doOnNext(ChapterResponse t) {
                if (t == null || t.getData() == null) {
                    statusLiveData.postValue(6);
                    return;
                }
                List<ChapterResponse.Chapter> chapterList = t.getData().getChapter_list();
                // TextUtil.isNotEmpty rejects both a null and an empty list, and both cases end
                // with status 3 and no list posted.
                if (TextUtil.isNotEmpty(chapterList)) {
                    chapterListLiveData.postValue(chapterList);
                    statusLiveData.postValue(2);
                } else {
                    statusLiveData.postValue(3);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                statusLiveData.postValue(4);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Registering the observer through addDisposable at subscription start ties the
                // request to this view model's disposables.
                addDisposable(this);
            }
        });
    }

    public MutableLiveData<List<ChapterResponse.Chapter>> getChapterListLiveData() {
        return chapterListLiveData;
    }

    public MutableLiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    @NonNull
    public final BookIdEvent getChapterRequest() {
        if (chapterRequest == null) {
            chapterRequest = new BookIdEvent(bookId);
        }
        return chapterRequest;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
}
