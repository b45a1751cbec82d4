/*
 * A ViewGroup that draws its own text through a DynamicLayout, cuts it to maxLines with an
 * optional ellipsis, places an optional end icon after the last line, and can reveal the text with
 * a typewriter animation. onMeasure resets sourceText to the full text and builds or reuses
 * textLayout over it. truncateToFit then trims sourceText in place and copies the result into
 * displayText. onLayout positions the icon and onDraw draws textLayout. The animation rewrites
 * sourceText with growing prefixes of displayText, and because textLayout wraps sourceText, the
 * drawn text reflows on every frame. While the animation runs, setters either return at once or,
 * for setText and setEndIcon, queue themselves in pendingActions until it ends or is cancelled.
 */
package com.torlebex.qmad.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.torlebex.qmad.R;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印机效果 需要根据具体的适配场景来进行自定义适配
 *
 */
public class PrinterTextView extends ViewGroup {
    public static final String TAG = "printer_PrinterTextView";
    public static final float LINE_SPACING_MULTIPLIER = 1.0f;
    /**
     * Pixel fallback used only when XML attributes are present; a view built without attrs keeps
     * lineSpacing at 0.
     */
    public static final int DEFAULT_LINE_SPACING_EXTRA = 4;
    /**
     * Used only as the field's initial value; the XML path falls back to 14 px instead.
     */
    public static final int DEFAULT_TEXT_SIZE = 16;
    public static final String ELLIPSIS = "...";
    /**
     * Wraps sourceText, so in-place edits reflow it without a rebuild. It is set to null by
     * setText() and setMaxWidth(), and onMeasure rebuilds it then or when the text width changes.
     */
    public DynamicLayout textLayout = null;
    /**
     * Holds at most one icon view, because setEndIcon clears it before adding. It is re-added as a
     * child on every layout pass.
     */
    public FrameLayout endIconContainer = null;
    /**
     * The buffer textLayout draws. Truncation and the animation both edit it in place.
     */
    public Editable sourceText = null;
    /**
     * Copy of the truncated text that the animation reveals and that cancel restores.
     */
    public CharSequence displayText;
    public AnimatorSet animatorSet = null;
    /**
     * The full, untruncated text, copied back into sourceText at each full measure.
     */
    public CharSequence text = null;
    public TextPaint textPaint = null;
    /**
     * An empty string means no ellipsis is appended.
     */
    public String ellipsize = "";
    public int maxLines = 2;
    public int textSize = DEFAULT_TEXT_SIZE;
    public int textColor;
    public int lineSpacing;
    public int textStyle;
    public List<Runnable> pendingActions = null;
    /**
     * Any value of 0 or less leaves the width from the measure spec uncapped.
     */
    public int maxWidth = -1;
    /**
     * Together with the last specs, this lets onMeasure skip the full recompute when the specs
     * repeat and no setter has asked for a remeasure.
     */
    public boolean needsMeasure = true;
    public int lastWidthSpec = -1;
    public int lastHeightSpec = -1;

    public PrinterTextView(Context context) {
        this(context, null);
    }

    public PrinterTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrinterTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attrs, the text starts empty and the other fields keep their defaults.
        if (attrs == null) {
            this.text = "";
            initText();
            return;
        }
        // Any exception while reading stops the remaining reads, leaves those fields at their
        // defaults, and skips recycle. initText still runs afterwards.
        try {
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AnimateTextView);
            String temp = mTypedArray.getString(R.styleable.AnimateTextView_text);
            this.text = TextUtil.isEmpty(temp) ? "" : temp;
            boolean isEllipsizeEnd = mTypedArray.getBoolean(R.styleable.AnimateTextView_ellipsizeEnd, true);
            this.ellipsize = isEllipsizeEnd ? ELLIPSIS : "";
            // The fallback of 14 is taken as pixels, not sp.
            this.textSize = mTypedArray.getDimensionPixelOffset(R.styleable.AnimateTextView_textSize, 14);
            this.textColor = mTypedArray.getColor(R.styleable.AnimateTextView_textColor, Color.BLACK);
            this.maxLines = mTypedArray.getInt(R.styleable.AnimateTextView_maxLines, 2);
            this.maxWidth = mTypedArray.getDimensionPixelOffset(R.styleable.AnimateTextView_maxWidth, -1);
            this.lineSpacing = mTypedArray.getDimensionPixelOffset(R.styleable.AnimateTextView_lineSpacingExtra, DEFAULT_LINE_SPACING_EXTRA);
            this.textStyle = mTypedArray.getInt(R.styleable.AnimateTextView_textStyle, Typeface.NORMAL);
            mTypedArray.recycle();
        } catch (Exception ignore) {
        }
        initText();
    }

    public final void addPendingAction(Runnable action) {
        if (pendingActions == null) {
            pendingActions = new ArrayList<>();
        }
        pendingActions.add(action);
    }

    public final void truncateToFit(DynamicLayout layout, Editable container, int availableWidth, int emotionWidth) {
        if (layout == null || container == null) {
            return;
        }
        int lineCount = layout.getLineCount();
        boolean needEllipsis = false;

        if (lineCount > maxLines) {
            int topOffset = layout.getLineEnd(maxLines - 1);
            container.delete(topOffset, container.length());
            needEllipsis = true;
            lineCount = layout.getLineCount();
        }

        int ellipsizeWidth = getEllipsizeWidth();
        int currentRemainingWidth = (int) (availableWidth - layout.getLineWidth(lineCount - 1));
        if (lineCount >= maxLines && (currentRemainingWidth < emotionWidth || needEllipsis)) {
            while (currentRemainingWidth < emotionWidth + ellipsizeWidth && container.length() > 0) {
                container.delete(container.length() - 1, container.length());
                int newLineCount = layout.getLineCount();
                // Deleting the only remaining character of the last line pulls the line count
                // down, which stops trimming with the ellipsis still due.
                if (newLineCount < lineCount) {
                    break;
                }
                currentRemainingWidth = (int) (availableWidth - layout.getLineWidth(newLineCount - 1));
            }
            needEllipsis = true;
        }
        if (needEllipsis && TextUtil.isNotEmpty(this.ellipsize)) {
            container.append(ellipsize);
        }
        // A copy, so the animation's later edits to container leave displayText intact.
        this.displayText = new SpannableStringBuilder(container);
    }


    /**
     * Runs the queued actions in the order they were added, then empties the queue.
     */
    public final void runPendingActions() {
        if (pendingActions == null) {
            return;
        }
        for (Runnable action : pendingActions) {
            if (action != null) {
                action.run();
            }
        }
        pendingActions.clear();
    }

    public Paint getPaint() {
        return textPaint;
    }

    public final void onLayoutText() {
        if (sourceText == null || text == null) {
            return;
        }
        int usefulWidth = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
        layoutEndIcon(usefulWidth);
    }

    /**
     * The icon is measured exactly one font height tall and at most usefulWidth wide. The result
     * is 0 when there is no icon or paint.
     */
    public final int measureEndIcon(int usefulWidth) {
        if (endIconContainer == null || textPaint == null) {
            return 0;
        }

        int fontHeight = getFontHeight(textPaint);
        endIconContainer.measure(MeasureSpec.makeMeasureSpec(usefulWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(fontHeight, MeasureSpec.EXACTLY));
        return endIconContainer.getMeasuredWidth();
    }

    public final int getFontHeight(TextPaint textPaint) {
        if (textPaint == null) {
            return 0;
        }
        // getFontMetricsInt(null) returns the paint's recommended line spacing in pixels. With a
        // multiplier of 1.0, rounding changes nothing.
        return Math.round(LINE_SPACING_MULTIPLIER * textPaint.getFontMetricsInt(null));
    }

    public final int getLineHeight(TextPaint textPaint) {
        if (textPaint == null) {
            return 0;
        }
        // Adds the extra spacing between lines; for example, a font height of 19 with lineSpacing
        // 4 gives 23.
        return Math.round((LINE_SPACING_MULTIPLIER * textPaint.getFontMetricsInt(null)) + lineSpacing);
    }

    public final void initText() {
        this.sourceText = new SpannableStringBuilder();
        sourceText.append(text);
        initPaint();
        // ViewGroups skip onDraw by default, so without this call the text would never be drawn.
        setWillNotDraw(false);
    }

    public final void initPaint() {
        this.textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(this.textSize);
        textPaint.setAntiAlias(true);
        // Runs before any animator exists, so setTypeface's isAnimating guard lets the style
        // through.
        setTypeface(Typeface.defaultFromStyle(textStyle));
    }

    public final boolean isAnimating() {
        return animatorSet != null && animatorSet.isRunning();
    }

    public final void layoutEndIcon(int usefulWidth) {
        if (endIconContainer == null || textLayout == null) {
            return;
        }

        int textHeight = textLayout.getHeight();
        int lineCount = textLayout.getLineCount();
        int lastLineWidth = (int) textLayout.getLineWidth(lineCount - 1);
        // Detaching first lets the container be re-added even when it is already a child of this
        // view.
        detachFromParent(endIconContainer);
        addView(endIconContainer);
        if (usefulWidth - lastLineWidth >= measureEndIcon(usefulWidth)) {
            int left = getPaddingStart() + lastLineWidth;
            int top = getPaddingTop() + (lineCount - 1) * getLineHeight(textPaint);
            int right = left + endIconContainer.getMeasuredWidth();
            int bottom = top + endIconContainer.getMeasuredHeight();
            endIconContainer.layout(left, top, right, bottom);
        } else if (lineCount < maxLines) {
            int left = getPaddingStart();
            int top = textHeight + getPaddingTop();
            int right = left + endIconContainer.getMeasuredWidth();
            int bottom = top + endIconContainer.getMeasuredHeight();
            endIconContainer.layout(left, top, right, bottom);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelling a running set fires onAnimationCancel, which restores the full text and runs
        // queued actions before the queue is cleared below. The container is dropped, so an icon
        // must be set again after reattaching.
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (endIconContainer != null) {
            endIconContainer.removeAllViews();
        }
        if (pendingActions != null) {
            pendingActions.clear();
        }
        lastWidthSpec = -1;
        lastHeightSpec = -1;
        setAlpha(1.0f);
        removeAllViews();
        endIconContainer = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (textLayout == null) {
            return;
        }
        int top = getPaddingTop();
        int left = getPaddingStart();
        canvas.save();
        // Shifts the canvas by the padding so the layout draws from the content origin.
        canvas.translate(left, top);
        textLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        onLayoutText();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fast path: the specs match the last full measure and no setter has flagged a change, so
        // the previous size is reused.
        if (!needsMeasure && widthMeasureSpec == lastWidthSpec && heightMeasureSpec == lastHeightSpec) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
            return;
        }
        lastWidthSpec = widthMeasureSpec;
        lastHeightSpec = heightMeasureSpec;
        needsMeasure = false;
        int lineHeight = getLineHeight(textPaint);
        int sizeMode = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The last line carries no trailing spacing. With a line height of 23, lineSpacing 4 and
        // maxLines 2, the cap is 42 plus padding.
        int sizeHeight = lineHeight * maxLines - lineSpacing + getPaddingTop() + getPaddingBottom();
        if (maxWidth > 0) {
            sizeWidth = Math.min(maxWidth, sizeWidth);
        }

        if (this.sourceText == null) {
            this.sourceText = new SpannableStringBuilder();
        }
        // A previous truncation or animation may have shortened the buffer, so the full text is
        // restored before measuring.
        sourceText.clear();
        sourceText.append(text);
        int endIconWidth = measureEndIcon(sizeWidth);

        if (sizeMode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the view shrinks to fit the text as a single line plus the icon and
            // padding, and never exceeds the spec or maxWidth.
            int textWidth = Math.round(0.5f + textPaint.measureText(sourceText.toString()));
            sizeWidth = Math.min(
                    getPaddingStart() + getPaddingEnd() + endIconWidth + textWidth,
                    sizeWidth
            );
        }

        int targetWidth = sizeWidth - getPaddingStart() - getPaddingEnd();
        // A new layout is built when none exists or when targetWidth has changed.
        if ((textLayout == null || textLayout.getWidth() != targetWidth) && targetWidth > 0) {
            textLayout = createLayout(sourceText, targetWidth, textPaint);
        }

        if (textLayout != null) {
            truncateToFit(textLayout, sourceText, sizeWidth - getPaddingStart() - getPaddingEnd(), endIconWidth);
            int lineCount = textLayout.getLineCount();
            int lastLineWidth = (int) textLayout.getLineWidth(lineCount - 1);
            int calHeight = textLayout.getHeight() + getPaddingTop() + getPaddingBottom();
            // The icon does not fit beside the last line, so room is added for its own row.
            if (lineCount < maxLines && targetWidth - lastLineWidth < endIconWidth && endIconContainer != null) {
                calHeight += endIconContainer.getMeasuredHeight() + lineSpacing;
            }
            sizeHeight = Math.min(sizeHeight, calHeight);
        }
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.AT_MOST)
        );
    }

    public final DynamicLayout createLayout(CharSequence text, int targetWidth, TextPaint textPaint) {
        // Both branches build the same layout: normal alignment, lineSpacing as extra spacing, a
        // multiplier of 1.0 and no font padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return DynamicLayout.Builder.obtain(text, textPaint, targetWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(lineSpacing, LINE_SPACING_MULTIPLIER).setIncludePad(false).build();
        } else {
            return new DynamicLayout(text, textPaint, targetWidth, Layout.Alignment.ALIGN_NORMAL, LINE_SPACING_MULTIPLIER, lineSpacing, false);
        }
    }

    public final int getEllipsizeWidth() {
        if (!TextUtil.isEmpty(ellipsize) && textPaint != null) {
            // Adding 0.5 before rounding rounds the measured width up, so the reserved space is
            // never narrower than the ellipsis.
            return Math.round(0.5f + textPaint.measureText(ellipsize));
        }
        return 0;
    }


    /**
     * Returns null when there is no buffer or a set is already running. An earlier, finished set
     * is cancelled and replaced. The view and icon are hidden here, and the view reappears only
     * when the returned set starts; the icon fades in over 60 ms after the text.
     */
    public AnimatorSet createAnimator(long duration) {
        if (sourceText == null || isAnimating()) {
            return null;
        }
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
        this.animatorSet = new AnimatorSet();
        if (endIconContainer != null) {
            endIconContainer.setAlpha(0.0f);
        }
        setAlpha(0.0f);
        final ValueAnimator textAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        textAnimator.setDuration(duration);
        textAnimator.setInterpolator(new LinearInterpolator());
        textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (displayText == null || sourceText == null) {
                    return;
                }
                float progress = (Float) animation.getAnimatedValue();
                // The cast truncates. Example: with 10 characters at progress 0.55, 5 are shown,
                // and the full text appears only at progress 1.0.
                int visibleChars = (int) (displayText.length() * progress);
                CharSequence currentText = displayText.subSequence(0, visibleChars);
                // Editing in place lets textLayout reflow without a rebuild.
                sourceText.replace(0, sourceText.length(), currentText);
                invalidate();
            }
        });

        if (endIconContainer != null) {
            Animator flashAnimator = ObjectAnimator.ofFloat(endIconContainer, "alpha", 0.0f, 1.0f);
            flashAnimator.setDuration(60L);
            animatorSet.playSequentially(textAnimator, flashAnimator);
        } else {
            animatorSet.play(textAnimator);
        }

        this.animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                runPendingActions();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Puts back the full truncated text so a cancelled reveal does not leave a partial
                // string.
                if (displayText != null) {
                    sourceText.replace(0, sourceText.length(), displayText);
                }
                // Cleared first so queued actions no longer see the set as running.
                animatorSet = null;
                runPendingActions();
            }
        });
        return this.animatorSet;
    }

    public final void detachFromParent(View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.removeView(view);
        }
    }

    public void setEllipsize(String ellipsize) {
        // Calls made during the animation are dropped, not queued. An empty or null value turns
        // the ellipsis off.
        if (isAnimating()) {
            return;
        }
        this.ellipsize = TextUtil.isEmpty(ellipsize) ? "" : ellipsize;
        needsMeasure = true;
        requestLayout();
    }

    public void setEndIcon(final View iconView) {
        if (isAnimating()) {
            // The queued retry checks again because it may run while a new animation has already
            // started.
            addPendingAction(new Runnable() {
                @Override
                public void run() {
                    if (!isAnimating()) {
                        setEndIcon(iconView);
                    }
                }
            });
        } else {
            if (endIconContainer == null) {
                endIconContainer = new FrameLayout(getContext());
            }
            int fontHeight = getFontHeight(textPaint);
            // The container's height is fixed to the font height of the paint at the time of this
            // call. An existing container is reused and its previous icon replaced.
            endIconContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, fontHeight));
            endIconContainer.removeAllViews();
            if (iconView != null) {
                endIconContainer.addView(iconView);
            }
            needsMeasure = true;
            requestLayout();
        }
    }

    public void setMaxLines(int maxLines) {
        // An unchanged value returns before the animation check. A change made during the
        // animation is dropped.
        if (this.maxLines == maxLines) {
            return;
        }
        if (isAnimating()) {
            return;
        }
        this.maxLines = maxLines;
        needsMeasure = true;
        requestLayout();
    }

    public void setMaxWidth(int maxWidth) {
        if (isAnimating()) {
            return;
        }
        this.maxWidth = maxWidth;
        // The layout is dropped so the next measure rebuilds it at the new width.
        this.textLayout = null;
        this.needsMeasure = true;
        requestLayout();
    }

    public void setText(CharSequence text) {
        // While queued, every call runs in order once the animation stops, so the last text wins.
        if (isAnimating()) {
            addPendingAction(new Runnable() {
                @Override
                public void run() {
                    if (!isAnimating()) {
                        setText(text);
                    }
                }
            });
            return;
        }
        // A new buffer replaces the one the old layout wraps, which is why the layout is dropped
        // too.
        this.sourceText = new SpannableStringBuilder(text);
        this.text = text;
        this.textLayout = null;
        this.needsMeasure = true;
        requestLayout();
    }

    public void setTextColor(int color) {
        if (isAnimating()) {
            return;
        }
        this.textColor = color;
        // textLayout draws with this same paint, so a redraw is enough and no remeasure is
        // requested.
        if (textPaint != null) {
            textPaint.setColor(color);
        }
        invalidate();
    }

    /**
     * Invalidates and requests a new measure and layout for the new size.
     */
    public void setTextSize(int size) {
        if (isAnimating()) {
            return;
        }
        // Sizes are in pixels, as TextPaint expects.
        this.textSize = size;
        if (textPaint != null) {
            textPaint.setTextSize(size);
        }
        this.textLayout = null;
        this.needsMeasure = true;
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface tf) {
        if (isAnimating() || tf == null) {
            return;
        }
        // textPaint is created by initText() in every constructor path.
        textPaint.setTypeface(tf);
        // Only redraws: line breaks stay as measured until something else triggers a full measure.
        invalidate();
    }

    public void startTypewriter() {
        // Reveals over 300 ms and does nothing when createAnimator declines.
        AnimatorSet animator = createAnimator(300);
        if (animator != null) {
            animator.start();
        }
    }
}
