/*
 * Declares how the reader screen loads a book's chapters and info and submits reward results;
 * outcomes arrive asynchronously through ResultCallback2, while chapter updates can also be
 * observed through LiveData.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.List;

/**
 * Reader UI 获取数据和提交数据的接口
 */

public interface ReaderDataContract {

    /**
     * 加载章节和数据
     */
    void loadChapters(String bookId, String bookPath, ResultCallback2<ChapterRequest> callback);

    /**
     * 获取当前KMBook
     *
     * @return KMBook, 当前书籍
     */
    KMBook getBook();

    void loadBookInfo(String bookId, String source, ResultCallback2<ChapterRequest> callback);

    /**
     * Each emission holds a single KMChapter, not the whole list passed to setChapters.
     */
    MutableLiveData<KMChapter> getChaptersLiveData();

    /**
     * 设置初始化章节信息
     */
    void setChapters(List<KMChapter> chapters);

    /**
     * 提交激励信息
     */
    void submitReward(boolean isSerial, String chapterId, String chapterPrice, String rewardVideoPath, ResultCallback2<BookDataSource> callback);

    void onDestroy();
}
