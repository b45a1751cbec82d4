package unnamed;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;

import java.util.List;

/**
 * The sentences of a book read aloud, built ahead around the one being read: getSentence(index)
 * gives the sentence at an index (the current one is getCurrentSentenceIndex()), moveSentence steps
 * to the next or previous one, setPosition starts reading at a place in a chapter.
 */
public interface VoiceSentenceManager {

    PageDataSource<VoiceSentenceWrapper> getSentenceCache();

    int getCurrentSentenceIndex();

    VoiceSentenceWrapper getSentence(int index);

    int getChapterCount();

    /**
     * Builds the sentences again from the place being read.
     */
    void reload();

    void clear();

    VoiceSentenceManager setCacheSize(int maxCacheSize);

    VoiceSentenceManager setPosition(int chapterIndex, int paragraphIndex, int elementIndex, int charIndex);

    /**
     * The book's chapters; true when sentences of changed chapters were dropped.
     */
    boolean setChapters(List<KMChapter> list);

    boolean invalidateChapters(Integer... chapterIndexs);

    void invalidateChapterAt(int index);

    /**
     * Steps one sentence forward (offset > 0) or back (offset < 0); false when there is none.
     */
    boolean moveSentence(int offset);

    void onDestroy();

    /**
     * Moves to the place of the chapter read at the time (ms from the chapter's start).
     */
    boolean seekToTime(int time);

    VoiceSentenceWrapper findSentence(int index, VoiceSentenceWrapper output);
}
