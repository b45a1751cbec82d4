/*
 * Carries a bookmark between the reader's screens inside an Intent. putBookmarkExtra flattens the
 * bookmark into a Bundle stored under BOOKMARK_KEY, and getBookmarkExtra rebuilds an equal
 * Bookmark from the same keys, so the two methods must keep their key names and array layouts in
 * step.
 */
package org.geometerplus.android.fbreader.api;

import android.content.Intent;
import android.os.Bundle;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * Extras the reader's screens pass one another: a bookmark travels as a bundle of its fields.
 */
public abstract class FBReaderIntents {

    /**
     * Both methods use this one key, so a bundle put under any other key is not found by
     * getBookmarkExtra.
     */
    public static final String BOOKMARK_KEY = "fbreader.bookmark";

    public static void putBookmarkExtra(Intent intent, Bookmark bookmark) {
        if (bookmark == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("id", bookmark.getId());
        bundle.putLong("bookId", bookmark.getBookId());
        bundle.putString("bookTitle", bookmark.getBookTitle());
        bundle.putString("text", bookmark.getText());
        bundle.putInt("styleId", bookmark.getStyleId());
        bundle.putInt("chapterIndex", bookmark.getChapterIndex());
        // Start and end each travel as a three-entry array in the order paragraph, element, char,
        // which getBookmarkExtra reads back by index 0, 1 and 2.
        bundle.putIntArray("start", new int[]{bookmark.getParagraphIndex(), bookmark.getElementIndex(), bookmark.getCharIndex()});
        ZLTextPosition end = bookmark.getEnd();
        bundle.putIntArray("end", new int[]{end.getParagraphIndex(), end.getElementIndex(), end.getCharIndex()});
        bundle.putString("chapterId", bookmark.getChapterId());
        bundle.putInt("markType", bookmark.getMarkType());
        bundle.putString("bookType", bookmark.getBookType());
        bundle.putLong("creationTime", bookmark.getCreationTime());
        intent.putExtra(BOOKMARK_KEY, bundle);
    }

    /**
     * The bookmark put by putBookmarkExtra; null when the intent carries none.
     */
    public static Bookmark getBookmarkExtra(Intent intent) {
        Bundle bundle = intent != null ? intent.getBundleExtra(BOOKMARK_KEY) : null;
        if (bundle == null) {
            return null;
        }
        // Both arrays must be present, and each must hold the three entries putBookmarkExtra
        // writes; a bundle missing either array gives null rather than a half-built bookmark.
        int[] start = bundle.getIntArray("start");
        int[] end = bundle.getIntArray("end");
        if (start == null || end == null) {
            return null;
        }
        // The stored id and creation time are kept, so a bookmark taken from the intent still
        // names the same database row when it is saved again.
        return new Bookmark(bundle.getLong("id"), bundle.getLong("bookId"), bundle.getString("bookTitle"),
                bundle.getString("text"), bundle.getInt("styleId"), bundle.getInt("chapterIndex"),
                start[0], start[1], start[2], end[0], end[1], end[2],
                bundle.getString("chapterId"), bundle.getInt("markType"), bundle.getString("bookType"),
                bundle.getLong("creationTime"));
    }
}
