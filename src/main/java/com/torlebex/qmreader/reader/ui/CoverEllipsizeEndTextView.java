/*
 * Does its own end-of-text truncation for a TextView. When the laid-out text exceeds the line
 * limit or the view height, the text is cut at the last visible line and a dots-and-spaces suffix
 * is appended. setEllipsize ignores END, so the platform's own end truncation is never set through
 * it. onLayout decides via shouldEllipsize, runs applyEllipsize, then notifies the callback and
 * the nearest ReaderCoverDetailPView ancestor. setOriginText keeps the full text so a
 * configuration change can restore and re-cut it.
 */
package com.torlebex.qmreader.reader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import unnamed.LogEventFactory;

public class CoverEllipsizeEndTextView extends AppCompatTextView {
    /**
     * Line limit used for truncation decisions. It is captured from getMaxLines at construction
     * and kept in step with setMaxLines by setExceptMaxLines.
     */
    public int exceptMaxLines;
    public float ellipsisWidth = 0;
    public float fontHeight = 0;
    public boolean needPadding = true;
    public EllipsizeCallback callback;
    /**
     * True from setOriginText until applyEllipsize runs; it gates the "not ellipsized" callback in
     * onLayout.
     */
    public boolean ellipsizePending = true;
    public String originText = "";

    public interface EllipsizeCallback {
        void onEllipsizeChanged(boolean ellipsized);
    }

    /**
     * Suffix appended after the cut; its measured width is cached in ellipsisWidth.
     */
    public final String ellipsisText = "...        ";


    public CoverEllipsizeEndTextView(@NonNull Context context) {
        super(context);
        init();
        exceptMaxLines = getMaxLines();
    }

    @SuppressLint("WrongConstant")
    public CoverEllipsizeEndTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        exceptMaxLines = getMaxLines();
    }

    public void setCallback(EllipsizeCallback callback) {
        this.callback = callback;
    }

    public boolean shouldEllipsize(int lineCount) {
        Layout layout = getLayout();
        if (layout == null) {
            return lineCount > 0 && lineCount > getExceptMaxLines();
        }
        // True if the platform already truncated the last line. Otherwise it is true only when a
        // positive line count exceeds the limit. Example: with limit 3, five lines and no ellipsis
        // count give true, and zero lines give false.
        boolean shouldEllipsize = layout.getEllipsisCount(getLineCount() - 1) > 0;
        return !shouldEllipsize && lineCount > 0 ? lineCount > getExceptMaxLines() : shouldEllipsize;
    }

    public void applyEllipsize() {
        // Cleared first, so the pending flag drops even when the method returns early or throws.
        ellipsizePending = false;
        try {
            Layout layout = getLayout();
            int lineCount = layout.getLineCount();
            if (lineCount <= 0) {
                return;
            }
            int index = lineCount - 1;
            if (TextUtil.isEmpty(ellipsisText)) {
                ellipsisWidth = 0;
            }
            if (ellipsisWidth == 0f && TextUtil.isNotEmpty(ellipsisText)) {
                ellipsisWidth = getPaint().measureText(ellipsisText);
            }
            if (fontHeight == 0) {
                Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
                fontHeight = fontMetrics.bottom - fontMetrics.top;
            }
            while ((getMeasuredHeight() - getPaddingBottom() < getLastLine(index)) && index > 0) {
                index--;
            }
            if (index < 0){
                return;
            }
            int end = layout.getLineEnd(index);
            // Nothing is cut when the visible line already ends the text.
            if (end < layout.getText().length() && end >= 0) {
                int i = end;
                float lineWidth = layout.getLineWidth(index);
                int extraPadding = 0;
                // Index 2 of getCompoundDrawables is the right-hand drawable; its width is taken
                // off the space available for text.
                Drawable[] compoundDrawables = getCompoundDrawables();

                if (compoundDrawables != null && compoundDrawables.length > 2) {
                    if (compoundDrawables[2] != null) {
                        extraPadding = compoundDrawables[2].getIntrinsicWidth();
                        if (extraPadding < 0) {
                            extraPadding = 0;
                        }
                    }
                }
                int totalWidth = getMeasuredWidth() - (needPadding ? getPaddingEnd() : 0) - getCompoundDrawablePadding() - extraPadding;
                // If the suffix fits beside the line, the text is cut at the line's end, one
                // character earlier when that character is a newline.
                if (lineWidth + ellipsisWidth <= totalWidth) {
                    LogCat.d("xiaoming-->Cover 最后一行留白可以放下");
                    if (getText().subSequence(i - 1, i).equals("\n")) {
                        i = i - 1;
                    }
                    int endCut = Math.min(i, layout.getText().length() - 1);
                    setText(new StringBuilder(getText().subSequence(0, endCut)).append(ellipsisText));
                } else {
                    if (end <= getText().length()) {
                        float primaryHorizontal;
                        boolean accommodate;
                        // Otherwise steps back from the line end until the x position plus the
                        // suffix fits, skipping positions at 0. end is decremented after each
                        // test, so the cut falls one character before the offset that fit.
                        // Example: with width 300 and suffix 40, x 290 fails and x 250 fits, so
                        // the text is cut two characters before the line end.
                        do {
                            primaryHorizontal = layout.getPrimaryHorizontal(end);
                            accommodate = ((primaryHorizontal + ellipsisWidth) < totalWidth);
                            end--;
                        } while (end >= 0 && (!accommodate || primaryHorizontal == 0));

                        LogCat.d("xiaoming-->Cover beforeMockStr: " + getText());
                        StringBuilder mockEllipsizeStr = new StringBuilder(getText().subSequence(0, end));
                        mockEllipsizeStr.append(ellipsisText);
                        LogCat.d("xiaoming-->Cover mockEllipsizeStr: " + mockEllipsizeStr);
                        setText(mockEllipsizeStr);
                    }

                }
            }
        } catch (Exception ex) {
            // Debug builds rethrow; release builds report and log the error instead.
            if (ReaderApplicationLike.isDebug()) {
                throw ex;
            } else {
                LogEventFactory.create("reader").tag("CoverEllipsizeEndTextView:").async().report().message(ex.getMessage());
                LogCat.e("xiaoming-->Cover ellipsize ERROR! message: " + ex.getMessage());
            }
        }
    }

    public int getExceptMaxLines() {
        return exceptMaxLines;
    }

    public int getLastLine(int index) {
        return getLayout().getLineBaseline(index);
    }

    public final void init() {

        try {
            setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        } catch (Exception ignored) {

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Restores the full text so the next layout cuts it afresh for the new configuration.
        setOriginText(originText);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The bottom passed on is top plus the measured height, not the given bottom.
        super.onLayout(changed, left, top, right, top + getMeasuredHeight());
        if (getMeasuredHeight() > 0 && shouldEllipsize(getLineCount()) && getExceptMaxLines() > 0) {
            applyEllipsize();
            if (callback != null) {
                callback.onEllipsizeChanged(true);
            }
            ViewParent parent = getParent();
            while (parent != null) {
                if (parent instanceof ReaderCoverDetailPView) {
                    ((ReaderCoverDetailPView) parent).onEllipsized();
                    break;
                }
                parent = parent.getParent();
            }
        } else if (callback != null && ellipsizePending) {
            callback.onEllipsizeChanged(false);
        }
    }

    public void setExceptMaxLines(int exceptMaxLines) {
        this.exceptMaxLines = exceptMaxLines;
        setMaxLines(exceptMaxLines);
    }

    @Override
    public void setTextSize(float size) {
        // The cached measurements depend on text size, so they are cleared and recomputed on the
        // next applyEllipsize.
        ellipsisWidth = 0;
        fontHeight = 0;
        super.setTextSize(size);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        if (TextUtils.TruncateAt.END != where) {
            super.setEllipsize(where);
        }
    }

    public void setOriginText(CharSequence charSequence) {
        // The cast requires a String; any other CharSequence type fails here.
        originText = (String) charSequence;
        ellipsizePending = true;
        setText(charSequence);
    }

    public void setNeedPadding(boolean needPadding) {
        this.needPadding = needPadding;
    }
}
