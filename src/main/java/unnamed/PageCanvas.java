package unnamed;

import android.graphics.Canvas;

/**
 * The canvas a page is drawn on: it draws into the bitmap of a pooled {@link BitmapHolder}.
 */
public class PageCanvas extends Canvas {

    public BitmapHolder bitmapHolder;

    public PageCanvas(BitmapHolder bitmapHolder) {
        super(bitmapHolder.getBitmap());
        this.bitmapHolder = bitmapHolder;
    }

    public BitmapHolder getBitmapHolder() {
        return bitmapHolder;
    }

    /**
     * Lets go of the bitmap; the holder itself goes back to its pool through its owner.
     */
    public void release() {
        setBitmap(null);
        bitmapHolder = null;
    }
}
