package unnamed;

import android.graphics.Bitmap;

/**
 * A page's drawn bitmap, as the page views draw it.
 */
public interface PageBitmap {

    Bitmap getBitmap();

    /**
     * The bitmap was drawn and may be shown.
     */
    boolean isValid();
}
