package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.List;

/**
 * The reader's book data presenter: loads a book's chapter list and chapter contents (from the
 * database and the server), keeps the open book and its chapters, and is let go with onDestroy.
 * BaseBookDbPresenter holds the database side and onDestroy; ChapterLoader does the loading.
 */
public interface DestroyableListener {

    /**
     * Loads the chapter list of the book (local first, then the server) and hands it to the
     * callback.
     */
    void loadChapterList(boolean isOpenBook, String openChapterId, String bookId, String bookType, TaskCallback<BookDataSource> callback);

    /**
     * The chapter whose content was just loaded.
     */
    MutableLiveData<KMChapter> getChapterLiveData();

    KMBook getBook();

    void setChapterList(List<KMChapter> chapterList);

    /**
     * Loads the contents of several chapters (ids joined by the caller) ahead of reading.
     */
    void preloadChapters(String bookId, String chapterIds, TaskCallback<ChapterRequest> callback);

    void loadChapterContentById(String bookId, String chapterId, TaskCallback<ChapterRequest> callback);

    void onDestroy();
}
