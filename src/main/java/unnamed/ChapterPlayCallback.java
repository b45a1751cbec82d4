package unnamed;

import com.google.android.exoplayer2.MediaItem;

/**
 * The answer to loading a chapter's audio (AudioSourceManager.loadChapter): the media item to play,
 * or why there is none.
 */
public interface ChapterPlayCallback {

    void onMediaItemReady(MediaItem mediaItem);

    /**
     * The chapter can't be played: code 16 when the network failed, 17 for anything else.
     */
    void onPlayError(ReaderViewCallback.ReaderError playError);

    /**
     * The source reported an error of its own, with its code.
     */
    void onError(int errorCode);
}
