package unnamed;

import com.torlebex.qmbook.classify.model.response.SubPageBookListData;
import com.torlebex.qmbook.recommend.model.entity.BookShelfRecommendResponse;
import com.torlebex.qmbook.recommend.model.entity.DailyHotResponse;
import com.torlebex.qmbook.recommend.model.entity.BookShelfSignResponse;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmutil.DateTimeUtil;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The shelf's and store's recommendation requests on the store's domain "bc": the daily
 * sign-in entrance, the book recommended above the shelf for the books on it, the day's hot
 * books and the list of recommended books (route book/recommend-books). A sign-in answer with data is remembered for the day, so the store title bar does not ask
 * again.
 */
public class RecommendRepository {

    public interface RecommendApi {

        @GET("/api/v1/sign-in/entrance")
        @Headers("KM_BASE_URL:bc")
        Observable<BaseGenericResponse<BookShelfSignResponse>> getSignIn(@Query("from") String from,
                                                                        @Query("no_tip") String noTip);

        @GET("/api/v1/bookshelf/recommend")
        @Headers("KM_BASE_URL:bc")
        Observable<BookShelfRecommendResponse> getRecommendBooks(@Query("book_ids") String bookIds,
                                                                 @Query("read_preference") String readPreference);

        @GET("/api/v1/book-store/today-hot")
        @Headers("KM_BASE_URL:bc")
        Observable<DailyHotResponse> getDailyHot(@Query("sort_type") String sortType, @Query("page_no") String pageNo,
                                                 @Query("read_preference") String readPreference);

        @GET("/api/v1/book-store/recommend-books")
        @Headers("KM_BASE_URL:bc")
        Observable<BaseGenericResponse<SubPageBookListData>> getRecommendTopBooks(@Query("book_ids") String bookIds,
                                                                                  @Query("book_id") String bookId,
                                                                                  @Query("read_preference") String readPreference);
    }

    /**
     * The day (DateTimeUtil.getDateStr) the sign-in entrance was last loaded.
     */
    public static volatile String signInLoadedDate = "";

    public final RecommendApi api = ApiFactory.create(RecommendApi.class);

    public static boolean isSignInCached() {
        return DateTimeUtil.getDateStr().equals(signInLoadedDate);
    }

    /**
     * The sign-in entrance as the store's title bar asks for it; from is "1" when online.
     */
    public Observable<BaseGenericResponse<BookShelfSignResponse>> getSignInInfo(String from) {
        return api.getSignIn(from, "").doOnNext(new Consumer<BaseGenericResponse<BookShelfSignResponse>>() {
            @Override
            public void accept(BaseGenericResponse<BookShelfSignResponse> response) throws Exception {
                if (response != null && response.getData() != null) {
                    signInLoadedDate = DateTimeUtil.getDateStr();
                }
            }
        });
    }

    /**
     * The sign-in entrance as the shelf asks for it; noTip "1" asks for no sign-in tip.
     */
    public Observable<BaseGenericResponse<BookShelfSignResponse>> getSignIn(String noTip) {
        return api.getSignIn("", noTip);
    }

    /**
     * The ids of the books on the shelf, comma separated.
     */
    public Observable<String> getShelfBookIds() {
        return UriRouter.getReaderService().queryAllBookIds().map(new Function<List<String>, String>() {
            @Override
            public String apply(List<String> ids) throws Exception {
                StringBuilder builder = new StringBuilder();
                for (String id : ids) {
                    if (builder.length() > 0) {
                        builder.append(',');
                    }
                    builder.append(id);
                }
                return builder.toString();
            }
        });
    }

    /**
     * A page (from 1) of the day's hot books of a sort ("0", "1", "2").
     */
    public Observable<DailyHotResponse> getDailyHot(String sortType, int page) {
        return api.getDailyHot(sortType, String.valueOf(page), UserInfoManager.getInstance().getEffectivePreference());
    }

    public Observable<BookShelfRecommendResponse> getRecommendBooks(String bookIds) {
        return api.getRecommendBooks(bookIds, UserInfoManager.getInstance().getEffectivePreference());
    }

    /**
     * The recommended books: those of bookIds (comma separated) when given, else the day's choice
     * the server makes around bookId.
     */
    public Observable<BaseGenericResponse<SubPageBookListData>> getRecommendTopBooks(String bookIds, String bookId) {
        return api.getRecommendTopBooks(bookIds, bookId, UserInfoManager.getInstance().getEffectivePreference());
    }
}
