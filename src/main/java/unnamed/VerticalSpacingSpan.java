/*
 * Makes each line the span covers exactly height pixels tall, all of it above the baseline.
 */
package unnamed;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * 把所在行的高度设为给定的像素数，用一行只含一个空格的文字做段落间距
 */
public class VerticalSpacingSpan implements LineHeightSpan {

    private final int height;

    public VerticalSpacingSpan(int height) {
        this.height = height;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
                             Paint.FontMetricsInt fm) {
        // With ascent -height and descent 0, the line is height tall whatever the font, e.g. 24
        // gives 24px.
        fm.top = fm.ascent = -height;
        fm.descent = fm.bottom = 0;
    }
}
