package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;
import android.text.style.LineHeightSpan;

/**
 * A horizontal divider inside text: the line the span covers (a single space) gets the given
 * height and is filled across its whole width with the divider colour.
 */
public class PageDividerColorSpan implements LineHeightSpan, LineBackgroundSpan {

    public static final int DIVIDER_COLOR = 0xFFEEEEEE;

    private final int height;

    public PageDividerColorSpan(int height) {
        this.height = height;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
                             Paint.FontMetricsInt fm) {
        fm.top = fm.ascent = -height;
        fm.descent = fm.bottom = 0;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNumber) {
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setColor(DIVIDER_COLOR);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(color);
        paint.setStyle(style);
    }
}
