/*
 * Contract for a store of reader pages built from chapters: chapters are added, then the store is
 * positioned, queried and refreshed, with the current chapter published through LiveData.
 * setPosition, setMargins and setRange return the manager so calls can be chained. It inherits the
 * PageAdProvider hooks; getPageAt is deprecated in favour of getPage.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;

import java.util.List;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

/**
 * 功能：存放页面
 */
public interface ReaderPageManager extends PageAdProvider {

    boolean addChapters(List<KMChapter> chapters);

    MutableLiveData<KMChapter> getChapterLiveData();

    void refresh();

    void clear();

    /**
     * The current page's key in the page cache.
     */
    int getCurrentIndex();

    ReaderPageManager setPosition(int index);

    ReaderPageManager setMargins(int left, int top, int right, int bottom);

    boolean removePages(Integer... indexes);

    /**
     * 获取阅读进度
     */
    ZLTextFixedPosition getProgress();

    PageDataSource<ReaderPage> getPageList();

    boolean isPageVisible(int pageIndex);

    void setCurrentPage(int index);

    void jumpToPage(int index);

    ReaderPage getPage(int index);

    /**
     * Returns this manager, so it can be chained with setPosition and setMargins.
     */
    ReaderPageManager setRange(int prev, int next);

    void onDestroy();

    void setListener(ParagraphEndPlugin listener);

    /**
     * Number of chapters the pages are built from.
     */
    int getPageCount();

    @Deprecated
    ReaderPage getPageAt(int index);

}
