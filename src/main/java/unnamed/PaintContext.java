package unnamed;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.io.InputStream;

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

    public abstract void setFillColor(ZLColor color, int alpha);

    public abstract void setTextColor(ZLColor color);

    public abstract void setTextSize(int size);

    public abstract void setLineWidth(int width);

    public abstract void setPaintColor(ZLColor color);

    public abstract Bitmap decodeStream(InputStream inputStream);
}
