/*
 * Connects the activity to StoryReadViewModel: it starts the book load and relays the read model's
 * results into its own LiveData. bindBook does the wiring. It relays errors and book info, and it
 * turns chapter notifications into either an error status or a chapter entity. setReadViewModel
 * must be called before bindBook and before the forwarding methods, since all of them use
 * readViewModel directly. The book-info observer is registered with observeForever, so onCleared
 * removes it.
 */
package com.torlebex.qmreader.shortstory.newstory;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.torlebex.qmsdk.base.repository.QMBaseViewModel;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.story.reader.model.ReadStatusHolder;
import com.torlebex.story.reader.model.StoryBookInfo;
import com.torlebex.story.reader.model.StoryReadViewModel;

import unnamed.AppLogger;
import unnamed.ChapterListener;
import unnamed.StoryReaderChapterEntity;

public class StoryViewModel extends QMBaseViewModel {
    public CommonBook book;
    public MutableLiveData<ReadStatusHolder.ReadStatus> errorLiveData = new MutableLiveData<>();
    public MutableLiveData<StoryBookInfo> bookInfoLiveData = new MutableLiveData<>();
    public MutableLiveData<StoryReaderChapterEntity> chapterLiveData = new MutableLiveData<>();

    public Observer<StoryBookInfo> bookInfoObserver;
    public StoryReadViewModel readViewModel;
    public StoryBookInfo bookInfo;

    public void setReadViewModel(@NonNull StoryReadViewModel viewModel) {
        readViewModel = viewModel;
    }


    public MutableLiveData<ReadStatusHolder.ReadStatus> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<StoryBookInfo> getBookInfoLiveData() {
        return bookInfoLiveData;
    }

    public MutableLiveData<StoryReaderChapterEntity> getChapterLiveData() {
        return chapterLiveData;
    }

    public void reloadChapter() {
        readViewModel.reloadChapter();
    }

    public void seekToParagraph(int pos, int length){
        readViewModel.seekToParagraph(pos, length);
    }

    public void bindBook(StoryActivity activity, final CommonBook book) {
        this.book = book;
        // The decor view is used so the load can read the width of the whole window.
        final ViewGroup parentView = (ViewGroup) activity.getWindow().getDecorView();

        // Posting delays the load until the view is queued after layout, so getWidth reports a
        // measured width rather than 0.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                if (book != null) {
                    readViewModel.loadBook(book, parentView.getWidth());
                }
            }
        });
        //获取加载失败原因
        readViewModel.getErrorLiveData().observe(activity, new Observer<ReadStatusHolder.ReadStatus>() {
            @Override
            public void onChanged(ReadStatusHolder.ReadStatus error) {
                errorLiveData.postValue(error);
            }
        });

        //书籍属性
        if (bookInfoObserver == null) {
            bookInfoObserver = new Observer<StoryBookInfo>() {
                @Override
                public void onChanged(StoryBookInfo bookEntity) {
                    bookInfo = bookEntity;
                    bookInfoLiveData.postValue(bookEntity);
                }
            };
        }

        // Not tied to a lifecycle, so it keeps receiving until onCleared removes it.
        readViewModel.getBookInfoLiveData().observeForever(bookInfoObserver);

        readViewModel.setChapterListener(new ChapterListener() {
            @Override
            public void onChapterNotify(String bookId, String chapterId, int pos, int paraNumbers, boolean onlyLoading, ChapterLoadError error) {
                AppLogger.d("SSLVModel", "notify chapterIndex=" + pos + ", open=" + onlyLoading);
                // Notifications with onlyLoading false are only logged; nothing is posted for
                // them.
                if (!onlyLoading) {
                    return;
                }

               // An error is turned into a ReadStatus with its message and code. Without an error,
               // the chapter's position and paragraph count are posted for the adapter.
               if(error != null) {
                   errorLiveData.postValue(new ReadStatusHolder.ReadStatus(error.message, error.code));
               } else {
                   StoryReaderChapterEntity chapterEntity =
                           new StoryReaderChapterEntity(bookId, chapterId, pos, paraNumbers);
                   chapterLiveData.postValue(chapterEntity);
               }
            }
        });
    }

    public void pauseReading() {
        readViewModel.pauseReading();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Each check guards a case where bindBook or setReadViewModel never ran, so clearing does
        // not dereference null.
        if (readViewModel != null && readViewModel.getBookInfoLiveData() != null && bookInfoObserver != null) {
            readViewModel.getBookInfoLiveData().removeObserver(bookInfoObserver);
        }
    }
}
