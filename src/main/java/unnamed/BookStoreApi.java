/*
 * Declares HTTP GET endpoints, using Retrofit annotations, for book store, recommendation, tag,
 * ranking, album, sub-page and book detail data; each returns an RxJava Observable of the parsed
 * response. Every method carries the static header KM_BASE_URL with value bc, matching the
 * interface's @Domain value, and getBookStore, getFineTagBooks and getTeenyIndex also carry
 * @RequestConfig with requestType 4. Every query parameter is a String, and Retrofit leaves out a
 * query parameter whose argument is null, so passing null drops that value from the URL. With
 * Retrofit's RxJava adapter, no request is sent until the returned Observable is subscribed, and
 * each subscription sends a new request. The load-more methods take the page as a page_no string
 * and return BaseGenericResponse wrappers, while getBookStore, getRecommendBooks, getTeenyIndex
 * and getAlbumIndex return BookStoreResponse directly.
 */
package unnamed;

import com.torlebex.qmbook.classify.model.response.SubPageBookListData;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.store.model.entity.BookRankTagBooksEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreFineResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreHighScoreEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmmodulecore.appinfo.domain.Domain;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * 描述： 书城 api
 */
@Domain("bc")
public interface BookStoreApi {

    String BOOK_STORE_API_PATH = "/api/v8/book-store";

    /**
     * Used only by getRecommendBooks, which, unlike the BOOK_STORE_API_PATH methods, sends
     * is_user_select and has no tab_type or part parameter.
     */
    String RECOMMEND_API_PATH = "/api/v5/book-store/recommend";

    /**
     * Used by getFineTagBooks, which sends its tag argument under the query name tag_id together
     * with position.
     */
    String TAG_API_PATH = "/api/v7/book-store/tag";

    String TEENY_INDEX_API_PATH = "/api/v3/book-store-teeny/index";

    /**
     * Held as strings, the same type every query parameter here takes, so one can be passed as an
     * argument without conversion.
     */
    String TYPE_FIRST = "1";

    String TYPE_SECOND = "2";

    String TYPE_THIRD = "3";

    /**
     * 获取书城推荐
     *
     * @return 推荐数据
     */
    @GET(BOOK_STORE_API_PATH)
    @Headers("KM_BASE_URL:bc")
    @RequestConfig(requestType = 4)
    Observable<BookStoreResponse> getBookStore(@Query("tab_type") String tab_type, @Query("new_user") String new_user, @Query("book_id") String book_id,
                                               @Query("read_preference") String read_preference,
                                               @Query("part") String part,
                                               @Query("uid") String uid,
                                               @Query("book_privacy") String book_privacy);

    /**
     * 获取书城推荐（带版本）
     *
     * @param bookCacheVersion 缓存版本号
     * @return 推荐数据
     */
    @GET(BOOK_STORE_API_PATH)
    @Headers("KM_BASE_URL:bc")
    Observable<BookStoreResponse> getBookStoreWithCache(@Query("tab_type") String tab_type,
                                                        @Query("new_user") String new_user,
                                                        @Query("book_id") String book_id,
                                                        @Query("read_preference") String read_preference,
                                                        @Query("part") String part,
                                                        @Query("book_privacy") String book_privacy,
                                                        @Query("uid") String uid,
                                                        @Query("cache_ver") String bookCacheVersion);

    /**
     * 推荐加载更多
     *
     * @param pageNo 页码
     */
    @GET("/api/v4/teen/rec-more")
    @Headers("KM_BASE_URL:bc")
    Observable<BaseGenericResponse<BookStoreHighScoreEntity>> getTeenRecommendMore(@Query("page_no") String pageNo);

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
    @GET(TAG_API_PATH)
    @Headers("KM_BASE_URL:bc")
    @RequestConfig(requestType = 4)
    Observable<BookStoreFineResponse> getFineTagBooks(@Query("tab_type") String tab_type, @Query("tag_id") String tag,
                                                      @Query("position") String position,
                                                      @Query("new_user") String new_user,
                                                      @Query("book_id") String book_id,
                                                      @Query("read_preference") String read_preference,
                                                      @Query("uid") String uid,
                                                      @Query("book_privacy") String book_privacy);

    /***
     * 获取书城推荐（带版本）
     *
     * @param book_privacy 隐私保护模式
     * @param bookCacheVersion 缓存版本号
     */
    @GET(RECOMMEND_API_PATH)
    @Headers("KM_BASE_URL:bc")
    Observable<BookStoreResponse> getRecommendBooks(@Query("read_preference") String read_preference,
                                                    @Query("book_privacy") String book_privacy,
                                                    @Query("book_id") String book_id,
                                                    @Query("uid") String uid,
                                                    @Query("new_user") String new_user,
                                                    @Query("is_user_select") String is_user_select,
                                                    @Query("cache_ver") String bookCacheVersion);

    /**
     * 专辑加载更多
     *
     * @param pageNo           页码
     * @param read_preference  阅读偏好
     */
    @GET("/api/v1/album/load-more")
    @Headers("KM_BASE_URL:bc")
    Observable<BaseGenericResponse<BookStoreHighScoreEntity>> getAlbumLoadMore(@Query("page_no") String pageNo,
                                                                               @Query("read_preference") String read_preference);

    /**
     * 获取 teeny 书城首页
     */
    @GET(TEENY_INDEX_API_PATH)
    @Headers("KM_BASE_URL:bc")
    @RequestConfig(requestType = 4)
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
    @GET("/api/v4/book-store/load-more")
    @Headers("KM_BASE_URL:bc")
    Observable<BaseGenericResponse<BookStoreHighScoreEntity>> getBookStoreLoadMore(@Query("tab_type") String tab_type,
                                                                                   @Query("page_no") String pageNo,
                                                                                   @Query("read_preference") String read_preference,
                                                                                   @Query("uid") String uid,
                                                                                   @Query("book_privacy") String book_privacy);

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
    @GET("/api/v8/book-store-tag")
    @Headers("KM_BASE_URL:bc")
    Observable<BookRankTagBooksEntity> getRankTagBooks(@Query("rank_type") String rankType,
                                                       @Query("category_id") String categoryId,
                                                       @Query("category_type") String categoryType,
                                                       @Query("cache_ver") String cache_version,
                                                       @Query("tab_type") String tab_type,
                                                       @Query("read_preference") String readPreference);

    /**
     * 书城子页面书籍
     */
    @GET("/api/v4/book-store/sub-page")
    @Headers("KM_BASE_URL:bc")
    Observable<BaseGenericResponse<SubPageBookListData>> getSubPageBooks(
            @Query("tab_type") String tab,
            @Query("sub_type") String subType,
            @Query("new_user") String new_user,
            @Query("read_preference") String readPreference,
            @Query("book_privacy") String bookPrivacy);

    /**
     * 小说详情
     * @param read_preference 阅读偏好
     * @param book_privacy 隐私保护模式
     */
    @GET("/api/v5/book/detail")
    @Headers("KM_BASE_URL:bc")
    Observable<BookDetailResponse> getBookDetail(@Query("id") String id, @Query("imei_ip") String imei_ip, @Query("teeny_mode") String teeny_mode,
                                                 @Query("read_preference") String read_preference, @Query("book_privacy") String book_privacy);

    /**
     * 专辑首页
     */
    @GET("/api/v1/album/index")
    @Headers("KM_BASE_URL:bc")
    Observable<BookStoreResponse> getAlbumIndex(@Query("read_preference") String read_preference, @Query("cache_ver") String cache_ver);

    /**
     * 猜你喜欢加载更多
     *
     * @param page 页码
     * @param read_preference 阅读偏好
     */
    @GET("api/v5/book-store/recommend-guess-more")
    @Headers("KM_BASE_URL:bc")
    Observable<BaseGenericResponse<BookStoreHighScoreEntity>> getRecommendGuessMore(@Query("page_no") String page,
                                                                                    @Query("read_preference") String read_preference,
                                                                                    @Query("book_privacy") String bookPrivacy,
                                                                                    @Query("uid") String uid,
                                                                                    @Query("new_user") String newUser);

}
