package unnamed;

import android.text.TextUtils;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;

/**
 * 阅读页缓存章节数据
 */
public abstract class ChapterPageCache {
    /**
     * Static, so every instance of every subclass shares one cache. Entries are never removed
     * here.
     */
    public static KeyValueCache<String, ChapterBookModelWrapper> pageCache = new KeyValueCache<>();

    /**
     * 查找页面缓存
     *
     * @param bookId    书籍ID
     * @param chapterID 章节ID
     */
    public ChapterBookModelWrapper findPage(String bookId, String chapterID) {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterID)) {
            return null;
        }
        // The key is built by pageKey from bookId and chapterID. It must match the key built in
        // getOrCreatePage, or lookups miss.
        String chapterKey = pageKey(bookId, chapterID);
        return pageCache.get(chapterKey);
    }

    /**
     * 获取页面缓存，若没有则创建
     *
     * @param chapter      章节信息
     */
    public ChapterBookModelWrapper getOrCreatePage(KMChapter chapter) {
        if (chapter == null) {
            return null;
        }
        String chapterKey = pageKey(chapter.getBookId(), chapter.getChapterId());
        ChapterBookModelWrapper pageBean = pageCache.get(chapterKey);
        // Creates and stores a wrapper only on a miss. Later calls with the same ids return that
        // first wrapper, even if a different chapter object is passed.
        if (pageBean == null) {
            pageBean = new ChapterBookModelWrapper();
            pageBean.setChapter(chapter);
            pageCache.put(chapterKey, pageBean);
        }
        return pageBean;
    }

    /**
     * 查找页面缓存
     *
     * @param chapter 章节信息
     */
    public ChapterBookModelWrapper findPageForChapter(KMChapter chapter) {
        if (chapter == null) {
            return null;
        }
        return findPage(chapter.getBookId(), chapter.getChapterId());
    }

    private static String pageKey(String bookId, String chapterId) {
        String book = String.valueOf(bookId);
        return book.length() + ":" + book + chapterId;
    }

}
