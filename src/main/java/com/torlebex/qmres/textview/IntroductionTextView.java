/*
 * Text view that remembers its maxLines from construction, so callers can tell collapsed text from
 * expanded text and whether the last shown line is ellipsized, and can measure it ahead of layout.
 */
package com.torlebex.qmres.textview;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class IntroductionTextView extends AppCompatTextView {

    public IntroductionTextView(@NonNull Context context) {
        super(context);
    }

    public IntroductionTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroductionTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Field initializers run after the super constructor has applied the XML attributes, so this
     * holds the maxLines set there, and later setMaxLines calls do not change it.
     */
    private final int exceptMaxLines = getMaxLines();

    public int getExceptMaxLines() {
        return exceptMaxLines;
    }

    /**
     * 最后一行是否显示省略号
     */
    public boolean isShowEllipsisEnd() {
        Layout layout = getLayout();
        if (layout != null) {
            int lines = getLineCount() - 1;
            return layout.getEllipsisCount(lines) > 0;
        }
        return false;
    }

    /**
     * 是否展开状态
     */
    public boolean isExpand() {
        // For example, if the view was built with 3 lines and later set to Integer.MAX_VALUE, this
        // returns true, and once set back to 3 it returns false.
        return getMaxLines() > getExceptMaxLines();
    }

    /**
     * 按给定宽度预先测量
     */
    public void preMeasure(int width) {
        // An UNSPECIFIED height lets the text lay out up to maxLines at the given width, so
        // getLayout and isShowEllipsisEnd have a layout to read before the view is laid out.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }
}
