/*
 * Supplies the book store screen with RxJava streams built on BookStoreApi calls, adding the
 * user's preference, channel, OAID and shelf book ids to the requests. Cached tabs go through
 * withCache, which saves each network response to storeCache. The first time a tab's cache key has
 * stored data, withCache also emits the stored copy ahead of the network result. Responses are
 * then reshaped by one of two mappers, chosen by tab type. storeCache, its lock and
 * cacheWrittenFlags are shared by every request this instance makes.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.classify.model.response.SubPageBookListData;
import com.torlebex.qmbook.store.model.entity.BookStoreFineResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreHighScoreEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.HashMap;

/**
 *
 * 书城页面操作类
 */

public class BookStoreViewModel extends BaseViewModel {
    /**
     * 应用缓存布尔值 开或关字段时，开
     */
    public static final String FLAG_ON = "1";

    /**
     * 缓存写入标志
     */
    @NonNull
    public final HashMap<String, String> cacheWrittenFlags;

    /**
     * 书城数据结构映射器
     */
    public final BookStoreMapper tabManager = new BookStoreMapper();

    /**
     * 缓存结构映射器
     */
    public BookStoreResponseMapper cacheHelper;

    /**
     * 分页结构映射器
     */
    public BookStoreMapper2 pageTransformer;

    /**
     * Created on the first getPreferences call, so read it through that method; the field stays
     * null until then.
     */
    public PreferenceStore2 preferences;

    /**
     * 本地缓存
     */
    @NonNull
    public final StoreDataCache storeCache;

    /**
     * Returns a new, empty BookStoreResponse for any throwable, and fetchHomeStore hands it to
     * onErrorReturn.
     */
    public ErrorFallbackFunction<BookStoreResponse> errorFallback;
    {
        // Runs after the initializer of tabManager, which is declared above this block, so the
        // mapper already exists when it is flagged as the book store mapper here.
        tabManager.setBookStore(true);
        storeCache =  new StoreDataCache();
        errorFallback = new ErrorFallbackFunction<BookStoreResponse>() {
            @Override
            public BookStoreResponse handleError(Throwable throwable) {
                return new BookStoreResponse();
            }
        };
        // Maps a storeCache key to FLAG_ON ("1") once withCache has emitted a stored response for
        // that key; a missing key means no stored copy has been emitted yet.
        cacheWrittenFlags = new HashMap<>();
    }

    /**
     * 书城接口服务
     */
    public final BookStoreApi api = mModelManager.getModel(BookStoreApi.class);

    /**
     * 获取缓存辅助类
     *
     * @return
     */
    public BookStoreResponseMapper getCacheHelper() {
        // Built on the first call and reused by this instance.
        if (cacheHelper == null) {
            cacheHelper = new BookStoreResponseMapper();
        }
        return cacheHelper;
    }

    /**
     * 获取书城数据
     * @return
     */
    public Observable<BookStoreResponse> fetchHomeStore() {
        // onErrorReturn comes before map, so a failed index request becomes errorFallback's empty
        // response and that response still passes through tabManager.
        return api.getTeenyIndex().onErrorReturn(errorFallback).map(tabManager);
    }

    /**
     * 请求分页数据
     *
     * @param index
     * @param page
     * @return
     */
    public Observable<BaseGenericResponse<BookStoreHighScoreEntity>> fetchTabPage(String index, String page) {
        Observable<BaseGenericResponse<BookStoreHighScoreEntity>> observable;
        // "pick" goes to the guess-more endpoint, which also takes the new-user flag, and every
        // other index goes to load-more with the index itself. Neither path uses the disk cache or
        // a mapper.
        if ("pick".equals(index)) {
            observable = api.getRecommendGuessMore(page, UserInfoManager.getInstance().getEffectivePreference(),
                    ConfigManager.getInstance().getChannel(), OaidProvider.getOaid(), UserInfoManager.getInstance().getIsNewUser());
        } else {
            observable = api.getBookStoreLoadMore(index, page,  UserInfoManager.getInstance().getEffectivePreference(),
                    OaidProvider.getOaid(), ConfigManager.getInstance().getChannel());
        }
        return observable;
    }

    /**
     * The ids of the (up to ten) books last put on the shelf, comma separated, that the store
     * requests send along.
     */
    public Observable<String> getBookIds() {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryPreTenBookIds(
                AppConfigManager.getInstance().getBookStoreType(AppContextHolder.getContext()));
    }

    public final String isFirstWeek() {
        // Returns "1" when now is within seven days of the stored first-open time, else "0".
        // Math.abs makes a stored time in the future count the same way as one in the past.
        long openAppDate = getPreferences().getLong("KEY_FIRST_OPEN_APP_DATE", 0L);
        long timeSpace = Math.abs(System.currentTimeMillis() - openAppDate);
        // 7*24*60*60*1000 = 604,800,000 ms, which fits in an int. Example: an app opened three
        // days ago gives 259,200,000, so the result is "1". A missing key reads as 0L, which
        // measures from the epoch and gives "0".
        if (timeSpace < 7 * 24 * 60 * 60 * 1000) {
            return "1";
        }
        return "0";
    }

    /**
     * 获取分页映射器
     * @return
     */
    @NonNull
    public final BookStoreMapper2 getPageTransformer() {
        // Built once and reused; withCache maps tab "0" through it.
        if (pageTransformer == null) {
            pageTransformer = new BookStoreMapper2();
        }
        return pageTransformer;
    }

    public PreferenceStore2 getPreferences() {
        if (preferences == null) {
            // Opened by its fixed store name on the first call; isFirstWeek reads the first-open
            // time from it.
            preferences = mModelManager.getPreferenceStore(AppContextHolder.getContext(), "com.xk.qreader");
        }

        return preferences;
    }

    /**
     * 应用缓存
     *
     * @param source
     * @return
     */
    public final Observable<BookStoreResponse> withCache(@NonNull Observable<BookStoreResponse> source, String tabType) {
        storeCache.prepare(tabType);
        //添加磁盘缓存
        Observable<BookStoreResponse> cache = source.map(new Function<BookStoreResponse, BookStoreResponse>() {
            @Override
            public BookStoreResponse apply(@NonNull BookStoreResponse bookStoreResponse) throws Exception {
                // storeCache serves every tab, so each access re-runs prepare(tabType) under the
                // storeCache lock just before it, keeping the key, read and write tied to this tab
                // when calls for other tabs interleave. Each network response is saved, then
                // passed on unchanged.
                synchronized (storeCache) {
                    storeCache.prepare(tabType);
                    storeCache.saveData(bookStoreResponse);
                }
                return bookStoreResponse;
            }
        });

        // The key is read once, when the stream is assembled, and it is also the key into
        // cacheWrittenFlags.
        final String cacheFile;
        synchronized (storeCache) {
            storeCache.prepare(tabType);
            cacheFile = storeCache.getCacheKey();
        }
        // The stored copy is prepended only while this key has no FLAG_ON entry. Once a stored
        // copy with data has been emitted, later calls for the same key go straight to the
        // network.
        if (!FLAG_ON.equals(cacheWrittenFlags.get(cacheFile))) {

            Observable<BookStoreResponse> sourceFromPref = Observable.create(new ObservableOnSubscribe<BookStoreResponse>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<BookStoreResponse> emitter) throws Exception {
                    BookStoreResponse bookStoreResponse;
                    synchronized (storeCache) {
                        storeCache.prepare(tabType);
                        bookStoreResponse = storeCache.getCacheData();
                    }
                    // Nothing is emitted when there is no entry or when its getData is null. Only
                    // an emitted copy sets the flag, and it is marked setNetData(false) so
                    // downstream can tell it from a fresh response.
                    if (bookStoreResponse != null) {
                        bookStoreResponse.setNetData(false);
                        if (bookStoreResponse.getData() != null) {
                            cacheWrittenFlags.put(cacheFile, FLAG_ON);
                            emitter.onNext(bookStoreResponse);
                        }
                    }
                    // This must complete in every case, because concat subscribes to the network
                    // stream only after this one completes.
                    emitter.onComplete();
                }
            });
            // Emission order: the stored copy, if any, then the network response.
            cache = Observable.concat(sourceFromPref, cache);
        }

        // Tab type "0" uses the page transformer. Any other type, such as "4" or a list url, uses
        // tabManager set to that page type.
        if ("0".equals(tabType)) {
            return cache.map(getPageTransformer());
        } else {
            return cache.map(tabManager.setPageType(tabType));
        }
    }

    /**
     * 设置书城最后刷新Tab索引
     * @param index
     */
    public void setTabType(String index) {
        storeCache.setTabType(index);
    }

    /**
     * 获取书城最新推荐书籍数据
     * @return
     */
    public Observable<BookStoreResponse> fetchRecommendBooks() {
        return getBookIds().flatMap(new Function<String, ObservableSource<BookStoreResponse>>() {
            @Override
            public ObservableSource<BookStoreResponse> apply(@NonNull String bookIds) throws Exception {
                // The API receives "1" when the user has chosen a gender, otherwise "0".
                String genderResu =  "0";
                if(UserInfoManager.getInstance().isGenderChosen(AppContextHolder.getContext())){
                    genderResu = "1";
                }
                Observable<BookStoreResponse> bookStoreResponseObservable = api.getRecommendBooks(UserInfoManager.getInstance().getEffectivePreference(),
                        ConfigManager.getInstance().getChannel(),bookIds, OaidProvider.getOaid(),
                        UserInfoManager.getInstance().getIsNewUser(),genderResu, storeCache.getCacheVersion());
                // Cached under tab type "0", so the result goes through the page transformer.
                return withCache(bookStoreResponseObservable, "0");
            }
        });
    }

    /**
     * 获取最新更新书籍
     *
     * @return
     */
    public Observable<BookStoreResponse> fetchLatestBooks() {
        return getBookIds().flatMap(new Function<String, ObservableSource<BookStoreResponse>>() {
            @Override
            public ObservableSource<BookStoreResponse> apply(@NonNull String bookIds) throws Exception {
                Observable<BookStoreResponse> bookStoreResponseObservable = api.getAlbumIndex(UserInfoManager.getInstance().getEffectivePreference(), storeCache.getCacheVersion());
                // Stored and mapped under tab type "4".
                return withCache(bookStoreResponseObservable, "4");
            }
        });
    }

    /**
     * 获取书籍列表
     *
     * @param url
     * @param cache
     * @return
     */
    public Observable<BookStoreResponse> fetchBookList(final String url, String cache) {
        return getBookIds().flatMap(new Function<String, ObservableSource<BookStoreResponse>>() {
            @Override
            public ObservableSource<BookStoreResponse> apply(@NonNull String bookIds) throws Exception {
                // Any cache value other than FLAG_ON, including null, takes the plain endpoint
                // with no disk cache and maps by url. "1" takes the cache-aware endpoint and goes
                // through withCache with url as the tab type. In both cases the cache value itself
                // is sent to the server.
                if (!FLAG_ON.equals(cache)) {
                    Observable<BookStoreResponse> observable = api.getBookStore(
                            url,
                            isFirstWeek(),
                            bookIds,
                            UserInfoManager.getInstance().getEffectivePreference(),
                            cache,
                            OaidProvider.getOaid(),
                            ConfigManager.getInstance().getChannel());
                    return observable.map(tabManager.setPageType(url));
                }
                Observable<BookStoreResponse> bookStoreResponseObservable = api.getBookStoreWithCache(url, isFirstWeek(), bookIds, UserInfoManager.getInstance().getEffectivePreference(), cache,  ConfigManager.getInstance().getChannel(), OaidProvider.getOaid(), storeCache.getCacheVersion());
                return withCache(bookStoreResponseObservable, url);
            }
        });
    }

    /**
     * 精选页获取标签书籍列表
     * @param type
     * @param tagId
     * @param page
     * @return
     */
    public Observable<BookStoreFineResponse> fetchFineBooks(final String type, String tagId, int page) {
        return getBookIds().flatMap(new Function<String, ObservableSource<BookStoreFineResponse>>() {
            @Override
            public ObservableSource<BookStoreFineResponse> apply(@NonNull String bookIds) throws Exception {
               // The page number is sent as text, so page 2 becomes "2".
               return api.getFineTagBooks(type, tagId, Integer.toString(page), isFirstWeek(), bookIds, UserInfoManager.getInstance().getEffectivePreference(), OaidProvider.getOaid(), ConfigManager.getInstance().getChannel());
            }
        });
    }

    /**
     * 获取高分榜
     *
     * @param tagId
     * @return
     */
    public Observable<BaseGenericResponse<BookStoreHighScoreEntity>> fetchHighScore(String tagId) {
        return api.getTeenRecommendMore(tagId);
    }

    /**
     * 子Tab页面
     *
     * @param module
     * @param submodule
     * @return
     */
    public Observable<BaseGenericResponse<SubPageBookListData>> fetchSubPageBooks(String module, String submodule) {
        return api.getSubPageBooks(module, submodule, isFirstWeek(), UserInfoManager.getInstance().getEffectivePreference(), ConfigManager.getInstance().getChannel());
    }


    public void setYoungBookStore(boolean youngBookStore) {
        // Stored on tabManager, the mapper shared by fetchHomeStore, the uncached branch of
        // fetchBookList and withCache for tabs other than "0".
        tabManager.setYoungBookStore(youngBookStore);
    }
}
