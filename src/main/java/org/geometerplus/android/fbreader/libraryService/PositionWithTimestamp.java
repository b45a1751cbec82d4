/*
 * Copies a stored reading position into plain public fields that callers may change, for example
 * the paragraph index, without touching the source position.
 */
package org.geometerplus.android.fbreader.libraryService;

import org.geometerplus.zlibrary.text.view.ZLTextPositionWithTimestamp;

/**
 * 阅读位置的可改写副本（存储前要调整段落序号）
 */
public final class PositionWithTimestamp {
    public int ParagraphIndex;
    public int ElementIndex;
    public int CharIndex;
    public int ReadCompletState;
    public long Timestamp;
    public String BookRealId;
    public String BookType;

    /**
     * Values are copied at construction, so later changes to either object don't reach the other;
     * a null position throws.
     */
    public PositionWithTimestamp(ZLTextPositionWithTimestamp position) {
        ParagraphIndex = position.Position.ParagraphIndex;
        ElementIndex = position.Position.ElementIndex;
        CharIndex = position.Position.CharIndex;
        ReadCompletState = position.Position.readCompletState;
        Timestamp = position.Timestamp;
        BookRealId = position.BookRealId;
        BookType = position.BookType;
    }
}
