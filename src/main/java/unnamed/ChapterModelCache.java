package unnamed;

import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.geometerplus.fbreader.util.ReaderThreadFactory;

/**
 * The parsed chapters of a book around the chapter being read: a window from one chapter before
 * the current one to preloadCount - 1 after it. Moving the current chapter preloads the new window
 * and sets the chapters that left it aside, so coming back to one can reuse it. Subclasses say how
 * a chapter is loaded.
 *
 * @param <T> the chapter holder
 */
public abstract class ChapterModelCache<T extends ChapterBookModelWrapper> {

    public final KMBook book;
    public final boolean voice;
    public List<KMChapter> chapterList = new ArrayList<>();
    public final SparseArray<T> modelCache = new SparseArray<>();
    /**
     * Ready chapters that left the window, by chapter index.
     */
    public final SparseArray<T> reusableModels = new SparseArray<>();
    public final ThreadPoolExecutor executor;
    public int currentChapter = -1;
    public int preloadCount = 1;

    public ChapterModelCache(KMBook book, boolean voice) {
        this.book = book;
        this.voice = voice;
        executor = new ThreadPoolExecutor(1, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ReaderThreadFactory(voice ? "voice_model" : "chapter_model"));
    }

    /**
     * Starts loading a chapter asked for, unless it is loading or ready.
     */
    public abstract void onModelReady(T wrapper);

    public abstract MutableLiveData<KMChapter> getChapterLiveData();

    /**
     * Puts every chapter of the window into the cache and starts loading those not loaded.
     */
    public abstract void preloadChapters();

    @SuppressWarnings("unchecked")
    public T createWrapper(KMChapter chapter) {
        return (T) new ChapterBookModelWrapper();
    }

    public int getStartIndex() {
        return currentChapter - 1;
    }

    public int getEndIndex() {
        return currentChapter + Math.max(preloadCount, 1) - 1;
    }

    public void setPreloadCount(int preloadCount) {
        this.preloadCount = preloadCount;
    }

    /**
     * The chapter at index, made and loading when it was not held; null outside the chapter list.
     */
    public T get(int index) {
        if (index < 0 || index >= chapterList.size()) {
            return null;
        }
        T wrapper = modelCache.get(index);
        if (wrapper != null) {
            onModelReady(wrapper);
            return wrapper;
        }
        setCurrentChapter(index);
        return modelCache.get(index);
    }

    public T getModel(int index) {
        return get(index);
    }

    /**
     * Moves the window to the chapter: chapters that leave it are set aside, the new ones are
     * preloaded.
     */
    public void setCurrentChapter(int index) {
        currentChapter = index;
        for (int i = modelCache.size() - 1; i >= 0; i--) {
            int key = modelCache.keyAt(i);
            if (key < getStartIndex() || key > getEndIndex()) {
                T wrapper = modelCache.valueAt(i);
                modelCache.removeAt(i);
                if (wrapper != null && wrapper.getState() == ChapterBookModelWrapper.STATE_READY) {
                    reusableModels.put(key, wrapper);
                } else {
                    cancel(wrapper);
                }
            }
        }
        preloadChapters();
    }

    public void markCurrent(int index) {
        setCurrentChapter(index);
    }

    /**
     * A chapter set aside earlier for index, when it still is that chapter; null otherwise.
     */
    public T takeReusableModel(int index) {
        T wrapper = reusableModels.get(index);
        if (wrapper != null && index < chapterList.size()
                && wrapper.getChapter() != null && chapterList.get(index) != null
                && wrapper.getChapter().getChapterId().equals(chapterList.get(index).getChapterId())) {
            return wrapper;
        }
        return null;
    }

    /**
     * Takes a new chapter list. Held chapters whose index now names another chapter (or none) are
     * dropped; their indexes are returned so the pages built from them can be rebuilt.
     */
    public List<Integer> updateChapters(List<KMChapter> chapters) {
        List<Integer> changed = new ArrayList<>();
        List<KMChapter> newList = chapters != null ? new ArrayList<>(chapters) : new ArrayList<KMChapter>();
        for (int i = modelCache.size() - 1; i >= 0; i--) {
            int key = modelCache.keyAt(i);
            T wrapper = modelCache.valueAt(i);
            KMChapter now = key < newList.size() ? newList.get(key) : null;
            if (wrapper == null || wrapper.getChapter() == null || now == null
                    || !wrapper.getChapter().getChapterId().equals(now.getChapterId())) {
                modelCache.removeAt(i);
                cancel(wrapper);
                changed.add(key);
            }
        }
        reusableModels.clear();
        chapterList = newList;
        return changed;
    }

    /**
     * Drops the chapter so it is loaded again when next asked for.
     */
    public void invalidate(int index) {
        T wrapper = modelCache.get(index);
        modelCache.remove(index);
        reusableModels.remove(index);
        cancel(wrapper);
    }

    public void remove(int index) {
        invalidate(index);
    }

    /**
     * Holds this chapter in place of the one held at its index.
     */
    public void update(T wrapper) {
        if (wrapper != null) {
            T old = modelCache.get(wrapper.getChapterIndex());
            if (old != wrapper) {
                cancel(old);
            }
            modelCache.put(wrapper.getChapterIndex(), wrapper);
        }
    }

    public void refreshModel(T wrapper) {
        update(wrapper);
    }

    public void clearAll() {
        for (int i = 0; i < modelCache.size(); i++) {
            cancel(modelCache.valueAt(i));
        }
        modelCache.clear();
        reusableModels.clear();
    }

    public void onDestroy() {
        clearAll();
        executor.shutdownNow();
    }

    public final void cancel(T wrapper) {
        if (wrapper != null) {
            wrapper.getCancelFlag().set(true);
            wrapper.dispose();
        }
    }
}
