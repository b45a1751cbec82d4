package unnamed;

import android.text.TextUtils;

import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * Listening statistics of an audio album: like a text book read aloud, the listening time feeds
 * the listen coin reward, keyed by the album id with the audio book type.
 */
public class AudioBookStatistics {

    public final ListenCoinRewardManager coinRewardManager = new ListenCoinRewardManager();

    /**
     * The album last reported playing, in the form the reward manager takes.
     */
    public KMBook book;

    public void start() {
        if (book != null) {
            coinRewardManager.startCoinReward(book);
        }
    }

    public void stop() {
        coinRewardManager.stopCoinReward();
    }

    /**
     * Called on every play state change and on each progress tick while playing.
     */
    public void setPlaying(boolean playing, AudioBook audioBook) {
        if (audioBook != null && (book == null || !TextUtils.equals(audioBook.getAlbumId(), book.getBookId()))) {
            book = new KMBook(audioBook.getAlbumId(), CommonBook.AUDIO_BOOK, audioBook.getAlbumTitle(),
                    audioBook.getAlbumCompany(), audioBook.getAlbumImageUrl(), audioBook.getAlbumVersion(),
                    audioBook.getLatestChapterId(), "");
        }
        coinRewardManager.onVoicePlayStateChanged(playing, book);
    }
}
