package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

import java.util.List;
import java.util.Map;

/**
 * What the page managers ask of the open book's store: its bookmarks by chapter id, and keeping
 * the reading position.
 */
public interface DBHandle {

    Map<String, List<Bookmark>> getBookmarkListMap();

    void storePosition(ZLTextFixedPosition position);
}
