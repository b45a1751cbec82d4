package unnamed;

import com.torlebex.qmreader.bookinfo.entity.AudioChapter;
import com.torlebex.qmservice.reader.entity.AudioBook;

import java.util.ArrayList;
import java.util.List;

/**
 * An audio book's (album's) chapter list as the listening player loads it: the chapters, how many
 * of them are free, the shelf record of the album when it is on the shelf, and the facts of the
 * list (last chapter, version, finished). status is the reason when loading failed (100000 no
 * network, 100001 the server refused, 100002 a broken answer, 100004 the album was taken down).
 */
public class ChapterListResult {

    public int status;
    public List<AudioChapter> chapters = new ArrayList<>();
    public int freeCount;
    public AudioBook audioBook;
    public String lastChapterId;
    public int bookVersion;
    public int overType;

    public int getStatus() {
        return status;
    }

    public List<AudioChapter> getChapters() {
        return chapters;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public AudioBook getAudioBook() {
        return audioBook;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public int getBookVersion() {
        return bookVersion;
    }

    public int getOverType() {
        return overType;
    }
}
