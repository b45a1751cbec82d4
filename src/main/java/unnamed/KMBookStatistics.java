package unnamed;

import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * Listening statistics of a text book read aloud: the listening time feeds the listen coin reward
 * kept by ListenCoinRewardManager.
 */
public class KMBookStatistics {

    public final ListenCoinRewardManager coinRewardManager = new ListenCoinRewardManager();

    /**
     * The book last reported playing; start needs it to begin the reward.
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
    public void setPlaying(boolean playing, KMBook book) {
        if (book != null) {
            this.book = book;
        }
        coinRewardManager.onVoicePlayStateChanged(playing, book);
    }
}
