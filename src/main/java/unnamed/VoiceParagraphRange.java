package unnamed;

import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * A stretch of a chapter's text that listening reads as one piece: its chapter and the cursors at
 * its start and end.
 */
public class VoiceParagraphRange {

    public String chapterId;
    public ZLTextWordCursor startCursor;
    public ZLTextWordCursor endCursor;

    public VoiceParagraphRange(String chapterId, ZLTextWordCursor startCursor, ZLTextWordCursor endCursor) {
        this.chapterId = chapterId;
        this.startCursor = startCursor;
        this.endCursor = endCursor;
    }

    public String getChapterId() {
        return chapterId;
    }

    public ZLTextWordCursor getStartCursor() {
        return startCursor;
    }

    public ZLTextWordCursor getEndCursor() {
        return endCursor;
    }
}
