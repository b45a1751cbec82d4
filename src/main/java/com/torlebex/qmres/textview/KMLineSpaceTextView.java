/*
 * Shrinks its measured height by the space left below the last line's descent, so the view ends
 * where the last line's glyphs end.
 */
package com.torlebex.qmres.textview;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class KMLineSpaceTextView extends AppCompatTextView {
    private final Rect mRect = new Rect();

    public KMLineSpaceTextView(Context context) {
        super(context);
    }

    public KMLineSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KMLineSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns 0 when there are no lines or the measured height differs from the layout height.
     * Otherwise getLineBounds gives the last baseline and fills mRect, and the result is the rect
     * bottom minus (baseline + descent), the extra spacing after the last line.
     */
    public int getLastLineSpace(){
        int lineCount = getLineCount();
        int index = lineCount - 1;
        if (index < 0) {
            return 0;
        }
        Layout layout = getLayout();
        int height = getMeasuredHeight();
        if (height != layout.getHeight()) {
            return 0;
        }
        int lineBottom = getLineBounds(index, mRect);
        int lastLineDescent = layout.getPaint().getFontMetricsInt().descent;
        return mRect.bottom - (lineBottom + lastLineDescent);

    }
    /**
     * Runs after super.onMeasure so the layout and measured height are current.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight() - getLastLineSpace();
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
