/*
 * Keeps the listening service's state for one book at a time and the rules built on it.
 * setPlayInfo stores the VoiceState and chapter provider, starts an asynchronous cover load and
 * attaches database observers; those observers keep the playing book's bookshelf flag current and
 * set pendingBookUpdate. The chapter index helpers search playInfo's chapter list. The free-time
 * tip and reward-video limit combine FreeTimeManager, VIP checks and day-scoped counters in MMKV
 * settings. Progress, history and shelf writes go through dbProvider as Rx streams; release runs
 * syncBookProgress and releaseBookData before clearing playInfo, because both read it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bookinfo.entity.AudioChapter;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.reader.db.interfaces.IKMBookDBProvider;
import com.torlebex.qmreader.reader.viewmodel.SingleVipViewModel;
import com.torlebex.qmreader.voice.service.VoiceService;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.ad.entity.VoiceRewardVideoResponse;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.AudioHistory;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;
import com.torlebex.qmutil.BitmapUtil;
import com.torlebex.qmutil.DateTimeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * 听书服务的数据模型
 */
public class VoiceServiceModel extends BaseModel {

    /**
     * Null until setPlayInfo and again after release. Most methods test it and fall back to a
     * default, but checkFreeTimeOnStop, unlockChapters and unlockAudioChapters dereference it
     * directly, so they need setPlayInfo first.
     */
    public VoiceState playInfo;
    public static final String TAG = "ServiceModel";
    /**
     * Set by either bookshelf observer when the stored row's saved chapter id is non-empty and
     * differs from the playing chapter. Only the text-book branch of syncBookProgress reads it: it
     * then writes a book record even when history was not requested, and clears the flag.
     */
    public boolean pendingBookUpdate;
    /**
     * Read through isFreeTimeCheckEnabled. When false, needShowFreeTimeTip returns false in online
     * mode; offline mode ignores it.
     */
    public boolean checkFreeTime = true;
    public boolean debugMode = ReaderApplicationLike.isDebug();
    public IKMBookDBProvider dbProvider;


    /**
     * Set to null at the start of each loadCoverBitmap and filled later by its callback, so
     * getCover returns null while a load runs or after it fails.
     */
    public Bitmap cover;
    /**
     * Supplied from outside through setDbBookLiveData. Each observer callback republishes the
     * current book into it, so it may stay null and is then skipped.
     */
    public MutableLiveData<CommonBook> dbBookLiveData;
    public MmkvEditor settings;
    /**
     * Obtained lazily by getObjectStore; holds the VOICE_FIRST and float-ball flags.
     */
    public CacheMap<String, Object> objectStore;
    public VoiceModel voiceModel;
    public SingleVipViewModel vipViewModel;
    /**
     * The text-book branches of the next and previous index methods read the current chapter from
     * it. Both methods return -1 while it is null, even for audio books.
     */
    public VoicePlayerController chapterProvider;
    /**
     * Kept only so removeBookObservers can detach kmBookObserver from the LiveData it was attached
     * to.
     */
    public LiveData<KMBook> kmBookLiveData;
    public LiveData<AudioBook> audioBookLiveData;

    /**
     * Runs on each change of the stored text-book row. It clears pendingBookUpdate first and
     * returns early when there is no play info, no book, or the book is audio. A row whose id
     * matches marks the book as on the shelf. A null row marks it off the shelf. A row with a
     * different id changes no flag, yet the book is still pushed to dbBookLiveData.
     */
    public Observer<KMBook> kmBookObserver = new Observer<KMBook>() {
        @Override
        public void onChanged(KMBook kmBook) {
            pendingBookUpdate = false;
            if (playInfo != null) {
                CommonBook currentBook = playInfo.getBook();
                if (currentBook == null || currentBook.isAudioBook()) {
                    return;
                }
                if (kmBook != null) {
                    String kmBookId = kmBook.getBookId();
                    if (!TextUtils.isEmpty(kmBookId) && kmBookId.equals(currentBook.getBookId())) {
                        currentBook.setBookInBookshelf(true);
                        if (!TextUtils.isEmpty(kmBook.getBookChapterId()) && !kmBook.getBookChapterId().equals(currentBook.getBookChapterId())) {
                            pendingBookUpdate = true;
                        }

                    }

                } else {
                    currentBook.setBookInBookshelf(false);
                }

                if (dbBookLiveData != null) {
                    dbBookLiveData.setValue(currentBook);
                }

            }

        }
    };

    /**
     * Audio counterpart of kmBookObserver. It matches the row's album id against the book id, sets
     * the shelf flag on the book's AudioBook, and compares the row's album chapter id with the
     * playing chapter to set pendingBookUpdate.
     */
    public final Observer<AudioBook> audioBookObserver = new Observer<AudioBook>() {
        @Override
        public void onChanged(AudioBook albumInfoEntity) {
            pendingBookUpdate = false;
            if (playInfo != null) {
                CommonBook currentBook = playInfo.getBook();
                if (currentBook == null || !currentBook.isAudioBook()) {
                    return;
                }
                if (albumInfoEntity != null) {
                    String albumId = albumInfoEntity.getAlbumId();
                    if (!TextUtils.isEmpty(albumId) && albumId.equals(currentBook.getBookId())) {
                        currentBook.getAudioBook().setBookInBookshelf(true);
                        if (!TextUtils.isEmpty(albumInfoEntity.getAlbumChapterId()) && !albumInfoEntity.getAlbumChapterId().equals(currentBook.getBookChapterId())) {
                            pendingBookUpdate = true;
                        }

                    }

                } else {
                    currentBook.getAudioBook().setBookInBookshelf(false);
                }

                if (dbBookLiveData != null) {
                    dbBookLiveData.setValue(currentBook);
                }

            }

        }
    };

    /**
     * Gets the text-book database provider from the ReaderDBHelper singleton and VoiceModel from
     * the model manager. playInfo, the cover and the observers stay unset until setPlayInfo.
     */
    public VoiceServiceModel(VoiceService service) {
        this.vipViewModel = new SingleVipViewModel();
        this.dbProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();
        this.voiceModel = mModelManager.getModel(VoiceModel.class);
    }

    /**
     * 免费时长计时中时，延后三小时
     */
    public void postponeFreeTimeCheck() {
        FreeTimeManager manager = FreeTimeManager.getInstance();

        if (manager.isFreeTimeRunning()) {
            // 60 × 60 × 1000 × 3 = 10,800,000 ms, which is three hours. The L suffix makes the
            // whole product a long.
            manager.delayFreeTime(60 * 60 * 1000L * 3);
        }

    }

    /**
     * 设置播放信息
     */
    public void setPlayInfo(VoicePlayerController provider, VoiceState state) {
        // Both fields are replaced before the cover and observers are set up, so the observer
        // callbacks compare against the new book.
        this.chapterProvider = provider;
        this.playInfo = state;
        // A failure while reading the book or its image URL is caught here, so the observers below
        // are still attached.
        try {
            loadCoverBitmap(state.getBook().getImageUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // observeBookLiveData first detaches the previous book's observers, so switching books
        // leaves only the new book observed.
        observeBookLiveData(state.getBook());
    }

    /**
     * Linear search by chapter id; the first match wins if ids repeat. It returns -1 for an empty
     * id, for missing play info, book or list, and when nothing matches. For example, ids [COVER,
     * a, b] and "b" give 2.
     */
    public int getChapterIndex(String chapterId) {
        if (TextUtils.isEmpty(chapterId)) {
            return -1;
        } else {
            if (playInfo != null && playInfo.getBook() != null && playInfo.getChapterList() != null) {
                List<CommonChapter> list = playInfo.getChapterList();
                int size = list.size();
                if (size > 0) {
                    for (int i = 0; i < size; ++i) {
                        CommonChapter entity = list.get(i);
                        if (entity != null && entity.getChapterId() != null && entity.getChapterId().equals(chapterId)) {
                            return i;
                        }
                    }
                }
            }
            return -1;
        }
    }


    /**
     * Only in online mode, and only when no free minutes are configured (0), is the voice config
     * fetched again. The null callback means only FreeTimeManager's free time can change, and a
     * failed request shows no toast.
     */
    public void checkFreeTimeOnStop() {
        if (playInfo.isOnlineMode() && FreeTimeManager.getInstance().getConfigMinutes() == 0) {
            loadVoiceConfig(null);
        }
    }

    /**
     * 获取章节
     */
    public CommonChapter getChapterAt(int index) {
        // The -1 test is covered by the range check below; any index outside 0..size-1 gives null.
        if (index != -1 && playInfo != null && playInfo.getChapterList() != null) {
            List<CommonChapter> chapterList = playInfo.getChapterList();
            if (index >= 0 && index < chapterList.size()) {
                return chapterList.get(index);
            }
        }
        return null;
    }

    public CommonChapter getChapterById(String id) {
        int index = getChapterIndex(id);
        // getChapterIndex returns a value other than -1 only when playInfo and its list are
        // non-null, so this dereference is reached only with both present.
        if (index != -1) {
            return (CommonChapter) playInfo.getChapterList().get(index);
        }
        return null;
    }

    public CacheMap<String, Object> getObjectStore() {
        if (objectStore == null) {
            objectStore = CacheProvider.getInstance().getPrimaryCache(ReaderApplicationLike.getContext());
        }
        return objectStore;
    }

    /**
     * The config value is read as milliseconds and cut to whole minutes by integer division. For
     * example, "1800000" gives 30 and "59999" gives 0. A missing key makes Integer.valueOf throw,
     * and a non-numeric value does too; both fall back to 0.
     */
    public final int parseFreeTime(@NonNull HashMap<String, String> data) {
        String time = data.get("VOICE_FREE_TIME");
        int freeTime = 0;
        try {
            freeTime = Integer.valueOf(time) / 60000;
        } catch (Exception e) {
        }
        return freeTime;
    }

    public MmkvEditor getSettings() {
        if (settings == null) {
            settings = ReaderStorage.getReaderMmkv();
        }
        return settings;
    }

    /**
     * Only albums read a stored speed. The default "1.0f" parses to 1.0 because Float.valueOf
     * accepts a trailing f. An unparseable value falls through to 1.
     */
    public float getPlaySpeed(boolean isAlbum) {
        if (isAlbum) {
            String speed = getSettings().getString("ALBUM_PLAY_SPEED", "1.0f");
            try {
                return Float.valueOf(speed);
            } catch (Exception e) {
            }
        } else {
            return 1f;
        }
        return 1f;
    }


    /**
     * Saves the current text book with its reading position, which comes from playInfo's text
     * position stored as decimal strings. When the insert emits, the book is flagged as on the
     * shelf whatever the result, and so is ReaderUtil's VIP book if present. Only a true result
     * records a cloud add-shelf operation of type "0" and reports success with the book; false or
     * an error reports failure with "".
     */
    public void addBookToShelf(final ResultCallback callBack) {
        if (playInfo != null && playInfo.getBook() != null) {
            final KMBook kmBook = playInfo.getBook().getKmBook();
            kmBook.setBookClassifyModel(BridgeManager.getAppUserBridge().getAppRunModel());

            ZLTextPosition textPosition = playInfo.getTextPosition();
            if (textPosition != null) {
                kmBook.setParagraphIndex(textPosition.getParagraphIndex() + "");
                kmBook.setElementIndex(textPosition.getElementIndex() + "");
                kmBook.setCharIndex(textPosition.getCharIndex() + "");
            }
            dbProvider.insertBook(true, kmBook).flatMap(new Function<Boolean, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> apply(Boolean arrowScroll) throws Exception {
                    kmBook.setBookInBookshelf(true);
                    if (ReaderUtil.getVipBook() != null) {
                        ReaderUtil.getVipBook().setBookInBookshelf(true);
                    }
                    if (arrowScroll) {
                        CloudBookRecordHelper.getInstance().recordAddShelfOperation(kmBook.getBookId(), "0", "VoiceAdd");
                        return Observable.just(Boolean.TRUE);
                    } else {
                        return Observable.just(Boolean.FALSE);
                    }
                }

            }).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean data) throws Exception {
                    if (data) {
                        callBack.onSuccess(kmBook);
                    } else {
                        callBack.onFailure("");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    callBack.onFailure("");
                }
            });

        } else {
            // Without play info the failure carries null, not the "" used by the database path.
            if (callBack != null) {
                callBack.onFailure(null);
            }
        }
    }

    /**
     * Returns the index after the current chapter, or -1. Audio books take the current chapter
     * from playInfo and text books from chapterProvider. For example, with 5 chapters and current
     * index 3 it returns 4; at index 4, when the current chapter is not found, or when the list is
     * empty it returns -1. isLastChapter depends on this, so an unknown current chapter counts as
     * the last.
     */
    public int getNextChapterIndex() {
        if (playInfo == null) {
            return -1;
        }

        CommonBook book = playInfo.getBook();
        if (chapterProvider != null && book != null) {
            boolean audioBook = book.isAudioBook();
            int index;
            int size;
            if (audioBook) {
                size = 0;
                if (playInfo.getChapterList() != null) {
                    size = playInfo.getChapterList().size();
                }

                if (size > 0) {
                    index = getChapterIndex(playInfo.getChapter().getChapterId());
                    if (index >= 0 && index < size - 1) {
                        ++index;
                        return index;
                    }
                }
            } else if (chapterProvider.getCurrentChapter() != null) {
                size = 0;
                if (playInfo.getChapterList() != null) {
                    size = playInfo.getChapterList().size();
                }

                if (size > 0) {

                    String chapterId = chapterProvider.getCurrentChapter().getChapterId();

                    // For book type "1" the "CONTENT" page has no next chapter. Apart from that
                    // check, both branches compute the same thing.
                    if ("1".equals(book.getBookType())) {
                        if ("CONTENT".equals(chapterId)) {//内容页
                            return -1;
                        }
                        index = getChapterIndex(chapterId);
                        if (index >= 0 && index < size - 1) {
                            ++index;
                            return index;
                        }

                    } else {
                        index = getChapterIndex(chapterId);
                        if (index >= 0 && index < size - 1) {
                            ++index;
                            return index;
                        }
                    }

                }

            }

        }
        return -1;
    }

    /**
     * Queries the stored row for the book, as audio or by id and type, and attaches the matching
     * observer with observeForever when the LiveData arrives. With no lifecycle owner the observer
     * stays active until removeBookObservers runs. That happens on the next call here and in
     * onDestroy.
     */
    public final void observeBookLiveData(CommonBook book) {
        removeBookObservers();
        if (book.isAudioBook()) {
            dbProvider.queryBookOnLiveData(book.getBookId()).subscribe(new SimpleObserver<LiveData<AudioBook>>() {
                @Override
                public void doOnNext(LiveData<AudioBook> audioBookLiveData) {
                    VoiceServiceModel.this.audioBookLiveData = audioBookLiveData;
                    VoiceServiceModel.this.audioBookLiveData.observeForever(audioBookObserver);
                }
            });
        } else {
            dbProvider.queryBookLiveData(book.getBookId(), book.getBookType()).subscribe(new SimpleObserver<LiveData<KMBook>>() {
                @Override
                public void doOnNext(LiveData<KMBook> kmBookLiveData) {
                    VoiceServiceModel.this.kmBookLiveData = kmBookLiveData;
                    VoiceServiceModel.this.kmBookLiveData.observeForever(VoiceServiceModel.this.kmBookObserver);
                }
            });
        }
    }

    /**
     * The cover is cleared before the fetch, so the previous book's bitmap is never returned for
     * the new book. A recycled or null bitmap is ignored. On success the image is scaled to 54×72
     * dp in pixels. Failures, including exceptions from parsing the URL, leave the cover null.
     */
    public final void loadCoverBitmap(String cover) {
        try {
            this.cover = null;
            BitmapFetcher.fetchBitmap(Uri.parse(cover), new BitmapFetcher.Callback2<Bitmap>() {
                @Override
                public void onSuccess(Uri data, Bitmap item) {
                    if (item != null && !item.isRecycled()) {
                        int width = VoiceServiceModel.this.dpToPx(54);
                        int height = VoiceServiceModel.this.dpToPx(72);
                        VoiceServiceModel.this.cover = BitmapUtil.getBitmap(item, width, height);
                    }

                }

                @Override
                public void onFailure(Uri data, Throwable item) {
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Returns the index before the current chapter, or -1. Audio and type "1" books need index >
     * 0; other text types need index > 1. For those types, current index 1 gives -1 and index 0 is
     * never returned. For example, a type "0" book at index 2 gives 1, and at index 1 gives -1.
     * isFirstChapter depends on this.
     */
    public int getPreviousChapterIndex() {
        if (playInfo == null) {
            return -1;
        } else {
            CommonBook book = playInfo.getBook();
            if (chapterProvider != null && book != null) {
                boolean audioBook = book.isAudioBook();
                int index;
                int size;
                if (audioBook) {
                    size = 0;
                    if (playInfo.getChapterList() != null) {
                        size = playInfo.getChapterList().size();
                    }
                    if (size > 0) {
                        index = getChapterIndex(playInfo.getChapter().getChapterId());
                        if (index > 0 && index < size) {
                            return index - 1;
                        }
                    }
                } else if (chapterProvider.getCurrentChapter() != null) {
                    size = 0;
                    if (playInfo.getChapterList() != null) {
                        size = playInfo.getChapterList().size();
                    }
                    if (size > 0) {

                        String chapterId = chapterProvider.getCurrentChapter().getChapterId();

                        if ("1".equals(book.getBookType())) {
                            if ("CONTENT".equals(chapterId)) {//内容页
                                return -1;
                            }
                            index = getChapterIndex(chapterId);
                            if (index > 0 && index < size) {
                                return index - 1;
                            }

                        } else {
                            index = getChapterIndex(chapterId);
                            // The lower bound here is 1, unlike the other branches, so for these
                            // book types the chapter at index 1 reports no previous chapter.
                            if (index > 1 && index < size) {
                                return index - 1;
                            }
                        }
                    }

                }


            }

            return -1;
        }
    }

    /**
     * The order matters. Progress and history are written while playInfo still exists. Then cached
     * chapters of books not on the shelf are deleted. Only then is playInfo cleared. The database
     * observers are not removed here; onDestroy does that.
     */
    public void release() {
        syncBookProgress(true);
        releaseBookData();
        playInfo = null;
    }

    /**
     * The LiveData fields are not cleared, so calling this again just repeats removeObserver,
     * which LiveData accepts for an observer that is not registered.
     */
    public final void removeBookObservers() {
        if (kmBookLiveData != null && kmBookObserver != null) {
            kmBookLiveData.removeObserver(kmBookObserver);
        }

        if (audioBookLiveData != null && audioBookObserver != null) {
            audioBookLiveData.removeObserver(audioBookObserver);
        }

    }

    /**
     * Needs a current book and a non-empty id. Every accepted call updates the session. Type 1
     * sets voice mode 2 and the normal voice id. Type 3 sets mode 1 and the VIP voice id; then, if
     * the voice list has an entry for that id and its tts id is available, that tts id also
     * becomes the normal voice. Other types change only the session.
     */
    public void switchVoice(String id, int voiceMoodType) {
        if (getCurrentBook() != null && !TextUtils.isEmpty(id)) {
            playInfo.updateVoiceSession(id, voiceMoodType);

            if (voiceMoodType == 1) {
                FreeTimeManager.getInstance().setVoiceMode(2);
                //设置正常音声
                FreeTimeManager.getInstance().setVoiceId(id);
            } else if (voiceMoodType == 3) {
                //设置vip音声
                FreeTimeManager.getInstance().setVoiceMode(1);
                FreeTimeManager.getInstance().setVipVoiceId(id);
                //设置正常音声
                VoiceListInfo tmpInfo = FreeTimeManager.findVoiceInfo(FreeTimeManager.getInstance().getVoiceList(),
                        id);
                if (tmpInfo != null && FreeTimeManager.getInstance().isVoiceAvailable(tmpInfo.getTts_id())) {
                    FreeTimeManager.getInstance().setVoiceId(tmpInfo.getTts_id());
                }
            }
        }
    }

    /**
     * Builds the history entry from the current AudioBook, stamped with the current time. A
     * chapter that is not found is stored as index 0. The callback may be null; it is told of
     * success only for a true result, so a false result produces no callback.
     */
    public void addAudioToHistory(final ResultCallback<Boolean> callback) {
        if (playInfo != null && playInfo.getBook() != null) {
            AudioBook currentAudioBook = playInfo.getBook().getAudioBook();
            int chapterIndex = getChapterIndex(currentAudioBook.getAlbumChapterId());
            AudioHistory history = new AudioHistory(
                    currentAudioBook.getAlbumId(),
                    currentAudioBook.getAlbumTitle(),
                    currentAudioBook.getAlbumChapterId(),
                    currentAudioBook.getAlbumChapterName(),
                    chapterIndex < 0 ? 0 : chapterIndex,
                    currentAudioBook.getAlbumProgress(),
                    currentAudioBook.getAlbumGroupId(),
                    currentAudioBook.getAlbumImageUrl(),
                    currentAudioBook.getAlbumCompany(),
                    System.currentTimeMillis(),
                    currentAudioBook.getLatestChapterId(),
                    currentAudioBook.getAlbumVersion(),
                    currentAudioBook.getAlbumOverType(),
                    currentAudioBook.getAlbumCornerType(),
                    currentAudioBook.getBookId()
            );

            dbProvider.insertOrUpdateAudioHistory(history).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean && callback != null) callback.onSuccess(aBoolean);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (callback != null) callback.onFailure("");
                }
            });
        }

    }

    /**
     * Returns true when there is no play info or no chapter. Otherwise the first passing check
     * allows listening: VIP user, a single-purchased book, a chapter with free type, then an index
     * inside the free count. A chapter that is not found gives index -1, which is below any free
     * count of 0 or more.
     */
    public final boolean canListenChapter(CommonChapter chapter) {
        if (playInfo != null && chapter != null) {
            if (BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())) {
                return  true;
            }

            final CommonBook book = getCurrentBook();
            if (book != null && vipViewModel.isSingleVipBook(book.getBookId())){
                return true;
            }

            if (chapter.isFreeType()) {
                LogCat.d(TAG, "AlbumPlayer isCanListen() 解锁章节" );
                return true;
            }

            int freeCount = playInfo.getFreeChapterCount();
            int currentIndex = getChapterIndex(chapter.getChapterId());
            if (playInfo.getChapterList() != null &&
                    playInfo.getChapterList().get(0) != null
                    && "COVER".equals(playInfo.getChapterList().get(0).getChapterId())) { // 首章为封面
                // A leading COVER entry takes up index 0, so one extra slot is counted. For
                // example, free count 3 with a cover allows indices 0 to 3.
                freeCount += 1;
            }
            if (currentIndex < freeCount) {
                LogCat.d(TAG, "AlbumPlayer isCanListen() 赠送章节" );
                return  true;
            }

            LogCat.d(TAG, "AlbumPlayer isCanListen() 未解锁: " + currentIndex + ",  " + chapter.getChapterName());

            return false;
        }
        return true;
    }

    /**
     * Marks the current chapter free, then marks count chapters starting at its index, stopping at
     * the end of the list. For example, index 8, count 5 and size 10 mark 8 and 9. If the current
     * chapter is not in the list, only that chapter object is marked and an empty list is written.
     * The database result is only logged.
     */
    public void unlockAudioChapters(int count) {
        final CommonChapter currentChapter = getPlayInfo().getChapter();
        currentChapter.setFreeType(1);
        int currentIndex = getChapterIndex(currentChapter.getChapterId());

        List<AudioChapter> updateChapters = new ArrayList<>();

        if (currentIndex >= 0) {
            List<CommonChapter> list = getPlayInfo().getChapterList();

            for (int i = currentIndex; i < (currentIndex + count)
                    && i < list.size(); i++) {
                CommonChapter chapter = list.get(i);
                chapter.setFreeType(1);
                updateChapters.add(chapter.getAudioChapter());
            }

        }
        dbProvider.updateAudioChapters(updateChapters).subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                LogCat.d(TAG, "AlbumPlayer unLockAudioChapters 更新数据库失败： " + e);
            }

            @Override
            public void doOnNext(Boolean aBoolean) {
                LogCat.d(TAG, "AlbumPlayer unLockAudioChapters 更新数据库： " + aBoolean
                        + ", " + currentChapter.getChapterName());
            }
        });
    }

    /**
     * Ignored without a current book or with an empty id.
     */
    public void setCurrentVoice(String id) {
        if (getCurrentBook() != null && !TextUtils.isEmpty(id)) {
            FreeTimeManager.getInstance().setVoiceId(id);
        }
    }

    /**
     * -1 and indices at or past the list size give null.
     */
    public String getChapterIdAt(int index) {
        if (index == -1) {
            return null;
        }
        if (playInfo != null && playInfo.getChapterList() != null) {
            List<CommonChapter> list = playInfo.getChapterList();
            if (index < list.size()) {
                return list.get(index).getChapterId();
            }
        }
        return null;
    }

    /**
     * Treated as a first play while the flag is unset or is not a Boolean; setFirstPlay writes it.
     */
    public boolean isFirstPlay() {
        final Object first = getObjectStore().get("VOICE_FIRST");
        if (first != null && first instanceof Boolean) {
            return (boolean) first;
        }
        return true;
    }

    /**
     * In offline mode the tip shows only when the chapter can't be listened to. In online mode it
     * shows only when every check passes: free-time checks are enabled, the daily reward-video
     * limit is not reached, no free time remains, the configured interval has passed since the
     * last tip, and the user is not in young mode, not VIP and has not bought the book. The reward
     * check can roll the stored day and reset the counter.
     */
    public boolean needShowFreeTimeTip() {
        if (playInfo == null) {
            return false;
        }

        if (playInfo.isOfflineMode()) {
            //离线模式下，是vip或者章节免费
            return !canListenChapter(playInfo.getChapter());
        }

        if (!isFreeTimeCheckEnabled()) {
            return false;
        }

        if (!isRewardVideoAllowed()) {
            return false;
        }

        FreeTimeManager freeTimeManager = FreeTimeManager.getInstance();

        if (freeTimeManager.getRemainingFreeTime() > 0) {
            return false;
        }

        long lastSeenTime = freeTimeManager.getLastSeenTime();
        LogCat.d("voicedev-->lastSeenTime in ServiceModel: " + freeTimeManager.getLastSeenTime());
        // Configured minutes become milliseconds; for example, 30 gives 1,800,000. With 0
        // configured, the interval check below never blocks the tip.
        long needRefreshTime = freeTimeManager.getConfigMinutes() * 60 * 1000;
        if (debugMode) {
            Log.e(TAG, " 服务端配置的时间 " + freeTimeManager.getConfigMinutes());
        }

        if ((System.currentTimeMillis() - lastSeenTime) < needRefreshTime) {
            return false;
        }

        //年轻人模式
        if (BridgeManager.getAppUserBridge().isYoungModel()) {
            return false;
        }

        //vip用户
        if (BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())) {
            return false;
        }

        CommonBook book = getCurrentBook();
        return book == null || !vipViewModel.isSingleVipBook(book.getBookId());
    }

    /**
     * Runs only for text books on the shelf. A finished, non-serial book (over type 1) gets
     * finished state 1 when its current chapter equals the cloud latest chapter id, or the local
     * last chapter id when the cloud id is empty; otherwise it gets 2. The position is copied from
     * playInfo, corner 3 is reset to 0, and a cloud update record of type "0" follows each
     * successful emission.
     */
    public void updateBookProgress() {
        if (playInfo != null && playInfo.getBook() != null) {
            final KMBook kmBook = playInfo.getBook().getKmBook();
            // An audio book's play info has no text book, so it has no reading progress here.
            if (kmBook != null && kmBook.isBookInBookshelf()) { //更新阅读进度
                if (!"1".equals(kmBook.getBookType()) && kmBook.getBookOverType() == 1) { //完结书籍

                    boolean isLast = false;
                    if (TextUtils.isEmpty(kmBook.getCloudLatestChapterId())) {
                        isLast = kmBook.getBookChapterId().equals(kmBook.getBookLastChapterId());
                    } else {
                        isLast = kmBook.getBookChapterId().equals(kmBook.getCloudLatestChapterId());
                    }
                    if (isLast) {
                        kmBook.setIsFinished(1);
                    } else {
                        kmBook.setIsFinished(2);
                    }
                } else {
                    kmBook.setIsFinished(2);
                }

                if (kmBook.getBookCorner() == 3) {
                    kmBook.setBookCorner(0); //角标：归0
                }

                if (kmBook.isBookInBookshelf() || kmBook.isVoiceBookInBookshelf()) {
                    ZLTextFixedPosition textPosition = playInfo.getTextPosition();
                    if (textPosition != null) {
                        kmBook.setParagraphIndex(String.valueOf(textPosition.ParagraphIndex));
                        kmBook.setElementIndex(String.valueOf(textPosition.ElementIndex));
                        kmBook.setCharIndex(String.valueOf(textPosition.CharIndex));
                    }
                }

                dbProvider.updateBookProgress(kmBook).subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        // 更新云端
                        CloudBookRecordHelper.getInstance().recordUpdateBookOperation(kmBook.getBookId(), "0", false);
                    }
                });
            }
        }
    }

    /**
     * Audio counterpart of updateBookProgress. A finished album (over type 1) whose current
     * chapter equals the latest chapter id is marked 1; every other case is marked 2. Chapter,
     * name, progress and the current time are then written, and the outcome is only logged.
     */
    public final void updateAudioBookProgress() {
        if (playInfo != null && playInfo.getBook() != null) {
            final AudioBook audioBook = playInfo.getBook().getAudioBook();
            if (audioBook.isBookInBookshelf()) { //更新阅读进度
                boolean isLast = false;
                if (audioBook.getAlbumOverType() == 1) { //完结书籍
                    isLast = audioBook.getAlbumChapterId().equals(audioBook.getLatestChapterId());
                    if (isLast) {
                        audioBook.setIsFinished(1);
                    } else {
                        audioBook.setIsFinished(2);
                    }
                } else {
                    audioBook.setIsFinished(2);
                }
                dbProvider.updateAudioBookProgress(
                        audioBook.getAlbumId(),
                        audioBook.getAlbumChapterId(),
                        audioBook.getAlbumChapterName(),
                        System.currentTimeMillis(),
                        audioBook.getAlbumProgress(),
                        audioBook.getIsFinished()

                ).subscribe(new SimpleObserver<Boolean>() {

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        LogCat.d(TAG, " updateAudioToBookshelf: " +  e);
                    }

                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        LogCat.d(TAG, " updateAudioToBookshelf: " + aBoolean
                                + ", 时长：" +audioBook.getAlbumProgress());
                    }
                });
            }

        }

    }

    public boolean isSingleChapter() {
        return playInfo != null && playInfo.getChapterList() != null && playInfo.getChapterList().size() == 1;
    }

    /**
     * Kept as a plain alias of addKmBookRecord.
     */
    public void recordBook(final ResultCallback callback) {
        addKmBookRecord(callback);
    }

    /**
     * Only book types "0" and "2" get a reading record; any other type returns without calling the
     * callback. A chapter that is not found is stored as index 0. The callback is told of success
     * only for a true result.
     */
    public void addKmBookRecord(final ResultCallback callback) {
        if (playInfo != null && playInfo.getBook() != null) {
            KMBook currentKmBook = playInfo.getBook().getKmBook();
            String bookType = currentKmBook.getBookType();
            if ("0".equals(bookType) ||
                    "2".equals(bookType)) {
                int chapterIndex = getChapterIndex(currentKmBook.getBookChapterId());
                KMBookRecord record = new KMBookRecord(
                        currentKmBook.getBookId(),
                        currentKmBook.getBookUrlId(),
                        currentKmBook.getBookType(),
                        currentKmBook.getBookName(),
                        currentKmBook.getBookAuthor(),
                        currentKmBook.getBookChapterId(),
                        currentKmBook.getBookChapterName(),
                        chapterIndex < 0 ? 0 : chapterIndex,
                        currentKmBook.getBookImageLink(),
                        currentKmBook.getBookTimestamp(),
                        currentKmBook.getBookPath(),
                        currentKmBook.getIsAutoBuyNext(),
                        currentKmBook.getBookVersion(),
                        currentKmBook.getBookCorner(),
                        currentKmBook.getBookLastChapterId(),
                        currentKmBook.getFirstCategory(),
                        currentKmBook.getSecondCategory(),
                        currentKmBook.getContentLabel(),
                        currentKmBook.getSourceId(),
                        currentKmBook.getAliasTitle()
                );

                // Read time is copied only when non-zero, and the added-shelf marker only when
                // non-empty, so the record otherwise keeps its own values.
                if (currentKmBook.getReadedTime() != 0) {
                    record.setReadedTime(currentKmBook.getReadedTime());
                }

                if (!TextUtils.isEmpty(currentKmBook.getIsAddedShelf())) {
                    record.setIsAddedShelf(currentKmBook.getIsAddedShelf());
                }

                dbProvider.insertOrUpdateBookRecord(record).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean && callback != null) callback.onSuccess(aBoolean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) callback.onFailure("");
                    }
                });

            }
        }


    }

    /**
     * Ignored without a current book.
     */
    public void setVoiceMode(int mode) {
        if (getCurrentBook() != null) {
            FreeTimeManager.getInstance().setVoiceMode(mode);
        }
    }

    public Observable<LiveData<List<KMChapter>>> queryChaptersLive(String bookId, String bookType) {
        // The LiveData is observed where it arrives, which must be the main thread.
        return dbProvider.queryChaptersLiveData(bookId, bookType).observeOn(AndroidSchedulers.mainThread());
    }

    public CommonBook getCurrentBook() {
        return playInfo != null ? playInfo.getBook() : null;
    }

    public Bitmap getCover() {
        return cover;
    }

    public VoiceState getPlayInfo() {
        return playInfo;
    }

    /**
     * Requests the voice config for getCurrentBookId, which for an audio book may be the related
     * VIP book's id. Only a positive free time reaches FreeTimeManager. On error, a non-null
     * callback gets code -1 and the user sees a toast that depends on network availability; with a
     * null callback errors are silent.
     */
    public void loadVoiceConfig(final TaskCallback<HashMap<String, String>> taskCallback) {
        RxTransformers.getInstance().request(BridgeManager.getADService().getVoiceAsyncConfig(VoiceServiceModel.this.getCurrentBookId())).subscribe(new SimpleObserver<HashMap<String, String>>() {
            @Override
            public void doOnNext(HashMap<String, String> map) {
                int freeTime = VoiceServiceModel.this.parseFreeTime(map);
                if (freeTime > 0) {
                    FreeTimeManager.getInstance().setFreeTime(freeTime);
                }
                if (taskCallback != null) {
                    taskCallback.onTaskSuccess(map);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                if (taskCallback != null) {
                    taskCallback.onTaskFail(null, -1);
                    if (NetworkUtil.isNetworkAvailable()) {
                        SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "请求失败，请稍后重试! 错误: " + -1);
                    } else {
                        SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "网络异常，请检查网络连接后重试");
                    }
                }
            }
        });
    }

    /**
     * The reward videos offered to unlock listening, from the voice-ad service. A reply without
     * data fails with -3 (no video to offer: playback goes on); a failed request fails with -1.
     */
    public void loadRewardVideo(final TaskCallback<VoiceRewardVideoResponse.VoiceData> taskCallback) {
        // taskCallback is called without a null check on both paths, so callers must pass one.
        RxTransformers.getInstance().request(ApiServiceFactory.getInstance().getService(VoiceAdApi.class).getRewardVideoList("")).subscribe(new SimpleObserver<VoiceRewardVideoResponse>() {
            @Override
            public void doOnNext(VoiceRewardVideoResponse response) {
                if (response != null && response.getData() != null) {
                    taskCallback.onTaskSuccess(response.getData());
                } else {
                    taskCallback.onTaskFail(null, -3);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                taskCallback.onTaskFail(null, -1);
            }
        });
    }

    /**
     * The first call ever stores today's date and returns true. When the stored date is a
     * different day, today's date replaces it, the reward counter is reset to 0 and the method
     * returns false.
     */
    public boolean isTodayPlayDateCurrent() {
        String date = DateTimeUtil.getDateStr();
        String todayPlay = getSettings().getString("VOICE_PLAY_TODAY_TIME", "");
        if (TextUtils.isEmpty(todayPlay)) {
            getSettings().putString("VOICE_PLAY_TODAY_TIME", date);
            todayPlay = date;
        }
        boolean isTheSameDay = todayPlay.equalsIgnoreCase(date);
        if (!isTheSameDay) {
            getSettings().putString("VOICE_PLAY_TODAY_TIME", date);
            resetRewardTimes();
        }
        return isTheSameDay;
    }

    /**
     * Counter checked by isRewardVideoAllowed; it goes back to 0 when the day changes.
     */
    public void increaseRewardVideoTimes() {
        int currentTime = getSettings().getInt("VOICE_REWARD_VIDEO_TIMES", 0);
        int times = currentTime + 1;
        getSettings().putInt("VOICE_REWARD_VIDEO_TIMES", times);
    }

    public final void resetRewardTimes() {
        getSettings().putInt("VOICE_REWARD_VIDEO_TIMES", 0);
    }

    /**
     * The limit applies only when the stored date is today; on a new day the counter is reset and
     * true is returned. A missing or non-numeric VOICE_REWARD_LIMIT_COUNT gives 0, which means no
     * limit. With limit 3, a count of 3 returns false.
     */
    public boolean isRewardVideoAllowed() {
        if (isTodayPlayDateCurrent()) {
            int currentTime = getSettings().getInt("VOICE_REWARD_VIDEO_TIMES", 0);
            int maxCount = 0;
            try {
                maxCount = Integer.valueOf((String) BridgeManager.getADService().getVoiceInitConfig()
                        .get("VOICE_REWARD_LIMIT_COUNT"));
            } catch (Exception e) {

            }

            if (maxCount > 0 && currentTime >= maxCount) {
                return false;
            }
        }
        return true;
    }

    /**
     * For an audio book, the related book's id replaces the album's id when it is non-empty and
     * ReaderUtil reports it as VIP. Otherwise the current book's own id is returned.
     */
    public String getCurrentBookId() {
        if (playInfo == null || playInfo.getBook() == null) {
            return null;
        }
        String targetBookId = playInfo.getBook().getBookId();
        if (playInfo.getBook().isAudioBook()) {
            if (playInfo.getRelativeBook() != null && !TextUtils.isEmpty(playInfo.getRelativeBook().getId()) && ReaderUtil.isBookVip(playInfo.getRelativeBook().getId())) {
                targetBookId = playInfo.getRelativeBook().getId();
            }
        }
        return targetBookId;
    }

    public final int dpToPx(int dp) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP. It uses the system display metrics, not the app's
        // resources.
        return (int) TypedValue.applyDimension(1, (float) dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Also true whenever the next index is unknown, such as no current chapter or no provider.
     */
    public boolean isLastChapter() {
        return getNextChapterIndex() == -1;
    }

    public final boolean isFreeTimeCheckEnabled() {
        return checkFreeTime;
    }

    /**
     * True only when there is a book and at least one chapter.
     */
    public boolean hasPlayInfo() {
        if (this.playInfo == null) {
            return false;
        } else {
            boolean hasBook = this.playInfo.getBook() != null;
            boolean hasChapters = this.playInfo.getChapterList() != null && this.playInfo.getChapterList().size() > 0;
            return hasBook && hasChapters;
        }
    }

    /**
     * 检查书籍是否已订阅 true:已购买,false:未购买
     */
    public boolean isBookPurchased() {
        // Purchase here means the single-VIP check for the current book's id; no current book
        // gives false.
        CommonBook currentBook = getCurrentBook();
        return currentBook != null && vipViewModel.isSingleVipBook(currentBook.getBookId());
    }

    public boolean isFirstChapter() {
        // Also true when the current chapter is not found or there is no provider.
        return getPreviousChapterIndex() == -1;
    }


    /**
     * Chooses the audio or text chapter cleanup for the current book; does nothing without one.
     */
    public final void releaseBookData() {
        if (playInfo == null || playInfo.getBook() == null) {
            return;
        }

        if (playInfo.getBook().isAudioBook()) {
            deleteAudioChapters();
        } else {
            deleteChapters();
        }
    }

    /**
     * 书籍不在书架中且未在阅读同一本书时，删除缓存的章节
     */
    public final void deleteChapters() {
        if (playInfo == null) {
            return;
        }
        KMBook book = playInfo.getBook().getKmBook();
        if (book == null) {
            return;
        }
        // Cached chapters are kept while the reader has the same book open, or while the book is
        // on either shelf. The delete result and any error are ignored.
        if (!VoiceStatusManager.getInstance().isReadingSameBook() && !book.isBookInBookshelf() && !book.isVoiceBookInBookshelf()) {
            dbProvider.deleteChapters(book.getBookId(), book.getBookType()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
        }

    }

    @SuppressLint("CheckResult")
    public final void deleteAudioChapters() {
        if (playInfo != null && playInfo.getBook() != null) {
            AudioBook book = playInfo.getBook().getAudioBook();
            // Chapters of an album on the shelf are kept; the delete outcome is ignored.
            if (!book.isBookInBookshelf()) {
                dbProvider.deleteAudioChapter(book.getAlbumId()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
            }
        }
    }

    /**
     * Text-book counterpart of unlockAudioChapters. It walks the same index range, capped at the
     * list end, and writes the KMChapter entities instead.
     */
    public void unlockChapters(int count) {
        final CommonChapter currentChapter = getPlayInfo().getChapter();
        currentChapter.setFreeType(1);
        int currentIndex = getChapterIndex(currentChapter.getChapterId());

        List<KMChapter> updateChapters = new ArrayList<>();

        if (currentIndex >= 0) {
            List<CommonChapter> list = getPlayInfo().getChapterList();

            for (int i = currentIndex; i < (currentIndex + count)
                    && i < list.size(); i++) {
                CommonChapter chapter = list.get(i);
                chapter.setFreeType(1);
                updateChapters.add(chapter.getChapter());
            }

        }
        dbProvider.updateChapters(updateChapters).subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                LogCat.d(TAG, "AlbumPlayer unLockAudioChapters 更新数据库失败： " + e);
            }

            @Override
            public void doOnNext(Boolean aBoolean) {
                LogCat.d(TAG, "AlbumPlayer unLockAudioChapters 更新数据库： " + aBoolean
                        + ", " + currentChapter.getChapterName());
            }
        });
    }

    /**
     * The shelf flag is set only when the insert returns true. The cloud add-shelf record of type
     * "2" is written only when cloud sync is enabled. Without play info, failure is reported at
     * once.
     */
    public void addAudioBookToShelf(@NonNull final ResultCallback<AudioBook> callBack) {
        if (playInfo != null && playInfo.getBook() != null) {
            final AudioBook audioBook = playInfo.getBook().getAudioBook();

            dbProvider.insertAudioBook(audioBook).flatMap(new Function<Boolean, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> apply(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        audioBook.setBookInBookshelf(true);
                        if (CloudSyncSwitch.isEnabled()) {
                            CloudBookRecordHelper.getInstance().recordAddShelfOperation(audioBook.getAlbumId(), "2", "albumService");
                        }
                        return Observable.just(true);
                    } else {
                        return Observable.just(false);
                    }
                }
            }).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {

                    if (aBoolean) {
                        callBack.onSuccess(audioBook);
                    } else {
                        callBack.onFailure("");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    callBack.onFailure("");
                }
            });
        } else {
            callBack.onFailure("");
        }
    }


    /**
     * Value published by the bookshelf observers; may be left unset.
     */
    public void setDbBookLiveData(MutableLiveData<CommonBook> dbBookLiveData) {
        this.dbBookLiveData = dbBookLiveData;
    }


    public void setFirstPlay(boolean bool) {
        getObjectStore().put("VOICE_FIRST", bool);
    }

    /**
     * Read by isFreeTimeCheckEnabled.
     */
    public void setCheckFreeTime(boolean checkFreeTime) {
        this.checkFreeTime = checkFreeTime;
    }

    /**
     * Type "1" is the same type the chapter navigation treats specially for its CONTENT page.
     */
    public boolean isSerialBook() {
        if (getCurrentBook() != null) {
            return "1".equals(getCurrentBook().getBookType());
        }
        return false;
    }

    /**
     * Only detaches the database observers; playInfo and progress are left as they are.
     */
    public void onDestroy() {
        removeBookObservers();
    }

    /**
     * The flag is passed on as syncBookProgress's addToHistory.
     */
    public void refresh(boolean changeFileBullet) {
        syncBookProgress(changeFileBullet);

    }

    /**
     * Uses the same key that setFloatBallShown writes and clears.
     */
    public void saveErrorExitBook() {
        getSettings().putObjectEditor("VOICE_ERROR_EXIT_BOOK", getCurrentBook());
    }

    public void clearErrorExitBook() {
        getSettings().remove("VOICE_ERROR_EXIT_BOOK");
    }

    /**
     * Audio books update progress and add history only when asked. Any other case, including
     * having no current book, goes through the text path: a record is written when asked or when
     * pendingBookUpdate is set, and the flag is then cleared. A book on the shelf afterwards gets
     * a cloud update record of type "2" for audio or "0" for text.
     */
    public final void syncBookProgress(boolean addToHistory) {
        if (getCurrentBook() != null && getCurrentBook().isAudioBook()) {
            updateAudioBookProgress();
            if (addToHistory) {
                addAudioToHistory(null);
            }
        } else {
            updateBookProgress();
            if (addToHistory || pendingBookUpdate) {
                addKmBookRecord(null);
                pendingBookUpdate = false;
            }
        }

        if (getCurrentBook() != null && getCurrentBook().isBookInBookshelf()) {
            CloudBookRecordHelper.getInstance().recordUpdateBookOperation(
                    getCurrentBook().getBookId(),
                    getCurrentBook().isAudioBook() ? "2" : "0",
                    false);
        }
    }

    /**
     * Same as setFloatBallShown.
     */
    public void setFloatBall(boolean isCreate) {
        setFloatBallShown(isCreate);

    }

    /**
     * The shown flag is always stored. Showing also saves the current book under the error-exit
     * key, the same one saveErrorExitBook uses. Hiding removes that entry. Showing with no current
     * book leaves any earlier entry in place.
     */
    public final void setFloatBallShown(boolean isCreate) {
        getObjectStore().put("VOICE_FLOAT_BALL_SHOW_KEY", isCreate);
        if (isCreate) {
            if (getCurrentBook() != null) {
                getSettings().putObjectEditor("VOICE_ERROR_EXIT_BOOK", getCurrentBook());
            }
        } else {
            getSettings().remove("VOICE_ERROR_EXIT_BOOK");
        }
    }

}
