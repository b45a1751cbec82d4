/*
 * Stores reading positions and a bookmark through BookDBProvider on the Robolectric application
 * context, then reads them back and deletes them. Each test uses its own book id, 1001 to 1004.
 * Lookups go by book id alone, while deletePosition also takes the book type given at store time.
 */
package org.geometerplus.android.fbreader.libraryService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.zlibrary.text.view.ZLTextPositionWithTimestamp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Reading positions and bookmarks are kept in the reader's book database and come back on the
 * next open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookDBProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void positionOfAnOnlineBookComesBackAsStored() {
        BookDBProvider provider = new BookDBProvider(context);
        // The asserts below read 5, 3 and 2 back as paragraph, element and char index; "1001" is
        // the book id and "0" the book type.
        provider.storePosition(new ZLTextPositionWithTimestamp(5, 3, 0, 2, 1000L, "1001", "0"));

        // A second provider reads the position, so the lookup does not go through the instance
        // that wrote it.
        ZLTextPositionWithTimestamp position = new BookDBProvider(context).getKMBookPosition("1001");

        assertEquals(5, position.Position.ParagraphIndex);
        assertEquals(3, position.Position.ElementIndex);
        assertEquals(2, position.Position.CharIndex);
        assertEquals("0", position.BookType);
    }

    @Test
    public void startOfAnOnlineBookStaysAtTheStart() {
        BookDBProvider provider = new BookDBProvider(context);
        // An all-zero position is stored like any other and comes back as a position at 0/0, not
        // as null.
        provider.storePosition(new ZLTextPositionWithTimestamp(0, 0, 0, 0, 1000L, "1002", "0"));

        ZLTextPositionWithTimestamp position = provider.getKMBookPosition("1002");

        assertEquals(0, position.Position.ParagraphIndex);
        assertEquals(0, position.Position.ElementIndex);
    }

    @Test
    public void positionIsForgottenWhenDeleted() {
        BookDBProvider provider = new BookDBProvider(context);
        provider.storePosition(new ZLTextPositionWithTimestamp(4, 1, 0, 0, 1000L, "1003", "1"));

        // Deletion names both the id and the type "1" used when storing; the id-only lookup then
        // returns null.
        provider.deletePosition("1003", "1");

        assertNull(provider.getKMBookPosition("1003"));
    }

    @Test
    public void bookmarkIsKeptAndRemoved() {
        BookDBProvider provider = new BookDBProvider(context);
        // The bookmark starts with id -1; saving gives the same object another id, as the
        // assertNotEquals below checks.
        Bookmark bookmark = new Bookmark(-1L, 1004, "book", "text", 0, 2, 7, 0, 0, 7, 5, 0, "c2", 0, "0");

        provider.saveBookmark(bookmark);
        // The query for book "1004", type "0" returns exactly the one bookmark saved, with its
        // chapter id "c2" and paragraph index 7.
        List<Bookmark> saved = provider.bookmarks(new BookmarkQuery("1004", "0", 20));

        assertNotEquals(-1L, bookmark.getId());
        assertEquals(1, saved.size());
        assertEquals("c2", saved.get(0).getChapterId());
        assertEquals(7, saved.get(0).getParagraphIndex());

        // The bookmark read back, not the local object, is passed to the delete; the same query
        // then returns an empty list.
        provider.deleteBookmark(saved.get(0));
        assertTrue(provider.bookmarks(new BookmarkQuery("1004", "0", 20)).isEmpty());
    }
}
