package unnamed;

import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.torlebex.qmreader.album.model.entity.AlbumInfoEntity;
import com.torlebex.qmreader.album.model.response.AlbumInfoResponse;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;
import com.torlebex.qmreader.voice.service.VoiceService;
import com.torlebex.qmservice.reader.entity.CommonBook;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Where the audio of an album's chapter comes from. The album info of the chapter
 * ("/api/v1/album/info" with the album and chapter ids) names the audio of each of the album's
 * voices; the voice chosen for the album (VoiceState's album voice) is played, else the first one.
 * The item ends at the chapter's length from the chapter list. The loaded item is kept until the
 * chapter changes or clearSource drops it, so a replay loads nothing.
 */
public class AudioSourceManager {

    public final VoiceService voiceService;
    public MediaItem currentItem;
    public String currentChapterId;
    public String sourceType = "";
    public ChapterPlayCallback lastCallback;
    public Disposable loading;
    /**
     * Errors of the source since it last played; a source error is retried once.
     */
    public int sourceErrors;

    public AudioSourceManager(VoiceService voiceService) {
        this.voiceService = voiceService;
    }

    /**
     * The voice type of the source being played ("1" and "2" stream on any network).
     */
    public String getSourceType() {
        return sourceType;
    }

    public void clearSource() {
        if (loading != null && !loading.isDisposed()) {
            loading.dispose();
        }
        currentItem = null;
        currentChapterId = null;
    }

    /**
     * A new player starts on the source.
     */
    public void prepareSource() {
        sourceErrors = 0;
    }

    public void onPlaybackStarted() {
        sourceErrors = 0;
    }

    public float getPlaybackSpeed() {
        return voiceService.getVoiceManager().getPlaySpeed(true);
    }

    /**
     * The source failed to play (bad HTTP status, missing file): it is loaded again once, and
     * reported as a play error after that.
     */
    public void handleSourceError(int errorCode) {
        sourceErrors++;
        if (sourceErrors <= 1 && lastCallback != null && voiceService.getCurrentChapter() != null) {
            loadChapter(voiceService.getCurrentChapter().getChapterId(), lastCallback);
            return;
        }
        ReaderViewCallback.ReaderError error = new ReaderViewCallback.ReaderError(17);
        error.setErrorCode(errorCode);
        voiceService.onErrorReported(error);
    }

    /**
     * Loads the current chapter again; with force the kept item is dropped first.
     */
    public void refresh(boolean force) {
        if (force) {
            clearSource();
        }
        CommonChapter chapter = voiceService.getCurrentChapter();
        if (chapter != null && lastCallback != null) {
            loadChapter(chapter.getChapterId(), lastCallback);
        }
    }

    public void loadChapter(final String chapterId, final ChapterPlayCallback callback) {
        lastCallback = callback;
        if (currentItem != null && chapterId != null && chapterId.equals(currentChapterId)) {
            callback.onMediaItemReady(currentItem);
            return;
        }
        clearSource();
        VoiceState state = voiceService.getVoiceManager().getPlayInfo();
        CommonBook book = state != null ? state.getBook() : null;
        if (book == null || book.getAudioBook() == null || TextUtils.isEmpty(chapterId)) {
            callback.onPlayError(new ReaderViewCallback.ReaderError(17));
            return;
        }
        HashMap<String, String> params = new HashMap<>(2);
        params.put("album_id", book.getAudioBook().getAlbumId());
        params.put("chapter_id", chapterId);
        loading = ApiFactory.create(AlbumApi.class).getAlbumInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AlbumInfoResponse>() {
                    @Override
                    public void accept(AlbumInfoResponse response) {
                        AlbumInfoEntity.VoiceInfo voice = response != null && response.getData() != null
                                ? chooseVoice(response.getData().getVoice_list()) : null;
                        if (voice == null || TextUtils.isEmpty(voice.getVoice_url())) {
                            callback.onPlayError(new ReaderViewCallback.ReaderError(17));
                            return;
                        }
                        sourceType = voice.getVoice_type() == null ? "" : voice.getVoice_type();
                        currentChapterId = chapterId;
                        currentItem = new MediaItem.Builder()
                                .setMediaId(chapterId)
                                .setUri(voice.getVoice_url())
                                .setCustomCacheKey(chapterId + "_" + voice.getVoice_id())
                                .setClippingConfiguration(new MediaItem.ClippingConfiguration.Builder()
                                        .setEndPositionMs(chapterLengthMs(chapterId))
                                        .build())
                                .build();
                        callback.onMediaItemReady(currentItem);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        callback.onPlayError(new ReaderViewCallback.ReaderError(throwable instanceof IOException ? 16 : 17));
                    }
                });
    }

    /**
     * The album's chosen voice, else its first one; null when there is none.
     */
    public final AlbumInfoEntity.VoiceInfo chooseVoice(List<AlbumInfoEntity.VoiceInfo> voices) {
        if (voices == null || voices.isEmpty()) {
            return null;
        }
        VoiceState state = voiceService.getVoiceManager().getPlayInfo();
        VoiceListInfo chosen = state != null ? state.getAlbumVoiceInfo() : null;
        if (chosen != null) {
            for (AlbumInfoEntity.VoiceInfo voice : voices) {
                if (voice != null && chosen.getVoice_id().equals(voice.getVoice_id())) {
                    return voice;
                }
            }
        }
        return voices.get(0);
    }

    /**
     * The chapter's length from the chapter list ("mm:ss", "hh:mm:ss" or seconds), in ms;
     * C.TIME_END_OF_SOURCE (to the end of the audio) when it is not known.
     */
    public final long chapterLengthMs(String chapterId) {
        CommonChapter chapter = voiceService.getVoiceManager().getChapterById(chapterId);
        String duration = chapter != null ? chapter.getDuration() : null;
        long seconds = parseSeconds(duration);
        return seconds > 0 ? seconds * 1000L : C.TIME_END_OF_SOURCE;
    }

    public static long parseSeconds(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return -1;
        }
        try {
            long seconds = 0;
            for (String part : duration.trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
            return seconds;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
