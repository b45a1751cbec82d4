/*
 * Drives voice playback in the reader for two kinds of content: text books read aloud by TTS, and
 * audio albums. For text books, openBook chains loadBookPosition, loadBook and resolveOpenChapter,
 * then loadPlayerConfig picks a voice and downloadAndPlay ends in refreshVoiceSelection. For
 * albums, initAlbumData leads to loadAlbumChapters and applyChapterListToBook, and then to
 * loadAlbumInfo, loadAudioChapters and updateAudioCorner. Both paths read and rewrite the shared
 * playInfo, currentBook and readPosition fields, and report results through LiveData fields, with
 * failures posted as StatusCodes.ResponseResult values on errorLiveData. Voice choices and cached
 * voice configuration live in the FreeTimeManager singleton, and play speed and timer type live in
 * MMKV preferences.
 */
package com.torlebex.qmreader.voice.viewmodel;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.album.model.entity.AlbumInfoEntity;
import com.torlebex.qmreader.album.model.response.AlbumInfoResponse;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bookinfo.entity.AudioChapter;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;
import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.voice.entity.PlayerConfigData;
import com.torlebex.qmreader.voice.entity.PlayerConfigResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.HashMapUtils;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPositionWithTimestamp;

import unnamed.ReaderBookRepository;
import unnamed.StatusCodes;
import unnamed.ReaderStorage;
import unnamed.MmkvEditor;
import unnamed.RxTransformers;
import unnamed.AlbumState;
import unnamed.ChapterListResult;
import unnamed.AudioChapterRepository;
import unnamed.VoiceDownloader;
import unnamed.RequestBodyFactory;
import unnamed.GsonProvider2;
import unnamed.PlayState;
import unnamed.BookDataSource;
import unnamed.VoiceBinder;
import unnamed.SimpleObserver;
import unnamed.TaskCallback;
import unnamed.VoiceRepository;
import unnamed.FreeTimeManager;
import unnamed.VoiceState;
import unnamed.NetworkUtil;
import unnamed.DownloadEntity;

/**
 * View model that owns one playback session; playInfo is reset and refilled each time a book or
 * album is loaded, so callers should treat its chapter list and chapter as valid only after the
 * matching LiveData has fired.
 */
@NBSInstrumented
public class VoiceViewModel extends KMBaseViewModel {

    public static final String TAG = "VoiceViewModel";
    public static final String TTS_TYPE = "tts";
    public static final String MP3_TYPE = "mp3";
    /**
     * Set by loadBook once a text book's chapter list is stored. It is set before the black-list
     * and removed checks, so observers get the list even when opening then fails.
     */
    public final MutableLiveData<PlayState> playStateLiveData = new MutableLiveData<>();
    /**
     * Every failure path reports here. Code 4 is chosen whenever NetworkUtil says the network is
     * down, and the other codes depend on the step that failed. Callback paths use postValue,
     * while the main-thread observers use setValue.
     */
    public final MutableLiveData<StatusCodes.ResponseResult> errorLiveData = new MutableLiveData<>();
    /**
     * Set by loadAlbumInfo after the album and its voices have been applied to playInfo.
     */
    public final MutableLiveData<VoiceState> playInfoLiveData = new MutableLiveData<>();
    /**
     * Set to true by loadVoiceLists, or directly by album code when playInfo holds two or more
     * album voices.
     */
    public final MutableLiveData<Boolean> voiceReadyLiveData = new MutableLiveData<>();
    /**
     * Posted by refreshVoiceSelection after the selected flags on the voice lists have been
     * updated.
     */
    public final MutableLiveData<VoiceState> playInfoUpdateLiveData = new MutableLiveData<>();
    /**
     * Handed to the bound VoiceBinder in attachVoiceBinder, so each setValue here also reaches the
     * service while it is attached.
     */
    public final MutableLiveData<CommonBook> bookLiveData = new MutableLiveData<>();
    /**
     * Download progress as a string percentage: "0" at start, intermediate whole numbers, "100" at
     * the end, and "-1" on failure.
     */
    public final MutableLiveData<String> progressLiveData = new MutableLiveData<>();

    //播放信息
    public VoiceState playInfo = new VoiceState();

    /**
     * Gates the extra Log output in resolveOpenChapter.
     */
    public boolean isDebug = ReaderApplicationLike.isDebug();
    /**
     * Replaced on every loadBook call with a repository built from the book's KMBook.
     */
    public ReaderBookRepository bookLoader;
    /**
     * Null until attachVoiceBinder runs; onCleared checks for null before detaching.
     */
    public VoiceBinder voiceService;

    public VoiceRepository voiceRepository;
    public RequestBodyFactory requestBodyFactory;
    /**
     * Filled on first use by getPreferences; read it only through that getter.
     */
    public MmkvEditor preferences;

    /**
     * Set by openBook, then replaced in loadBookPosition and initAlbumData by a book rebuilt from
     * the stored record. Later steps in the same flow read this field rather than their original
     * argument.
     */
    public CommonBook currentBook;
    /**
     * When non-null, resolveOpenChapter builds the playback timestamp from this position instead
     * of from the indices stored on the book.
     */
    public ZLTextFixedPosition readPosition;

    public AudioChapterRepository audioChapterRepository = new AudioChapterRepository();
    public final MutableLiveData<AlbumState> albumStateLiveData = new MutableLiveData<>();
    public VoiceDownloader voiceDownloader;

    /**
     * voiceRepository is registered with the base view model through addModel. requestBodyFactory
     * and voiceDownloader are created here, so none of the three are null after construction.
     */
    public VoiceViewModel() {
        requestBodyFactory = new RequestBodyFactory();
        voiceRepository = new VoiceRepository();
        voiceDownloader = new VoiceDownloader();
        addModel(voiceRepository);
    }

    public MutableLiveData<Boolean> getVoiceReadyLiveData() {
        return voiceReadyLiveData;
    }

    public MutableLiveData<String> getProgressLiveData() {
        return progressLiveData;
    }

    public MutableLiveData<PlayState> getPlayStateLiveData() {
        return playStateLiveData;
    }

    public MutableLiveData<CommonBook> getBookLiveData() {
        return bookLiveData;
    }

    public MutableLiveData<StatusCodes.ResponseResult> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<VoiceState> getPlayInfoLiveData() {
        return playInfoLiveData;
    }

    public MutableLiveData<AlbumState> getAlbumStateLiveData() {
        return albumStateLiveData;
    }

    /**
     * Speed for TTS voice playback, kept in FreeTimeManager. This is separate from getPlaySpeed,
     * which stores album speed in preferences.
     */
    public float getVoiceSpeed() {
        return FreeTimeManager.getInstance().getVoiceSpeed();
    }

    public String getOfflineVoiceUrl() {
        return FreeTimeManager.getInstance().getOfflineVoiceUrl();
    }

    /**
     * Returns 0 when no timer type has been saved yet.
     */
    public int getTimerType() {
        return getPreferences().getInt("BOOK_VOICE_TIMER_TYPE",0);
    }

    /**
     * Parses the stored string written by setPlaySpeed. The default "1.0f" is accepted by
     * Float.valueOf, so the default is 1.0. Any value that fails to parse, including null, falls
     * back to 1.
     */
    public float getPlaySpeed() {
        String speed = getPreferences().getString("ALBUM_PLAY_SPEED", "1.0f");
        float playSpeed = 1f;
        try {
            playSpeed = Float.valueOf(speed);
        } catch (Exception e) {
        }
        return playSpeed;
    }

    public MutableLiveData<VoiceState> getPlayInfoUpdateLiveData() {
        return playInfoUpdateLiveData;
    }

    /**
     * Stores the book and position first, because loadBookPosition, loadBook and
     * resolveOpenChapter all read currentBook or readPosition. Each stage returns a subject that
     * emits once. An error in loadBook ends the chain before loadPlayerConfig, and error LiveData
     * has already been posted by then.
     */
    public void openBook(CommonBook newOpenBook, ZLTextFixedPosition readPosition) {
        currentBook = newOpenBook;
        this.readPosition = readPosition;
        // Starts on the main thread so that the later setValue calls on LiveData inside loadBook
        // and resolveOpenChapter are made on the main thread.
        Observable.just(1)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Object, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Object o) throws Exception {
                        return loadBookPosition(newOpenBook, readPosition);
                    }
                })
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String chapterId) throws Exception {
                        return loadBook(currentBook, chapterId);
                    }
                })
                .flatMap(new Function<String, ObservableSource<CommonChapter>>() {
                    @Override
                    public ObservableSource<CommonChapter> apply(String chapterId) throws Exception {
                        // Runs synchronously. It records the timestamp on playInfo and may post
                        // error 1 and return null when no chapter can be chosen.
                        return Observable.just(resolveOpenChapter(playInfo, currentBook, chapterId));
                    }
                }).subscribe(new SimpleObserver<CommonChapter>() {
            @Override
            public void doOnNext(CommonChapter openChapter) {
                // Null means resolveOpenChapter already reported the failure, so no player config
                // is requested.
                if (openChapter != null) {
                    loadPlayerConfig(openChapter);
                }
            }
        });
    }


    /**
     * Linear scan of playInfo's current chapter list, skipping null entries and chapters with null
     * ids. Returns the first match, or null for an empty id or an id that is not present. Unlike
     * findChapter, it never falls back to the first chapter.
     */
    public CommonChapter findChapterById(String chapterId) {
        if (TextUtils.isEmpty(chapterId)) {
            return null;
        }
        if (playInfo != null && playInfo.getChapterList() != null) {
            List<CommonChapter> chapterList = playInfo.getChapterList();
            int size = chapterList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    if (chapterList.get(i) != null && chapterList.get(i).getChapterId() != null && chapterList.get(i).getChapterId().equals(chapterId)) {
                        return chapterList.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 加载书籍信息与章节列表
     *
     * @param readBook
     * @param chapterId
     * @return
     */
    public final ObservableSource<String> loadBook(CommonBook readBook, String chapterId) {
        // Emits the requested chapter id once on success, or errors once on any failure, so
        // openBook's chain either continues or stops.
        PublishSubject<String> subject = PublishSubject.create();
        getBookLiveData().setValue(readBook);
        //重置章节列表
        playInfo.reset();
        bookLoader = new ReaderBookRepository(readBook.getKmBook());
        bookLoader.loadChapterList(false, readBook.getBookType(), readBook.getBookId(), "", new TaskCallback<BookDataSource>() {
            @Override
            public void onTaskFail(BookDataSource dataSource, int apiCode) {
                StatusCodes.ResponseResult responseResult;
                if (apiCode == 202207) {
                    playInfo.setRemoved(true);
                    responseResult = new StatusCodes.ResponseResult(3);
                    getErrorLiveData().postValue(responseResult);
                    subject.onError(new Throwable());
                } else {
                    if (NetworkUtil.isNetworkAvailable()) {
                        responseResult = new StatusCodes.ResponseResult(1);
                        responseResult.setErrorCode(apiCode);
                        getErrorLiveData().postValue(responseResult);
                        subject.onError(new Throwable());
                    } else {
                        responseResult = new StatusCodes.ResponseResult(4);
                        responseResult.setErrorCode(apiCode);
                        getErrorLiveData().postValue(responseResult);
                        subject.onError(new Throwable());
                    }
                }
            }

            @Override
            public void onTaskSuccess(BookDataSource dataSource) {
                // Even a successful load is rejected with code 4 when the network is down. In that
                // case the chapter list is not stored and playInfo stays empty from the reset.
                if (!NetworkUtil.isNetworkAvailable()) {
                    StatusCodes.ResponseResult responseResult = new StatusCodes.ResponseResult(4);
                    getErrorLiveData().postValue(responseResult);
                    subject.onError(new Throwable());
                    return;
                }
                // The service's voice config is used only when it is non-empty and young mode is
                // off. Otherwise a two-entry default is stored, with VOICE_MODE "1" and
                // VOICE_FREE_CHAPTER_COUNT "5".
                HashMap<String, String> settingVoiceInitConfig = BridgeManager.getADService().getVoiceInitConfig();
                if (TextUtil.isNotEmpty(settingVoiceInitConfig) && !BridgeManager.getAppUserBridge().isYoungModel()) {
                    playInfo.setAbTestInfo(settingVoiceInitConfig);
                } else {
                    Map<String, String> configInitMap = new HashMap<>(HashMapUtils.getCapacity(2));
                    configInitMap.put("VOICE_MODE", "1");
                    configInitMap.put("VOICE_FREE_CHAPTER_COUNT", "5");
                    playInfo.setAbTestInfo(configInitMap);
                }

                //设置章节列表
                playInfo.setChapterList(toCommonChapters(false, null, dataSource.getChapterList()));
                // 设置书的完结信息
                if (dataSource.getOverType() == 1) {
                    playInfo.setOver(dataSource.getOverType() == 1);
                    readBook.setBookOverType(dataSource.getOverType());
                }
                // The flags arrive as strings, and only "1" counts as set. Because the removed
                // flag is rewritten here, an earlier setRemoved(true) from a failed call does not
                // carry over.
                playInfo.setInBlack("1".equals(dataSource.getBlackFlag()));
                playInfo.setRemoved("1".equals(dataSource.getRemovedFlag()));
                //更新LiveData
                getPlayStateLiveData().setValue(new PlayState(readBook, playInfo.getChapterList()));
                StatusCodes.ResponseResult responseResult;
                // The black-list check comes before the removed check, so a book with both flags
                // reports code 2 and not 3.
                if (playInfo.isInBlack()) {
                    responseResult = new StatusCodes.ResponseResult(2);
                    getErrorLiveData().postValue(responseResult);
                    subject.onError(new Throwable());
                } else if (playInfo.isRemoved()) {
                    responseResult = new StatusCodes.ResponseResult(3);
                    getErrorLiveData().postValue(responseResult);
                    subject.onError(new Throwable());
                } else {
                    subject.onNext(chapterId);
                }
            }
        });
        return subject;
    }

    /**
     * An empty or null nodeId returns the first chapter rather than null. A non-empty id that is
     * not found returns null, which callers such as applyChapterListToBook treat as a reason to
     * fall back.
     */
    public final CommonChapter findChapter(String nodeId) {
        List<CommonChapter> dataList = playInfo.getChapterList();
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }

        if (TextUtils.isEmpty(nodeId)) {
            return dataList.get(0);
        }
        for (CommonChapter chapter : dataList) {
            if (nodeId.equals(chapter.getChapterId())) {
                return chapter;
            }
        }
        return null;
    }

    /**
     * A voice that is already downloaded short-circuits with an immediate true and leaves
     * progressLiveData untouched. Otherwise the returned subject emits true on task end or false
     * on task error, and never errors or completes, so subscribers only see one value per
     * download.
     */
    public ObservableSource<Boolean> downloadVoice(final String voiceId, final boolean showProgress) {
        if (FreeTimeManager.getInstance().isVoiceDownloaded(voiceId)) {
            return Observable.just(true);
        }
        final PublishSubject<Boolean> subject = PublishSubject.create();
        if (showProgress) {
            progressLiveData.setValue("0");
        }
        voiceDownloader.download(voiceId, new VoiceDownloader.DownloadCallback() {
            @Override
            public void progress(DownloadEntity kmDownloadEntity) {
                if (showProgress) {
                    // Multiplies by 100.0 so the division is done in double. For example, 512 of
                    // 2048 bytes gives 25. A total size of 0 gives Infinity or NaN, which the int
                    // cast turns into Integer.MAX_VALUE or 0.
                    int progress = (int) (kmDownloadEntity.getCurrentSize() * 100.0 / kmDownloadEntity.getTotalSize());
                    progressLiveData.setValue(String.valueOf(progress));
                }
            }

            @Override
            public void taskEnd(DownloadEntity kmDownloadEntity) {
                if (showProgress) {
                    progressLiveData.setValue("100");
                }
                subject.onNext(true);
            }

            @Override
            public void taskError(DownloadEntity kmDownloadEntity) {
                // With progress shown, failure reports code 1 when the network is up or 4 when it
                // is down. Silent downloads report code 5. Either way false is emitted instead of
                // an error, so downloadAndPlay simply does not start playback.
                if (showProgress) {
                    progressLiveData.setValue("-1");
                }
                StatusCodes.ResponseResult responseResult;
                if (showProgress) {
                    if (NetworkUtil.isNetworkAvailable()) {
                        responseResult = new StatusCodes.ResponseResult(1);
                        getErrorLiveData().postValue(responseResult);
                    } else {
                        responseResult = new StatusCodes.ResponseResult(4);
                    }
                } else {
                    responseResult = new StatusCodes.ResponseResult(5);
                }
                getErrorLiveData().postValue(responseResult);
                subject.onNext(false);
            }
        });
        return subject;
    }

    /**
     * 加载拼接补充信息
     */
    public void loadBaiduExtraField(@NonNull final TaskCallback<BaiduExtraFieldBridgeEntity> callBack) {
        // When playInfo has no book, no request is made and the callback is never called.
        if (playInfo != null && playInfo.getBook() != null) {
            voiceRepository.loadBaiduExtraField(playInfo.getBook().getKmBook(), playInfo.getChapterList(), callBack);
        }
    }


    /**
     * Resolves which chapter to open. It takes the chapter id carried by the opening book, then
     * the stored record's chapter id, then "". The subject always emits, even when the database
     * query fails, so openBook always reaches loadBook.
     */
    public final ObservableSource<String> loadBookPosition(CommonBook newOpenBook, ZLTextFixedPosition readPosition) {
        PublishSubject<String> subject = PublishSubject.create();
        currentBook = newOpenBook;
        this.readPosition = readPosition;
        voiceRepository.queryKmBook(newOpenBook.getKmBook()).subscribe(new SimpleObserver<KMBook>() {
            @Override
            public void doOnNext(KMBook bookRecord) {
                String openChapterId = newOpenBook.getBookChapterId();
                if (TextUtils.isEmpty(openChapterId)) {
                    openChapterId = bookRecord.getBookChapterId();
                }
                if (TextUtils.isEmpty(openChapterId)) {
                    openChapterId = "";
                }
                // Replaces currentBook with a book built from the stored record, so later steps
                // use the saved book state rather than the object passed to openBook.
                currentBook = new CommonBook(bookRecord, "0");
                subject.onNext(openChapterId);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // On a failed query, currentBook is still the book passed in at the start of this
                // method, so its own chapter id is used.
                String openChapterId = currentBook.getBookChapterId();
                if (TextUtils.isEmpty(openChapterId)) {
                    openChapterId = "";
                }
                subject.onNext(openChapterId);
            }
        });
        return subject;
    }

    /**
     * Album counterpart of loadBookPosition. The chapter id comes from the opening book or else
     * from the stored album chapter. Unlike the text path there is no "" fallback, so a null id
     * can reach loadAlbumChapters.
     */
    public void initAlbumData(CommonBook newOpenBook) {
        LogCat.d(TAG, "AlbumPlayer initAlbumData ...  有声书 : " + newOpenBook.isAudioBook());
        currentBook = newOpenBook;
        voiceRepository.queryAudioBook(newOpenBook.getAudioBook()).subscribe(new SimpleObserver<AudioBook>() {
            @Override
            public void doOnNext(AudioBook audioBook) {
                String openChapterId = newOpenBook.getBookChapterId();
                if (TextUtils.isEmpty(openChapterId)) {
                    openChapterId = audioBook.getAlbumChapterId();
                }
                currentBook = new CommonBook(audioBook);
                loadAlbumChapters(currentBook, openChapterId);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // currentBook here is still newOpenBook, because the query failed before it could
                // be replaced.
                loadAlbumChapters(currentBook, currentBook.getBookChapterId());
            }
        });
    }

    /**
     * Matches on voice_id and returns the first hit. Returns null for an empty id, a null or empty
     * list, or no match.
     */
    public final VoiceListInfo findVoiceById(String voiceId, List<VoiceListInfo> ttsOnlineVoiceList) {
        if (TextUtils.isEmpty(voiceId) || ttsOnlineVoiceList == null || ttsOnlineVoiceList.isEmpty()) {
            return null;
        }
        for (VoiceListInfo voice : ttsOnlineVoiceList) {
            if (voiceId.equals(voice.getVoice_id())) {
                return voice;
            }
        }
        return null;
    }

    /**
     * Builds the starting read position for playback from the paragraph, element and char indices
     * stored on the book as strings, with unparsable values becoming 0. The third constructor
     * argument is always 0.
     */
    public final ZLTextPositionWithTimestamp createTimestamp(final CommonBook kmBook, final String newOpenBookChapterId) {
        ZLTextPositionWithTimestamp timestamp = null;
        try {
            timestamp = new ZLTextPositionWithTimestamp(
                    ReaderUtil.parseIntOrDefault(kmBook.getParagraphIndex(), 0), ReaderUtil.parseIntOrDefault(kmBook.getElementIndex(), 0),
                    0, ReaderUtil.parseIntOrDefault(kmBook.getCharIndex(), 0), System.currentTimeMillis(),
                    kmBook.getBookId(), kmBook.getBookType());
        } catch (Exception e) {
        }
        // Playback restarts at the beginning when the book is not on the bookshelf, or when a
        // non-empty requested chapter differs from the book's stored chapter. For example, with a
        // stored chapter "12" and a request for "15", the position becomes all zeros and the
        // book's chapter becomes "15". An empty request keeps the parsed indices.
        if (!kmBook.isBookInBookshelf() || (!TextUtils.isEmpty(newOpenBookChapterId)
                && !newOpenBookChapterId.equals(kmBook.getBookChapterId()))) {
            timestamp = new ZLTextPositionWithTimestamp(0, 0, 0, 0, System.currentTimeMillis(),
                    kmBook.getBookId(), kmBook.getBookType());
            kmBook.setChapterId(newOpenBookChapterId);
        }
        // Reached only if the constructor in the try block threw and the reset branch above did
        // not run.
        if (timestamp == null) {
            timestamp = new ZLTextPositionWithTimestamp(0, 0, 0, 0, System.currentTimeMillis(),
                    kmBook.getBookId(), kmBook.getBookType());
        }
        return timestamp;
    }

    /**
     * 加载播放配置
     *
     * @param openChapter
     */
    public final void loadPlayerConfig(CommonChapter openChapter) {
        // Writes the open chapter into currentBook and playInfo before the request, because the
        // request uses currentBook's chapter id and later playback reads both objects.
        currentBook.setChapterId(openChapter.getChapterId());
        currentBook.setBookChapterName(openChapter.getChapterName());
        playInfo.setBook(currentBook);
        playInfo.setChapter(openChapter);
        // A missing stored version is sent as "0". The same value is kept in requestVersion, so
        // the response can be compared with exactly what was sent.
        String version = FreeTimeManager.getInstance().getVoiceConfigVersion();
        if (TextUtils.isEmpty(version)) {
            version = "0";
        }
        String isReaderNewUser = BridgeManager.getAppUserBridge().getIsReaderNewUser();
        final String requestVersion = version;
        super.mViewModelManager.wrap(
                voiceRepository.getPlayerConfig(currentBook.getBookId(), currentBook.getBookChapterId(), isReaderNewUser, version))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<PlayerConfigResponse>() {
                    @Override
                    public void doOnNext(PlayerConfigResponse response) {
                        if (response != null && response.getData() != null) {
                            PlayerConfigData playerConfig = response.getData();
                            // A version from the server that differs from the one sent means new
                            // config, which is cached through saveVoiceData. A matching version
                            // means the server data is not used as is, and meta and both TTS lists
                            // are refilled from the cache. For example, stored "7" with response
                            // "7" uses the cache, while response "8" saves the new data.
                            if (!requestVersion.equals(playerConfig.getVersion())) {
                                saveVoiceData(playerConfig.getMeta(), playerConfig.getTts_offline_list(), playerConfig.getTts_online_list(),
                                        playerConfig.getVersion(), playerConfig.getTraceid());
                            } else {
                                PlayerConfigData.Meta meta = new PlayerConfigData.Meta();
                                meta.setBd_num(FreeTimeManager.getInstance().getBdNum());
                                meta.setOffline_voice_url(FreeTimeManager.getInstance().getOfflineVoiceUrl());
                                meta.setDefault_online_voice_id(FreeTimeManager.getInstance().getDefaultOnlineVoiceId());
                                meta.setOnline_voice_guide_tips(FreeTimeManager.getInstance().getOnlineVoiceGuideTips());
                                playerConfig.setMeta(meta);
                                playerConfig.setTts_offline_list(FreeTimeManager.getInstance().getOfflineVoiceList());
                                playerConfig.setTts_online_list(FreeTimeManager.getInstance().getOnlineVoiceList());
                            }
                            playInfo.setTraceId(playerConfig.getTraceid());
                            // Only entries with voice_type "3" count as album voices. When none
                            // match, playInfo keeps whatever album voice list it already had.
                            if(playerConfig.getVoice_list() != null && !playerConfig.getVoice_list().isEmpty()){
                                List<VoiceListInfo> albumVoices = new ArrayList<>();
                                for(VoiceListInfo voice : playerConfig.getVoice_list()){
                                    if("3".equals(voice.getVoice_type())){
                                        albumVoices.add(voice);
                                    }
                                }
                                if(albumVoices.size() > 0){
                                    playInfo.setAlbumVoiceInfoList(albumVoices);
                                }
                            }
                            // Chooses the voice type before playback. A saved type 1 with an
                            // online id keeps that voice if the server still lists it. A saved
                            // type 2 with an offline id plays as is. On first use, the server's
                            // default online voice is tried. Otherwise the current type is
                            // checked. Whenever an online voice cannot be found, the type drops to
                            // 2. Every branch ends in downloadAndPlay.
                            if (playerConfig.getTts_online_list() != null && !playerConfig.getTts_online_list().isEmpty()) {
                                playInfo.setOnlineTtsListInfos(playerConfig.getTts_online_list());
                                FreeTimeManager freeTimeManager = FreeTimeManager.getInstance();
                                // -1 is the value asked for when no type has been saved, so
                                // neither of the first two branches matches in that case.
                                int voiceType = freeTimeManager.getSavedVoiceType(-1);
                                if (1 == voiceType && !TextUtils.isEmpty(freeTimeManager.getOnlineVoiceId())) {
                                    VoiceListInfo onLineVoice = findVoiceById(freeTimeManager.getOnlineVoiceId(), playerConfig.getTts_online_list());
                                    if (null != onLineVoice) {
                                        FreeTimeManager.getInstance().setOnlineTtsId(onLineVoice.getTts_id());
                                        downloadAndPlay(openChapter);
                                    } else {
                                        // The toast is shown only when the current type is the
                                        // online one, so users already on type 2 are switched
                                        // without a message.
                                        if (FreeTimeManager.getInstance().getVoiceType() == 1) {
                                            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "无法使用臻品音色，已为您切换至标准音色");
                                        }
                                        FreeTimeManager.getInstance().setVoiceType(2);
                                        downloadAndPlay(openChapter);
                                    }
                                } else if (2 == voiceType && !TextUtils.isEmpty(freeTimeManager.getOfflineVoiceId())) {
                                    downloadAndPlay(openChapter);
                                } else if (freeTimeManager.isFirstUse()) {
                                    // 使用默认在线音色，找不到时使用离线音色
                                    String ttsId = "";
                                    if (null != playerConfig.getMeta()) {
                                        ttsId = playerConfig.getMeta().getDefault_online_voice_id();
                                    }
                                    VoiceListInfo defaultOnLineVoice = findVoiceById(ttsId, playerConfig.getTts_online_list());
                                    if (null != defaultOnLineVoice) {
                                        FreeTimeManager.getInstance().setVoiceType(1);
                                        FreeTimeManager.getInstance().setOnlineVoiceId(defaultOnLineVoice.getVoice_id());
                                        FreeTimeManager.getInstance().setOnlineTtsId(defaultOnLineVoice.getTts_id());
                                        downloadAndPlay(openChapter);
                                    } else {
                                        FreeTimeManager.getInstance().setVoiceType(2);
                                        downloadAndPlay(openChapter);
                                    }
                                } else {
                                    int type = FreeTimeManager.getInstance().getVoiceType();
                                    if (1 == type) {
                                        // An empty selection falls back to the default online
                                        // voice from meta. When neither is in the server list, the
                                        // type is switched to 2.
                                        String select_user_id = FreeTimeManager.getInstance().getOnlineVoiceId();
                                        // 未选择在线音色时使用默认在线音色
                                        if (TextUtils.isEmpty(select_user_id) && null != playerConfig.getMeta()) {
                                            select_user_id = playerConfig.getMeta().getDefault_online_voice_id();
                                        }
                                        VoiceListInfo selectVoice = findVoiceById(select_user_id, playerConfig.getTts_online_list());
                                        if (null == selectVoice) {
                                            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "无法使用臻品音色，已为您切换至标准音色");
                                            FreeTimeManager.getInstance().setVoiceType(2);
                                        } else {
                                            FreeTimeManager.getInstance().setOnlineVoiceId(selectVoice.getVoice_id());
                                            FreeTimeManager.getInstance().setOnlineTtsId(selectVoice.getTts_id());
                                        }
                                    }
                                    downloadAndPlay(openChapter);
                                }
                            } else {
                                // With no online voices from the server, type 2 is forced, and the
                                // toast appears only when leaving type 1.
                                if (FreeTimeManager.getInstance().getVoiceType() == 1) {
                                    SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "无法使用臻品音色，已为您切换至标准音色");
                                }
                                FreeTimeManager.getInstance().setVoiceType(2);
                                downloadAndPlay(openChapter);
                            }
                        } else {
                            // A response without data reports code 1 when the network is up or 4
                            // when it is down, and playback is not started.
                            if (NetworkUtil.isNetworkAvailable()) {
                                StatusCodes.ResponseResult responseResult = new StatusCodes.ResponseResult(1);
                                getErrorLiveData().postValue(responseResult);
                            } else {
                                StatusCodes.ResponseResult responseResult = new StatusCodes.ResponseResult(4);
                                getErrorLiveData().postValue(responseResult);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if (NetworkUtil.isNetworkAvailable()) {
                            StatusCodes.ResponseResult responseResult = new StatusCodes.ResponseResult(1);
                            getErrorLiveData().postValue(responseResult);
                        } else {
                            StatusCodes.ResponseResult responseResult = new StatusCodes.ResponseResult(4);
                            getErrorLiveData().postValue(responseResult);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public final void downloadAndPlay(final CommonChapter openChapter) {
        String voiceId = FreeTimeManager.getInstance().getOfflineVoiceId();
        downloadVoice(voiceId, true).subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void doOnNext(Boolean b) {
                if(b){
                    onChapterChanged(currentBook, openChapter);
                }
            }
        });
    }

    /**
     * Nothing is cached when meta is null, and the version is not stored either. The next config
     * request therefore sends the old version again and receives full data.
     */
    public final void saveVoiceData(PlayerConfigData.Meta meta, List<VoiceListInfo> ttsOfflineVoiceList, List<VoiceListInfo> ttsOnlineVoiceList, String version, String traceId) {
        if (meta != null) {
            Log.e("slf", "saveVoiceData");
            if (ttsOfflineVoiceList != null) {
                Log.e("slf", "ttsOfflineVoiceList.size() = " + ttsOfflineVoiceList.size());
            }
            if (ttsOnlineVoiceList != null) {
                Log.e("slf", "ttsOnlineVoiceList.size() = " + ttsOnlineVoiceList.size());
            }

            String offLineUnzipUrl = meta.getOffline_voice_url();
            if (!TextUtils.isEmpty(offLineUnzipUrl)) {
                // Keeps only the directory part of the URL, so "a/b/voice.zip" becomes "a/b". A
                // non-empty URL without "/" makes lastIndexOf return -1, and substring(0, -1) then
                // throws StringIndexOutOfBoundsException.
                offLineUnzipUrl = offLineUnzipUrl.substring(0, offLineUnzipUrl.lastIndexOf("/"));
            }
            // A null list is stored as "", and otherwise the list is stored as its Gson JSON form,
            // which is what the FreeTimeManager list getters are expected to read back.
            String localOfflineList = "";
            if (ttsOfflineVoiceList != null) {
                Gson gson = GsonProvider2.getInstance().getGson();
                localOfflineList = gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, ttsOfflineVoiceList) : gson.toJson(ttsOfflineVoiceList);
            }
            String localOnlineList = "";
            if (ttsOnlineVoiceList != null) {
                Gson gson = GsonProvider2.getInstance().getGson();
                localOnlineList = gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, ttsOnlineVoiceList) : gson.toJson(ttsOnlineVoiceList);
            }
            String offlineNum = meta.getBd_num();
            String offlineVoiceId = meta.getDefault_online_voice_id();
            String tips = meta.getOnline_voice_guide_tips();
            FreeTimeManager.getInstance().setOfflineVoiceUrl(offLineUnzipUrl);
            FreeTimeManager.getInstance().setOfflineVoiceListJson(localOfflineList);
            FreeTimeManager.getInstance().setOnlineVoiceListJson(localOnlineList);
            FreeTimeManager.getInstance().setBdNum(offlineNum);
            FreeTimeManager.getInstance().setDefaultOnlineVoiceId(offlineVoiceId);
            FreeTimeManager.getInstance().setOnlineVoiceGuideTips(tips);
            FreeTimeManager.getInstance().updateOfflineVoices(ttsOfflineVoiceList,offLineUnzipUrl);
            FreeTimeManager.getInstance().updateOnlineVoices(ttsOnlineVoiceList);
            // The version is stored alongside the data, and later config and album requests
            // compare against it to decide whether to use the cache.
            FreeTimeManager.getInstance().setVoiceConfigVersion(version);
            FreeTimeManager.getInstance().setTraceId(traceId);
        }
    }

    /**
     * bookService must be non-null because observeBook is called on it directly. onCleared later
     * passes null to detach the LiveData.
     */
    public void attachVoiceBinder(VoiceBinder bookService) {
        this.voiceService = bookService;
        voiceService.observeBook(getBookLiveData());
    }

    /**
     * 更新角标
     *
     * @param commonBook
     */
    public final void updateAudioCorner(CommonBook commonBook) {
        // Only audio books whose corner type is neither 0 nor 2 are changed. The type is set to 0
        // in memory and then persisted as a one-element list. After a first call, the type is 0,
        // so repeated calls return early.
        if (commonBook != null && commonBook.isAudioBook()) {
            AudioBook audioBook = commonBook.getAudioBook();
            if (audioBook.getAlbumCornerType() == 2 ||
                    audioBook.getAlbumCornerType() == 0) {
                return;
            }
            audioBook.setAlbumCornerType(0);
            List<AudioBook> audioBookList = new ArrayList<>();
            audioBookList.add(audioBook);
            ReaderDBHelper.getInstance().getKMBookDBProvider().updateAudioBooksCorner(audioBookList)
                    .subscribe(new SimpleObserver<Boolean>() {
                        @Override
                        public void doOnNext(Boolean updateSuccess) {
                            LogCat.d("VoiceViewModel", " updateAudioToBookshelf: "
                                    + updateSuccess + ", 更新角标" + "成功");
                        }
                    });
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (voiceService != null) {
            voiceService.observeBook(null);
        }
    }

    /**
     * 关联书籍ID写入书架中有声书的关联字段
     *
     * @param bookId
     */
    public final void bindAssociatedBook(String bookId) {
        // Writes the associated book id only once. It requires an audio book on the bookshelf
        // whose own book id is still empty, and a non-empty new id. The result of the database
        // update is not observed.
        if (playInfo != null && playInfo.getBook() != null) {
            CommonBook commonBook = playInfo.getBook();
            if (commonBook.isAudioBook() && commonBook.isBookInBookshelf() && TextUtils.isEmpty(commonBook.getAudioBook().getBookId())
                    && !TextUtils.isEmpty(bookId)) {
                commonBook.getAudioBook().setBookId(bookId);
                voiceRepository.updateBook(commonBook).subscribe();
            }
        }
    }

    public final void loadLocalVoiceIfReady() {
        // Cached voices are loaded only when the offline list is non-empty and both the offline
        // URL and number are present. Otherwise readiness is signalled only for albums with two or
        // more album voices, and in any other case nothing is posted.
        List<VoiceListInfo> voiceLists = FreeTimeManager.getInstance().getOfflineVoiceList();
        String offLineUrl = FreeTimeManager.getInstance().getOfflineVoiceUrl();
        String bdNum = FreeTimeManager.getInstance().getBdNum();
        if (voiceLists != null && !voiceLists.isEmpty() && !TextUtils.isEmpty(offLineUrl) && !TextUtils.isEmpty(bdNum)) {
            loadVoiceLists();
        } else if (playInfo.getAlbumVoiceInfoList() != null && 1 < playInfo.getAlbumVoiceInfoList().size()) {
            voiceReadyLiveData.setValue(true);
        }
    }

    /**
     * 读取已保存的离线与在线音色
     */
    public final void loadVoiceLists() {
        // Copies the cached offline and online lists into playInfo before signalling readiness, so
        // observers find the lists filled when the flag arrives.
        List<VoiceListInfo> ttsListInfos = FreeTimeManager.getInstance().getOfflineVoiceList();
        List<VoiceListInfo> onLineListInfos = FreeTimeManager.getInstance().getOnlineVoiceList();
        playInfo.setTtsListInfos(ttsListInfos);
        playInfo.setOnlineTtsListInfos(onLineListInfos);
        voiceReadyLiveData.setValue(true);
    }

    public final MmkvEditor getPreferences() {
        // Lazy load; the MMKV instance is fetched on first call and reused afterwards.
        if (preferences == null) {
            preferences = ReaderStorage.getReaderMmkv();
        }
        return preferences;
    }

    /**
     * 刷新音色选择
     *
     * @param book
     * @param chapter
     */
    public final void onChapterChanged(CommonBook book, CommonChapter chapter) {
        // The book and chapter arguments are not used; every chapter change just refreshes the
        // voice selection flags.
        refreshVoiceSelection();
    }

    /**
     * 更新音色选择标志位
     */
    public final void refreshVoiceSelection() {
        // Type 2 marks the cached offline voice whose voice_id equals the saved offline id and
        // clears every online flag, recording the session with code 1. Type 1 clears the offline
        // flags and marks the matching online voice, with code 3. Any other type changes no flags
        // but still stores the list and posts an update.
        int audioPlayType = FreeTimeManager.getInstance().getVoiceType();
        List<VoiceListInfo> voiceListInfos = FreeTimeManager.getInstance().getOfflineVoiceList();
        if (2 == audioPlayType) {
            String ttsId = FreeTimeManager.getInstance().getOfflineVoiceId();
            updateVoiceType(ttsId, 1);
            for (VoiceListInfo voiceInfo : voiceListInfos) {
                voiceInfo.setSelected(ttsId.equals(voiceInfo.getVoice_id()));
            }

            if (playInfo.getOnlineTtsListInfos() != null) {
                for (VoiceListInfo onlineVoiceListInfo : playInfo.getOnlineTtsListInfos()) {
                    onlineVoiceListInfo.setSelected(false);
                }
            }
        } else if (1 == audioPlayType) {
            String voiceId = FreeTimeManager.getInstance().getOnlineVoiceId();
            updateVoiceType(voiceId, 3);
            for (VoiceListInfo voiceInfo : voiceListInfos) {
                voiceInfo.setSelected(false);
            }

            if (playInfo.getOnlineTtsListInfos() != null) {
                for (VoiceListInfo onlineVoiceListInfo : playInfo.getOnlineTtsListInfos()) {
                    onlineVoiceListInfo.setSelected(voiceId.equals(onlineVoiceListInfo.getVoice_id()));
                }
            }
        }
        playInfo.setTtsListInfos(voiceListInfos);
        getPlayInfoUpdateLiveData().setValue(playInfo);
    }

    public final void updateVoiceType(String voiceInfo, int type) {
        playInfo.updateVoiceSession(voiceInfo, type);
    }

    /**
     * The fetched list replaces playInfo's list only when it has at least as many chapters. For
     * example, 40 held and 38 fetched keeps the old list, while 42 fetched replaces it. playInfo
     * must already have a chapter, because its id is read after the replacement.
     */
    public final void loadAudioChapters(String bookId) {
        audioChapterRepository.queryChapterList(bookId)
                .subscribe(new SimpleObserver<List<AudioChapter>>() {
                    @Override
                    public void doOnNext(List<AudioChapter> audioChapters) {
                        if (audioChapters.size() > 0) {
                            List<CommonChapter> chapterList = playInfo.getChapterList();
                            if (audioChapters.size() >= chapterList.size()) {
                                playInfo.setChapterList(toCommonChapters(true, audioChapters, null));
                                String currentChapterId = playInfo.getChapter().getChapterId();
                                if (!TextUtils.isEmpty(currentChapterId)) {
                                    // Looks the current chapter up again by id, so that playInfo's
                                    // chapter is an element of the new list. If the id is not in
                                    // the new list, the old chapter object stays.
                                    CommonChapter newPlayChapter = findChapterById(currentChapterId);
                                    if (newPlayChapter != null) {
                                        playInfo.setChapter(newPlayChapter);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    public final void loadAlbumInfo() {
        // Assumes playInfo already holds an audio book, which applyChapterListToBook sets before
        // loadAlbumChapters calls this method.
        final AudioBook audioBook = playInfo.getBook().getAudioBook();
        Map<String, String> params = new HashMap<>(6);
        params.put("album_id", audioBook.getAlbumId());
        params.put("chapter_id", audioBook.getAlbumChapterId());
        params.put("new_user", BridgeManager.getAppUserBridge().getIsReaderNewUser());
        String version = FreeTimeManager.getInstance().getVoiceConfigVersion();
        if (TextUtils.isEmpty(version)) {
            version = "0";
        }
        params.put("version", version);
        final String requestVersion = version;
        mViewModelManager.wrap(requestBodyFactory.getAlbumInfo(params))
                .compose(RxTransformers.applySchedulers())
                .subscribe(new SimpleObserver<AlbumInfoResponse>() {
                    @Override
                    public void doOnNext(AlbumInfoResponse response) {
                        if (response != null && response.getData() != null) {
                            AlbumInfoEntity albumInfo = response.getData();
                            // As in loadPlayerConfig, new voice config is cached only when the
                            // server's version differs from the one sent. Unlike there, nothing is
                            // refilled from the cache on a match, because the TTS lists are not
                            // used further here.
                            if (!requestVersion.equals(albumInfo.getVersion())) {
                                saveVoiceData(albumInfo.getMeta(), albumInfo.getTts_offline_list(), albumInfo.getTts_online_list(),
                                        albumInfo.getVersion(), albumInfo.getTraceid());
                            }
                            playInfo.setTraceId(albumInfo.getTraceid());
                            audioBook.setAlbumTitle(albumInfo.getAlbum_title());
                            audioBook.setAlbumCompany(albumInfo.getCompany());
                            if (albumInfo.getBook() != null) {
                                // bindAssociatedBook runs before this code sets the book id from
                                // the response, so its empty-id check is made before that
                                // assignment.
                                bindAssociatedBook(albumInfo.getBook().getId());
                                audioBook.setBookId(albumInfo.getBook().getId());
                            }
                            audioBook.setAlbumImageUrl(albumInfo.getAlbum_image_url());
                            List<AlbumInfoEntity.VoiceInfo> voiceList = albumInfo.getVoice_list();
                            if (voiceList != null && voiceList.size() > 0) {
                                List<VoiceListInfo> albumVoiceList = new ArrayList<>();
                                for (AlbumInfoEntity.VoiceInfo voice : voiceList) {
                                    String voiceType = voice.getVoice_type();
                                    // Only voice_type "3" entries become album voices. The voice
                                    // whose voice_id equals the album id is marked selected and
                                    // becomes the current album voice. If none matches, the first
                                    // album voice is used.
                                    if (!TextUtils.isEmpty(voiceType) && voiceType.equals("3")) {
                                        VoiceListInfo voiceListInfo = new VoiceListInfo();
                                        voiceListInfo.setVoice_type(voice.getVoice_type());
                                        voiceListInfo.setVoice_id(voice.getVoice_id());
                                        voiceListInfo.setVoice_name(voice.getVoice_name());
                                        voiceListInfo.setVoice_url(voice.getVoice_url());
                                        if (audioBook.getAlbumId().equals(voice.getVoice_id())) {
                                            voiceListInfo.setSelected(true);
                                            playInfo.setAlbumVoiceInfo(voiceListInfo);
                                        }
                                        albumVoiceList.add(voiceListInfo);
                                    }
                                }
                                if (playInfo.getAlbumVoiceInfo() == null && !albumVoiceList.isEmpty()) {
                                    playInfo.setAlbumVoiceInfo(albumVoiceList.get(0));
                                }
                                playInfo.setAlbumVoiceInfoList(albumVoiceList);
                            }

                            getBookLiveData().setValue(playInfo.getBook());
                            getAlbumStateLiveData().setValue(new AlbumState(playInfo.getBook(), playInfo.getChapterList()));
                            // With no album voice at all, error 1 is reported. Otherwise, without
                            // a related book id, readiness is signalled only when there are two or
                            // more album voices. With a related book, it is recorded on playInfo
                            // and the cached TTS voices are checked through loadLocalVoiceIfReady.
                            if (playInfo.getAlbumVoiceInfo() == null) {
                                getErrorLiveData().setValue(new StatusCodes.ResponseResult(1));
                            } else {
                                LogCat.d(TAG, "AlbumPlayer initVoiceData  书籍信息返回...");
                                if (albumInfo.getBook() == null || TextUtils.isEmpty(albumInfo.getBook().getId())) {
                                    if (playInfo.getAlbumVoiceInfoList() != null && 1 < playInfo.getAlbumVoiceInfoList().size()) {
                                        getPlayInfoLiveData().setValue(playInfo);
                                        voiceReadyLiveData.setValue(true);
                                        return;
                                    }
                                    getPlayInfoLiveData().setValue(playInfo);
                                } else {
                                    bindAssociatedBook(albumInfo.getBook().getId());
                                    audioBook.setBookId(albumInfo.getBook().getId());
                                    playInfo.setRelativeBook(albumInfo.getBook());
                                    getPlayInfoLiveData().setValue(playInfo);
                                    loadLocalVoiceIfReady();
                                }
                            }
                        } else {
                            getBookLiveData().setValue(playInfo.getBook());
                            getErrorLiveData().setValue(new StatusCodes.ResponseResult(1));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        StatusCodes.ResponseResult responseResult;
                        if (!NetworkUtil.isNetworkAvailable()) {
                            responseResult = new StatusCodes.ResponseResult(4);
                        } else {
                            responseResult = new StatusCodes.ResponseResult(1);
                        }
                        getErrorLiveData().setValue(responseResult);
                    }
                });
    }

    /**
     * The open chapter is set on the book before loading. Books that are not audio books get no
     * request and no callbacks.
     */
    public final void loadAlbumChapters(final CommonBook book, String openChapterId) {
        book.setChapterId(openChapterId);
        if (book.isAudioBook()) {
            audioChapterRepository.loadChapterList(book.getBookId(), new TaskCallback<ChapterListResult>() {
                @Override
                public void onTaskFail(ChapterListResult dataSource, int apiCode) {
                    // The result's status, not apiCode, decides the code: 100000 gives 4, 100001
                    // and 100002 give 1, 100003 gives 2, 100004 gives 3, and any other status
                    // gives 1. The status is also attached as the error code.
                    int state = dataSource.getStatus();
                    StatusCodes.ResponseResult responseResult;
                    if (state == 100000) {
                        responseResult = new StatusCodes.ResponseResult(4);
                    } else if (state == 100001) {
                        responseResult = new StatusCodes.ResponseResult(1);
                    } else if (state == 100002) {
                        responseResult = new StatusCodes.ResponseResult(1);
                    } else if (state == 100003) {
                        responseResult = new StatusCodes.ResponseResult(2);
                    } else if (state == 100004) {
                        responseResult = new StatusCodes.ResponseResult(3);
                    } else {
                        responseResult = new StatusCodes.ResponseResult(1);
                    }
                    responseResult.setErrorCode(state);
                    getErrorLiveData().setValue(responseResult);
                }

                @Override
                public void onTaskSuccess(ChapterListResult dataSource) {
                    // Resets playInfo before filling the new chapter list and free count.
                    // applyChapterListToBook relies on the list already being set, because
                    // findChapter reads it.
                    playInfo.reset();
                    playInfo.setChapterList(toCommonChapters(true, dataSource.getChapters(), null));
                    playInfo.setFreeCount(dataSource.getFreeCount());
                    // 书本绑定加载 书籍信息
                    applyChapterListToBook(book, dataSource);
                    // 章节列表为空
                    boolean chapterInvalid = TextUtil.isEmpty(dataSource.getChapters());
                    LogCat.d(TAG, "AlbumPlayer initVoiceData  章节列表返回数据： " + !chapterInvalid);
                    // An empty chapter list still publishes the book and then reports error 1.
                    // None of the three follow-up loads run in that case.
                    if (chapterInvalid) {
                        getBookLiveData().setValue(playInfo.getBook());
                        getErrorLiveData().setValue(new StatusCodes.ResponseResult(1));
                        return;
                    }
                    // 加载专辑信息
                    loadAlbumInfo();
                    // 刷新章节列表
                    loadAudioChapters(book.getBookId());
                    // 更新角标
                    updateAudioCorner(playInfo.getBook());
                }
            });
        }
    }

    /**
     * 绑定章节列表信息到 book
     */
    public final void applyChapterListToBook(CommonBook book, ChapterListResult dataSource) {
        // openBookChapter 要播放的章节
        CommonChapter openBookChapter = null;
        String openChapterId = null;
        String progress = "0";
        AudioBook audioBook = dataSource.getAudioBook();

        // A stored audio book in the result is marked as on the bookshelf and replaces playInfo's
        // book, and its recorded album chapter becomes the candidate. Without one, the passed book
        // is used and updated with the result's chapter metadata.
        if (audioBook != null) {
            audioBook.setBookInBookshelf(true);
            playInfo.setBook(new CommonBook(audioBook));
            openChapterId = audioBook.getAlbumChapterId();
        } else {
            playInfo.setBook(book);
            book.setBookLastChapterId(dataSource.getLastChapterId());
            book.setBookVersion(dataSource.getBookVersion());
            book.setBookOverType(dataSource.getOverType());
            book.setTotalChapterNum(dataSource.getChapters().size());
        }
        // 没有最后章节ID时取章节列表的最后一章
        List<CommonChapter> chapterList = playInfo.getChapterList();
        // When no last chapter id is known, the id of the final entry in the list is used.
        if (chapterList != null && chapterList.size() > 0 && TextUtils.isEmpty(playInfo.getBook().getBookLastChapterId())) {
            playInfo.getBook().setBookLastChapterId(chapterList.get(chapterList.size() - 1).getChapterId());
        }

        String newOpenBookChapter = book.getBookChapterId();
        // A requested chapter wins when it is non-empty and either there is no recorded album
        // chapter or it differs from it, and in that case playback starts at progress "0". For
        // example, a request for "c5" against a recorded "c3" opens c5 at "0". A request for "c3"
        // matching the recorded "c3" uses the album's saved progress instead.
        if (!TextUtils.isEmpty(newOpenBookChapter)
                && (TextUtils.isEmpty(openChapterId) || !newOpenBookChapter.equals(openChapterId))) {
            openBookChapter = findChapter(newOpenBookChapter);
        } else if (!TextUtils.isEmpty(openChapterId)) {
            // 使用专辑记录的章节与进度
            progress = audioBook.getAlbumProgress();
            openBookChapter = findChapter(openChapterId);
        }

        // Any id that cannot be found falls back to the first chapter, with progress reset to "0".
        if (openBookChapter == null) {
            openBookChapter = findChapter(null);
            progress = "0";
        }
        if (openBookChapter != null) {
            playInfo.getBook().setChapterId(openBookChapter.getChapterId());
            playInfo.getBook().setBookChapterName(openBookChapter.getChapterName());
            playInfo.getBook().setProgress(progress);
            // The on-shelf flag is true only when the result carried a stored audio book.
            playInfo.getBook().setBookInBookshelf(audioBook != null);
            //更新播放状态
            playInfo.setChapter(openBookChapter);
        }
    }

    public final CommonChapter resolveOpenChapter(VoiceState playState, CommonBook readBook, String openChapterId) {
        if (isDebug) {
            Log.d(TAG, " handleOpenBook -- > : " + readBook.getBookName() + ", " + readBook.getBookChapterName());
        }

        ZLTextFixedPosition readPosition = this.readPosition;
        // A stored readPosition gives the timestamp its paragraph, element and char indices, with
        // 0 as the third argument. Without one, createTimestamp decides between the book's saved
        // indices and a reset to the start.
        playState.setTimestamp(readPosition == null ? createTimestamp(readBook, openChapterId) :
                new ZLTextPositionWithTimestamp(readPosition.getParagraphIndex(), readPosition.getElementIndex(), 0, readPosition.getCharIndex(),
                        System.currentTimeMillis(), readBook.getBookId(), readBook.getBookType()));
        boolean result = false;
        CommonChapter openBookChapter = null;
        // The chapter is looked up by currentBook's own chapter id. The openChapterId argument is
        // only passed to createTimestamp.
        String openBookChapterId = currentBook.getBookChapterId();
        if (playState.getChapterList() != null && playState.getChapterList().size() > 0) {
            List<CommonChapter> chapterList = playState.getChapterList();
            // For book type "1", a first chapter whose id is "CONTENT" is always chosen. Otherwise
            // an empty id picks the first chapter, and a non-empty id must match exactly.
            if ("1".equals(currentBook.getBookType())) {
                if ("CONTENT".equals(chapterList.get(0).getChapterId())) {
                    result = true;
                    openBookChapter = chapterList.get(0);

                } else {
                    //判断bookChapterId是否存在,不存在默认第一个,或第一章
                    if (TextUtils.isEmpty(openBookChapterId)) {
                        openBookChapter = chapterList.get(0);
                        result = true;
                    } else {
                        for (int i = 0; i < chapterList.size(); i++) {
                            if (openBookChapterId.equals(chapterList.get(i).getChapterId())) {
                                openBookChapter = chapterList.get(i);
                                result = true;
                                break;
                            }
                        }
                    }
                }
            } else {
                // For other types, an empty id or "COVER" skips the first entry and picks index 1.
                // For example, [COVER, c1, c2] opens c1. A list with a single chapter leaves
                // nothing chosen.
                if (TextUtils.isEmpty(openBookChapterId) || "COVER".equals(openBookChapterId)) {
                    //openBookChapterId为空，章节ID==COVER
                    if (chapterList.size() > 1) {
                        result = true;
                        openBookChapter = chapterList.get(1);
                    }
                } else {
                    for (int i = 0; i < chapterList.size(); i++) {
                        if (openBookChapterId.equals(chapterList.get(i).getChapterId())) {
                            openBookChapter = chapterList.get(i);
                            result = true;
                            break;
                        }
                    }
                }
            }
            // No match posts error 1 and returns null, so openBook stops before requesting player
            // config.
            if (!result) {
                StatusCodes.ResponseResult responseResult = new StatusCodes.ResponseResult(1);
                getErrorLiveData().setValue(responseResult);
                if (isDebug) {
                    Log.e(TAG, "handleOpenBook --- 未查到打开的章节");
                }
            }
        } else {
            StatusCodes.ResponseResult responseResult = new StatusCodes.ResponseResult(1);
            getErrorLiveData().setValue(responseResult);
            if (isDebug) {
                Log.e(TAG, "handleOpenBook --- 无章节数据");
            }
        }
        return openBookChapter;
    }

    /**
     * The flag decides which list is read, and the other list is ignored, so the caller must pass
     * a non-null list for the chosen kind. KM chapters are converted with the extra argument "0".
     */
    public final List<CommonChapter> toCommonChapters(boolean isAudioBook, List<AudioChapter> audioChapterList, List<KMChapter> kmChapterList) {
        List<CommonChapter> commonChapters = new ArrayList<>();
        if (isAudioBook) {
            for (AudioChapter chapter : audioChapterList) {
                commonChapters.add(new CommonChapter(chapter));
            }
        } else {
            for (KMChapter chapter : kmChapterList) {
                commonChapters.add(new CommonChapter(chapter, "0"));
            }
        }
        return commonChapters;
    }

    public void setPlaySpeed(float speed) {
        // 0.75 keeps two decimals and every other speed keeps one, so 0.75 is stored as "0.75" and
        // not "0.8", while 1.25 becomes "1.3" under half-up rounding. Locale.CHINA uses "." as the
        // decimal separator, so getPlaySpeed can parse the value back.
        getPreferences().putString("ALBUM_PLAY_SPEED", String.format(Locale.CHINA, ReaderUtil.isFloatEqual(speed, 0.75f) ? "%.2f" : "%.1f", speed));
    }

    public void setVoiceSpeed(float speed) {
        FreeTimeManager.getInstance().setVoiceSpeed(speed);
    }

    public void setTimerType(int type) {
        // Read back by getTimerType, which returns 0 when nothing has been stored.
        getPreferences().putInt("BOOK_VOICE_TIMER_TYPE", type);
    }
}
