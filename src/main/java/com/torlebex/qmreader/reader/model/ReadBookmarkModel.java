/*
 * Builds the bookmark list for display, sorted by chapter and then by position within the chapter,
 * with the first bookmark of each chapter flagged. getBookmark is the entry point. On subscription
 * it reads the reader's bookmarks, corrects their chapter numbers from the catalog map, sorts them
 * ascending with sortBookMark, and emits one list before completing. sortBookMarkWrapper re-sorts
 * and re-flags an existing list of wrapped items.
 */
package com.torlebex.qmreader.reader.model;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

import unnamed.BaseModel;
import unnamed.BookmarkItem;

public class ReadBookmarkModel extends BaseModel {

    /**
     * 书籍类型不为1时，按目录中的章节序号修正书签的章节号
     */
    private void fixBookMarksChapterIndex(final Map<String, KMChapter> catalogMap, List<Bookmark> allBookMarks) {
        KMChapter chapter;
        for (Bookmark book : allBookMarks) {
            chapter = catalogMap.get(book.getChapterId());
            if (chapter == null) {
                continue;
            }
            if (!"1".equals(chapter.getBookType())) {
                book.setChapterIndex(chapter.getChapterSort());
            }
        }
    }

    /**
     * 书签排序
     * reverse = true 倒序
     */
    public static List<BookmarkItem> sortBookMark(List<Bookmark> bookmarks, final boolean reverse) {
        // Sorts the caller's list in place, so the caller sees the new order as well.
        if (bookmarks == null || bookmarks.isEmpty()) {
            return new ArrayList<>();
        }
        Collections.sort(bookmarks, new Comparator<Bookmark>() {
            @Override
            public int compare(Bookmark o1, Bookmark o2) {
                if (o1 == o2) {
                    return 0;
                }

                // The two null cases are ordered by reverse: with reverse false a null sorts
                // first, with reverse true it sorts last. Either way the loop below skips nulls.
                if (o1 == null || o2 == null) {
                    return ((o1 == null) == reverse) ? 1 : -1;
                }
                int index;
                // Only the chapter order is reversed. Within a chapter, the paragraph, element and
                // character indexes always sort ascending.
                if (!reverse) {
                    index = o1.getChapterIndex() - o2.getChapterIndex();
                } else {
                    index = o2.getChapterIndex() - o1.getChapterIndex();
                }
                if (index != 0) {
                    return index;
                }
                // The cast requires each bookmark to be a ZLTextFixedPosition, whose paragraph,
                // element and character indexes break ties within a chapter.
                index = ((ZLTextFixedPosition) o1).ParagraphIndex - ((ZLTextFixedPosition) o2).ParagraphIndex;
                if (index != 0) {
                    return index;
                }
                index = ((ZLTextFixedPosition) o1).ElementIndex - ((ZLTextFixedPosition) o2).ElementIndex;
                if (index != 0) {
                    return index;
                }
                return ((ZLTextFixedPosition) o1).getCharIndex() - ((ZLTextFixedPosition) o2).getCharIndex();
            }
        });

        List<BookmarkItem> bookmarkItems = new ArrayList<>();
        // Starts at -1 so that the first bookmark is flagged unless its chapter index is itself
        // -1. For chapters 2, 2, 5 the flags come out as true, false, true.
        int chapterIndex = -1;
        BookmarkItem bookmarkItem = null;
        for (int i = 0; i < bookmarks.size(); i++) {
            Bookmark bookmark = bookmarks.get(i);
            if (bookmark == null) {
                continue;
            }
            bookmarkItem = new BookmarkItem(bookmark);
            //每章的第一个书签做标记
            if (bookmarkItem.getBookmark().getChapterIndex() != chapterIndex) {
                bookmarkItem.setFirstOfChapter(true);
            } else {
                bookmarkItem.setFirstOfChapter(false);
            }
            chapterIndex = bookmarkItem.getBookmark().getChapterIndex();
            bookmarkItems.add(bookmarkItem);
        }
        return bookmarkItems;
    }

    /**
     * 书签排序
     * reverse = true 倒序
     */
    public static List<BookmarkItem> sortBookMarkWrapper(List<BookmarkItem> bookmarkItems, final boolean reverse) {
        if (bookmarkItems == null || bookmarkItems.isEmpty()) {
            return new ArrayList<>();
        }

        // Unlike sortBookMark, there is no null check here, so every item and its bookmark must be
        // non-null.
        Collections.sort(bookmarkItems, new Comparator<BookmarkItem>() {
            @Override
            public int compare(BookmarkItem o1, BookmarkItem o2) {
                int index;
                if (!reverse) {
                    index = o1.getBookmark().getChapterIndex() - o2.getBookmark().getChapterIndex();
                } else {
                    index = o2.getBookmark().getChapterIndex() - o1.getBookmark().getChapterIndex();
                }
                if (index != 0) {
                    return index;
                }
                index = ((ZLTextFixedPosition) o1.getBookmark()).ParagraphIndex - ((ZLTextFixedPosition) o2.getBookmark()).ParagraphIndex;
                if (index != 0) {
                    return index;
                }
                index = ((ZLTextFixedPosition) o1.getBookmark()).ElementIndex - ((ZLTextFixedPosition) o2.getBookmark()).ElementIndex;
                if (index != 0) {
                    return index;
                }
                return ((ZLTextFixedPosition) o1.getBookmark()).getCharIndex() - ((ZLTextFixedPosition) o2.getBookmark()).getCharIndex();
            }
        });

        int chapterIndex = -1;
        BookmarkItem bookmarkItem;
        for (int i = 0; i < bookmarkItems.size(); i++) {
            bookmarkItem = bookmarkItems.get(i);
            if (bookmarkItem.getBookmark().getChapterIndex() != chapterIndex) {
                bookmarkItem.setFirstOfChapter(true);
            } else {
                bookmarkItem.setFirstOfChapter(false);
            }
            chapterIndex = bookmarkItem.getBookmark().getChapterIndex();
        }
        // The items are flagged in place and then copied into a new list, so the caller gets a new
        // list object holding the same item objects.
        List<BookmarkItem> tmpList = new ArrayList<>();
        tmpList.addAll(bookmarkItems);
        return tmpList;
    }

    public Flowable<List<BookmarkItem>> getBookmark(final FBReaderApp fbReaderApp, final Map<String, KMChapter> chapterMap) {
        // Everything runs on the subscribing thread when subscribed. If fbReaderApp is null, one
        // empty list is emitted, and BUFFER only matters if the consumer is slower than this
        // single emission.
        return Flowable.create(new FlowableOnSubscribe<List<BookmarkItem>>() {
            @Override
            public void subscribe(FlowableEmitter<List<BookmarkItem>> e) throws Exception {
                List<Bookmark> sortBookmarksList = null;
                List<BookmarkItem> bookmarkItems = new ArrayList<>();

                if (fbReaderApp != null) {
                    sortBookmarksList = fbReaderApp.getBookmarkList();

                    fixBookMarksChapterIndex(chapterMap, sortBookmarksList);
                    bookmarkItems = sortBookMark(sortBookmarksList, false);
                }

                e.onNext(bookmarkItems);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

}
