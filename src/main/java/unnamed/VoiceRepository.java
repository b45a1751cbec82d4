package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.voice.entity.PlayerConfigResponse;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

/**
 * The listening player's data of a book: its shelf record (text book or album), the player's
 * voice configuration from the server, and the page facts ads take.
 */
public class VoiceRepository extends BaseModel {

    /**
     * The shelf record of the text book; fails when the book is not on the shelf.
     */
    public Observable<KMBook> queryKmBook(KMBook book) {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryBook(book.getBookId());
    }

    /**
     * The shelf record of the album; fails when it is not on the shelf.
     */
    public Observable<AudioBook> queryAudioBook(AudioBook audioBook) {
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryAudioBook(audioBook.getAlbumId());
    }

    public Observable<Boolean> updateBook(CommonBook book) {
        if (book.isAudioBook()) {
            return ReaderDBHelper.getInstance().getKMBookDBProvider().updateAudioBook(book.getAudioBook());
        }
        return ReaderDBHelper.getInstance().getKMBookDBProvider().updateBook(book.getKmBook());
    }

    /**
     * The voices the player offers for the book; version is the one the app holds ("0" for none),
     * and the answer carries its own, so an unchanged configuration need not be saved again.
     */
    public Observable<PlayerConfigResponse> getPlayerConfig(String bookId, String chapterId, String newUser, String version) {
        HashMap<String, String> params = new HashMap<>(4);
        params.put("book_id", bookId);
        params.put("chapter_id", chapterId);
        params.put("new_user", newUser);
        params.put("version", version);
        return mModelManager.createService(PlayerApi.class).getPlayerConfig(params);
    }

    /**
     * The book's page facts for ads (as the reader loads them), with the chapter count of the
     * list being listened to.
     */
    public void loadBaiduExtraField(KMBook book, final List<CommonChapter> chapters,
                                    @NonNull final TaskCallback<BaiduExtraFieldBridgeEntity> callBack) {
        new ReaderBookRepository(book).loadBaiduExtraField(new TaskCallback<BaiduExtraFieldBridgeEntity>() {
            @Override
            public void onTaskSuccess(BaiduExtraFieldBridgeEntity entity) {
                entity.setPage_chptr_num(chapters != null ? String.valueOf(chapters.size()) : "0");
                callBack.onTaskSuccess(entity);
            }

            @Override
            public void onTaskFail(BaiduExtraFieldBridgeEntity entity, int errorCode) {
                callBack.onTaskFail(entity, errorCode);
            }
        });
    }

    /**
     * The player's configuration, on the host of the album calls (AlbumApi).
     */
    public interface PlayerApi {
        @GET("/api/v1/player/config")
        @Headers("KM_BASE_URL:ks")
        Observable<PlayerConfigResponse> getPlayerConfig(@QueryMap HashMap<String, String> params);
    }
}
