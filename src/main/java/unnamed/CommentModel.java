package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.comment.model.response.PublishBookCommentResponse;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmservice.bookstore.entity.IntentReaderComment;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The data of the reader's chapter and paragraph comment lists. The route that opens a list may
 * post one ahead (its first page then loads while the screen opens); otherwise the view model
 * builds one for the chapter or paragraph it was opened with. Chapter comments come from the book
 * comment server (BookCommentRepository); paragraph comments from their own list.
 */
public class CommentModel extends BaseDataLoader<BaseGenericResponse<BookCommentResponse>> {

    /**
     * 段落评论列表接口
     */
    public interface ParagraphCommentApi {

        @GET("/api/v1/paragraph/list")
        @Headers("KM_BASE_URL:cm")
        Observable<BaseGenericResponse<BookCommentResponse>> getParagraphComments(@Query("book_id") String book_id,
                @Query("chapter_id") String chapter_id, @Query("paragraph_id") String paragraph_id,
                @Query("next_id") String next_id, @Query("check_comment_id") String check_comment_id,
                @Query("hot") String hot);
    }

    public final boolean paragraphMode;

    public final IntentReaderComment intentEntity;

    public final BookCommentRepository repository = new BookCommentRepository();

    public ParagraphCommentApi paragraphApi;

    /**
     * Whether a comment was published since the reader was opened.
     */
    public boolean firstPublished;

    public CommentModel(boolean paragraphMode, IntentReaderComment intentEntity) {
        this.paragraphMode = paragraphMode;
        this.intentEntity = intentEntity != null ? intentEntity : new IntentReaderComment();
    }

    public ParagraphCommentApi getParagraphApi() {
        if (paragraphApi == null) {
            paragraphApi = ApiServiceFactory.getInstance().getModel(ParagraphCommentApi.class);
        }
        return paragraphApi;
    }

    /**
     * The first page of the list the model was made for, sorted by "1" (hot) as the list opens.
     */
    @Override
    public Observable<BaseGenericResponse<BookCommentResponse>> getData() {
        if (paragraphMode) {
            return getPage(true, intentEntity.getBookId(), intentEntity.getChapterId(),
                    intentEntity.getParagraphId(), "", intentEntity.getCheckCommentId(), "1");
        }
        return getFirstPage(false, intentEntity.getBookId(), intentEntity.getChapterId(), "1");
    }

    /**
     * The chapter's first page; a page of the same sort loaded before is taken from the cache.
     */
    public Observable<BaseGenericResponse<BookCommentResponse>> getFirstPage(boolean showLoading, String bookId,
                                                                             String chapterId, String sortType) {
        return repository.loadCommentsWithCache(showLoading, bookId, chapterId, sortType);
    }

    /**
     * One page of the list: paragraph comments of the paragraph, or the chapter's comments.
     *
     * @param showLoading shows the loading state while the request runs
     */
    public Observable<BaseGenericResponse<BookCommentResponse>> getPage(boolean showLoading, String bookId,
            String chapterId, String paragraphId, String nextId, String checkCommentId, String sortType) {
        if (showLoading) {
            getLoadStatus().postValue(3);
        }
        if (paragraphMode) {
            return getParagraphApi().getParagraphComments(TextUtil.replaceNullString(bookId),
                    TextUtil.replaceNullString(chapterId), TextUtil.replaceNullString(paragraphId),
                    TextUtil.replaceNullString(nextId), TextUtil.replaceNullString(checkCommentId),
                    repository.invertHotFlag(sortType));
        }
        return repository.getChapterCommentList(bookId, chapterId, nextId, sortType);
    }

    /**
     * The following page of the paragraph list (the paragraph the model was made for).
     */
    public Observable<BaseGenericResponse<BookCommentResponse>> getParagraphComments(String bookId, String chapterId,
                                                                                     String nextId, String sortType) {
        return getPage(false, bookId, chapterId, intentEntity.getParagraphId(), nextId, "", sortType);
    }

    public Observable<PublishBookCommentResponse> publish(String content, String bookId, String chapterId, String check) {
        return repository.publishChapterComment(content, bookId, chapterId, check);
    }

    public Observable<PublishBookCommentResponse> publishParagraph(String content, String bookId, String chapterId,
            String check, String selectContent, String chapterMd5, String paragraphId, String offset) {
        return repository.publishParagraphComment(content, bookId, chapterId, check, selectContent, chapterMd5,
                paragraphId, offset);
    }

    /**
     * First pages by sort type, as JSON.
     */
    public HashMap<String, String> getCommentCache() {
        return repository.getResponseCache();
    }

    /**
     * The loading state of the requests (3 while the first page loads, 4 once shown...).
     */
    public MutableLiveData<Integer> getLoadStatus() {
        return repository.getLoadingState();
    }

    /**
     * Whether a first page loaded ahead waits to be taken.
     */
    public boolean isReady() {
        return isPreloaded();
    }

    /**
     * Drops the cached first pages, so the next load asks the server again.
     */
    public void release() {
        getCommentCache().clear();
    }

    /**
     * Whether the comment rules were agreed to.
     */
    public boolean isCommentRuleShown() {
        return repository.isCommentRuleShown();
    }

    public void setFirstPublished(boolean firstPublished) {
        this.firstPublished = firstPublished;
    }
}
