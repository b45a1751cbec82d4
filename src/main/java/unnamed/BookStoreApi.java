package unnamed;

import com.torlebex.qmbook.classify.model.response.SubPageBookListData;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.store.model.entity.BookRankTagBooksEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreFineResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreHighScoreEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import io.reactivex.Observable;

/**
 * 描述： 书城 api
 */
@ApiDomain("bc")
public interface BookStoreApi {

    String BOOK_STORE_API_PATH = "/api/v8/book-store";

    /**
     * Used only by getRecommendBooks, which stays on v5 while the main store path is v8, so
     * changing one version leaves the other alone. Unlike getBookStore it sends is_user_select and
     * cache_ver and has no tab_type or part.
     */
    String RECOMMEND_API_PATH = "/api/v5/book-store/recommend";

    /**
     * Used by getFineTagBooks with requestType = 4. The Java parameter is named tag but is sent as
     * tag_id. All eight arguments are Strings, so only their declared order ties each value to its
     * query name.
     */
    String TAG_API_PATH = "/api/v7/book-store/tag";

    /**
     * getTeenyIndex sends no query parameters, unlike the other store entry points, and also uses
     * requestType = 4.
     */
    String TEENY_INDEX_API_PATH = "/api/v3/book-store-teeny/index";

    /**
     * Declared as String to match the String query parameters used throughout this interface.
     */
    String TYPE_FIRST = "1";

    String TYPE_SECOND = "2";

    String TYPE_THIRD = "3";

    /**
     * 获取书城推荐
     *
     * @return 推荐数据
     */
    @GetRequest(BOOK_STORE_API_PATH)
    @RequestHeaders("KM_BASE_URL:bc")
    @RequestMode(requestType = 4)
    Observable<BookStoreResponse> getBookStore(@QueryParam("tab_type") String tab_type, @QueryParam("new_user") String new_user, @QueryParam("book_id") String book_id,
                                               @QueryParam("read_preference") String read_preference,
                                               @QueryParam("part") String part,
                                               @QueryParam("uid") String uid,
                                               @QueryParam("book_privacy") String book_privacy);

    /**
     * 获取书城推荐（带版本）
     *
     * @param bookCacheVersion 缓存版本号
     * @return 推荐数据
     */
    @GetRequest(BOOK_STORE_API_PATH)
    @RequestHeaders("KM_BASE_URL:bc")
    Observable<BookStoreResponse> getBookStoreWithCache(@QueryParam("tab_type") String tab_type,
                                                        @QueryParam("new_user") String new_user,
                                                        @QueryParam("book_id") String book_id,
                                                        @QueryParam("read_preference") String read_preference,
                                                        @QueryParam("part") String part,
                                                        @QueryParam("book_privacy") String book_privacy,
                                                        @QueryParam("uid") String uid,
                                                        @QueryParam("cache_ver") String bookCacheVersion);

    /**
     * 推荐加载更多
     *
     * @param pageNo 页码
     */
    @GetRequest("/api/v4/teen/rec-more")
    @RequestHeaders("KM_BASE_URL:bc")
    Observable<BaseGenericResponse<BookStoreHighScoreEntity>> getTeenRecommendMore(@QueryParam("page_no") String pageNo);

    /**
     * 获取标签推荐书籍
     *
     * @param tab_type         tab 类型
     * @param tag              标签 id
     * @param position         标签位置
     * @param new_user         是否是新用户
     * @param book_id          小说id
     * @param read_preference  阅读偏好
     * @param uid              用户id
     * @param book_privacy     书籍隐私
     * @return 推荐数据
     */
    @GetRequest(TAG_API_PATH)
    @RequestHeaders("KM_BASE_URL:bc")
    @RequestMode(requestType = 4)
    Observable<BookStoreFineResponse> getFineTagBooks(@QueryParam("tab_type") String tab_type, @QueryParam("tag_id") String tag,
                                                      @QueryParam("position") String position,
                                                      @QueryParam("new_user") String new_user,
                                                      @QueryParam("book_id") String book_id,
                                                      @QueryParam("read_preference") String read_preference,
                                                      @QueryParam("uid") String uid,
                                                      @QueryParam("book_privacy") String book_privacy);

    /***
     * 获取书城推荐（带版本）
     *
     * @param book_privacy 隐私保护模式
     * @param bookCacheVersion 缓存版本号
     */
    @GetRequest(RECOMMEND_API_PATH)
    @RequestHeaders("KM_BASE_URL:bc")
    Observable<BookStoreResponse> getRecommendBooks(@QueryParam("read_preference") String read_preference,
                                                    @QueryParam("book_privacy") String book_privacy,
                                                    @QueryParam("book_id") String book_id,
                                                    @QueryParam("uid") String uid,
                                                    @QueryParam("new_user") String new_user,
                                                    @QueryParam("is_user_select") String is_user_select,
                                                    @QueryParam("cache_ver") String bookCacheVersion);

    /**
     * 专辑加载更多
     *
     * @param pageNo           页码
     * @param read_preference  阅读偏好
     */
    @GetRequest("/api/v1/album/load-more")
    @RequestHeaders("KM_BASE_URL:bc")
    Observable<BaseGenericResponse<BookStoreHighScoreEntity>> getAlbumLoadMore(@QueryParam("page_no") String pageNo,
                                                                               @QueryParam("read_preference") String read_preference);

    /**
     * 获取 teeny 书城首页
     */
    @GetRequest(TEENY_INDEX_API_PATH)
    @RequestHeaders("KM_BASE_URL:bc")
    @RequestMode(requestType = 4)
    Observable<BookStoreResponse> getTeenyIndex();

    /**
     * 加载更多
     *
     * @param tab_type           tab 类型
     * @param pageNo            页码
     * @param read_preference   阅读偏好
     * @param uid               用户id
     * @param book_privacy      书籍隐私
     */
    @GetRequest("/api/v4/book-store/load-more")
    @RequestHeaders("KM_BASE_URL:bc")
    Observable<BaseGenericResponse<BookStoreHighScoreEntity>> getBookStoreLoadMore(@QueryParam("tab_type") String tab_type,
                                                                                   @QueryParam("page_no") String pageNo,
                                                                                   @QueryParam("read_preference") String read_preference,
                                                                                   @QueryParam("uid") String uid,
                                                                                   @QueryParam("book_privacy") String book_privacy);

    /**
     * 榜单标签书籍
     *
     * @param rankType 榜单类型
     * @param categoryId 分类 id
     * @param categoryType 分类类型
     * @param cache_version 缓存版本号
     * @param tab_type  tab 类型
     * @param readPreference  阅读偏好
     */
    @GetRequest("/api/v8/book-store-tag")
    @RequestHeaders("KM_BASE_URL:bc")
    Observable<BookRankTagBooksEntity> getRankTagBooks(@QueryParam("rank_type") String rankType,
                                                       @QueryParam("category_id") String categoryId,
                                                       @QueryParam("category_type") String categoryType,
                                                       @QueryParam("cache_ver") String cache_version,
                                                       @QueryParam("tab_type") String tab_type,
                                                       @QueryParam("read_preference") String readPreference);

    /**
     * 书城子页面书籍
     */
    @GetRequest("/api/v4/book-store/sub-page")
    @RequestHeaders("KM_BASE_URL:bc")
    Observable<BaseGenericResponse<SubPageBookListData>> getSubPageBooks(
            @QueryParam("tab_type") String tab,
            @QueryParam("sub_type") String subType,
            @QueryParam("new_user") String new_user,
            @QueryParam("read_preference") String readPreference,
            @QueryParam("book_privacy") String bookPrivacy);

    /**
     * 小说详情
     * @param read_preference 阅读偏好
     * @param book_privacy 隐私保护模式
     */
    @GetRequest("/api/v5/book/detail")
    @RequestHeaders("KM_BASE_URL:bc")
    Observable<BookDetailResponse> getBookDetail(@QueryParam("id") String id, @QueryParam("imei_ip") String imei_ip, @QueryParam("teeny_mode") String teeny_mode,
                                                 @QueryParam("read_preference") String read_preference, @QueryParam("book_privacy") String book_privacy);

    /**
     * 专辑首页
     */
    @GetRequest("/api/v1/album/index")
    @RequestHeaders("KM_BASE_URL:bc")
    Observable<BookStoreResponse> getAlbumIndex(@QueryParam("read_preference") String read_preference, @QueryParam("cache_ver") String cache_ver);

    /**
     * 猜你喜欢加载更多
     *
     * @param page 页码
     * @param read_preference 阅读偏好
     */
    @GetRequest("api/v5/book-store/recommend-guess-more")
    @RequestHeaders("KM_BASE_URL:bc")
    Observable<BaseGenericResponse<BookStoreHighScoreEntity>> getRecommendGuessMore(@QueryParam("page_no") String page,
                                                                                    @QueryParam("read_preference") String read_preference,
                                                                                    @QueryParam("book_privacy") String bookPrivacy,
                                                                                    @QueryParam("uid") String uid,
                                                                                    @QueryParam("new_user") String newUser);

}
