package unnamed;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.torlebex.qmreader.reader.model.CustomFontManager;

import java.io.InputStream;
import java.util.List;

import org.geometerplus.zlibrary.core.util.ZLColor;

/**
 * The paint a page's text is measured and drawn with. Subclasses set its colours and size.
 */
public abstract class PaintContext {

    public final Paint textPaint = new Paint();

    public PaintContext() {
        textPaint.setLinearText(false);
        textPaint.setAntiAlias(true);
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    /**
     * The width of a space in the current text size, rounded.
     */
    public int getSpaceWidth() {
        return (int) (textPaint.measureText(" ") + 0.5f);
    }

    /**
     * Sets the paint's font: the first of the families (the font picked in the reader's font list
     * when there is none),
     * the size and the bold, italic, underline and strike-through flags.
     */
    public void applyFont(List<String> fontFamilies, int size, boolean bold, boolean italic, boolean underline, boolean strikeThrough) {
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        Typeface typeface = null;
        if (fontFamilies != null) {
            for (String family : fontFamilies) {
                if (family != null && !family.isEmpty()) {
                    typeface = Typeface.create(family, style);
                    break;
                }
            }
        }
        if (typeface == null) {
            typeface = Typeface.create(CustomFontManager.getInstance().getCurrentTypeFace(), style);
        }
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(size);
        textPaint.setUnderlineText(underline);
        textPaint.setStrikeThruText(strikeThrough);
    }

    public abstract void setFillColor(ZLColor color, int alpha);

    public abstract void setTextColor(ZLColor color);

    public abstract void setTextSize(int size);

    public abstract void setLineWidth(int width);

    public abstract void setPaintColor(ZLColor color);

    public abstract Bitmap decodeStream(InputStream inputStream);
}
