/*
 * Keeps a sliding window of sentence slots around a current sentence index for a book, each slot a
 * VoiceSentenceWrapper in an index-keyed cache. ensureCurrentSentence fills the current slot, then
 * prepareNext and prepareLast walk outward recursively, giving each neighbour a chapter and cursor
 * taken from the slot beside it and marking slots past the first or last chapter with status 4.
 * Slots wait on chapter models through onChapterModelChanged, which starts buildSentence on a
 * small thread pool; results come back on the main thread, where refreshSentence prepares the
 * neighbours again. Text lengths map to milliseconds at 4.5 per second, both to stamp slices and
 * to seek by time.
 */
package unnamed;

import android.util.SparseArray;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.geometerplus.fbreader.util.ReaderThreadFactory;
import org.geometerplus.zlibrary.text.model.CachedCharStorageException;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextElement;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextWord;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

public class VoiceSentenceManagerImpl implements VoiceSentenceManager, ChapterBookModelWrapper.ChapterModelListener {
    /**
     * Window size: backwardCount slots behind the current index, the current slot and forwardCount
     * ahead; it also bounds the executor's task queue.
     */
    public final int cacheSize = 21;
    /**
     * Conversion used in seekToTime: milliseconds = text length * 1000 / 4.5. computeModelEndTime
     * and computeCursorTime use the literal 4.5f, the same value.
     */
    public final float speechRate = 4.5f;

    /**
     * Keys are sentence indexes and may be negative (current 0 gives a window starting at -4);
     * only keys from getWindowStart() to getWindowEnd() are prepared.
     */
    public PageDataSource<VoiceSentenceWrapper> sentenceCache;
    public List<KMChapter> chapters = new ArrayList<>();
    public ChapterModelCache<ChapterBookModelWrapper> chapterModelCache;
    public ThreadPoolExecutor executor;
    /**
     * Stays -1 until a chapter is set; ensureCurrentSentence and reload act only while it points
     * into chapters.
     */
    public int currentChapterIndex = -1;
    public KMBook book;
    /**
     * Only moveSentence changes it, one step at a time; setPosition repositions the slot at this
     * index rather than changing the index.
     */
    public int currentSentenceIndex = 0;
    public int backwardCount = 0;
    public int forwardCount = 0;
    /**
     * Pending position for the current slot; ensureCurrentSentence applies it once and sets it
     * back to null when it creates or rebinds that slot.
     */
    public ZLTextFixedPosition fixedPosition;


    public VoiceSentenceManagerImpl(KMBook book) {
        // With a null book the constructor returns before creating the cache, model cache and
        // executor, so those fields stay null.
        if (book == null) {
            return;
        }
        this.book = book;
        sentenceCache = new PageDataSource<VoiceSentenceWrapper>(cacheSize) {
            @Override
            public int getMaxSize() {
                return super.getMaxSize();
            }

            @Override
            public float getLoadFactor() {
                return 0.25f;
            }

            // Cancels the removed wrapper only when the cache holds nothing at that key at this
            // point.
            @Override
            public void entryRemoved(int key, VoiceSentenceWrapper oldValue) {
                if (sentenceCache.get(key) == null)
                    oldValue.cancel();
            }
        };
        chapterModelCache = ChapterModelLoader.create(book, true);
        chapterModelCache.setPreloadCount(3);
        // One core thread, at most two, idle threads kept 10 seconds; when the 21-slot queue is
        // full, the oldest queued build is discarded to make room.
        executor = new ThreadPoolExecutor(1, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(cacheSize), new ReaderThreadFactory("voice_sentence_manager"), new ThreadPoolExecutor.DiscardOldestPolicy());
        backwardCount = 4;
        // Defaults: 4 behind, 21 - 1 - 4 = 16 ahead, so the window covers exactly cacheSize slots.
        forwardCount = cacheSize - 1 - backwardCount;
    }

    @Override
    public PageDataSource<VoiceSentenceWrapper> getSentenceCache() {
        return sentenceCache;
    }

    @Override
    public int getCurrentSentenceIndex() {
        return currentSentenceIndex;
    }


    @Override
    public VoiceSentenceWrapper getSentence(int index) {
        return sentenceCache.get(index);
    }

    public void clearSentences() {
        sentenceCache.clear();
    }


    /**
     * A chapter whose id is COVER starts at status 2, so the prepare methods treat it as finished
     * and buildSentence never builds text for it.
     */
    public static VoiceSentenceWrapper createWrapper(KMChapter chapter, int index, KMBook book) {
        VoiceSentenceWrapper tmpWrapper = new VoiceSentenceWrapper(chapter, index, book);
        if (chapter.getChapterId().equals("COVER")) {
            tmpWrapper.setStatus(2);
        }
        return tmpWrapper;
    }

    /**
     * Marker for a slot beyond the first or last chapter: no chapter, chapter index -1 and status
     * 4, which moveSentence refuses to step onto.
     */
    public static VoiceSentenceWrapper createEmptyWrapper(KMBook book) {
        VoiceSentenceWrapper tmpWrapper = new VoiceSentenceWrapper(null, -1, book);
        tmpWrapper.setStatus(4);
        return tmpWrapper;
    }

    /**
     * Finds the slot by identity with a linear scan and prepares outward from its key; a wrapper
     * no longer in the cache is ignored.
     */
    public final void refreshSentence(VoiceSentenceWrapper voiceSentenceWrapper) {
        SparseArray<VoiceSentenceWrapper> snapshot = sentenceCache.getMap();
        for (int i = 0; i < snapshot.size(); i++) {
            if (voiceSentenceWrapper == snapshot.valueAt(i)) {
                prepareAround(snapshot.keyAt(i));
                return;
            }
        }
    }

    /**
     * With defaults and current index 10 the window runs from 6 to 26, both ends inclusive.
     */
    public final int getWindowStart() {
        return currentSentenceIndex - backwardCount;
    }

    public final int getWindowEnd() {
        return currentSentenceIndex + forwardCount;
    }


    /**
     * Resets every cached slot in the window; empty keys are skipped, nothing is removed.
     */
    public void resetWindow() {
        for (int i = getWindowStart(); i <= getWindowEnd(); i++) {
            VoiceSentenceWrapper sentence = sentenceCache.get(i);
            if (sentence != null) {
                sentence.reset();
            }
        }
    }

    /**
     * Each side returns at once unless index is on its side of the current slot; at the current
     * index both run.
     */
    public final void prepareAround(int index) {
        prepareNext(index);
        prepareLast(index);

    }



    /**
     * The position reaches the slot through the fixedPosition field, which setPosition sets before
     * calling, not through these parameters.
     */
    public final void resetAt(int chapterIndex, ZLTextFixedPosition position) {
        resetAndRefresh(chapterIndex);

    }

    /**
     * chapterIndex is not used; the window is reset and then rebuilt outward from the current
     * slot.
     */
    public final void resetAndRefresh(int chapterIndex) {
        resetWindow();
        ensureCurrentSentence();
    }


    /**
     * 准备之前的页面（保证当前页面的position为end）
     */
    public final void prepareLast(int index) {
        // Runs only at or before the current index and only while the previous slot lies inside
        // the window, so the recursion below stops after at most backwardCount steps (4 by
        // default).
        if (index > currentSentenceIndex) {
            return;// 只针对当前句子之前的页面
        }
        int lastIndex = index - 1;
        if (lastIndex < getWindowStart())
            return;

        ZLTextWordCursor nextWrapper = null;

        // The slot at index must already exist; ensureCurrentSentence or the previous recursion
        // step puts it before this call.
        VoiceSentenceWrapper wrapper = sentenceCache.get(index);
        try {
            // A failure reading the end cursor is printed and treated like a null cursor.
            nextWrapper = wrapper.getEndCursor();
        } catch (Exception e) {
            e.printStackTrace();
        }

        VoiceSentenceWrapper tmpWrapper = sentenceCache.get(lastIndex);


        int chapterIndex = wrapper.getChapterIndex();

        // No end cursor, or one at the start of the text, means this slot opens its chapter, so
        // the previous slot belongs to the chapter before it.
        if (nextWrapper == null || nextWrapper.isStartOfText()) {
            chapterIndex -= 1;
        }

        // Chapter 0 has no predecessor; then the else branch fills the rest of the window
        // backwards with status-4 markers.
        if (chapterIndex >= 0) {

            // An empty previous slot gets a new wrapper anchored at this slot's end cursor, or
            // with no cursor when it lies in the earlier chapter; this backward side always uses
            // cursor status 2.
            if (tmpWrapper == null) {
                KMChapter chapter = chapters.get(chapterIndex);
                VoiceSentenceWrapper dataWrapper = createWrapper(chapter, chapterIndex, book);
                if (nextWrapper != null && !nextWrapper.isStartOfText()) {
                    dataWrapper.setCursor(nextWrapper, 2);
                } else {
                    dataWrapper.setCursor(null, 2);
                }
                sentenceCache.put(lastIndex, dataWrapper);
                // The new slot is tied to its chapter model only when it is not itself status 2 (a
                // cover) and the slot next to it is status 2, so slots are queued one after
                // another outward.
                if (dataWrapper.getStatus() != 2 && wrapper.getStatus() == 2) {
                    ChapterBookModelWrapper model = chapterModelCache.getModel(chapterIndex);
                    if (model != null) {
                        model.addListener(VoiceSentenceManagerImpl.this);
                    }
                }
            } else
            // 上一个句子是 已缓存正文或者正在读取正文、有无正文都无所谓，主要是章节对不对
            {

                if (nextWrapper != null && !nextWrapper.isStartOfText()) {
                    // An existing slot is kept when it has the same chapter and this slot's end
                    // cursor is at or before its start cursor; otherwise it is reset, rebound to
                    // the chapter and re-anchored below.
                    if (tmpWrapper.getChapterIndex() == chapterIndex && tmpWrapper.getStartCursor() != null && nextWrapper.compareTo(tmpWrapper.getStartCursor()) <= 0) {
                        if (tmpWrapper.getStatus() == 0 || tmpWrapper.getStatus() == 3) {
                            if (wrapper.getStatus() == 2) {
                                ChapterBookModelWrapper model = chapterModelCache.getModel(chapterIndex);
                                if (model != null) {
                                    model.addListener(VoiceSentenceManagerImpl.this);
                                }
                            }
                        }
                    } else {
                        tmpWrapper.reset();
                        tmpWrapper.setChapter(chapters.get(chapterIndex));// 将正文置空，根据status来判断是否需要加载
                        tmpWrapper.setChapterIndex(chapterIndex);
                        tmpWrapper.setCursor(nextWrapper, 2);
                        if (tmpWrapper.getStatus() != 2) {
                            tmpWrapper.postToMainHandler();// 重新begin
                        }

                        if (wrapper.getStatus() == 2) {
                            ChapterBookModelWrapper model = chapterModelCache.getModel(chapterIndex);
                            if (model != null) {
                                model.addListener(VoiceSentenceManagerImpl.this);
                            }
                        }
                    }
                } // 是封面或已在章节末尾则判断内容是不是对
                else if (tmpWrapper.getChapterIndex() == chapterIndex && (tmpWrapper.getStartCursor() != null && tmpWrapper.getStartCursor().isEndOfText() || "COVER".equals(tmpWrapper.getChapter().getChapterId()))) {
                    // Reached with no usable end cursor: the slot is kept only if it has the right
                    // chapter and either starts at the end of the text or is the cover.
                    if (tmpWrapper.getStatus() == 0 || tmpWrapper.getStatus() == 3) {
                        if (wrapper.getStatus() == 2) {
                            ChapterBookModelWrapper model = chapterModelCache.getModel(chapterIndex);
                            if (model != null) {
                                model.addListener(VoiceSentenceManagerImpl.this);
                            }
                        }
                    }
                } // 否则重新设置为该章节
                else {
                    tmpWrapper.reset();
                    tmpWrapper.setChapter(chapters.get(chapterIndex));// 将正文置空，根据status来判断是否需要加载
                    tmpWrapper.setChapterIndex(chapterIndex);
                    // A cover keeps no cursor and is not restarted or tied to a model.
                    if (!"COVER".equals(tmpWrapper.getChapter().getChapterId())) {
                        tmpWrapper.setCursor(null, 2);
                        tmpWrapper.postToMainHandler();// 重新begin
                        if (wrapper.getStatus() == 2) {
                            ChapterBookModelWrapper model = chapterModelCache.getModel(chapterIndex);
                            if (model != null) {
                                model.addListener(VoiceSentenceManagerImpl.this);
                            }
                        }
                    }
                }
            }

            // Recurse one slot further back; the window-start check at the top ends it.
            prepareLast(lastIndex);
        } else {
            // 无上一页了，把窗口内剩余位置标记为不可用
            for (int i = lastIndex; i >= getWindowStart(); --i) {
                // Slots already at status 4 are left alone, others are reset and marked, and empty
                // keys get a new empty wrapper.
                VoiceSentenceWrapper dataWrapper = sentenceCache.get(i);
                if (dataWrapper == null || dataWrapper.getStatus() != 4) {
                    if (dataWrapper != null) {
                        dataWrapper.reset();
                        dataWrapper.setStatus(4);
                    } else {
                        dataWrapper = createEmptyWrapper(book);
                        sentenceCache.put(i, dataWrapper);
                    }
                }
            }
        }
    }

    /**
     * 准备之后的页面。（保证之后的页面的position为begin）
     */
    public final void prepareNext(int index) {
        // Forward mirror of prepareLast: runs only at or after the current index and stops past
        // getWindowEnd(), so it recurses at most forwardCount times (16 by default).
        if (index < currentSentenceIndex) {
            return;// 只针对当前句子之后的页面
        }
        int nextIndex = index + 1;
        if (nextIndex > getWindowEnd())
            return;

        ZLTextWordCursor prevPage = null;

        VoiceSentenceWrapper wrapper = sentenceCache.get(index);
        try {
            // The next slot is anchored at this slot's start cursor, where prepareLast uses the
            // end cursor.
            prevPage = wrapper.getStartCursor();
        } catch (Exception e) {
            e.printStackTrace();
        }

        VoiceSentenceWrapper tmpWrapper = sentenceCache.get(nextIndex);


        int chapterCount = chapters.size();
        int chapterIndex = wrapper.getChapterIndex();

        // A missing start cursor, or one at the end of the text, sends the next slot to the
        // following chapter.
        if (prevPage == null || prevPage.isEndOfText()) {
            chapterIndex += 1;
        }

        // Past the last chapter the else branch fills forward to getWindowEnd() with status-4
        // markers.
        if (chapterIndex < chapterCount) {
            // An empty next slot gets a new wrapper at this slot's start cursor, or none in a new
            // chapter; the forward side always uses cursor status 2's counterpart, status 0.
            if (tmpWrapper == null) {
                KMChapter chapter = chapters.get(chapterIndex);
                VoiceSentenceWrapper dataWrapper = createWrapper(chapter, chapterIndex, book);
                if (prevPage != null && !prevPage.isEndOfText()) {
                    dataWrapper.setCursor(prevPage, 0);
                } else {
                    dataWrapper.setCursor(null, 0);
                }
                sentenceCache.put(nextIndex, dataWrapper);
                if (dataWrapper.getStatus() != 2 && wrapper.getStatus() == 2) {
                    ChapterBookModelWrapper model = chapterModelCache.getModel(chapterIndex);
                    if (model != null) {
                        model.addListener(VoiceSentenceManagerImpl.this);
                    }
                }
            } else
            // 下一个句子是 已缓存正文或者正在读取正文、有无正文都无所谓，主要是章节对不对
            {
                if (prevPage != null && !prevPage.isEndOfText()) {// 不是封面的判断开始
                    // Kept when it has the same chapter and this slot's start cursor is at or
                    // after its end cursor; in this branch the listener is added whatever this
                    // slot's status is.
                    if (tmpWrapper.getChapterIndex() == chapterIndex && tmpWrapper.getEndCursor() != null && prevPage.compareTo(tmpWrapper.getEndCursor()) >= 0) {// 在后面,并且要和最后一页比较
                        if (tmpWrapper.getStatus() == 0 || tmpWrapper.getStatus() == 3) {
                            ChapterBookModelWrapper model = chapterModelCache.getModel(chapterIndex);
                            if (model != null) {
                                model.addListener(VoiceSentenceManagerImpl.this);
                            }
                        }
                    } else {
                        tmpWrapper.reset();
                        tmpWrapper.setChapter(chapters.get(chapterIndex));// 将正文置空，根据status来判断是否需要加载
                        tmpWrapper.setChapterIndex(chapterIndex);
                        tmpWrapper.setCursor(prevPage, 0);
                        if (tmpWrapper.getStatus() != 2) {
                            tmpWrapper.postToMainHandler();// 重新begin
                        }

                        if (wrapper.getStatus() == 2) {
                            ChapterBookModelWrapper model = chapterModelCache.getModel(chapterIndex);
                            if (model != null) {
                                model.addListener(VoiceSentenceManagerImpl.this);
                            }
                        }
                    }
                } // 已在章节开头则判断内容是不是对
                else if (tmpWrapper.getChapterIndex() == chapterIndex && (tmpWrapper.getEndCursor() != null && tmpWrapper.getEndCursor().isStartOfText())) {
                    // Reached with no usable start cursor: the slot is kept only if it has the
                    // right chapter and its end cursor sits at the start of the text.
                    if (tmpWrapper.getStatus() == 0 || tmpWrapper.getStatus() == 3) {

                        ChapterBookModelWrapper model = chapterModelCache.getModel(chapterIndex);
                        if (model != null) {
                            model.addListener(VoiceSentenceManagerImpl.this);
                        }

                    }
                } // 否则重新设置为该章节
                else {
                    tmpWrapper.reset();
                    tmpWrapper.setChapter(chapters.get(chapterIndex));// 将正文置空，根据status来判断是否需要加载
                    tmpWrapper.setChapterIndex(chapterIndex);
                    // A cover keeps no cursor and is not restarted or tied to a model.
                    if (!"COVER".equals(tmpWrapper.getChapter().getChapterId())) {
                        tmpWrapper.setCursor(null, 0);
                        tmpWrapper.postToMainHandler();// 重新begin
                        if (wrapper.getStatus() == 2) {
                            ChapterBookModelWrapper model = chapterModelCache.getModel(chapterIndex);
                            if (model != null) {
                                model.addListener(VoiceSentenceManagerImpl.this);
                            }
                        }
                    }
                }
            }

            // Recurse one slot further forward; the window-end check at the top ends it.
            prepareNext(nextIndex);
        } else {
            // 无下一页了，把窗口内剩余位置标记为不可用
            for (int i = nextIndex; i <= getWindowEnd(); ++i) {
                // Slots already at status 4 are left alone, others are reset and marked, and empty
                // keys get a new empty wrapper.
                VoiceSentenceWrapper dataWrapper = sentenceCache.get(i);
                if (dataWrapper == null || dataWrapper.getStatus() != 4) {
                    if (dataWrapper != null) {
                        dataWrapper.reset();
                        dataWrapper.setStatus(4);
                    } else {
                        dataWrapper = createEmptyWrapper(book);
                        sentenceCache.put(i, dataWrapper);
                    }
                }
            }


        }
    }

    @Override
    public int getChapterCount() {
        return chapters.size();
    }

    @Override
    public void reload() {
        PageBuilder.clearCache();
        // Clearing first makes updateFixedPosition take the position from the current slot, or
        // 0,0,0 when it has none, so fixedPosition is never null when read below.
        fixedPosition = null;
        updateFixedPosition();// 保证有position
        resetWindow();
        // setPosition turns an all-zero position back into null, so the 0,0,0 fallback restarts
        // the chapter from its start cursor.
        if (currentChapterIndex >= 0) {
            setPosition(currentChapterIndex, fixedPosition.getParagraphIndex(), fixedPosition.getElementIndex(), fixedPosition.getCharIndex());
        }
    }

    @Override
    public void clear() {
        // The chapter list and current indexes stay; only cached slots and chapter models go.
        clearSentences();
        chapterModelCache.clearAll();
    }

    @Override
    public VoiceSentenceManager setCacheSize(int maxCacheSize) {
        // Non-positive sizes and a size equal to 21 are ignored.
        if (maxCacheSize > 0 && maxCacheSize != this.cacheSize) {
            // Both counts come from the cacheSize field, fixed at 21, so they become 21 / 2 = 10
            // back and 21 - 1 - 10 = 10 forward whatever size is passed; only the cache itself
            // takes the new size.
            backwardCount = this.cacheSize / 2;
            forwardCount = this.cacheSize - 1 - backwardCount;
            sentenceCache.resize(maxCacheSize);
            // Only growing past 21 refills the window, and only while the cache still holds slots.
            if (maxCacheSize > this.cacheSize) {
                if (sentenceCache.size() > 0) {
                    ensureCurrentSentence();
                }

            }
        }
        return this;
    }

    @Override
    public VoiceSentenceManager setPosition(int chapterIndex, int paragraphIndex, int elementIndex, int charIndex) {
        // An out-of-range chapter, including any chapter of an empty list, is only recorded with
        // its position; nothing is built here.
        if (chapterIndex >= chapters.size() || chapterIndex < 0) {
            currentChapterIndex = chapterIndex;
            // An all-zero position is stored as null, which ensureCurrentSentence treats as the
            // chapter start (null cursor, status 0).
            if (paragraphIndex == 0 && elementIndex == 0 && charIndex == 0)
            {
                this.fixedPosition = null;
            } else {
                this.fixedPosition = new ZLTextFixedPosition(paragraphIndex, elementIndex, charIndex);
            }
        } else {
            // The sentence index stays the same; resetAt resets the window and refills the slot at
            // currentSentenceIndex for this chapter.
            setCurrentChapter(chapterIndex);
            if (paragraphIndex == 0 && elementIndex == 0 && charIndex == 0)
            {
                this.fixedPosition = null;
            } else {
                this.fixedPosition = new ZLTextFixedPosition(paragraphIndex, elementIndex, charIndex);
            }
            resetAt(currentChapterIndex, fixedPosition);
        }
        return this;
    }

    @Override
    public boolean setChapters(List<KMChapter> list) {
        // The current chapter's id is looked up in the new list before the old list is replaced;
        // findChapterIndex never returns -1, so a missing id still yields a target.
        int newTargetIndex = -1;
        if (currentChapterIndex > -1 && currentChapterIndex < this.chapters.size()) {
            newTargetIndex = findChapterIndex(this.chapters.get(currentChapterIndex).getChapterId(), currentChapterIndex, list);
        }
        boolean hasInvalidatedPage = false;
        this.chapters.clear();
        this.chapters.addAll(list);
        // The model cache returns the chapter indexes to invalidate; their window slots are reset
        // below.
        List<Integer> updated = chapterModelCache.updateChapters(this.chapters);

        if (updated != null && !updated.isEmpty()) {
            Integer[] objects = new Integer[updated.size()];
            objects = updated.toArray(objects);
            hasInvalidatedPage = invalidateChapters(objects);
        }

        // A current chapter that moved is reopened at its new index from its start; otherwise
        // markCurrent is called directly, since setCurrentChapter returns early for an unchanged
        // index.
        if (newTargetIndex > -1 && newTargetIndex != currentChapterIndex) {
            setPosition(newTargetIndex, 0, 0, 0);
        } else {
            if (currentChapterIndex > -1) {
                chapterModelCache.markCurrent(currentChapterIndex);
                ensureCurrentSentence();
            }
        }
        return hasInvalidatedPage;
    }

    /**
     * Matches by chapter id; sort is the old zero-based index. When the id is absent, old index 5
     * in a list of 10 gives 4, while old index 0 or 1, or a list shorter than sort, gives 1, even
     * for an empty list, where setPosition then only records the out-of-range index.
     */
    public int findChapterIndex(String openChapterId, int sort, List<KMChapter> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getChapterId().equals(openChapterId)) {
                return i;
            }
        }
        // 未找到时退回到前一章，最小为1
        return list.size() >= sort && sort > 0 ? ((sort - 1) > 0 ? (sort - 1) : 1) : 1;
    }

    @Override
    public boolean invalidateChapters(Integer... chapterIndexs) {
        // Captures the current slot's position before any slot is reset, so ensureCurrentSentence
        // can put the current slot back there.
        updateFixedPosition();
        boolean hasInvalidatedPage = false;
        for (int chapterIndex : chapterIndexs) {

            // The model is removed even when no window slot uses the chapter; only matching window
            // slots make the result true.
            chapterModelCache.remove(chapterIndex);

            for (int i = getWindowStart(); i <= getWindowEnd(); ++i) {

                VoiceSentenceWrapper wrapper = sentenceCache.get(i);
                if (wrapper == null || wrapper.getChapterIndex() != chapterIndex)
                    continue;

                wrapper.reset();
                // For the current chapter the captured position is dropped, so a rebuilt current
                // slot starts from the chapter start.
                if (currentChapterIndex == chapterIndex) {
                    fixedPosition = null;
                }
                hasInvalidatedPage = true;

            }

        }

        if (hasInvalidatedPage) {
            ensureCurrentSentence();
        }
        return hasInvalidatedPage;
    }

    @Override
    public void invalidateChapterAt(int index) {
        // index is a sentence index; an empty slot does nothing.
        VoiceSentenceWrapper sentenceWrapper = sentenceCache.get(index);
        if (sentenceWrapper != null) {
            invalidateChapters(sentenceWrapper.getChapterIndex());
        }
    }

    @Override
    public boolean moveSentence(int offset) {
        // Only the sign of offset counts: any positive value moves one slot forward, any negative
        // one moves one back, and zero returns false.
        if (offset > 0) {
            int of = currentSentenceIndex + 1;
            VoiceSentenceWrapper tmpWrapper = sentenceCache.get(of);

            // The target slot must exist and must not be a status-4 marker.
            if (tmpWrapper != null && tmpWrapper.getStatus() != 4) {
                // Clearing fixedPosition keeps a stale pending position off the new slot;
                // ensureCurrentSentence then shifts the window by one and prepares its new edge.
                fixedPosition = null;
                currentSentenceIndex = of;
                setCurrentChapter(tmpWrapper.getChapterIndex());
                ensureCurrentSentence();
                return true;
            } else {
                return false;// 之后没有了，
            }
        } else if (offset < 0) {
            int of = currentSentenceIndex - 1;
            VoiceSentenceWrapper tmpWrapper = sentenceCache.get(of);

            if (tmpWrapper != null && tmpWrapper.getStatus() != 4) {
                fixedPosition = null;
                currentSentenceIndex = of;
                setCurrentChapter(tmpWrapper.getChapterIndex());
                ensureCurrentSentence();
                return true;
            } else {// 之前没有了
                return false;
            }
        }
        return false;

    }

    @Override
    public void onDestroy() {
        // 释放所有资源
        clear();
        // shutdownNow interrupts running builds and drops queued ones; any exception is printed so
        // the model cache is still destroyed.
        try {
            executor.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        chapterModelCache.onDestroy();
    }

    public final void ensureCurrentSentence() {
        // Does nothing while currentChapterIndex lies outside chapters.
        if (currentChapterIndex < chapters.size() && currentChapterIndex > -1) {
            VoiceSentenceWrapper tmpWrapper = sentenceCache.get(currentSentenceIndex);
            // A missing or idle slot is created or rebound to the current chapter; any other slot
            // keeps its content.
            if (tmpWrapper == null || tmpWrapper.isIdle()) {
                if (tmpWrapper == null) {
                    tmpWrapper = createWrapper(chapters.get(currentChapterIndex), currentChapterIndex, book);
                } else {
                    tmpWrapper.setChapterIndex(currentChapterIndex);
                    tmpWrapper.setChapter(chapters.get(currentChapterIndex));
                }
                // The pending position is applied once and cleared; without one, a null cursor at
                // status 0 makes buildSentence start at the chapter's start cursor.
                if (this.fixedPosition != null) {
                    tmpWrapper.setFixedPosition(fixedPosition);
                    this.fixedPosition = null;
                    tmpWrapper.setCursorStatus(0);
                } else {
                    tmpWrapper.setCursor(null, 0);
                }
                sentenceCache.put(currentSentenceIndex, tmpWrapper);
            }
            prepareAround(currentSentenceIndex);
            tmpWrapper = sentenceCache.get(currentSentenceIndex);
            if (tmpWrapper != null) {
                // Statuses 0 and 3 register this manager on the current chapter's model; status 2
                // only requests the model without a listener.
                if (tmpWrapper.getStatus() == 0 || tmpWrapper.getStatus() == 3) {

                    chapterModelCache.getModel(currentChapterIndex).addListener(this);
                } else if (tmpWrapper.getStatus() == 2) {
                    chapterModelCache.getModel(currentChapterIndex);
                }
            }


        }
    }

    @Override
    public void onChapterModelChanged(ChapterBookModelWrapper wrapper) {
        // The model's status picks the action: 4 builds matching window slots, 5 copies the
        // model's error into them, 2 asks the model cache to refresh the model.
        int chapterIndex = wrapper.getChapterIndex();
        if (wrapper.getStatus() == 4) {
            for (int i = getWindowStart(); i <= getWindowEnd(); ++i) {
                VoiceSentenceWrapper ftmp = sentenceCache.get(i);
                if (ftmp != null && ftmp.getChapterIndex() == chapterIndex) {
                    // Setting status 1 before building makes a repeated notification skip slots
                    // already started, as well as status-2 slots.
                    if (ftmp.getStatus() != 2 && ftmp.getStatus() != 1) {// 防止本身为loading的被中断

                        ftmp.setStatus(1);
                        try {
                            buildSentence(i, ftmp, wrapper);
                        } catch (CachedCharStorageException e) {
                            // A storage error thrown here records its code and mapped message on
                            // the slot and still prepares its neighbours.
                            ftmp.setError(e.getCode(), ErrorMessages.messages.get(e.getCode()));
                            refreshSentence(ftmp);
                        }
                    }
                }
            }
        } else if (wrapper.getStatus() == 5) {
            for (int i = getWindowStart(); i <= getWindowEnd(); ++i) {
                VoiceSentenceWrapper ftmp = sentenceCache.get(i);
                if (ftmp != null && ftmp.getChapterIndex() == chapterIndex) {
                    ftmp.setError(wrapper.getErrorCode(), wrapper.getErrorMessage());
                    refreshSentence(ftmp);
                }
            }
        } else if (wrapper.getStatus() == 2) {
            for (int i = getWindowStart(); i <= getWindowEnd(); ++i) {
                VoiceSentenceWrapper ftmp = sentenceCache.get(i);
                // Matched by chapter id rather than index; refreshModel runs at most once per
                // notification.
                if (ftmp != null && ftmp.getChapter() != null && wrapper.getChapter().getChapterId().equals(ftmp.getChapter().getChapterId())) {
                    chapterModelCache.refreshModel(wrapper);
                    return;
                }
            }
        }
    }

    public final void buildSentence(final int index, final VoiceSentenceWrapper voiceSentenceWrapper, final ChapterBookModelWrapper chapterModelWrapper) {
        LogCat.d("VoiceSentenceManagerImpl", "buildVoiceSentence");
        // A cover has no text, so its neighbours are prepared at once.
        if ("COVER".equals(voiceSentenceWrapper.getChapter().getChapterId())) {
            prepareAround(index);// 封面不需要构建正文
            return;
        }
        Observable<StringSlice> sliceObservable = Observable.fromCallable(new Callable<StringSlice>() {
            @Override
            public StringSlice call() throws Exception {
                // Cursor status 1 builds a fresh start cursor and moves it to the slot's fixed
                // position, keeping status 1, or falls back to status 0 when there is no fixed
                // position.
                if (voiceSentenceWrapper.getCursorStatus() == 1) {
                    ZLTextWordCursor wordCursor = PageBuilder.createStartCursor(chapterModelWrapper.getContent());
                    if (voiceSentenceWrapper.getFixedPosition() != null) {
                        wordCursor.moveTo(voiceSentenceWrapper.getFixedPosition());
                        voiceSentenceWrapper.setCursor(wordCursor, 1);
                    } else {
                        voiceSentenceWrapper.setCursor(wordCursor, 0);
                    }

                } else if (voiceSentenceWrapper.getCursorStatus() == 0) {
                    // Statuses 0 and 2 create a cursor only when the slot has none, from the start
                    // or the end of the chapter content.
                    if (voiceSentenceWrapper.getCursor() == null) {
                        ZLTextWordCursor wordCursor = PageBuilder.createStartCursor(chapterModelWrapper.getContent());
                        if (voiceSentenceWrapper.getFixedPosition() != null) {
                            wordCursor.moveTo(voiceSentenceWrapper.getFixedPosition());
                        }
                        voiceSentenceWrapper.setCursor(wordCursor, 0);
                    }
                } else if (voiceSentenceWrapper.getCursorStatus() == 2) {
                    if (voiceSentenceWrapper.getCursor() == null) {
                        ZLTextWordCursor lastPageCursor = PageBuilder.createEndCursor(chapterModelWrapper.getContent());
                        voiceSentenceWrapper.setCursor(lastPageCursor, 2);
                    }
                }
                // Only status 0 passes true to the provider; statuses 1 and 2 pass false.
                boolean readPrevious = voiceSentenceWrapper.getCursorStatus() == 0;
                StringSlice slice = TextSliceProvider.provide(voiceSentenceWrapper.getCursor(), readPrevious);
                if (slice == null) {
                    // A null slice surfaces in onError as error 203002.
                    throw new PageBuildException();
                } else {
                    // Timings are computed on the worker thread, before the slice reaches the main
                    // thread.
                    prepareSlice(chapterModelWrapper, voiceSentenceWrapper, slice);
                }
                return slice;
            }
        });

        // The build runs on the executor and results arrive on the Android main thread; the
        // disposable is stored on the slot. Success and error both call refreshSentence, so
        // neighbour preparation continues either way.
        voiceSentenceWrapper.setDisposable(sliceObservable.subscribeOn(Schedulers.from(executor)).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<StringSlice>() {
            @Override
            public void onNext(StringSlice value) {
                voiceSentenceWrapper.attachStringSlice(value);
                LogCat.d("VoiceSentenceManagerImpl", index + "  句" + voiceSentenceWrapper.toString());
                refreshSentence(voiceSentenceWrapper);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof PageBuildException) {
                    voiceSentenceWrapper.setError(203002, ErrorMessages.messages.get(203002));
                } else if (e instanceof CachedCharStorageException) {
                    voiceSentenceWrapper.setError(((CachedCharStorageException) e).getCode(), ErrorMessages.messages.get(((CachedCharStorageException) e).getCode()));
                } else {
                    // Any other failure uses code 10000 with the exception's message.
                    voiceSentenceWrapper.setError(10000, e.getMessage());
                }
                refreshSentence(voiceSentenceWrapper);
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    public int computeModelEndTime(ChapterBookModelWrapper model) {
        // Returns -1 unless the model has status 4 and at least one paragraph.
        if (model != null && model.getStatus() == 4) {
            ZLTextModel textModel = model.getContent().getTextModel();
            if (textModel != null && textModel.getParagraphsNumber() != 0) {
                // A text length of 9000 through the last paragraph gives 9000 * 1000 / 4.5 =
                // 2,000,000 ms. The product is taken in int before the float divide, so it fits
                // only for lengths up to 2,147,483.
                return (int) (textModel.getTextLength(textModel.getParagraphsNumber() - 1) * 1000 / 4.5f);
            }
        }
        return -1;
    }

    public int computeCursorTime(ZLTextWordCursor cursor) {
        if (cursor != null) {
            // Works on a copy so the caller's cursor does not move.
            cursor = new ZLTextWordCursor(cursor);
        } else {
            return -1;
        }
        ZLTextModel textModel = cursor.getParagraphCursor().Model;
        if (textModel != null && textModel.getParagraphsNumber() != 0) {
            int num = 0;
            // Starts from the text length before the cursor's paragraph, then adds the lengths of
            // words from the paragraph start up to the cursor; non-word elements add nothing.
            num = textModel.getTextLength(cursor.getParagraphIndex() - 1);
            if (!cursor.isStartOfParagraph()) {
                ZLTextWordCursor startCursor = new ZLTextWordCursor(cursor);
                startCursor.moveToParagraphStart();
                while (startCursor.compareTo(cursor) < 0) {
                    final ZLTextElement element = startCursor.getElement();
                    if (element instanceof ZLTextWord) {
                        num += ((ZLTextWord) element).Length;
                    }
                    startCursor.nextWord();
                }
            }
            // 900 before the paragraph plus words of 3 and 6 gives 909 * 1000 / 4.5 = 202,000 ms.
            return (int) (num * 1000 / 4.5f);
        } else {
            return -1;
        }
    }

    /**
     * 计算章节总时长以及片段的起止时间
     */
    public final void prepareSlice(final ChapterBookModelWrapper model, final VoiceSentenceWrapper voiceSentenceWrapper, StringSlice slice) {
        // A negative offset means the chapter time is unset; computeModelEndTime can return -1
        // again, so it is retried with the next slice.
        if (model.getOffset() < 0) {
            model.setOffset(computeModelEndTime(model));
        }
        voiceSentenceWrapper.setChapterTime(model.getOffset());
        if (slice != null) {
            slice.setStartTime(computeCursorTime(slice.getStartCursor()));
            slice.setEndTime(computeCursorTime(slice.getEndCursor()));
        }

    }

    @Override
    public boolean seekToTime(int time) {
        // Negative times seek to 0.
        if (time < 0) {
            time = 0;
        }
        VoiceSentenceWrapper wrapper = getSentence(getCurrentSentenceIndex());
        // Only a current slot at status 2 can seek; its end cursor supplies the text model and the
        // starting cursor copy.
        if (wrapper != null && wrapper.getStatus() == 2) {
            ZLTextWordCursor wordCursor = new ZLTextWordCursor(wrapper.getEndCursor());
            ZLTextModel model = wrapper.getEndCursor().getParagraphCursor().Model;
            if (model != null && model.getParagraphsNumber() != 0) {
                // At or past the chapter time, seek to the end of the last paragraph, stepping
                // back off the end-of-text position.
                if (time >= wrapper.getChapterTime()) {
                    wordCursor.moveToParagraph(model.getParagraphsNumber() - 1);
                    wordCursor.moveToParagraphEnd();
                    // At end of text on a paragraph start, go to the end of the previous
                    // paragraph; otherwise step back one word.
                    if (wordCursor.isEndOfText() && wordCursor.isStartOfParagraph()) {
                        wordCursor.previousParagraph();
                        wordCursor.moveToParagraphEnd();
                    } else if (wordCursor.isEndOfText()) {
                        wordCursor.previousWord();
                    }

                    setPosition(wrapper.getChapterIndex(), wordCursor.getParagraphIndex(), wordCursor.getElementIndex(), wordCursor.getCharIndex());
                    return true;
                }
                float paragraphEndTime = 0f;
                float chapterOldTime = paragraphEndTime;
                int index = 0;
                // Finds the first paragraph whose end time exceeds time, treating getTextLength as
                // cumulative. Lengths 45, 90, 180 give end times 10000, 20000, 40000; time 25000
                // stops at index 2 with chapterOldTime 20000.
                while (index < model.getParagraphsNumber()) {
                    chapterOldTime = paragraphEndTime;

                    paragraphEndTime = model.getTextLength(index) * 1000 / speechRate;
                    if (paragraphEndTime <= time) {
                        index += 1;
                    } else {
                        break;
                    }
                }
                // Reached when every paragraph ends at or before time yet time is under the
                // chapter time; no end-of-text step back is done here.
                if (index >= model.getParagraphsNumber() && model.getParagraphsNumber() > 0) {
                    wordCursor.moveToParagraph(model.getParagraphsNumber() - 1);
                    wordCursor.moveToParagraphEnd();
                    setPosition(wrapper.getChapterIndex(), wordCursor.getParagraphIndex(), wordCursor.getElementIndex(), wordCursor.getCharIndex());
                    return true;
                }
                wordCursor.moveToParagraph(index);
                wordCursor.moveToParagraphStart();
                int lCurTime = 0;
                // Walks the paragraph's words until accumulated time passes the target, stopping
                // on the word that crosses it: continuing the example, 25000 allows at most 22.5
                // length past 20000, so the walk stops on the word bringing the sum to 23 or more.
                // A time equal to chapterOldTime, such as 0, stays at the paragraph start.
                if (chapterOldTime < time && index < model.getParagraphsNumber()) {// 段落内移动
                    wordCursor.moveToParagraph(index);
                    while (!wordCursor.isEndOfParagraph()) {
                        ZLTextElement element = wordCursor.getElement();
                        if (element instanceof ZLTextWord) {
                            lCurTime += ((ZLTextWord) element).Length;
                        }
                        if (lCurTime * 1000 / speechRate + chapterOldTime <= time) {
                            wordCursor.nextWord();
                        } else {
                            break;
                        }
                    }
                }
                if (wordCursor.isEndOfText() && wordCursor.isStartOfParagraph()) {
                    wordCursor.previousParagraph();
                    wordCursor.moveToParagraphEnd();
                } else if (wordCursor.isEndOfText()) {
                    wordCursor.previousWord();
                }
                // setPosition keeps the sentence index and rebuilds the current slot at this
                // position.
                setPosition(wrapper.getChapterIndex(), wordCursor.getParagraphIndex(), wordCursor.getElementIndex(), wordCursor.getCharIndex());
                return true;
            }
        }
        return false;
    }

    /**
     * 设置当前下标
     */
    public final void setCurrentChapter(int current) {

        // An unchanged index returns early, so markCurrent runs only on a real change.
        if (current == currentChapterIndex)
            return;

        currentChapterIndex = current;
        chapterModelCache.markCurrent(currentChapterIndex);// 保证这个章节下对应的book context

    }

    @Override
    public VoiceSentenceWrapper findSentence(int index, VoiceSentenceWrapper output) {
        // output is not used; the cached slot is returned as is, or null for an empty key.
        return getSentence(index);
    }

    public final void updateFixedPosition() {
        // Takes the current slot's chapter and position: its end cursor when set, else a copy of
        // its own fixed position; with no slot, any earlier fixedPosition is kept.
        VoiceSentenceWrapper wrapper = getSentence(getCurrentSentenceIndex());
        if (wrapper != null) {
            setCurrentChapter(wrapper.getChapterIndex());
            if (wrapper.getEndCursor() != null) {
                ZLTextWordCursor cursor = wrapper.getEndCursor();
                fixedPosition = new ZLTextFixedPosition(cursor.getParagraphIndex(), cursor.getElementIndex(), cursor.getCharIndex());
            } else if (wrapper.getFixedPosition() != null) {
                fixedPosition = new ZLTextFixedPosition(wrapper.getFixedPosition().getParagraphIndex(), wrapper.getFixedPosition().getElementIndex(), wrapper.getFixedPosition().getCharIndex());
            }
        }
        // With nothing found, falls back to 0,0,0, which setPosition turns into the chapter start.
        if (fixedPosition == null) {
            fixedPosition = new ZLTextFixedPosition(0, 0, 0);// 全部都是0的（虽然不一定正确）
        }
    }
}
