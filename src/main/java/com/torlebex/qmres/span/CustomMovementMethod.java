/*
 * Handles touches on a TextView's text so that only ClickableSpans react: onTouchEvent asks
 * findSpan which span lies under the finger, selects that span's range on down as a highlight,
 * then clears it and calls its onClick on up. getInstance hands out one shared instance, created
 * on first use.
 */
package com.torlebex.qmres.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 文字中可点部分（ClickableSpan）的点击：按下时高亮该部分，抬起时回调它的 onClick；
 * 点在其他文字上时不消费事件，交给 TextView 自身（及其点击监听）处理。
 */
public class CustomMovementMethod extends LinkMovementMethod {
    private static CustomMovementMethod instance;

    public static CustomMovementMethod getInstance() {
        if (instance == null) {
            instance = new CustomMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            ClickableSpan span = findSpan(widget, buffer, event);
            if (span != null) {
                if (action == MotionEvent.ACTION_UP) {
                    Selection.removeSelection(buffer);
                    span.onClick(widget);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
                }
                return true;
            }
            Selection.removeSelection(buffer);
            // Returning false for a touch outside any span leaves the event to the TextView
            // itself, and the selection is cleared so no earlier highlight lingers.
            return false;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            Selection.removeSelection(buffer);
        }
        return false;
    }

    /**
     * 触点所在的可点部分；触点不在文字上时为 null
     */
    static ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Touch coordinates become layout coordinates by removing the total padding and adding the
        // scroll offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // A touch in the blank space left or right of a line's text counts as no span, even though
        // getOffsetForHorizontal would snap it to the nearest character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length == 0 ? null : spans[0];
    }
}
