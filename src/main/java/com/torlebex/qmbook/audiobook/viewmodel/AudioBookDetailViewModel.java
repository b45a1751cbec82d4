/*
 * Loads an audiobook album's detail and chapter list through AlbumRequest and exposes the results
 * through LiveData fields: the book, the chapters, a trailing "more" chapter, a status code, shelf
 * state and the last play record. createDetailObserver serves both load paths and stores book and
 * audioBook, which addToBookshelf and getCommonBook later rely on. syncPlayingChapter keeps
 * currentChapterId and currentChapterIndex on the playing chapter, either through a next-chapter
 * shortcut or through a full search via locateChapter and ChapterLocateTask. Play-state updates
 * use setValue and so must run on the main thread, while the other values written here are posted.
 */
package com.torlebex.qmbook.audiobook.viewmodel;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.audiobook.model.entity.AudioBookDetailResponse;
import com.torlebex.qmbook.base.BsCommonBook;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.detail.model.response.ChapterResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.AudioHistory;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

import unnamed.AlbumRequest;
import unnamed.AudioChapterRepository;
import unnamed.ResponseObserver;
import unnamed.BackgroundExecutor;
import unnamed.ColorUtil;
import unnamed.ServiceLocator2;
import unnamed.AppContextHolder;
import unnamed.UriRouter;

/**
 * 有声书详情
 */
public class AudioBookDetailViewModel extends KMBaseViewModel {

    public final MutableLiveData<BookDetailResponse.DataBean.BookBean> bookLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<ChapterResponse.Chapter>> chapterListLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> selectedIndexLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> playStatusLiveData = new MutableLiveData<>();
    public final MutableLiveData<ChapterResponse.Chapter> recordChapterLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> inShelfLiveData = new MutableLiveData<>();
    public final MutableLiveData<ChapterResponse.Chapter> moreChapterLiveData = new MutableLiveData<>();
    /**
     * Last book taken from a detail response; it stays null until one arrives with a book, so
     * getBookTitle falls back to an empty string.
     */
    public BookDetailResponse.DataBean.BookBean book;
    /**
     * Built lazily by getCommonBook and then kept, even if audioBook changes afterwards.
     */
    public BsCommonBook commonBook;
    /**
     * Audio entity of that book; while it is unset, addToBookshelf does nothing and getCommonBook
     * wraps null.
     */
    public AudioBook audioBook;
    /**
     * Id of the chapter last marked as playing; null means nothing is located yet, so the next
     * sync searches the whole list.
     */
    public String currentChapterId;
    /**
     * Position of that chapter in the list, or the list size when the playing chapter is the
     * trailing more entry, which keeps it out of range for setChapterPlayStatus.
     */
    public int currentChapterIndex;
    /**
     * Created up front, so getAlbumRequest builds one from an album id only if this field is null.
     */
    public AlbumRequest albumRequest = ServiceLocator2.create(AlbumRequest.class);
    /**
     * Stays null until getRefreshLiveData first runs.
     */
    public MutableLiveData<Integer> refreshLiveData;

    public void loadAlbumInfo(String id) {
        // An empty id posts 257 and sends no request.
        if (TextUtil.isEmpty(id)) {
            statusLiveData.postValue(257);
            return;
        }
        getAlbumRequest(id)
                .requestDetail(id)
                .subscribe(createDetailObserver());
    }

    /**
     * Works like loadAlbumInfo but also starts the shelf and play-record queries; the three run
     * independently, so their LiveData updates can arrive in any order.
     */
    public void loadAlbum(String id) {
        if (TextUtil.isEmpty(id)) {
            statusLiveData.postValue(257);
            return;
        }
        getAlbumRequest(id)
                .subscribe(createDetailObserver());
        queryShelfStatus(id);
        queryRecordChapter(id);
    }

    public void loadChapters(String id) {
        // Unlike the album loaders, the id is not checked for emptiness here.
        getAlbumRequest(id)
                .requestChapterList(id)
                .subscribe(new ResponseObserver<ChapterResponse>() {
                    @Override
                    public void doOnNext(ChapterResponse response) {
                        if (response != null && response.getData() != null) {
                            List<ChapterResponse.Chapter> chapterList = response.getData().getChapter_list();
                            // A non-empty list is posted together with a hidden placeholder
                            // more-chapter flagged with setShowSort(true); a null response, null
                            // data or an empty list falls through to the toast.
                            if (TextUtil.isNotEmpty(chapterList)) {
                                chapterListLiveData.postValue(chapterList);
                                ChapterResponse.Chapter chapter = new ChapterResponse.Chapter();
                                chapter.setShow(false);
                                chapter.setShowSort(true);
                                moreChapterLiveData.postValue(chapter);
                                return;
                            }
                        }
                        ColorUtil.showToast("\u6570\u636e\u5f02\u5e38");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // Only HTTP failures get the retry toast; other errors are left to
                        // super.onError.
                        if (e instanceof HttpException) {
                            ColorUtil.showToastRes(R.string.net_request_error_retry);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Registers the subscription with the view model's disposables as soon as
                        // it starts.
                        addDisposable(this);
                    }
                });
    }

    public final ResponseObserver<AudioBookDetailResponse> createDetailObserver() {
        return new ResponseObserver<AudioBookDetailResponse>() {
            @Override
            public void doOnNext(AudioBookDetailResponse response) {
                // With a null response or null data, server errors go to onResponseError;
                // otherwise 259 is posted.
                if (response == null || response.getData() == null) {
                    if (response != null && response.getErrors() != null) {
                        onResponseError(response.getErrors());
                        return;
                    }
                    statusLiveData.postValue(259);
                    return;
                }
                AudioBookDetailResponse.DataBean data = response.getData();
                BookDetailResponse.DataBean.BookBean book = data.getBook();
                final boolean hasMore = data.hasMoreChapter();
                if (book != null) {
                    // Each tag entity takes the book's preference value before the book is
                    // published.
                    List<BookStoreBookEntity> bookTagList = book.getBook_tag_list();
                    if (TextUtil.isNotEmpty(bookTagList)) {
                        for (BookStoreBookEntity bookEntity : bookTagList) {
                            bookEntity.setBook_preference(book.getBook_preference());
                        }
                    }
                    // Stored before posting, so addToBookshelf and getCommonBook see this book.
                    audioBook = book.getAudioBook();
                    AudioBookDetailViewModel.this.book = book;
                    // The processed profile is set on the book before it is posted, so observers
                    // receive it ready.
                    buildProfileSpans(book);
                    bookLiveData.postValue(book);
                }
                ChapterResponse.Chapter moreChapter = null;
                List<ChapterResponse.Chapter> chapterList = data.getChapter_list();
                if (TextUtil.isNotEmpty(chapterList)) {
                    int lastIndex = chapterList.size();
                    // With hasMore, the last element is the more entry rather than a normal
                    // chapter. For 10 items, 9 are posted and the tenth becomes moreChapter. The
                    // list is changed in place.
                    if (hasMore) {
                        moreChapter = chapterList.remove(lastIndex - 1);
                    }
                    chapterListLiveData.postValue(chapterList);
                }
                // Without a more entry, a hidden placeholder is posted, so observers always
                // receive a value.
                if (moreChapter == null) {
                    moreChapter = new ChapterResponse.Chapter();
                    moreChapter.setShow(false);
                } else {
                    moreChapter.setShow(true);
                }
                moreChapterLiveData.postValue(moreChapter);
                // 256 when a book was present, 258 when only chapter data came back.
                statusLiveData.postValue(book != null ? 256 : 258);
            }

            @Override
            public void onNetError(@NonNull Throwable throwable) {
                // Network failures post 260 and show no toast.
                statusLiveData.postValue(260);
            }

            @Override
            public void onResponseError(@NonNull BaseResponse.Errors errors) {
                // The album-removed code posts 261 and any other code posts 259; in both cases the
                // error details go to the toast LiveData.
                if (errors.getCode() == AudioChapterRepository.CODE_ALBUM_REMOVED) {
                    statusLiveData.postValue(261);
                } else {
                    statusLiveData.postValue(259);
                }
                getKMToastLiveData().postValue(errors.getDetails());
            }

            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }
        };
    }

    /**
     * 加入我的书架.
     */
    public void addToBookshelf() {
        // There is nothing to add until a detail response has set audioBook.
        if (audioBook == null) {
            return;
        }
        // Runs on the io scheduler; only a true result shows the toast and posts true.
        UriRouter.getReaderService()
                .addAudioBookToShelf(audioBook)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        if (isSuccess != null && isSuccess) {
                            ColorUtil.showToast("\u5df2\u52a0\u5165\u4e66\u67b6");
                            inShelfLiveData.postValue(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed add leaves the shelf state unchanged, as a false result does.
                    }
                });
    }

    @NonNull
    public BsCommonBook getCommonBook() {
        if (commonBook == null) {
            commonBook = new BsCommonBook(audioBook);
        }
        return commonBook;
    }

    @NonNull
    public final AlbumRequest getAlbumRequest(String albumId) {
        // The id is used only when the field is null; otherwise the existing request is reused,
        // whatever id is passed.
        if (albumRequest == null) {
            albumRequest = new AlbumRequest(albumId);
        }
        return albumRequest;
    }

    public MutableLiveData<BookDetailResponse.DataBean.BookBean> getBookLiveData() {
        return bookLiveData;
    }

    public BookDetailResponse.DataBean.BookBean getBook() {
        return book;
    }

    public MutableLiveData<List<ChapterResponse.Chapter>> getChapterListLiveData() {
        return chapterListLiveData;
    }

    public MutableLiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    public MutableLiveData<Integer> getSelectedIndexLiveData() {
        return selectedIndexLiveData;
    }

    public MutableLiveData<Boolean> getInShelfLiveData() {
        return inShelfLiveData;
    }

    public MutableLiveData<ChapterResponse.Chapter> getMoreChapterLiveData() {
        return moreChapterLiveData;
    }

    public MutableLiveData<Integer> getPlayStatusLiveData() {
        return playStatusLiveData;
    }

    public MutableLiveData<ChapterResponse.Chapter> getRecordChapterLiveData() {
        return recordChapterLiveData;
    }

    public MutableLiveData<Integer> getRefreshLiveData() {
        // Created on first use, so callers always get the same instance.
        if (refreshLiveData == null) {
            refreshLiveData = new MutableLiveData<>();
        }
        return refreshLiveData;
    }

    public String getBookTitle() {
        // Never returns null.
        return book != null && book.getTitle() != null ? book.getTitle() : "";
    }

    /**
     * 同步播放章节.
     */
    public void syncPlayingChapter(List<ChapterResponse.Chapter> chapterList, ChapterResponse.Chapter moreChapter, String chapterId, int status) {
        // An empty list leaves the tracked chapter unchanged.
        if (TextUtil.isEmpty(chapterList)) {
            return;
        }
        if (currentChapterId == null) {
            locateChapter(chapterList, moreChapter, chapterId, status);
            return;
        }
        // 如果相同，只需要UI显示播放中即可
        if (chapterId.equals(currentChapterId)) {
            setChapterPlayStatus(chapterList, status);
            return;
        }
        // 如果不同，这里先做优化处理，判断后一章。否则走全部遍历方法
        if (currentChapterIndex + 1 < chapterList.size()) {
            ChapterResponse.Chapter nextChapter = chapterList.get(currentChapterIndex + 1);
            if (nextChapter != null && chapterId.equals(nextChapter.getId())) {
                setChapterPlayStatus(chapterList, 0);
                currentChapterId = nextChapter.getId();
                currentChapterIndex++;
                setChapterPlayStatus(chapterList, status);
            } else {
                locateChapter(chapterList, moreChapter, chapterId, status);
            }
        } else {
            locateChapter(chapterList, moreChapter, chapterId, status);
        }
    }

    /**
     * 重置相关成员变量.
     */
    public void reset() {
        // The next syncPlayingChapter then runs a full locate instead of the next-chapter
        // shortcut.
        currentChapterId = null;
        currentChapterIndex = 0;
    }

    public void buildProfileSpans(@NonNull BookDetailResponse.DataBean.BookBean book) {
        String profile = book.getDescription();
        if (TextUtil.isEmpty(profile)) {
            return;
        }
        // A single-paragraph profile only gets its first three characters bolded.
        if (!profile.contains("\n")) {
            SpannableString spanString = new SpannableString(profile);
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            spanString.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            book.setProcessedProfile(spanString);
        } else {
            // If the spacer drawable cannot be loaded, the book keeps no processed profile.
            Context context = AppContextHolder.getContext().getApplicationContext();
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.paragraph_space);
            if (drawable == null) {
                return;
            }
            // 每个换行符后补一个\r，用来放置段落间距图片
            profile = profile.replace("\n", "\n\r");
            // This branch runs only when a newline exists, so this first search always succeeds
            // and the list never receives -1.
            int start = profile.indexOf("\n\r");
            List<Integer> lineIds = new ArrayList<>();
            lineIds.add(start);
            while (start != -1) {
                // Steps past the two-character pair just found. Example: "ab\ncd" becomes
                // "ab\n\rcd", which gives the positions [2].
                start = profile.indexOf("\n\r", start + 2);
                if (start != -1) {
                    lineIds.add(start);
                }
            }
            SpannableString spanString = new SpannableString(profile);
            // Zero width and a 20dp height let the image add vertical space between paragraphs
            // without taking horizontal room.
            drawable.setBounds(0, 0, 0, KMScreenUtil.getDimensPx(context, R.dimen.dp_20));
            for (Integer lineId : lineIds) {
                // Each image covers the inserted \r at lineId+1 to lineId+2; for position 2 that
                // is the range 3 to 4.
                spanString.setSpan(new ImageSpan(drawable), lineId + 1, lineId + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The bold span is added after the image spans and covers the first three characters,
            // as in the single-paragraph case.
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            spanString.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            book.setProcessedProfile(spanString);
        }
    }

    /**
     * 添加本地书架数据监听，这里不能重复监听，否则livedata会重复监听
     */
    public void observeShelfStatus(LifecycleOwner owner, @NonNull String bookId) {
        // Each call adds one more observer bound to the owner's lifecycle; an emitted null
        // AudioBook maps to false.
        UriRouter.getReaderService()
                .queryAudioBookOnLiveData(bookId)
                .subscribe(new ResponseObserver<LiveData<AudioBook>>() {
                    @Override
                    public void doOnNext(LiveData<AudioBook> audioBookLiveData) {
                        audioBookLiveData.observe(owner, new Observer<AudioBook>() {
                            @Override
                            public void onChanged(AudioBook audioBook) {
                                inShelfLiveData.postValue(audioBook != null);
                            }
                        });
                    }
                });
    }

    /**
     * 查询书架状态
     */
    public final void queryShelfStatus(@NonNull String bookId) {
        // One-shot lookup on the io scheduler; an error counts as not in the shelf.
        UriRouter.getReaderService()
                .queryAudioBookInShelf(bookId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<AudioBook>() {
                    @Override
                    public void accept(AudioBook audioBook) throws Exception {
                        inShelfLiveData.postValue(audioBook != null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        inShelfLiveData.postValue(false);
                    }
                });
    }

    /**
     * 查询播放记录对应的章节
     */
    public void queryRecordChapter(String albumId) {
        UriRouter.getReaderService()
                .queryAudioRecord(albumId)
                .map(new Function<AudioHistory, ChapterResponse.Chapter>() {
                    @Override
                    public ChapterResponse.Chapter apply(AudioHistory audioHistory) throws Exception {
                        // A record for another album, or one without a chapter id, yields an empty
                        // Chapter, so observers still get a value. The record's progress is
                        // carried in the duration field.
                        if (albumId.equals(audioHistory.getAlbumId()) && TextUtil.isNotEmpty(audioHistory.getAlbumChapterId())) {
                            ChapterResponse.Chapter chapter = new ChapterResponse.Chapter();
                            chapter.setId(audioHistory.getAlbumChapterId());
                            chapter.setTitle(audioHistory.getAlbumChapterName());
                            chapter.setDuration(audioHistory.getAlbumProgress());
                            return chapter;
                        }
                        return new ChapterResponse.Chapter();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseObserver<ChapterResponse.Chapter>() {
                    @Override
                    public void doOnNext(ChapterResponse.Chapter chapter) {
                        recordChapterLiveData.postValue(chapter);
                    }
                });
    }

    public final void locateChapter(final List<ChapterResponse.Chapter> chapterList, ChapterResponse.Chapter moreChapter, final String chapterId, final int status) {
        // 先找更多的
        if (moreChapter != null && chapterId.equals(moreChapter.getId())) {
            currentChapterId = moreChapter.getId();
            currentChapterIndex = chapterList.size();
            if (currentChapterId != null) {
                setMoreChapterPlayStatus(moreChapter, status);
            }
            return;
        }
        // Any other id goes to a linear search run through BackgroundExecutor; the tracked fields
        // change only if that search finds the id.
        BackgroundExecutor.execute(new ChapterLocateTask(this, chapterList, chapterId, status));
    }


    /**
     * 设置对应的播放状态
     */
    public final void setChapterPlayStatus(List<ChapterResponse.Chapter> chapterList, int status) {
        // Out-of-range indexes, such as the list size used for the more entry, are ignored. The
        // index is republished only when the status actually changes, and setValue requires the
        // main thread.
        if (currentChapterIndex >= 0 && currentChapterIndex < chapterList.size()) {
            ChapterResponse.Chapter chapter = chapterList.get(currentChapterIndex);
            if (status != chapter.getPlayStatus()) {
                chapter.setPlayStatus(status);
                selectedIndexLiveData.setValue(currentChapterIndex);
            }
        }
    }

    public final void setMoreChapterPlayStatus(ChapterResponse.Chapter chapter, int status) {
        // Emits the status only when it differs from the chapter's stored status; setValue
        // restricts this to the main thread.
        if (status != chapter.getPlayStatus()) {
            playStatusLiveData.setValue(status);
        }
    }
}
