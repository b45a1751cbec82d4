/*
 * Builds per-chapter model wrappers for a window of chapter indexes, keeps them in the inherited
 * modelCache keyed by index, and parses each chapter's file off the main thread. preloadChapters
 * walks from getStartIndex to getEndIndex and, for each index, uses the cached wrapper, a reusable
 * one from takeReusableModel, or a new one from createChapterModel, then calls loadChapter.
 * loadChapter puts the wrapper in state 3, runs a BookModelTask on the inherited executor and
 * hands the BookModel or an error code to the wrapper on the main thread. Wrappers in state 3 or 4
 * are not loaded again, so a chapter is not parsed twice.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.geometerplus.fbreader.bookmodel.BookModel;

/**
 * 章节图书管理器：
 * 加载当前章节下所有，内存缓存逻辑
 */
public class ChapterModelManager extends ChapterModelCache<ChapterBookModelWrapper> {

    public ChapterModelManager(KMBook baseBook, boolean voice) {
        super(baseBook, voice);
    }

    /**
     * Returns null when the list is null or empty, the index is out of range, or book is null.
     * Otherwise it returns a wrapper for chapterList[index] with book, chapter and index set. A
     * chapter whose id is "COVER" starts in state 4, so preloadChapters and onModelReady skip
     * loading it.
     */
    private ChapterBookModelWrapper createChapterModel(int index) {
        if (chapterList == null || chapterList.isEmpty()) {
            return null;
        }
        if (index < 0 || index >= chapterList.size() || book == null) {
            return null;
        }

        KMChapter bookChapter = chapterList.get(index);
        ChapterBookModelWrapper wrapper = createWrapper(bookChapter);
        wrapper.setBook(book);
        wrapper.setChapter(bookChapter);
        wrapper.setIndex(index);
        if ("COVER".equals(bookChapter.getChapterId())) {
            wrapper.setState(4);
        }

        return wrapper;
    }

    @Override
    public void onModelReady(ChapterBookModelWrapper wrapper) {
        // State 3 is set by loadChapter when a load starts, and state 4 marks the cover, so this
        // check keeps a wrapper from being loaded twice.
        if (wrapper.getState() != 4 && wrapper.getState() != 3) {
            loadChapter(wrapper);
        }
    }

    @Override
    public MutableLiveData<KMChapter> getChapterLiveData() {
        return null;
    }

    @Override
    public void preloadChapters() {
        for (int i = getStartIndex(); i <= getEndIndex(); i++) {
            // The window from getStartIndex to getEndIndex may reach past the list, for example -1
            // at the first chapter; such indexes are skipped.
            if (i >= 0 && i < chapterList.size()) {
                ChapterBookModelWrapper wrapper = modelCache.get(i);
                if (wrapper == null) {
                    ChapterBookModelWrapper cachedWrapper = takeReusableModel(i);

                    if (cachedWrapper == null) {
                        wrapper = createChapterModel(i);
                        if (wrapper == null) {
                            continue;
                        }
                        LogCat.d("ModelManager", i + "   缓存新的MODE");
                        // A new wrapper is cached before it loads, so later passes find it by
                        // index instead of building another.
                        modelCache.put(i, wrapper);
                        if (wrapper.getState() == 4 || wrapper.getState() == 3) {
                            continue;
                        }
                        loadChapter(wrapper);
                    } else {
                        reusableModels.clear();
                        LogCat.d("ModelManager", i + "   缓存新的MODE");
                        // The reused wrapper is cached as it is; no loadChapter call is made for
                        // it in this pass.
                        modelCache.put(i, cachedWrapper);
                    }
                } else if (wrapper.getState() != 4 && wrapper.getState() != 3) {
                    loadChapter(wrapper);
                }
            }
        }
    }

    public void loadChapter(final ChapterBookModelWrapper wrapper) {
        // Does nothing for a null wrapper or one whose cancel flag is already set.
        if (wrapper != null && !wrapper.getCancelFlag().get()) {
            if ("COVER".equals(wrapper.getChapter().getChapterId())) {
                // The cover has no file to parse, so it gets a null model and never enters state
                // 3.
                wrapper.setBookModel(null);
                return;
            }

            wrapper.setState(3);
            // A chapter with id "CONTENT" reads the whole book file from book.getBookPath(). Any
            // other chapter reads its own file, whose path is built from book id, chapter id and
            // book type.
            String chapterPath = "CONTENT".equals(wrapper.getChapter().getChapterId()) ?
                    book.getBookPath() :
                    BookFilePaths.getChapterPath(wrapper.getChapter().getBookId(), wrapper.getChapter().getChapterId(), wrapper.getChapter().getBookType());

            // The task runs on the inherited executor, and its result is delivered on the main
            // thread, where the wrapper's setters are called.
            Observable<BookModel> bookModelObservable = Observable.fromCallable(
                    new BookModelTask(chapterPath, wrapper.getCancelFlag(), false, wrapper))
                    .subscribeOn(Schedulers.from(executor))
                    .observeOn(AndroidSchedulers.mainThread());

            ErrorHandlingSubscriber<BookModel> subscriber = new ErrorHandlingSubscriber<BookModel>() {
                @Override
                public void doOnNext(BookModel bookModel) {
                    // The cancel flag is read again because the wrapper may have been cancelled
                    // while the task ran; a cancelled wrapper keeps its previous model.
                    if (!wrapper.getCancelFlag().get()) {
                        wrapper.setBookModel(bookModel);
                    }
                }
                @Override
                public void onNetError(Throwable e) {
                    super.onNetError(e);
                    // The throwable is mapped to a code, and the message is looked up in
                    // BookErrorCodes.ERROR_MESSAGES by that code.
                    int errorCode = BookModelTask.mapErrorCode(wrapper, e);
                    wrapper.setError(errorCode, BookErrorCodes.ERROR_MESSAGES.get(errorCode));
                }
            };

            // The Disposable is kept on the wrapper, so whoever holds the wrapper can dispose of
            // the running load.
            wrapper.setDisposable(bookModelObservable.subscribeWith(subscriber));
        }
    }
}
