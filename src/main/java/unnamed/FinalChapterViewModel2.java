/*
 * View-model for the final-chapter screen: it finds or restores a book, fetches the final-chapter
 * response with its recommendations, and remembers which book/chapter pairs have already been
 * prompted. fetchFinalChapterForShelf first loads every shelf book id. It keeps the full list in
 * shelfBookIds and a capped comma string in bookIdBuilder, then fills the shared requestParams map
 * and runs fetchFinalChapter. That call caches the first recommendation lists it receives. It also
 * flags data as already prompted when buildPromptKey output is in the list read by loadPromptList;
 * savePromptRecord appends to that same list and writes it back under the same cache key.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmbook.finalchapter.model.response.BaseFinalBook;
import com.torlebex.qmbook.finalchapter.model.response.FinalChapterResponse;
import com.torlebex.qmbook.finalchapter.model.response.SuccessEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class FinalChapterViewModel2 extends BaseViewModel {

    public final FinalChapterApi finalChapterApi = mModelManager.create(FinalChapterApi.class);
    public final ReaderBookShelfService bookRepository = UriRouter.getReaderBookShelfService();
    public List<String> shelfBookIds; //书架上的书籍ids，用于过滤推荐的书
    /**
     * Single map reused by buildRequestParams; each call clears it, so a map returned earlier
     * changes when the method runs again.
     */
    public HashMap<String, String> requestParams;
    /**
     * In-memory copy of the stored prompt keys, filled by loadPromptList and extended by
     * savePromptRecord.
     */
    public List<String> promptBookIds;
    /**
     * Holds ",id" pieces for up to ten shelf books, written by fetchFinalChapterForShelf and
     * appended to the "id" request parameter.
     */
    public StringBuilder bookIdBuilder;
    /**
     * Both recommendation fields are set by fetchFinalChapter only while TextUtil.isEmpty reports
     * them empty, so the first response that supplies them wins.
     */
    public List<BaseFinalBook> recommendBooks;
    public List<String> recommendBookIds;

    /**
     * 从阅读记录中查询书籍
     */
    public final Observable<KMBook> getBookFromRecord(KMBook book) {
        // Builds a KMBook from the reading record with the same id; the passed book is returned
        // unchanged when the record is null or the query errors.
        return bookRepository.queryRecordBooks(book.getBookId())
                .map(new Function<KMBookRecord, KMBook>() {
                    @Override
                    public KMBook apply(KMBookRecord bookRecord) {
                        if (bookRecord != null) {
                            return new KMBook(bookRecord.getBookId(), bookRecord.getBookUrlId(),
                                    bookRecord.getBookType(),
                                    bookRecord.getBookName(), bookRecord.getBookAuthor(), bookRecord.getBookChapterId(),
                                    bookRecord.getBookChapterName(), bookRecord.getBookImageLink(), bookRecord.getBookTimestamp(),
                                    bookRecord.getBookPath(), bookRecord.getBookVersion(), bookRecord.getBookCorner(), bookRecord.getBookLastChapterId(),
                                    bookRecord.getAliasTitle());
                        }
                        return book;
                    }
                }).onErrorReturnItem(book);
    }

    /**
     * 查询书籍，优先从书架查询，如果没有再从阅读记录中查询
     */
    public Observable<KMBook> findOrRestoreBook(KMBook book) {
        // Tries the shelf first. The record fallback Observable is created when this method runs,
        // so queryRecordBooks is called at once, but the fallback is subscribed only if the shelf
        // lookup errors.
        return bookRepository.findBookInShelf(book.getBookId(), book.getBookType())
                .flatMap(new Function<KMBook, ObservableSource<KMBook>>() {
                    @Override
                    public ObservableSource<KMBook> apply(KMBook kmBook) throws Exception {
                        if (kmBook == null) {
                            return getBookFromRecord(kmBook);
                        }
                        return Observable.just(kmBook);
                    }
                }).onErrorResumeNext(getBookFromRecord(book))
                .doOnNext(new Consumer<KMBook>() {
                    @Override
                    public void accept(KMBook kmBook) throws Exception {
                        // Every emitted book is added back to the shelf, with its path set to the
                        // book directory plus its id and its timestamp set to the current time.
                        if (kmBook != null) {
                            kmBook.setBookPath(StoragePathUtil.getBookDir(AppContextHolder.getContext()) + kmBook.getBookId());
                            kmBook.setBookTimestamp(System.currentTimeMillis());
                            UriRouter.getReaderBookShelfService().addBookToShelf(true, kmBook, false);
                        }
                    }
                });
    }

    /**
     * 查询书籍，优先从书架查询，如果没有再从阅读记录中查询
     */
    public Observable<KMBook> findBookWithFallback(KMBook book) {
        // Same lookup as findOrRestoreBook but without the shelf write, so the result is only
        // read.
        return bookRepository.findBookInShelf(book.getBookId(), book.getBookType())
                .flatMap(new Function<KMBook, ObservableSource<KMBook>>() {
                    @Override
                    public ObservableSource<KMBook> apply(KMBook kmBook) throws Exception {
                        if (kmBook == null) {
                            return getBookFromRecord(kmBook);
                        }
                        return Observable.just(kmBook);
                    }
                }).onErrorResumeNext(getBookFromRecord(book));
    }

    /**
     * 获取已提示过的书籍ID
     */
    public List<String> loadPromptList() {
        // The key must match the one savePromptRecord writes; an empty or missing value yields a
        // fresh empty list.
        String json = obtainGeneralCache(
                AppContextHolder.getContext()).getString("KEY_FINAL_CHAPTER_PROMPT_LIST", "");
        if (TextUtil.isNotEmpty(json)) {
            Gson gson = GsonProvider2.getInstance().getGson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // Replaces promptBookIds with the parsed list, so the field and the return value are
            // the same object.
            promptBookIds = (List<String>) (!(gson instanceof Gson) ? gson.fromJson(json, type)
                    : NBSGsonInstrumentation.fromJson(gson, json, type));
        } else {
            promptBookIds = new ArrayList<>();
        }
        return promptBookIds;
    }

    /**
     * Chapter_id, id and recommend_book_id are set only for non-empty input, while teeny_mode,
     * read_preference, book_privacy and is_recommend are always set. The id value joins bookId,
     * the shelfBookIds argument and bookIdBuilder, which already starts with a comma: bookId "7",
     * shelfBookIds "3" and builder ",1,2" give "7,3,1,2".
     */
    public HashMap<String, String> buildRequestParams(String bookId, String lastChapterId, String shelfBookIds, String recommendBookIds, String isRecommend) {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        } else {
            requestParams.clear();
        }
        if (!TextUtils.isEmpty(lastChapterId)) {
            requestParams.put("chapter_id", lastChapterId);
        }
        if (!TextUtils.isEmpty(bookId)) {
            StringBuilder builder = new StringBuilder(bookId);
            if (!TextUtils.isEmpty(shelfBookIds)) {
                builder.append(",").append(shelfBookIds);
            }
            if (bookIdBuilder != null && bookIdBuilder.length() > 0) {
                builder.append(bookIdBuilder);
            }
            requestParams.put("id", builder.toString());
        }
        requestParams.put("teeny_mode", AppConfigManager.getInstance().getTeenyMode());
        requestParams.put("read_preference", UserInfoManager.getInstance().getReadPreference());
        if (TextUtil.isNotEmpty(recommendBookIds)) {
            requestParams.put("recommend_book_id", recommendBookIds);
        }
        requestParams.put("book_privacy", ConfigManager.getInstance().getBookPrivacy());
        requestParams.put("is_recommend", isRecommend);
        return requestParams;
    }

    /**
     * 保存提示记录
     *
     * @param bookId        书籍ID
     * @param lastChapterId 书籍最后一个章节id
     */
    public void savePromptRecord(String bookId, String lastChapterId) {
        // Works on the in-memory list, so loadPromptList should run first; otherwise the saved
        // value holds only the keys added since then.
        if (promptBookIds == null) {
            promptBookIds = new ArrayList<>();
        }
        //最多只保存50条记录
        while (promptBookIds.size() >= 50) {
            // Drops the oldest entries from the front before adding: with 50 stored, one is
            // removed and the new key brings the count back to 50.
            promptBookIds.remove(0);
        }
        promptBookIds.add(buildPromptKey(bookId, lastChapterId));
        PreferenceStore2 generalCache = obtainGeneralCache(
                AppContextHolder.getContext());
        Gson gson = GsonProvider2.getInstance().getGson();
        // The whole list is serialised each time and overwrites the previous value under the key.
        generalCache.saveString("KEY_FINAL_CHAPTER_PROMPT_LIST",
                !(gson instanceof Gson) ? gson.toJson(promptBookIds) : NBSGsonInstrumentation.toJson(gson, promptBookIds));
    }

    /**
     * 查询该书ID是否在用户的书架上
     *
     * @param bookId 书籍ID
     * @return 是否在书架上
     */
    public boolean isInShelf(String bookId) {
        // Returns false until fetchFinalChapterForShelf has stored the shelf ids.
        if (shelfBookIds != null) {
            return shelfBookIds.contains(bookId);
        }
        return false;
    }

    /**
     * 查询后章
     *
     * @param paramMap      请求参数
     * @param bookId        bookId
     * @param lastChapterId 书籍最后一个章节id
     */
    public Observable<FinalChapterResponse> fetchFinalChapter(HashMap<String, String> paramMap, String bookId, String lastChapterId) {
        return finalChapterApi.getFinalChapter(paramMap)
                .map(new Function<FinalChapterResponse, FinalChapterResponse>() {
                    @Override
                    public FinalChapterResponse apply(@NonNull FinalChapterResponse response) throws Exception {
                        FinalChapterResponse.FinalChapterData data = response.getData();
                        if (data != null) {
                            // Later responses do not replace recommendation lists that are already
                            // filled.
                            if (TextUtil.isEmpty(recommendBookIds)) {
                                recommendBookIds = data.getRecommend_book_id_list();
                            }
                            if (TextUtil.isEmpty(recommendBooks)) {
                                recommendBooks = data.getRecommend_books();
                            }
                            // The prompt check runs only when update_count is non-empty and both
                            // ids are given, and it reloads the list from the cache on each
                            // response.
                            if (TextUtil.isNotEmpty(data.getUpdate_count())) {
                                //验证是否提示过
                                if (TextUtil.isNotEmpty(bookId) && TextUtil.isNotEmpty(lastChapterId)) {
                                    String targetPrompt = buildPromptKey(bookId, lastChapterId);
                                    List<String> promptList = loadPromptList();
                                    for (String id : promptList) {
                                        // The match is exact string equality on buildPromptKey
                                        // output, so the key format must stay stable for stored
                                        // keys to match.
                                        if (targetPrompt.equals(id)) {
                                            data.setHadPrompt(true);
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                        return response;
                    }
                });
    }

    /**
     * 加载书架上所有在线的书籍ids
     */
    public Observable<List<String>> getOnlineBookIds() {
        return bookRepository.queryAllOnlineBookIds();
    }

    /**
     * 查询推荐的书
     *
     * @param bookId        书籍ID
     * @param lastChapterId 书籍最后一个章节id
     */
    public Observable<FinalChapterResponse> fetchFinalChapterForShelf(String bookId, String lastChapterId) {
        return mModelManager.wrap(bookRepository.queryAllBookIds())
                .flatMap(new Function<List<String>, Observable<FinalChapterResponse>>() {
                    @Override
                    public Observable<FinalChapterResponse> apply(@io.reactivex.annotations.NonNull List<String> strings) throws Exception {
                        //记录请求书架书籍的参数 用于保存和用于服务端-推荐时过滤的参数
                        shelfBookIds = strings;
                        List<String> convertedBookIds = new ArrayList<>(10);
                        if (strings != null) {
                            // Only the first ten ids go into bookIdBuilder; subList is a view of
                            // the shelf list, while shelfBookIds keeps every id.
                            if (strings.size() > 10) {
                                convertedBookIds = strings.subList(0, 10);
                            } else {
                                convertedBookIds = strings;
                            }
                        }
                        // With no shelf ids the builder is left untouched, so it keeps the pieces
                        // from an earlier call.
                        if (convertedBookIds.size() > 0) {
                            if (bookIdBuilder == null) {
                                bookIdBuilder = new StringBuilder(10);
                            } else {
                                bookIdBuilder.delete(0, bookIdBuilder.length());
                            }
                            for (int i = 0; i < convertedBookIds.size(); i++) {
                                // Each id is prefixed with a comma, e.g. ["1","2"] gives ",1,2",
                                // ready to follow bookId in the id parameter.
                                bookIdBuilder.append(",").append(convertedBookIds.get(i));
                            }
                        }
                        // The empty shelf and recommend arguments leave id as bookId plus
                        // bookIdBuilder, e.g. "9,1,2", and is_recommend is sent as an empty
                        // string.
                        return fetchFinalChapter(buildRequestParams(bookId, lastChapterId,
                                "", "", ""), bookId, lastChapterId);
                    }
                });
    }

    /**
     * 根据书籍ID和章节ID构建提示唯一标识
     *
     * @param bookId    书籍ID
     * @param lastChapterId 章节ID
     * @return 提示标识
     */
    public String buildPromptKey(String bookId, String lastChapterId) {
        // %1s sets a minimum width of one, so an empty id becomes a single space; ("12", "34")
        // gives "bookId 12 - lastChapterId 34".
        return String.format("bookId %1s" + " - " + "lastChapterId %2s", bookId, lastChapterId);
    }


    /**
     * 获取推荐书籍ID列表
     * @return 推荐书籍ID列表
     */
    public List<String> getRecommendBookIds() {
        // May be null while no response has supplied the list.
        return recommendBookIds;
    }

    /**
     * 获取推荐书籍列表
     * @return 推荐书籍列表
     */
    public List<BaseFinalBook> getRecommendBooks() {
        // May be null while no response has supplied the list.
        return recommendBooks;
    }

    /**
     * 上报最后一个章节
     * @param bookId    书籍ID
     * @param lastChapterId 最后一个章节ID
     * @return 上报结果
     */
    public Observable<BaseGenericResponse<SuccessEntity>> reportLastChapter(String bookId, String lastChapterId) {
        // Sends the user's current read preference along with the two ids.
        return finalChapterApi.reportFinalChapter(bookId, lastChapterId, UserInfoManager.getInstance().getReadPreference());
    }

    public io.reactivex.Observable<LiveData<List<String>>> getAllBookIdsLiveData() {
        return bookRepository.queryAllBookIdsOnLiveData();
    }
}
