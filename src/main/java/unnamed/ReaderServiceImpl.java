/*
 * Implements the reader-side service that other modules get through a router lookup, turning each
 * call into work on the reader engine, the bookshelf database, key-value stores, the event bus or
 * the reader activity in front. Most methods pass straight through: shelf and record queries
 * return RxJava Observables from the shared KMBookDBProvider, settings are read from the engine
 * singleton or the config registries, and UI commands either post numeric events or act on the
 * current reader view found through AppManager. Methods that need the reader screen first check
 * whether the given or current activity is an FBReader, and otherwise do nothing or return a
 * default. The class has no fields, so every instance behaves the same.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.bookshelf.ui.BookshelfFragment;
import com.torlebex.qmreader.bookshelf.viewmodel.BookshelfViewModel;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.reader.IReaderBridge;
import com.torlebex.qmreader.bridge.reader.ReaderInitListener;
import com.torlebex.qmreader.commonvoice.CommonVoiceActivityV2;
import com.torlebex.qmreader.reader.config.WallPaper;
import com.torlebex.qmreader.reader.config.VipWallPaperManager;
import com.torlebex.qmreader.reader.db.DBCommonBookHelper;
import com.torlebex.qmreader.reader.db.KMBookDBProvider;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.reader.model.ReadSettingModel;
import com.torlebex.qmreader.reader.ui.BookMoreView;
import com.torlebex.qmreader.reader.viewmodel.SingleVipViewModel;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.AudioHistory;
import com.torlebex.qmreader.reader.widget.read.ReaderView;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.CommonBookRecord;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;
import com.torlebex.qmutil.TextUtil;
import com.sankuai.waimai.router.annotation.RouterService;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.application.ZLKeyBindings;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;
import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

/**
 * Registered with the router as a singleton under the key reader/reader-service for the
 * ReaderInitChecker interface, so callers get one shared instance from the router instead of
 * constructing their own.
 */
@NBSInstrumented
@RouterService(interfaces = ReaderInitChecker.class, key = "reader/reader-service", singleton = true)
public class ReaderServiceImpl implements ReaderInitChecker {


    @Override
    public boolean readerInitFinish(Context context) {

        // Returns false when the reader's init checker says setup hasn't finished, and first posts
        // a caught exception to the crash reporter so each failed attempt is recorded without
        // crashing. The context argument is not used.
        if (!ReaderInitChecker2.getInstance().isInitFinished()) {
            CrashReport.postCatchedException(new ReaderInitChecker2.ReaderInitException("跳转阅读器失败"));
            return false;
        }

        return true;
    }

    @Override
    public void initReport(Application application, boolean debug) {

    }

    @Override
    public List<AuthorityHandler<?>> getAuthorityHandlers(Context mContext, boolean isNewTask, boolean fromWebView,
                                                          boolean loadByX5, boolean backEnable,
                                                          WebViewBridgeCallbacks.WebViewCallback jsControlListener) {
        // A new single-element list is built on each call, holding one ReaderAuthorityHandler that
        // receives all of the caller's flags and the JS callback unchanged.
        ArrayList<AuthorityHandler<?>> arrayList = new ArrayList<>();
        arrayList.add(new ReaderAuthorityHandler(mContext, isNewTask, fromWebView, loadByX5, backEnable, jsControlListener));
        return arrayList;
    }


    @Override
    public boolean isSpeechMode() {
        // True while VoiceStatusManager reports KMBook playback; isAudioMode below asks the same
        // shared manager about audio playback instead, so the two can be checked independently.
        return VoiceStatusManager.getInstance().isKMBookPlaying();
    }

    @Override
    public boolean isAudioMode() {
        return VoiceStatusManager.getInstance().isAudioPlaying();
    }

    @Override
    public void turnPage(BaseProjectActivity activity, boolean forward) {
        // Only the reader activity can turn pages; any other activity, including null since
        // instanceof is false for null, is ignored. The action name is chosen from the direction
        // and dispatched with no arguments.
        if (!(activity instanceof FBReader)) {
            return;
        }
        ((FBReader) activity).runAction(forward ? "nextPage" : "previousPage", new Object[0]);
    }

    @Override
    public void getFirstRecommendBooks() {
        if (!SharedPreferencesProvider.getInstance().getPreferences(AppContextHolder.getContext(), "com.xk.qreader").getBoolean("KEY_IS_FIRST_SHELF", true)) {
            //说明已经加过了，或者已经加载过一次了。所以不加了
            return;
        }
        // The load needs the top activity as a ViewModelStoreOwner; a null top activity or one
        // that is not a BaseProjectActivity returns early and leaves the first-shelf flag
        // untouched, so a later call can try again.
        Activity activity = new WeakReference<>(AppManager.getInstance().getTopActivity()).get();
        if (!(activity instanceof BaseProjectActivity)) {
            return;
        }
        // The view model is scoped to that activity's store, so repeated calls from the same
        // activity share one BookshelfViewModel instance.
        BookshelfViewModel bookshelfViewModel = new ViewModelProvider((ViewModelStoreOwner) activity).get(BookshelfViewModel.class);
        bookshelfViewModel.observeFirstBooksIntoDb()
                .subscribe(new SimpleObserver<Boolean>() {

                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        // Only a true result flips KEY_IS_FIRST_SHELF to false; a false result
                        // keeps the default true, so the recommended books are requested again on
                        // the next call.
                        if (aBoolean) {
                            SharedPreferencesProvider.getInstance().getPreferences(AppContextHolder.getContext(), "com.xk.qreader")
                                    .saveBoolean("KEY_IS_FIRST_SHELF", false);
                        }
                    }
                });

    }

    @Override
    public boolean getShowStatusBarFlag() {
        // Any exception while reaching the engine library's option, such as a ClassCastException
        // when the library singleton is not the Android one, is caught and reported as false.
        try {
            return ((ZLAndroidLibrary) ZLibrary.Instance()).ShowStatusBarOption.getValue();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void saveWallPaperInfo(String infoStr) {
        // The raw string is stored at the end in every case; parsing only decides whether the VIP
        // wallpaper experience times are cleared. An empty string clears them here, before
        // parsing.
        if (TextUtils.isEmpty(infoStr)) {
            VipWallPaperManager.clearExperienceTimes();
        }
        Gson gson = GsonProvider.getInstance().getGson();
        try {
            List<WallPaper.Experience> list = null;
            // The anonymous TypeToken subclass keeps the generic List<WallPaper.Experience> type
            // at runtime, so Gson builds Experience objects rather than generic maps.
            Type type = new TypeToken<List<WallPaper.Experience>>() {
            }.getType();
            if (gson instanceof Gson) {
                list = NBSGsonInstrumentation.fromJson(gson, infoStr, type);
            } else {
                list = gson.fromJson(infoStr, type);
            }
            // A parse that yields an empty or null list also clears the experience times; a parse
            // failure is only logged and does not clear them.
            if (TextUtil.isEmpty(list)) {
                VipWallPaperManager.clearExperienceTimes();
            }
        } catch (Exception e) {
            LogCat.e(e.getMessage());
        }
        // Written after the try block, so the string is saved even when it failed to parse.
        ReaderStorage.getReaderMmkv().putString("READER_VIP_WALLPAPER_INFO", infoStr);
    }

    @Override
    public void pushCloudBookBeforeLogin() {
        CloudBookRecordHelper.getInstance().pushCloudBookBeforeLogin(true);
    }

    @Override
    public void onLoginSuccess() {
        // Login success and fetchVipBooks trigger the same forced refresh through a throwaway
        // SingleVipViewModel that is not bound to any lifecycle owner.
        new SingleVipViewModel().fetchSingleVipBooks(true);
    }

    @Override
    public void fetchVipBooks() {
        new SingleVipViewModel().fetchSingleVipBooks(true);
    }

    @Override
    public void finishReader() {
        // 关闭FBReader页面
        AppManager.getInstance().finishActivitiesByClass(FBReader.class);
    }


    @Override
    public boolean isSingleVip(String bookId) {
        return ReaderUtil.isBookVip(bookId);
    }

    @Override
    public boolean isSingleBookVip(KMBook kmBook, BaseProjectActivity activity) {
        // Returns false unless the activity is the reader, which decides VIP status for the given
        // book itself; isSingleVip above asks ReaderUtil by book id and needs no activity.
        if (activity instanceof FBReader) {
            return ((FBReader) activity).isSingleBookVip(kmBook);
        }
        return false;
    }

    @Override
    public void closeReaderAD(boolean isShowDialog) {
        // Works through the event bus instead of a direct call, so nothing happens unless a
        // subscriber for this code is registered; the other postEvent methods below follow the
        // same rule.
        EventBusHelper.postEvent(393220, isShowDialog);
    }

    @Override
    public void removePlayerListener(PlayerListener listener) {
        // Listener registration only reaches the player when the bridge held by BridgeManager is
        // this module's ReaderBridgeImpl; with any other bridge, or none, both add and remove
        // quietly do nothing.
        IReaderBridge iReaderBridge = BridgeManager.getReaderService();
        if (iReaderBridge instanceof ReaderBridgeImpl) {
            ((ReaderBridgeImpl) iReaderBridge).removePlayerListener(listener);
        }
    }

    @Override
    public void addPlayerListener(PlayerListener listener) {
        IReaderBridge iReaderBridge = BridgeManager.getReaderService();
        if (iReaderBridge instanceof ReaderBridgeImpl) {
            ((ReaderBridgeImpl) iReaderBridge).addPlayerListener(listener);
        }
    }

    @Override
    public void loadNoadRewardVideo(int type) {
        EventBusHelper.postEvent(393487, type);
    }

    @Override
    public void resetReaderView() {
        // Unlike closeReaderAD and loadNoadRewardVideo, these posts are wrapped so any exception
        // thrown by the post call is printed instead of reaching the caller.
        try {
            EventBusHelper.postEvent(393486, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void noAdWindow() {
        try {
            EventBusHelper.postEvent(393230, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeBottomAd() {
        try {
            EventBusHelper.postEvent(393222, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int parseColor(boolean isTitle, int param) {
        ZLColor zlColor = null;
        // Any failure along the engine chain to the current theme leaves the colour null, and the
        // method then returns -1. Titles get the plain rgb value; body text uses param as the
        // alpha channel.
        try {
            zlColor = ReaderEngine.getInstance().getReaderConfig().getCurrentTheme().textColor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (zlColor == null) {
            return -1;
        }
        if (isTitle) {
            return ZLAndroidColorUtil.rgb(zlColor);
        } else {
            return ZLAndroidColorUtil.rgba(zlColor, param);
        }
    }

    @Override
    public Observable<List<CommonBook>> queryAllCommonBooks() {
        KMBookDBProvider kmBookDBProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();
        // Zip pairs one list from the text-book query with one from the audio-book query, so the
        // result emits once per pair and completes when either source completes. Both sources
        // deliver on the io scheduler, so the merge below and the subscriber run off the main
        // thread unless the caller switches back.
        return Observable.zip(
                kmBookDBProvider.queryAllBooks().observeOn(Schedulers.io()),
                kmBookDBProvider.queryAllAudioBooks().observeOn(Schedulers.io()),
                new BiFunction<List<KMBook>, List<AudioBook>, List<CommonBook>>() {
                    @Override
                    public List<CommonBook> apply(List<KMBook> kmBooks, List<AudioBook> audioBooks) throws Exception {
                        List<CommonBook> commonBookList = new ArrayList<>();
                        // Audio books go in first and text books after them, each text book
                        // wrapped with "0"; this insertion order only matters for books the sort
                        // treats as equal.
                        for (AudioBook book : audioBooks) {
                            commonBookList.add(new CommonBook(book));
                        }

                        for (KMBook book : kmBooks) {
                            commonBookList.add(new CommonBook(book, "0"));
                        }
                        // 排序逻辑
                        Collections.sort(commonBookList);
                        // Sorting ascending with CommonBook's natural order and then reversing
                        // gives descending order. The sort is stable, so ties keep
                        // audio-before-text, and the reverse then flips them: for two equal books,
                        // the text book ends up ahead of the audio book.
                        Collections.reverse(commonBookList);
                        return commonBookList;
                    }
                }
        );
    }

    @Override
    public void clearVoiceBall() {
        // The saved VOICE_ERROR_EXIT_BOOK entry is removed only while the floating voice ball is
        // hidden; while the ball is shown the entry is kept.
        if (!VoiceStatusManager.getInstance().isFloatBallShown()) {
            ReaderStorage.getReaderMmkv().remove("VOICE_ERROR_EXIT_BOOK");
        }
    }

    @Override
    public Observable<Boolean> doSyncBookshelfRecord(List<KMBook> books) {
        return null;
    }

    @Override
    public boolean isUpDownSlidePage() {
        return ReaderSettings.isUpDownSlide();
    }

    @Override
    public String getBookshelfFragment() {
        return BookshelfFragment.class.getName();
    }

    @Override
    public Observable<Boolean> addAudioBookToShelf(final AudioBook book) {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().insertAudioBook(book).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                // Only a successful insert marks the in-memory book as on the shelf and records
                // the add with CloudBookRecordHelper, passing "2" and this class's source tag; a
                // false insert emits false and leaves the book object unchanged. Errors from the
                // insert pass through flatMap to the subscriber.
                if (aBoolean) {
                    book.setBookInBookshelf(true);
                    CloudBookRecordHelper.getInstance().recordAddShelfOperation(book.getAlbumId(), "2", "readerServiceImpl");
                    return Observable.just(true);
                } else {
                    return Observable.just(false);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> addAudioBookToShelfIgnore(List<AudioBook> books) {
        return ReaderUtil.addAudioBooksToShelf(books);
    }

    @Override
    public void addBookToShelf(boolean needReportToServer, KMBook book, boolean isWholeDown) {
        // Fires the add without giving back a result; addBookToShelfWith below takes the same
        // inputs and returns an Observable, while the Ignore variants take whole lists and go to
        // ReaderUtil's batch helpers.
        ReaderUtil.reportShelfAddition(needReportToServer, book, isWholeDown);
    }

    @Override
    public Observable<Boolean> addBookToShelfIgnore(List<KMBook> books) {
        return ReaderUtil.addBooksToShelf(books);
    }

    @Override
    public Observable<Boolean> addBookToShelfWith(boolean needReportToServer, KMBook book, boolean isWholeDown) {
        return ReaderUtil.addBookToShelfObservable(needReportToServer, book, isWholeDown);
    }

    @Override
    public View getBookMoreView(Context context, CommonBook commonBook, View.OnClickListener listener) {
        // A new view is created on every call, so the caller owns it and has to place it in a
        // layout itself.
        BookMoreView bookMoreView = new BookMoreView(context);
        bookMoreView.setCommonBook(commonBook);
        bookMoreView.setOnClick(listener);
        return bookMoreView;
    }

    @Override
    public Observable<KMBook> findBookInShelf(String bookId) {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryBook(bookId);
    }

    @Override
    public Observable<KMBook> findBookInShelf(String bookId, String bookType) {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryBook(bookId, bookType);
    }

    @Override
    public Observable<CommonBook> findCommonBookInShelf(String bookId, @NonNull String isVoice) {
        return new DBCommonBookHelper().queryCommonBook(bookId, isVoice);
    }

    @Override
    public boolean canShowVoiceFloatBall(@NonNull Activity activity) {
        // The voice float ball may appear on any activity except these two screens, so both must
        // be false for a true result.
        boolean isCommonReader = activity instanceof FBReader;
        boolean isCommonVoice = activity instanceof CommonVoiceActivityV2;
        return !isCommonReader && !isCommonVoice;
    }

    @Override
    public void setVoiceBallVisibility(@NonNull Activity activity, int visibility) {
        VoiceFloatBallManager.getInstance().setVoiceBallVisibility(activity, visibility);
    }

    @Override
    public Observable<List<KMBook>> findBooksLike(String word) {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryBooksLike(word);
    }

    @Override
    public void setDefaultColor() {
    }

    @Override
    public void disMisAllDialog() {
        EventBusHelper.postEvent(397578, null);
    }

    @Override
    public void saveReaderParaCommentDefault(String value) {
        ReaderEngine.getInstance().getParagraphConfig().setParaCommentDefault(value);
    }

    @Override
    public int getSwitchPageMode() {
        // Reads the stored page-turn mode from the default config, falling back to 2 when none has
        // been saved.
        return SdkConfigRegistry.getInstance().getDefault(AppContextHolder.getContext()).getInt("AUTO_READER_TEMP_READER_TYPE", 2);
    }

    @Override
    public int getWallpaperBg() {
        return SdkConfigRegistry.getInstance().getDefault(AppContextHolder.getContext()).getInt("bg_index", AppConstants.GuidedKeys.defaultBgIndex);
    }

    @Override
    public int getFontSize() {
        ZLTextBaseStyle baseStyle = ReaderEngine.getInstance().getStyleCollection().getBaseStyle();
        int fontSize = 0;
        if (baseStyle != null) {
            fontSize = baseStyle.getFontSize();
        }
        return fontSize;
    }

    @Override
    public void addReaderParamsToFeedbackMap(Context context, Map<String, String> map) {
        // A null map returns early and adds nothing; otherwise every value is put as a string,
        // built from the current reader settings.
        if (map == null) {
            return;
        }
        int switchPageMode = getSwitchPageMode();
        // The stored mode is renumbered for the report: 0 becomes 2, 1 becomes 3, 2 becomes 1, 3
        // becomes 4, and any other value becomes 0. For example, the default stored 2 is reported
        // as "1".
        switch (switchPageMode) {
            case 0:
                switchPageMode = 2;
                break;
            case 1:
                switchPageMode = 3;
                break;
            case 2:
                switchPageMode = 1;
                break;
            case 3:
                switchPageMode = 4;
                break;
            default:
                switchPageMode = 0;
                break;
        }
        map.put("reader_switch_page_mode", switchPageMode + "");
        map.put("reader_wall_pager_bg", getWallpaperBg() + "");
        map.put("reader_font_size", getFontSize() + "");
        String vipFontName = "";
        // VIP users report their saved VIP font; non-VIP users, and VIP users with no VIP font
        // saved, fall through to the regular current font name and then to its stored default
        // label.
        if (UserManager.getInstance().isVipUser(AppContextHolder.getContext())) {
            vipFontName = SdkConfigRegistry.getInstance().getDefault(context).getString("KEY_CURRENT_VIP_FONT_NAME", "");
        }
        map.put("reader_read_font",
                TextUtils.isEmpty(vipFontName) ? SdkConfigRegistry.getInstance().getDefault(context).getString("current_font_name", "系统字体") : vipFontName);
        map.put("reader_paragraph_switch", ReaderEngine.getInstance().getParagraphConfig().getParagraphSwitch());
        map.put("reader_paragraph_god_switch", ReaderEngine.getInstance().getParagraphConfig().getParagraphGodSwitch());
        ZLKeyBindings zlKeyBindings = ReaderEngine.getInstance().getKeyBindings();

        // Volume-key paging counts as on only when both bindings match: volume down to scroll
        // forward and volume up to scroll backward. Remapping either key alone gives "0".
        boolean isVolumeOpen = zlKeyBindings.getBinding(KeyEvent.KEYCODE_VOLUME_DOWN, false).equals("volumeKeyScrollForward")
                && zlKeyBindings.getBinding(KeyEvent.KEYCODE_VOLUME_UP, false).equals("volumeKeyScrollBackward");
        map.put("reader_volume_button_turn_switch", isVolumeOpen ? "1" : "0");
        // The voice type is prefixed with tts_; for example, a voice type of 3 is reported as
        // tts_3.
        map.put("reader_listen_sound", "tts_" + FreeTimeManager.getInstance().getVoiceType());

    }

    @Override
    public String getParaSwitchDefaultRequestParam() {
        // Returns "1" only when all three hold: the device is not low-config, the paragraph-switch
        // default is still enabled, and no paragraph-comment default has been saved. Once
        // saveReaderParaCommentDefault stores a non-empty value, this returns "0".
        boolean isFirst = ReaderEngine.getInstance().getParagraphConfig().isParaSwitchDefaultEnabled();
        boolean isAReader = TextUtils.isEmpty(ReaderEngine.getInstance().getParagraphConfig().getParaCommentDefault());
        boolean shouldRequestParam = !PerformanceConfig.isLowConfig && isFirst && isAReader;
        return shouldRequestParam ? "1" : "0";
    }

    @Override
    public void changeNightMode() {
        ReaderEngine.getInstance().getReaderConfig().toggleNightMode();
    }

    @Override
    public int getContentTextColorByTheme(int theme) {
        // Resolves the theme's colour resource against the application context's resources;
        // unknown theme numbers fall back to the day colour inside getDefaultLayoutIdByTheme.
        return AppContextHolder.getContext().getResources().getColor(getDefaultLayoutIdByTheme(theme));
    }

    @Override
    public List<File> getAdCache() {
        return new ReadSettingModel().getAdCacheFile();
    }

    @Override
    public void clearBookCache(List<File> files) {
        new ReadSettingModel().clearBookCache(files);
    }

    @Override
    public List<File> getBookCache() {
        return new ReadSettingModel().getBookCacheFiles();
    }

    @Override
    public int getReadTime(BaseProjectActivity activity) {
        // The reward reading time comes from the reader activity; any other activity, or null,
        // gives 0.
        if (activity instanceof FBReader) {
            return ((FBReader) activity).getRewardTime();
        }
        return 0;
    }

    @Override
    public boolean isFBReaderActivity(String activityName) {
        // Compares against the fully qualified class name, so a simple class name or null gives
        // false.
        return activityName != null && activityName.equals(FBReader.class.getName());
    }

    /**
     * Returns a colour resource id for text in each theme. Themes 0 through 9 and -1 have their
     * own entry; any other value keeps the initial day colour, the same as theme 0.
     */
    private int getDefaultLayoutIdByTheme(int theme) {
        int reader_text_color = R.color.reader_text_color_day;
        switch (theme) {
            case 0:
                reader_text_color = R.color.reader_text_color_day;
                break;
            case 1:
                reader_text_color = R.color.reader_text_color_eye;
                break;
            case 2:
                reader_text_color = R.color.reader_text_color_refresh;
                break;
            case 3:
                reader_text_color = R.color.reader_text_color_night;
                break;
            case 4:
                reader_text_color = R.color.reader_text_color_yellowish;
                break;
            case 5:
                reader_text_color = R.color.reader_text_color_brown;
                break;
            case 6:
                reader_text_color = R.color.reader_text_color_dark;
                break;
            case 7:
                reader_text_color = R.color.reader_text_color_pink;
                break;
            case 8:
                reader_text_color = R.color.reader_text_color_star;
                break;
            case 9:
                reader_text_color = R.color.reader_text_color_snow;
                break;
            case -1:
                reader_text_color = R.color.reader_text_color_desert;
                break;
        }
        return reader_text_color;
    }

    @Override
    public Observable<List<KMBook>> queryBooks(int limit) {
        KMBookDBProvider kmBookDBProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();
        return kmBookDBProvider.queryBooks(limit);
    }

    @Override
    public void showReaderInitDialog(Context context, ReaderInitCallback readerInitCallback) {
        // Shows the init dialog and relays its two outcomes to the callback; a null callback is
        // allowed and simply drops both outcomes.
        new ReaderInitDialog(context, new ReaderInitListener() {
            @Override
            public void initSuccess() {
                if (readerInitCallback != null) {
                    readerInitCallback.onInitSuccess();
                }
            }

            @Override
            public void dismissInitNoComplete() {
                if (readerInitCallback != null) {
                    readerInitCallback.onInitNotComplete();
                }
            }
        }).show();
    }

    @Override
    public int getScreenBangHeight() {
        return ScreenBangHelper.getInstance().getScreenBangHeight();
    }

    @Override
    public boolean isAutoScrollReadMode() {

        return ReaderUtil.isAbFlagOne();
    }

    @Override
    public float getCurrentReadSpeed() {
        // This method and the three below it only read from the shared ReadDurationTracker
        // singleton and add no work of their own.
        return ReadDurationTracker.getInstance().computeAverageDuration();
    }

    @Override
    public long getRecentlyReadDuration() {
        return ReadDurationTracker.getInstance().getReadDuration();
    }

    @Override
    public long getNewTodayReadDuration() {
        return ReadDurationTracker.getInstance().getTodayReadDuration();
    }

    @Override
    public int[] getReadProgress() {
        return ReadDurationTracker.getInstance().getReadProgress();
    }

    @Override
    public KMBook getOpeningBook() {
        return ReaderUtil.getVipBook();
    }

    @Override
    public int getCustomAnimationType() throws Exception {
        return ReaderSettings.getInstance().mAnimationType;
    }

    @Override
    public boolean getRewardUsed() {
        // Defaults to false when the reward guide flag has never been written.
        return ReaderStorage.getReaderMmkv().getBoolean("KEY_REWARD_GUIDE_USED", false);
    }

    @Override
    public Observable<KMBookRecord> getRecentlyBook() {
        // Takes the first record in the order the provider returns the full record list; an empty
        // or null list maps to null.
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryAllBookRecords()
                .map(new Function<List<KMBookRecord>, KMBookRecord>() {
                    @Override
                    public KMBookRecord apply(List<KMBookRecord> kmBookRecords) throws Exception {
                        if (kmBookRecords != null && kmBookRecords.size() > 0) {
                            return kmBookRecords.get(0);
                        } else {
                            return null;
                        }
                    }
                });
    }

    @Override
    public Observable<List<KMBook>> queryAllBook() {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryAllBooks();
    }

    @Override
    public Observable<List<KMBookRecord>> queryAllRecordBooks() {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryAllBookRecords();
    }

    @Override
    public Observable<KMBookRecord> queryRecordBooks(String bookId) {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryBookRecord(bookId);
    }

    @Override
    public Observable<List<String>> queryAllBookIds() {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryAllBookIds();
    }

    @Override
    public Observable<LiveData<List<String>>> queryAllBookIdsOnLiveData() {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryAllBookIdsOnLiveData();
    }

    @Override
    public Observable<List<String>> queryAllOnlineBookIds() {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryAllOnlineBookIds();
    }

    @Override
    public Observable<String> queryPreTenBookIds(int book_classify_model) {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryPreTenBookIds(book_classify_model);
    }

    @Override
    public Observable<List<CommonBookRecord>> queryAllCommonRecords() {
        return new DBCommonBookHelper().queryAllCommonRecords();
    }

    @Override
    public Observable<LiveData<KMBook>> queryBookOnLiveData(String bookId) {
        // The KMBook variant calls the provider's queryKMBookOnLiveData, while the audio variant
        // below calls the provider's queryBookOnLiveData, keyed by album id.
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryKMBookOnLiveData(bookId);
    }

    @Override
    public Observable<LiveData<AudioBook>> queryAudioBookOnLiveData(String albumId) {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryBookOnLiveData(albumId);
    }

    @Override
    public Observable<AudioBook> queryAudioBookInShelf(String albumId) {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryAudioBook(albumId);
    }

    @Override
    public Observable<List<AudioBook>> queryAllAudioBooks() {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryAllAudioBooks();
    }

    @Override
    public Observable<AudioHistory> queryAudioRecord(String albumId) {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryAudioHistory(albumId);
    }

    @Override
    public void startStoryBookActivity(Context context, CommonBook book, String from) {
        // Named like PageRouter's screens: the story reader is reached by its class name.
        Intent intent = new Intent();
        // The target is set by class name, so its package and class string must match the declared
        // activity exactly or startActivity fails at runtime.
        intent.setClassName(context, "com.torlebex.qmreader.shortstory.newstory.StoryActivity");
        intent.putExtra("INTENT_BOOK_DATA", book);
        // A context that is not an activity has no task to join, and Android requires
        // FLAG_ACTIVITY_NEW_TASK in that case; from an activity, the story screen opens in the
        // caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The reader page of the reader in front, or null when the reader isn't in front.
     */
    public final ReaderView getFrontReaderView() {
        // Looks up AppManager's current activity instead of taking one as a parameter; the four
        // view methods below all share this lookup and do nothing when it returns null.
        Activity activity = AppManager.getInstance().getCurrentActivity();
        return activity instanceof FBReader ? ((FBReader) activity).getViewWidget() : null;
    }

    @Override
    public void setReaderViewScrollEnable(boolean enable) {
        ReaderView readerView = getFrontReaderView();
        if (readerView != null) {
            readerView.setScrollEnable(enable);
        }
    }

    @Override
    public void setReaderViewMenuEnable(boolean enable) {
        ReaderView readerView = getFrontReaderView();
        if (readerView != null) {
            readerView.setMenuEnable(enable);
        }
    }

    @Override
    public void stopScroll() {
        ReaderView readerView = getFrontReaderView();
        if (readerView != null) {
            readerView.stopScrollAnimation();
        }
    }

    @Override
    public void scrollReaderViewVerticalBy(int dy) {
        ReaderView readerView = getFrontReaderView();
        // Also needs a layout manager; before one is attached, the scroll request is dropped.
        if (readerView != null && readerView.getLayoutManager() != null) {
            readerView.getLayoutManager().scrollVerticalBy(dy);
        }
    }
}
