/*
 * Kinds of change a book collection reports to its listeners.
 */
package org.geometerplus.fbreader.book;

/**
 * 书库发生的变化
 */
public enum BookEvent {
    Added,
    Updated,
    Removed,
    BookmarksUpdated,
    BookmarkStyleChanged
}
