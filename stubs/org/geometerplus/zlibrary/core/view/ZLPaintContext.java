// Stand-in for the FBReader text engine's paint context (org.geometerplus.zlibrary): the drawing
// surface over android.graphics with the measures and kinds the reader's renderer uses.
package org.geometerplus.zlibrary.core.view;

import android.graphics.Paint;

public abstract class ZLPaintContext {

    public enum FillMode {
        tile, tileMirror, fullscreen, stretch, tileVertically, tileHorizontally
    }

    public enum ScalingType {
        OriginalSize, IntegerCoefficient, FitMaximum
    }

    public enum ColorAdjustingMode {
        NONE, DARKEN_TO_BACKGROUND, LIGHTEN_TO_BACKGROUND
    }

    public static final class Size {
        public final int Width;
        public final int Height;

        public Size(int w, int h) {
            Width = w;
            Height = h;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof Size)) {
                return false;
            }
            final Size size = (Size) other;
            return Width == size.Width && Height == size.Height;
        }

        @Override
        public int hashCode() {
            return 31 * Width + Height;
        }

        @Override
        public String toString() {
            return "ZLPaintContext.Size[" + Width + "x" + Height + "]";
        }
    }

    /**
     * Unlike FBReader, whose core paint context has no Android code and leaves text measuring to
     * its Android subclass, this stub holds an android.graphics Paint and measures text with it
     * itself.
     */
    protected final Paint myTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint getTextPaint() {
        return myTextPaint;
    }

    public int getStringWidth(char[] string, int offset, int length) {
        return (int) (myTextPaint.measureText(string, offset, length) + 0.5f);
    }

    public int getStringWidth(String string) {
        return getStringWidth(string.toCharArray(), 0, string.length());
    }

    public int getSpaceWidth() {
        return (int) (myTextPaint.measureText(" ") + 0.5f);
    }

    public int getStringHeight() {
        return (int) (myTextPaint.getTextSize() + 0.5f);
    }

    public int getDescent() {
        return (int) (myTextPaint.descent() + 0.5f);
    }
}
