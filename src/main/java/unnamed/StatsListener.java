package unnamed;

import com.torlebex.qmservice.reader.entity.CommonBook;

/**
 * Told what is playing: the book, whether it plays, and whether the voice float ball shows.
 */
public interface StatsListener {

    void updatePlayStats(CommonBook currentBook, boolean playing, boolean showBall);
}
