/*
 * Measures text and images for a paint context. Text widths are rounded to whole pixels, and soft
 * hyphens are left out of what is measured. A single CJK ideograph gets a width measured once from
 * a sample character and then cached. Line height is computed from the paint's ascent and descent
 * on first request, and setFont clears the CJK width cache so the next measurement uses the new
 * font.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.List;

import org.geometerplus.zlibrary.core.fonts.FontEntry;
import org.geometerplus.zlibrary.core.image.ZLImageData;
import org.geometerplus.zlibrary.core.view.ZLPaintContext;
import org.geometerplus.zlibrary.ui.android.image.ZLAndroidImageData;

public class AndroidTextMetrics extends PaintContext {
    public static final String MEASURE_SAMPLE = "猫";
    /**
     * Zero means not yet measured; setFont puts it back to zero.
     */
    public int cjkCharWidthCache = 0;

    @Override
    public void setFont(List<FontEntry> entries, int size, boolean bold, boolean italic, boolean underline, boolean strikeThrough) {
        super.setFont(entries, size, bold, italic, underline, strikeThrough);
        resetCjkWidthCache();
    }

    public final int getLineHeight() {
        // A value of -1 triggers computation; any other value is returned as already known.
        if (this.lineHeight == -1) {
            this.lineHeight = computeLineHeight();
        }
        return this.lineHeight;
    }

    public int measureTextWidth(char[] text, int offset, int length) {
        float width;
        boolean containsSoftHyphen = false;
        // Scans only the requested range for U+00AD; the first hit is enough to choose the
        // stripping path.
        int index = offset;
        while (true) {
            if (index >= offset + length) {
                break;
            } else if (text[index] == '\u00ad') {
                containsSoftHyphen = true;
                break;
            } else {
                index++;
            }
        }
        if (!containsSoftHyphen) {
            // All CJK ideographs share one width, so a single measurement is cached
            if (length == 1 && isCjkChar(text[offset])) {
                if (this.cjkCharWidthCache == 0) {
                    // Adding 0.5 before the int cast rounds a positive width to nearest, e.g. 15.6
                    // becomes 16.
                    this.cjkCharWidthCache = (int) (paint.measureText(MEASURE_SAMPLE.toCharArray(), 0, 1) + 0.5f);
                }
                return this.cjkCharWidthCache;
            }
            width = paint.measureText(new String(text, offset, length));
        } else {
            // Soft hyphens are dropped before measuring
            char[] corrected = new char[length];
            int pos = offset;
            int len = 0;
            // Copies non-hyphen chars to the front of corrected, so len ends as the kept count,
            // e.g. a five-char run with one soft hyphen is measured as four chars.
            while (pos < offset + length) {
                if (text[pos] != '\u00ad') {
                    corrected[len] = text[pos];
                    len++;
                }
                pos++;
            }
            width = paint.measureText(corrected, 0, len);
        }
        return (int) (width + 0.5f);
    }

    public ZLPaintContext.Size getImageSize(ZLImageData zLImageData, ZLPaintContext.Size size, ZLPaintContext.ScalingType scalingType) {
        // The cast requires Android image data; a null or recycled bitmap yields null instead of a
        // size.
        Bitmap bitmap = ((ZLAndroidImageData) zLImageData).getBitmap(size, scalingType);
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return new ZLPaintContext.Size(bitmap.getWidth(), bitmap.getHeight());
    }

    public final int computeLineHeight() {
        // ascent is negative above the baseline, so negating it and adding descent gives the full
        // line height, rounded to nearest.
        return (int) ((-paint.ascent()) + paint.descent() + 0.5f);
    }

    public final boolean isCjkChar(char c) {
        // 19968 to 40869 is U+4E00 to U+9FA5, the basic CJK Unified Ideographs range.
        return c >= 19968 && c <= 40869;
    }

    public void resetCjkWidthCache() {
        this.cjkCharWidthCache = 0;
    }
}
