/*
 * Loads an audio album for playback and publishes its book, chapter list, voice info and errors
 * through LiveData, and keeps playback speed and timer settings in a key-value store.
 * initVoiceData asks the audio repository for chapter data, fills the shared voiceData holder, and
 * picks the current chapter and progress in applyChapterList. It then starts the album-info
 * request and the chapter-list refresh, which both write to voiceData. When a voice service binder
 * is attached it shares this view model's book LiveData until onCleared detaches it.
 */
package com.torlebex.qmreader.album.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.album.core.IBookError;
import com.torlebex.qmreader.album.core.IBookError.ErrorInfo;
import com.torlebex.qmreader.album.model.entity.AlbumInfoEntity;
import com.torlebex.qmreader.album.model.response.AlbumInfoResponse;
import com.torlebex.qmreader.bookinfo.entity.AudioChapter;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.KeyValueStore;
import unnamed.NetworkUtil;
import unnamed.AppContext;
import unnamed.AlbumData;
import unnamed.ObserverAdapter;
import unnamed.VoiceBinder;
import unnamed.ChapterDataSource;
import unnamed.UserPrefs;
import unnamed.AudioRepository;
import unnamed.ChapterRepository;
import unnamed.AlbumPlayState;
import unnamed.TaskCallback;
import unnamed.ApiResponseTransformer;

public class AlbumViewModel extends KMBaseViewModel {

    public static final String TAG = "VoiceViewModel";
    private VoiceBinder voiceBinder;
    private final boolean albumEnabled = AppContext.isAlbumEnabled();

    /**
     * Hands the binder this view model's book LiveData so the service sees the same book updates;
     * onCleared undoes this.
     */
    public void bindVoiceService(VoiceBinder binder) {
        this.voiceBinder = binder;
        this.voiceBinder.setBookLiveData(getBookLiveData());
    }

    /**
     * Only audio books with a corner type other than 2 or 0 are changed: type 1, for example, is
     * reset to 0 and written to the database. The write result is only logged.
     */
    private void updateAlbumCorner(CommonBook bookEntity) {
        if (bookEntity == null || !bookEntity.isAudioBook()) {
            return;
        }
        AudioBook audioBook = bookEntity.getAudioBook();
        if (audioBook.getAlbumCornerType() == 2 || audioBook.getAlbumCornerType() == 0) {
            return;
        }
        audioBook.setAlbumCornerType(0);
        List<AudioBook> books = new ArrayList<>();
        books.add(audioBook);
        ReaderDBHelper.getInstance().getKMBookDBProvider().updateAudioBooksCorner(books)
                .subscribe(new ObserverAdapter<Boolean>() {
                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        LogCat.d(TAG, " updateAudioToBookshelf: " + aBoolean
                                + ", 更新角标成功");
                    }
                });
    }

    /**
     * Linear scan of voiceData's chapter list that returns the first chapter whose id equals
     * chapterId, skipping null entries. It returns null for an empty id or when no chapter
     * matches.
     */
    public CommonChapter findChapterById(String chapterId) {
        if (TextUtils.isEmpty(chapterId)) {
            return null;
        }
        if (voiceData != null && voiceData.getChapterList() != null) {
            List<CommonChapter> chapters = voiceData.getChapterList();

            int size = chapters.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    if (chapters.get(i) != null && chapters.get(i).getChapterId().equals(chapterId)) {
                        return chapters.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first chapter only when chapterId is empty; an unknown non-empty id returns
     * null, and an empty or null list also gives null. Callers rely on the null to fall back to
     * the first chapter with zero progress.
     */
    private CommonChapter findChapterOrFirst(String chapterId) {
        List<CommonChapter> list = voiceData.getChapterList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(chapterId)) {
            return list.get(0);
        }
        for (CommonChapter item : list) {
            if (chapterId.equals(item.getChapterId())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onCleared() {
        // Clearing the binder's LiveData reference keeps the service from pushing updates into
        // this cleared view model.
        super.onCleared();
        if (voiceBinder != null) {
            voiceBinder.setBookLiveData(null);
        }
    }

    //region 定时相关
    public int getTimerType() {
        // Timer type is stored under a fixed key and defaults to 0 when nothing has been saved.
        return getSpConfig().getInt("BOOK_VOICE_TIMER_TYPE", 0);
    }

    public void setTimerType(int timerType) {
        getSpConfig().putInt("BOOK_VOICE_TIMER_TYPE", timerType);
    }
    //endregion


    //region 有声书信息相关
    private final MutableLiveData<AlbumPlayState> chapterListLiveData = new MutableLiveData<>();
    /**
     * Receives an ErrorInfo whenever loading the chapter data or the album info fails, or yields
     * no usable data.
     */
    private final MutableLiveData<IBookError.ErrorInfo> errorLiveData = new MutableLiveData<>();
    /**
     * Published only once album info has been loaded and a matching voice entry was found.
     */
    private final MutableLiveData<AlbumData> voiceDataLiveData = new MutableLiveData<>();
    private final MutableLiveData<CommonBook> bookLiveData = new MutableLiveData<>();
    /**
     * Created lazily by getSpConfig; use that method rather than the field.
     */
    private KeyValueStore spConfig;

    /**
     * Session state shared by all the loading callbacks; it is cleared on each successful chapter
     * load and then refilled.
     */
    private AlbumData voiceData = new AlbumData();
    public MutableLiveData<CommonBook> getBookLiveData() {
        return bookLiveData;
    }

    public MutableLiveData<IBookError.ErrorInfo> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<AlbumData> getVoiceDataLiveData() {
        return voiceDataLiveData;
    }

    /**
     * 有声信息 实时播放的 章节 列表信息
     */
    public MutableLiveData<AlbumPlayState> getChapterListLiveData() {
        return  chapterListLiveData;
    }

    /**
     * 获取倍速播放值
     */
    public float getAlbumPlaySpeed(boolean isAlbum) {
        // Non-album callers always get 1.0. The stored default string "1.0f" still parses, since
        // Float.valueOf accepts a trailing f, and a value that fails to parse also leaves the
        // speed at 1.0.
        float speed = 1.0f;
        if (isAlbum) {
            String value = getSpConfig().getString("ALBUM_PLAY_SPEED", "1.0f");
            try {
                speed = Float.valueOf(value);
            }catch (Exception e) {
            }
        }

        return speed;
    }

    /**
     * 保存倍速播放值，小于 1 时保留两位小数
     */
    public void setAlbumPlaySpeed(boolean isAlbum, float speed) {
        if (isAlbum) {
            // Speeds below 1 keep two decimals and the rest keep one, so 0.75 is saved as "0.75"
            // while 1.25 is rounded to "1.3". Locale.CHINA writes a dot as the decimal separator,
            // so getAlbumPlaySpeed can parse the value back.
            getSpConfig().putString("ALBUM_PLAY_SPEED",
                    String.format(Locale.CHINA, speed < 1.0f ? "%.2f" : "%.1f", speed));
        }
    }

    private AudioRepository audioRepository;
    private ChapterRepository chapterRepository;

    {
        // Each view model gets its own repositories, created before any constructor body runs.
        audioRepository = new AudioRepository();
        chapterRepository = new ChapterRepository();
    }

    private KeyValueStore getSpConfig() {
        if (spConfig == null) {
            spConfig = UserPrefs.getDefaultStore();
        }
        return spConfig;
    }

    /**
     * Expects voiceData's chapter list to be set already; initVoiceData sets it just before
     * calling this. If the source has an audio book, that book becomes the current book and
     * supplies the saved album chapter; otherwise the original book is used and given the source's
     * latest chapter, version, completion type and chapter count.
     */
    private void applyChapterList(CommonBook originBook, ChapterDataSource dataSource) {
        AudioBook audioBook = dataSource.getAudioBook();
        String albumChapterId = null;
        if (audioBook != null) {
            voiceData.setBook(new CommonBook(audioBook));
            albumChapterId = audioBook.getAlbumChapterId();
        } else {
            voiceData.setBook(originBook);
            originBook.setBookLastChapterId(dataSource.getLastChapterId());
            originBook.setBookVersion(dataSource.getBookVersion());
            originBook.setBookOverType(dataSource.getBookOverType());
            originBook.setTotalChapterNum(dataSource.getAudioChapters().size());
        }
        List<CommonChapter> list = voiceData.getChapterList();
        // When no latest chapter id is known, the id of the last entry in the list is used.
        if (list != null && list.size() > 0
                && TextUtils.isEmpty(voiceData.getBook().getBookLastChapterId())) {
            voiceData.getBook().setBookLastChapterId(list.get(list.size() - 1).getChapterId());
        }
        // The current chapter comes from the book's chapter id. Saved album progress is kept only
        // when that id equals the album's saved chapter or the book has no chapter id. Example:
        // book "c5" with album "c5" resumes at the album progress; book "c5" with album "c3"
        // starts "c5" at "0".
        String chapterId = originBook.getBookChapterId();
        CommonChapter currentChapter = null;
        String progress = "0";
        if (!TextUtils.isEmpty(chapterId)) {
            if (!TextUtils.isEmpty(albumChapterId) && chapterId.equals(albumChapterId)) {
                if (!TextUtils.isEmpty(albumChapterId)) {
                    currentChapter = findChapterOrFirst(albumChapterId);
                    // albumChapterId can only be non-empty when audioBook was present, so
                    // audioBook is not null here.
                    progress = audioBook.getAlbumProgress();
                }
            } else {
                currentChapter = findChapterOrFirst(chapterId);
            }
        } else if (!TextUtils.isEmpty(albumChapterId)) {
            currentChapter = findChapterOrFirst(albumChapterId);
            progress = audioBook.getAlbumProgress();
        }
        // An id that is not in the list falls back to the first chapter, and the progress is reset
        // so the saved position is not applied to another chapter.
        if (currentChapter == null) {
            currentChapter = findChapterOrFirst(null);
            progress = "0";
        }
        if (currentChapter != null) {
            voiceData.getBook().setChapterId(currentChapter.getChapterId());
            voiceData.getBook().setBookChapterName(currentChapter.getChapterName());
            voiceData.getBook().setProgress(progress);
            // The book is marked as on the bookshelf only when the data source returned its own
            // audio book.
            voiceData.getBook().setBookInBookshelf(audioBook != null);
            voiceData.setCurrentChapter(currentChapter);
        }
    }

    /**
     * 构造章节列表，有声列表或文本列表
     */
    private List<CommonChapter> buildChapterList(boolean isAlbum,
                                                 final List<AudioChapter> albumChapterList,
                                                 final List<KMChapter> bookChapterList) {
        // Only the list that matches isAlbum is read, so the other may be null, as initVoiceData
        // and fetchAlbumChapters pass it.
        List<CommonChapter> chapterList = new ArrayList<>();
        if (isAlbum) {
            // 有声列表
            for (AudioChapter chapterEntity : albumChapterList) {
                chapterList.add(new CommonChapter(chapterEntity));
            }
        } else {
            // 文本列表
            for (KMChapter chapter : bookChapterList) {
                chapterList.add(new CommonChapter(chapter, "0"));
            }
        }
        return chapterList;
    }

    /**
     * 有声数据初始化
     *
     * @param book 书籍信息
     */
    public void initVoiceData(CommonBook book) {
        // Books that are not audio books are ignored, so no LiveData is updated for them.
        LogCat.d(TAG, "AlbumPlayer initVoiceData ...  有声书 : " + book.isAudioBook() );
        if (book.isAudioBook()) {
            audioRepository.loadChapterData(book.getBookId(), new TaskCallback<ChapterDataSource>() {
                @Override
                public void onTaskFail(ChapterDataSource dataSource, int errorCode) {
                    ErrorInfo errorInfo;
                    // The error kind is taken from the data source's own code and not from the
                    // callback's errorCode argument. 100000 maps to kind 4, 100003 to 2 and 100004
                    // to 3, while 100001, 100002 and any other code map to 1. The raw code is kept
                    // on the ErrorInfo.
                    int code = dataSource.getErrorCode();
                    if (code == 100000) {
                        errorInfo = new ErrorInfo(4);
                    } else if (code == 100001) {
                        errorInfo = new ErrorInfo(1);
                    } else if (code == 100002) {
                        errorInfo = new ErrorInfo(1);
                    } else if (code == 100003) {
                        errorInfo = new ErrorInfo(2);
                    } else if (code == 100004) {
                        errorInfo = new ErrorInfo(3);
                    } else {
                        errorInfo = new ErrorInfo(1);
                    }
                    errorInfo.setErrorCode(code);
                    getErrorLiveData().setValue(errorInfo);
                }

                @Override
                public void onTaskSuccess(ChapterDataSource dataSource) {

                    // Clearing first stops values from a previous book from mixing into the new
                    // one.
                    voiceData.clear();

                    List<CommonChapter> commonChapters = buildChapterList(true, dataSource.getAudioChapters(), null);
                    voiceData.setChapterList(commonChapters);
                    voiceData.setSourceInfo(dataSource.getSourceInfo());

                    applyChapterList(book, dataSource);

                    // The current chapter is chosen before the emptiness check. With no chapters
                    // it stays unset, and only the book and a kind-1 error are published.
                    boolean checkHasData = TextUtil.isEmpty(dataSource.getAudioChapters());

                    LogCat.d(TAG, "AlbumPlayer initVoiceData  章节列表返回数据： " + !checkHasData);

                    if (checkHasData) {
                        getBookLiveData().setValue(voiceData.getBook());
                        getErrorLiveData().setValue(new ErrorInfo(1));
                        return;
                    }
                    // 有声数据请求
                    fetchAlbumInfo();
                    fetchAlbumChapters(book.getBookId());
                    updateAlbumCorner(book);
                }
            });
        }
    }

    private void fetchAlbumInfo() {
        // Needs voiceData's book to carry an audio book, as set by applyChapterList; the album id
        // and the saved album chapter id are the request parameters.
        AudioBook audioBook = voiceData.getBook().getAudioBook();
        HashMap<String, String> params = new HashMap<>(6);
        params.put("album_id", audioBook.getAlbumId());
        params.put("chapter_id", audioBook.getAlbumChapterId());
        viewModelManager.apply(chapterRepository.getAlbumInfo(params))
                .compose(ApiResponseTransformer.create())
                .subscribe(new ObserverAdapter<AlbumInfoResponse>() {

                    @Override
                    public void doOnNext(AlbumInfoResponse response) {
                        // A missing response or missing data still publishes the current book, so
                        // observers get the book together with a kind-1 error.
                        if (response == null || response.getData() == null) {
                            getBookLiveData().setValue(voiceData.getBook());
                            getErrorLiveData().setValue(new ErrorInfo(1));
                        } else {
                            AlbumInfoEntity albumInfoEntity = response.getData();
                            audioBook.setAlbumTitle(albumInfoEntity.getAlbum_title());
                            audioBook.setAlbumCompany(albumInfoEntity.getCompany());
                            audioBook.setBookId(albumInfoEntity.getBook_id());
                            audioBook.setAlbumImageUrl(albumInfoEntity.getAlbum_image_url());
                            // 取第一个 voice_type 为 "3" 的配音信息
                            List<AlbumInfoEntity.VoiceInfo> voiceList = albumInfoEntity.getVoice_list();
                            if (voiceList != null) {
                                for (AlbumInfoEntity.VoiceInfo voiceInfo : voiceList) {
                                    String voiceType = voiceInfo.getVoice_type();
                                    if (!TextUtils.isEmpty(voiceType) && voiceType.equals("3")) {
                                        voiceData.setVoiceInfo(voiceInfo);
                                        break;
                                    }
                                }
                            }

                            // The book and chapter state are published before the voice check, so
                            // the chapter list reaches observers even when the voice info turns
                            // out to be missing.
                            getBookLiveData().setValue(voiceData.getBook());
                            getChapterListLiveData().setValue(new AlbumPlayState(voiceData.getBook(), voiceData.getChapterList()));
                            if (voiceData.getVoiceInfo() == null) {
                                getErrorLiveData().setValue(new ErrorInfo(1));
                                return;
                            }
                            LogCat.d(TAG, "AlbumPlayer initVoiceData  书籍信息返回...");

                            // postValue delivers the value asynchronously on the main thread,
                            // unlike the setValue calls above.
                            getVoiceDataLiveData().postValue(voiceData);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        ErrorInfo errorInfo;
                        // Failures with no network give error kind 4, the same kind that
                        // data-source code 100000 gets; other failures give kind 1.
                        if (!NetworkUtil.isNetworkAvailable()) {
                            errorInfo = new ErrorInfo(4);
                        } else {
                            errorInfo = new ErrorInfo(1);
                        }
                        getErrorLiveData().setValue(errorInfo);
                    }
                });
    }

    /**
     * 有声章节列表获取
     */
    private void fetchAlbumChapters(String albumId) {
        viewModelManager.apply(audioRepository.fetchAudioChapters(albumId))
                .subscribe(new ObserverAdapter<List<AudioChapter>>() {
                    @Override
                    public void doOnNext(List<AudioChapter> audioChapters) {
                        // Empty results and lists shorter than the current one are ignored. With
                        // 20 chapters loaded, a 25-chapter reply replaces the list, while an
                        // 18-chapter reply is dropped.
                        if (audioChapters.size() > 0) {
                            List<CommonChapter> currentChapters = voiceData.getChapterList();
                            if (audioChapters.size() >= currentChapters.size()) {
                                List<CommonChapter> commonChapters = buildChapterList(true, audioChapters, null);
                                voiceData.setChapterList(commonChapters);
                                // The current chapter is looked up again by id so it points into
                                // the new list; if the id is gone, the old chapter object is kept.
                                String currentId = voiceData.getCurrentChapter().getChapterId();
                                if (!TextUtils.isEmpty(currentId)) {
                                    CommonChapter currentChapter = findChapterById(currentId);
                                    if (currentChapter != null) {
                                        voiceData.setCurrentChapter(currentChapter);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    //endregion

}
