package unnamed;

import com.torlebex.qmbook.detail.model.response.ChapterResponse;
import com.torlebex.qmreader.bookinfo.DatabaseRoom;
import com.torlebex.qmreader.bookinfo.entity.AudioChapter;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The chapter lists of audio books (albums) for the listening player: loaded from the server
 * (AlbumApi's chapter list) together with the album's shelf record, and read back from the
 * database where the chapters of shelved albums are kept.
 */
public class AudioChapterRepository {

    public static final int STATUS_NO_NETWORK = 100000;
    public static final int STATUS_SERVER_ERROR = 100001;
    public static final int STATUS_BAD_DATA = 100002;
    public static final int STATUS_REMOVED = 100004;
    /**
     * The server's error code of an album that was taken down.
     */
    public static final int CODE_ALBUM_REMOVED = 12010101;

    /**
     * Loads the album's chapters; the callback runs on the main thread. A failed load hands a
     * result whose status tells why.
     */
    public void loadChapterList(final String albumId, final TaskCallback<ChapterListResult> callback) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ChapterListResult result = new ChapterListResult();
            result.status = STATUS_NO_NETWORK;
            callback.onTaskFail(result, STATUS_NO_NETWORK);
            return;
        }
        Observable.fromCallable(new Callable<ChapterListResult>() {
            @Override
            public ChapterListResult call() {
                return load(albumId);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChapterListResult>() {
                    @Override
                    public void accept(ChapterListResult result) {
                        if (result.status != 0) {
                            callback.onTaskFail(result, result.status);
                        } else {
                            callback.onTaskSuccess(result);
                        }
                    }
                });
    }

    public final ChapterListResult load(String albumId) {
        ChapterListResult result = new ChapterListResult();
        ChapterResponse response;
        try {
            response = ApiFactory.create(AlbumApi.class).loadChapterList(AlbumRequest.albumParams(albumId)).blockingFirst();
        } catch (RuntimeException e) {
            // The request itself failed (no answer, or one that could not be read).
            result.status = STATUS_SERVER_ERROR;
            return result;
        }
        if (response.getErrors() != null) {
            result.status = response.getErrors().code == CODE_ALBUM_REMOVED ? STATUS_REMOVED : STATUS_SERVER_ERROR;
            return result;
        }
        if (response.getData() == null || response.getData().getChapter_list() == null) {
            result.status = STATUS_BAD_DATA;
            return result;
        }
        List<ChapterResponse.Chapter> chapters = response.getData().getChapter_list();
        for (int i = 0; i < chapters.size(); i++) {
            ChapterResponse.Chapter chapter = chapters.get(i);
            AudioChapter audioChapter = new AudioChapter(albumId, chapter.getId(), chapter.getTitle(), chapter.getFree_type(), i, 0, chapter.getDuration());
            result.chapters.add(audioChapter);
            if (audioChapter.isFreeType()) {
                result.freeCount++;
            }
        }
        if (!result.chapters.isEmpty()) {
            result.lastChapterId = result.chapters.get(result.chapters.size() - 1).getAlbumChapterId();
        }
        // Null when the album is not on the shelf; a shelved album keeps its chapters.
        DatabaseRoom db = DatabaseRoom.getInstance(ReaderApplicationLike.getContext());
        result.audioBook = db.audioBookDao().queryAudioBook(albumId);
        if (result.audioBook != null) {
            result.overType = result.audioBook.getAlbumOverType();
            result.bookVersion = result.audioBook.getAlbumVersion();
            if (!result.chapters.isEmpty()) {
                db.audioChapterDao().insertChapters(new ArrayList<>(result.chapters));
            }
        }
        return result;
    }

    /**
     * The chapters kept for the album in the database (those of a shelved album).
     */
    public Observable<List<AudioChapter>> queryChapterList(String albumId) {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryAudioChapter(albumId);
    }
}
