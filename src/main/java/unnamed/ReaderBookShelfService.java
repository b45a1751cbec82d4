/*
 * A reader-side service contract that extends the page-turning contract. It groups bookshelf
 * queries, shelf changes, reader settings, cache handling, ad controls and voice or audio state.
 * Shelf and record queries return RxJava Observables, and some wrap LiveData so callers can keep
 * observing changes. Settings and state getters return values directly.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.AudioHistory;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.CommonBookRecord;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface ReaderBookShelfService extends ReaderPageTurner {

    void initReport(Application application, boolean hasNet);

    void setDefaultColor();

    Observable<String> queryPreTenBookIds(int limit);

    void saveWallPaperInfo(String json);

    void resetReaderView();

    boolean readerInitFinish(Context context);

    int getSwitchPageMode();

    int getScreenBangHeight();

    String getParaSwitchDefaultRequestParam();

    void saveReaderParaCommentDefault(String json);

    /**
     * The unbounded counterpart of queryBooks, which caps the result at its limit argument.
     */
    Observable<List<KMBook>> queryAllBook();

    void pushCloudBookBeforeLogin();

    Observable<List<KMBookRecord>> queryAllRecordBooks();

    void onLoginSuccess();

    boolean isSingleBookVip(KMBook book, BaseProjectActivity activity);

    void noAdWindow();

    KMBook getOpeningBook();

    void turnPage(BaseProjectActivity activity, boolean pre);

    void setVoiceBallVisibility(@NonNull Activity activity, int status);

    boolean canShowVoiceFloatBall(@NonNull Activity activity);

    /**
     * Returns a list of files of the same type that clearBookCache accepts.
     */
    List<File> getBookCache();

    void clearBookCache(List<File> bookCacheList);

    List<File> getAdCache();

    void changeNightMode();

    /**
     * Listeners are added and removed as a pair; a listener left registered stays attached.
     */
    void addPlayerListener(PlayerListener listener);

    void removePlayerListener(PlayerListener listener);

    Observable<List<CommonBook>> queryAllCommonBooks();

    Observable<List<CommonBookRecord>> queryAllCommonRecords();

    Observable<List<KMBook>> queryBooks(int limit);

    boolean isFBReaderActivity(String clientId);

    Observable<Boolean> doSyncBookshelfRecord(List<KMBook> books);

    Observable<List<String>> queryAllBookIds();

    /**
     * Emits a LiveData rather than a plain list, so the caller subscribes once and then follows id
     * changes through LiveData.
     */
    Observable<LiveData<List<String>>> queryAllBookIdsOnLiveData();

    Observable<List<String>> queryAllOnlineBookIds();

    Observable<KMBookRecord> queryRecordBooks(String bookId);

    Observable<KMBook> findBookInShelf(String bookId);

    /**
     * An overload that also takes a chapter id.
     */
    Observable<KMBook> findBookInShelf(String bookId, String chapterId);

    Observable<List<KMBook>> findBooksLike(String bookId);

    Observable<AudioBook> queryAudioBookInShelf(String bookId);

    Observable<LiveData<KMBook>> queryBookOnLiveData(String bookName);

    Observable<LiveData<AudioBook>> queryAudioBookOnLiveData(String bookName);

    Observable<KMBookRecord> getRecentlyBook();

    Observable<List<AudioBook>> queryAllAudioBooks();

    Observable<AudioHistory> queryAudioRecord(String bookId);

    Observable<Boolean> addAudioBookToShelf(AudioBook audioBook);

    /**
     * sourceType is marked non-null, so callers must always supply it.
     */
    Observable<CommonBook> findCommonBookInShelf(String bookId, @NonNull String sourceType);

    /**
     * Unlike addBookToShelf, this reports the outcome as an Observable, and the Ignore variants
     * take whole lists.
     */
    Observable<Boolean> addBookToShelfWith(boolean hasUpdate, KMBook kmBook, boolean hasNet);

    Observable<Boolean> addAudioBookToShelfIgnore(List<AudioBook> kmBooks);

    void addBookToShelf(boolean openDirect, KMBook book, boolean needSplitBook);

    Observable<Boolean> addBookToShelfIgnore(List<KMBook> books);

    boolean isSingleVip(String bookId);

    void finishReader();

    /**
     * Builds handlers with wildcard payload types. They are configured by the title, page and
     * repay flags and by a web-view callback.
     */
    List<AuthorityHandler<?>> getAuthorityHandlers(Context activity, boolean showHeadTitles, boolean showBottomTitles, boolean showPage, boolean isRepay, WebViewBridgeCallbacks.WebViewCallback options);

    boolean getShowStatusBarFlag();

    void clearVoiceBall();

    float getCurrentReadSpeed();

    void closeBottomAd();

    boolean isAutoScrollReadMode();

    void closeReaderAD(boolean loadReaderADFailed);

    boolean isUpDownSlidePage();

    String getBookshelfFragment();

    View getBookMoreView(Context context, CommonBook book, View.OnClickListener listener);

    boolean getRewardUsed();

    void loadNoadRewardVideo(int type);

    /**
     * 获取阅读背景皮肤id
     *
     * @return int
     */
    int getWallpaperBg();

    void disMisAllDialog();

    void addReaderParamsToFeedbackMap(Context context, Map<String, String> map);

    int parseColor(boolean colorDraw, int color);

    /**
     * Declares a checked Exception, so callers must catch or rethrow it.
     */
    int getCustomAnimationType() throws Exception;

    long getNewTodayReadDuration();

    int getReadTime(BaseProjectActivity activity);

    void getFirstRecommendBooks();

    /**
     * 获取当前阅读进度
     *
     * @return int[]
     */
    int[] getReadProgress();

    void fetchVipBooks();

    long getRecentlyReadDuration();

    /**
     * The outcome is reported through ReaderInitCallback rather than a return value.
     */
    void showReaderInitDialog(Context context, ReaderInitCallback callback);

    boolean isAudioMode();

    /**
     * 是否是语音模式
     **/
    boolean isSpeechMode();

    int getFontSize();

    int getContentTextColorByTheme(int key);

}
