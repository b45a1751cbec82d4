/*
 * Builds the search screen's data layer: hot-word, suggestion and search requests go through
 * SearchApi as RxJava Observables, while search history is kept as a JSON queue in the
 * "km-bookstore" preference store. searchBooks first reads the bookshelf to attach up to twenty
 * non-local book IDs, then requestSearchResults fetches results and marks each book entry with top
 * and bottom line, padding and Baidu-install flags. History is kept oldest first with at most
 * eight words; the add, read and clear methods share SEARCH_HISTORY_KEY, and migrateSearchHistory
 * moves history from the "km-other-sp" store into the current one.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmbook.search.model.entity.SearchResultBookEntity;
import com.torlebex.qmbook.search.model.entity.SearchResultResponse;
import com.torlebex.qmbook.search.model.entity.SearchThinkResponse;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;

public class SearchRepository extends BaseViewModel {
    public final SearchApi searchApi;
    public final ReaderBookShelfService bookRepository;
    public final PreferenceStore2 preferences;
    public final static String SEARCH_HISTORY_KEY = "SEARCH_HIS_KEY";  // SharedPreference 中保存搜索历史的Key

    /**
     * mModelManager comes from BaseViewModel; preferences is the store that every history method
     * reads and writes.
     */
    public SearchRepository() {
        searchApi = mModelManager.create(SearchApi.class);
        bookRepository = UriRouter.getReaderService();
        preferences = mModelManager.getPreferences(AppContextHolder.getContext(), "km-bookstore");
    }

    public Observable<KMBook> getBookById(String bookId) {
        return bookRepository.findBookInShelf(bookId);
    }

    public Observable<SearchHotResponse> getSearchHotRanking(){
        HashMap<String, String> params = new HashMap<>(5);
        //设备IMEI或IP
        params.put("imei_ip", ConfigManager.getInstance().getImeiIp(AppContextHolder.getContext()));
        //读者偏好
        params.put("read_preference", UserInfoManager.getInstance().getReadPreference());
        //书籍隐私开关
        params.put("book_privacy", ConfigManager.getInstance().getBookPrivacy());
        return searchApi.fetchSearchDispose(params).compose(RxTransformers.applySchedulers());
    }

    /**
     * 返回热搜结果
     */
    public Observable<SearchHotResponse> getHotWords() {
        HashMap<String, String> params = new HashMap<>(5);
        //设备IMEI或IP
        params.put("imei_ip", ConfigManager.getInstance().getImeiIp(AppContextHolder.getContext()));
        //读者偏好
        params.put("read_preference", UserInfoManager.getInstance().getReadPreference());
        //书籍隐私开关
        params.put("book_privacy", ConfigManager.getInstance().getBookPrivacy());
        // Same three parameters as getSearchHotRanking; only the SearchApi endpoint differs.
        return searchApi.fetchHotWords(params).compose(RxTransformers.applySchedulers());
    }

    /**
     * 返回联想词结果
     */
    public Observable<SearchThinkResponse> getThinkWords(String word) {
        Observable<SearchThinkResponse> result;
        // An empty or null word yields Observable.empty(), which completes without emitting, so
        // subscribers get neither a response nor an error. Unlike the hot-word methods, neither
        // branch applies RxTransformers.applySchedulers, so threading is left to the caller.
        if (TextUtils.isEmpty(word)) {
            result = Observable.empty();
        } else {
            Map<String, String> params = new HashMap<>(6);
            params.put("wd", word);
            params.put("gender", UserInfoManager.getInstance().getGenderCode(AppContextHolder.getContext()));
            params.put("imei_ip", ConfigManager.getInstance().getImeiIp(AppContextHolder.getContext()));
            params.put("read_preference", UserInfoManager.getInstance().getReadPreference());
            result = searchApi.searchThink(params);
        }

        return result;
    }

    /**
     * 搜索图书
     *
     * @param word     图书名称
     * @param isAuthor 是否为作者
     */
    public Observable<SearchResultResponse> searchBooks(final int page, String word, boolean isAuthor, boolean isTag, String tab) {

        final Map<String, String> params = new HashMap<>(9);
        params.put("wd", word);
        params.put("page", String.valueOf(page));
        params.put("tab", tab);
        //设备IMEI或IP
        params.put("imei_ip", ConfigManager.getInstance().getImeiIp(AppContextHolder.getContext()));
        //性别
        params.put("gender", UserInfoManager.getInstance().getGender(AppContextHolder.getContext()));
        //读者偏好
        params.put("read_preference", UserInfoManager.getInstance().getReadPreference());
        // Author search wins over tag search when both flags are true; with neither set, no type
        // parameter is sent.
        if (isAuthor) {
            params.put("type", "a");
        } else if (isTag) {
            params.put("type", "t");
        }
        //书籍隐私开关
        params.put("book_privacy", ConfigManager.getInstance().getBookPrivacy());
        // params is captured by the flatMap, and its book_id entry is overwritten on every shelf
        // emission before requestSearchResults is called.
        Observable<SearchResultResponse> searchResultResponseObservable = bookRepository.queryAllBook().flatMap(new Function<List<KMBook>, ObservableSource<SearchResultResponse>>() {
            @Override
            public ObservableSource<SearchResultResponse> apply(@NonNull List<KMBook> kmBooks) throws Exception {
                // Collects at most twenty shelf book IDs: local books are skipped without
                // counting, and once index reaches 19 the loop breaks after appending that ID but
                // before its comma. Example: non-local shelf A, B, C builds "A,B,C," and the trim
                // below gives "A,B,C"; an empty shelf gives an empty book_id.
                int index = 0;
                StringBuilder sb = new StringBuilder();
                for (KMBook book : kmBooks) {
                    if (book.isLocalBook()) {
                        continue;
                    }
                    sb.append(book.getBookId());
                    if (index >= 19) {
                        break;
                    }
                    sb.append(",");
                    index++;
                }
                String bookIds = sb.toString();
                // Only a loop that ran to the end leaves a trailing comma; the capped path already
                // ends on an ID.
                if (bookIds.endsWith(",")) {
                    bookIds = bookIds.substring(0, bookIds.length() - 1);
                }
                //书架中的书籍
                params.put("book_id", bookIds);
                return requestSearchResults(params);
            }
        });
        if (searchResultResponseObservable != null) {
            return searchResultResponseObservable;
        }
        params.put("book_id", "");
        return requestSearchResults(params);
    }

    /**
     * Every book search goes through here; the mapping sets flags on the response's entries in
     * place and returns the same response object.
     */
    public final Observable<SearchResultResponse> requestSearchResults(@NonNull Map<String, String> params) {
        return searchApi.searchWords(params)
            .map(new Function<SearchResultResponse, SearchResultResponse>() {
                @Override
                public SearchResultResponse apply(@NonNull SearchResultResponse response) throws Exception {
                    // A response without data passes through unchanged.
                    if (response.getData() != null) {
                        SearchResultResponse.SearchResultData resultData = response.getData();
                        SearchResultResponse.SearchMeta meta = resultData.getMeta();
                        // A missing meta counts as more pages being available.
                        boolean isNoMore = false;
                        if (meta != null) {
                            isNoMore = meta.isNoMore();
                        }
                        boolean isPerfectMathEmpty = TextUtil.isEmpty(resultData.getPerfect_match());
                        // Other content counts as empty only when tags, categories, authors and
                        // the perfect match are all empty.
                        boolean isOtherContentEmpty = TextUtil.isEmpty(resultData.getTags()) &&
                            TextUtil.isEmpty(resultData.getCategories()) &&
                            TextUtil.isEmpty(resultData.getAuthors()) &&
                            isPerfectMathEmpty;
                        List<SearchResultBookEntity> books = resultData.getBooks();
                        if (TextUtil.isNotEmpty(books)) {
                            boolean isMoreBooks = books.get(books.size() - 1).isOtherWords();
                            // The empty-result tip is shown when the single returned entry is an
                            // other-words entry and nothing else matched.
                            if (isMoreBooks && books.size() == 1 && isOtherContentEmpty) {
                                resultData.setShowEmptyTips(true);
                            }
                            // upShowType holds the show type of the last entry that finished
                            // processing; it starts empty, so the first entry only matches it if
                            // its own type is empty.
                            String upShowType = "";
                            //判断是否需要分割线
                            for (int i = 0; i < books.size(); i++) {
                                // An exception while flagging one entry, such as a null show type
                                // reaching equals, skips that entry's remaining flags and leaves
                                // upShowType unchanged; the loop then moves on.
                                try {
                                    SearchResultBookEntity bookEntity = books.get(i);
                                    // An other-words entry gets a bottom line when the next entry
                                    // is a normal book, or when it is the last entry and meta does
                                    // not report that no more pages exist.
                                    if (bookEntity.isOtherWords()) {//分割point
                                        if (i < books.size() - 1) {
                                            boolean isNeedShowLine = books.get(i + 1).isNormalBooks();
                                            if (isNeedShowLine) {
                                                bookEntity.setNeedShowBottomLine(true);
                                            }
                                        } else if (i == books.size() - 1 && !isNoMore) {
                                            bookEntity.setNeedShowBottomLine(true);
                                        }
                                    }
                                    //百度搜索结果数据处理
                                    if (bookEntity.isBaidu()) {
                                        bookEntity.setBaiDuInstalled(ApkInstaller.isInstalled(AppContextHolder.getContext(), bookEntity.getSchema_baidu()));
                                        if (ApkInstaller.isInstalled(AppContextHolder.getContext(), bookEntity.getSchema_baidu())) {
                                            EventTracker5.onEvent("searchresult_list_openbaidu_show");
                                        } else {
                                            EventTracker5.onEvent("searchresult_list_downloadbaidu_show");
                                        }
                                    }
                                    String curShowType = bookEntity.getShow_type();
                                    // Top lines are only drawn when there is no perfect match. The
                                    // first entry gets one if tags, categories or authors exist; a
                                    // later entry gets none when its show type repeats the
                                    // previous one, and otherwise gets one unless both it and the
                                    // previous entry have a special type. Example: types 0, 1, 2
                                    // give no line for 1 (both special) and a line for 2.
                                    if (isPerfectMathEmpty) {
                                        boolean aloneShowType = curShowType.equals(upShowType);
                                        if (i != 0) {
                                            if (!aloneShowType) {
                                                if (isSpecialShowType(curShowType)) {
                                                    bookEntity.setNeedShowTopLine(!isSpecialShowType(upShowType));
                                                } else {
                                                    bookEntity.setNeedShowTopLine(true);
                                                }
                                            } else {
                                                bookEntity.setNeedShowTopLine(false);
                                            }
                                        } else {
                                            bookEntity.setNeedShowTopLine(!isOtherContentEmpty);
                                        }
                                        // The empty-result tip overrides the choices above and
                                        // forces a top line.
                                        if (resultData.isShowEmptyTips()) {
                                            bookEntity.setNeedShowTopLine(true);
                                        }
                                    } else {
                                        bookEntity.setNeedShowTopLine(false);
                                    }
                                    //下面是否需要显示分隔线
                                    if (bookEntity.isMoreBooksTitle()) {
                                        bookEntity.setNeedTopPadding(!curShowType.equals(upShowType));
                                        bookEntity.setNeedShowLine(!isOtherContentEmpty || i != 0);
                                    }
                                    // If an entry is both a more-books title and an other-words
                                    // entry, this assignment replaces the line flag set just
                                    // above.
                                    if (bookEntity.isOtherWords()) {
                                        bookEntity.setNeedShowLine(!curShowType.equals(upShowType));
                                    }
                                    upShowType = curShowType;
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    return response;
                }

                public final boolean isSpecialShowType(String showType) {

                    // Show types 0, 1 and 5 form one group: a special entry directly after another
                    // special entry gets no top line.
                    return "0".equals(showType) || "1".equals(showType) || "5".equals(showType);
                }
            }).compose(RxTransformers.applySchedulers());
    }


    /**
     * 清空搜索记录
     */
    public Observable<Boolean> clearSearchHistory() {
        // Removal runs on each subscription, on the subscribing thread since no scheduler is
        // applied, and always emits true.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                preferences.remove(SEARCH_HISTORY_KEY);
                return true;
            }
        });
    }

    /**
     * 增加搜索历史
     *
     * @param word 搜索关键字
     */
    public Observable<Boolean> addSearchHistory(String word) {
        return Observable.just(word)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        // Null, empty and whitespace-only words are dropped, so the Observable
                        // completes without emitting and nothing is stored.
                        return !TextUtils.isEmpty(s) && !TextUtils.isEmpty(s.trim());
                    }
                })
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String word) throws Exception {

                        // Words are stored trimmed, so "abc " and "abc" count as the same entry.
                        word = word.trim();
                        LogCat.d("XK Add His --> ", word);
                        Queue<String> keyFifo = null;
                        String keys = preferences.getString(SEARCH_HISTORY_KEY, "");
                        //先读取历史数据
                        if (TextUtils.isEmpty(keys)) {
                            keyFifo = new ArrayBlockingQueue<>(8);
                        } else {
                            Gson gson = GsonProvider2.getInstance().getGson();
                            Type type = new TypeToken<ArrayBlockingQueue<String>>() {
                            }.getType();
                            // The stored JSON is parsed back into a queue; a JSON null parses to
                            // null, in which case nothing is changed or saved and true is still
                            // emitted.
                            keyFifo = (Queue<String>) (!(gson instanceof Gson) ? gson.fromJson(keys, type)
                                    : NBSGsonInstrumentation.fromJson(gson, keys, type));
                        }
                        //如果有全部删除，因为要按时间排序，所以必须在本地做一次处理
                        if (keyFifo != null) {
                            // A repeated word is moved to the tail instead of being duplicated,
                            // which keeps the queue ordered oldest to newest.
                            if (keyFifo.contains(word)) {
                                keyFifo.remove(word);
                            }
                            // With more than seven entries present, the head, which is the oldest
                            // word, is removed before adding, so eight stored words stay at eight.
                            // Example: adding a new word to eight stored words drops the first and
                            // appends the new one; the fresh queue of capacity 8 never reaches a
                            // ninth add.
                            if (keyFifo.size() > 7) {//最多仅仅保存8条
                                keyFifo.remove();
                            }
                            keyFifo.add(word);
                        }
                        //如果有数据再保存本地
                        if (keyFifo != null && keyFifo.size() > 0) {
                            Gson gson = GsonProvider2.getInstance().getGson();
                            String fifoJson = !(gson instanceof Gson) ? gson.toJson(keyFifo)
                                    : NBSGsonInstrumentation.toJson(gson, keyFifo);
                            preferences.saveString(SEARCH_HISTORY_KEY, fifoJson);
                        }
                        return true;
                    }
                });
    }

    /**
     * 读取搜索历史
     */
    public Observable<Queue<String>> getSearchHistory() {
        return Observable.fromCallable(new Callable<Queue<String>>() {
            @Override
            public Queue<String> call() throws Exception {
                // History comes back oldest first; with nothing stored, an empty queue is returned
                // rather than null.
                String fifoJson = preferences.getString(SEARCH_HISTORY_KEY, "");
                Queue<String> fifo;
                if (TextUtils.isEmpty(fifoJson)) {
                    fifo = new ArrayBlockingQueue<>(8);
                } else {
                    Gson gson = GsonProvider2.getInstance().getGson();
                    Type type = new TypeToken<ArrayBlockingQueue<String>>() {
                    }.getType();
                    fifo = (Queue<String>) (!(gson instanceof Gson) ? gson.fromJson(fifoJson, type)
                            : NBSGsonInstrumentation.fromJson(gson, fifoJson, type));
                }
                return fifo;
            }
        });
    }


    /**
     * 获取搜索页面地址
     */
    public String getSearchUrl() {
        // The fixed search path is appended to the base URL resolved for "main".
        return UrlHelper.getBaseUrl(AppContextHolder.getContext(), "main") +
                "/app-h5/freebook/search-books?force_auto_finish=true";
    }

    public Observable<List<KMBook>> searchShelfBooks(String word) {
        return bookRepository.findBooksLike(word);
    }

    /**
     * 将旧版本历史迁移到新版本
     */
    public Observable<Boolean> migrateSearchHistory() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Copies the history string unchanged from the km-other-sp store, replacing any
                // history already in the current store, and emits true whether or not anything was
                // moved.
                PreferenceStore2 temp = SharedPreferencesProvider.getInstance().getPreferences(AppContextHolder.getContext(), "km-other-sp");
                String fifoJson = temp.getString(SEARCH_HISTORY_KEY, "");
                if (TextUtils.isEmpty(fifoJson)) {
                    return true;
                }
                // Saving before removing means that if the save throws, the old copy is left in
                // place and the history is not lost.
                preferences.saveString(SEARCH_HISTORY_KEY, fifoJson);
                temp.remove(SEARCH_HISTORY_KEY);
                return true;
            }
        });
    }
}
