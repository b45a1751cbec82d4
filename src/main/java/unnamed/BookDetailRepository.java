/*
 * Supplies the book detail screen's two network sources as RxJava Observables. Book detail comes
 * from BookStoreApi with context, user and global config attached. The chapter list comes from the
 * shared chapterApi.
 */
package unnamed;

import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.detail.model.response.ChapterResponse;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * 书籍详情页数据源
 */
public class BookDetailRepository extends BaseViewModel {

    /**
     * Resolved once, when the repository is built, and reused by every getChapters call.
     */
    public final ChapterApi chapterApi = mModelManager.getModel(ChapterApi.class);

    /**
     * 获取书籍详情信息
     *
     * @param bookId   书籍id
     * @param modeType 模式类型
     */
    public Observable<BookDetailResponse> getBookDetail(String bookId, String modeType) {
        // Unlike chapterApi, the store API is looked up again on each call.
        BookStoreApi bookStoreService = mModelManager.getModel(BookStoreApi.class);
        return bookStoreService.getBookDetail(bookId, ConfigManager.getInstance().getContextConfig(AppContextHolder.getContext()), modeType, UserInfoManager.getInstance().getUserConfig(), ConfigManager.getInstance().getGlobalConfig());
    }

    /**
     * 获取目录列表
     *
     * @param bookid 书籍id
     */
    public Observable<ChapterResponse> getChapters(String bookid) {
        // Capacity 2 holds the single id entry without resizing.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("id", bookid);
        return chapterApi.getChapterList(params);
    }


}
