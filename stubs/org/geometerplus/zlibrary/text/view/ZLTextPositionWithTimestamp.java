// Stand-in for the FBReader text engine's stored reading position (org.geometerplus.zlibrary): a
// position with the time it was saved and the book it belongs to.
package org.geometerplus.zlibrary.text.view;

public class ZLTextPositionWithTimestamp {
    public final ZLTextFixedPosition Position;
    public final long Timestamp;
    public final String BookRealId;
    public final String BookType;

    public ZLTextPositionWithTimestamp(int paragraphIndex, int elementIndex, int readCompletState, int charIndex,
                                       long timestamp, String bookRealId, String bookType) {
        this(new ZLTextFixedPosition(paragraphIndex, elementIndex, readCompletState, charIndex), timestamp, bookRealId, bookType);
    }

    public ZLTextPositionWithTimestamp(ZLTextPosition position, long timestamp, String bookRealId, String bookType) {
        Position = position instanceof ZLTextFixedPosition ? (ZLTextFixedPosition) position : new ZLTextFixedPosition(position);
        Timestamp = timestamp;
        BookRealId = bookRealId;
        BookType = bookType;
    }

    @Override
    public String toString() {
        return Position + "; timestamp = " + Timestamp + "; book = " + BookRealId + "/" + BookType;
    }
}
