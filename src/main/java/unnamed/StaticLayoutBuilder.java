package unnamed;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.util.Pools;

/**
 * Pooled mutable builder that produces a StaticLayout. On API 23 and later it uses
 * StaticLayout.Builder, and on older versions the StaticLayout constructor. Instances come from
 * obtain and go back to POOL at the end of build.
 */
public class StaticLayoutBuilder {
    public CharSequence text;
    public int start;
    public int end;
    public TextPaint paint;
    public int width;
    public Layout.Alignment alignment;
    public TextDirectionHeuristic textDirection;
    public float lineSpacingAdd;
    public float lineSpacingMultiplier;
    public int ellipsizedWidth;
    public TextUtils.TruncateAt ellipsize;
    public boolean includePad;
    public int breakStrategy;
    public int maxLines;
    public int[] leftIndents;
    public int[] rightIndents;
    public int hyphenationFrequency;

    /**
     * Holds at most 3 idle builders; a release beyond that is dropped. Releasing an instance that
     * is already in the pool throws IllegalStateException, so build must run only once per obtain.
     */
    public static final Pools.SynchronizedPool<StaticLayoutBuilder> POOL = new Pools.SynchronizedPool<>(3);

    /**
     * Obtains a builder for constructing StaticLayout objects.
     *
     * @param source   The text to be laid out, optionally with spans
     * @param start    The index of the start of the text
     * @param end      The index + 1 of the end of the text
     * @param paint    The base paint used for layout
     * @param width    The width in pixels
     * @return a builder object used for constructing the StaticLayout
     */
    public static StaticLayoutBuilder obtain(CharSequence source, int start, int end,
                                             TextPaint paint, int width) {
        // A pooled instance keeps its old values. The lines below reset everything except
        // leftIndents and rightIndents, and, below API 23, breakStrategy and hyphenationFrequency.
        StaticLayoutBuilder b = POOL.acquire();
        if (b == null) {
            b = new StaticLayoutBuilder();
        }

        // initialize builder state
        b.text = source;
        b.start = start;
        b.end = end;
        b.paint = paint;
        b.width = width;
        b.alignment = Layout.Alignment.ALIGN_NORMAL;
        b.textDirection = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        // Break strategy and hyphenation are only read on the API 23+ path of build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            b.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE;
            b.hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE;
        }
        b.lineSpacingMultiplier = 1.0f;
        b.lineSpacingAdd = 0.0f;
        b.includePad = true;
        // ellipsizedWidth follows width until an ellipsize mode is set; see setWidth.
        b.ellipsizedWidth = width;
        b.ellipsize = null;
        // Integer.MAX_VALUE means no line limit.
        b.maxLines = Integer.MAX_VALUE;

        return b;
    }

    /**
     * Covers builders created directly rather than through obtain.
     */
    public StaticLayoutBuilder() {
        maxLines = Integer.MAX_VALUE;
    }

    /**
     * Build the {@link StaticLayout} after options have been set.
     *
     * <p>Note: the builder object must not be reused in any way after calling this method.
     * Setting parameters after calling this method, or calling it a second time on the same
     * builder object, will likely lead to unexpected results.</p>
     *
     * @return the newly constructed {@link StaticLayout} object
     */
    public StaticLayout build() {
        final StaticLayout result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // leftIndents and rightIndents may be null here when setIndents2 was never called.
            StaticLayout.Builder layoutBuilder = StaticLayout.Builder.obtain(text, start, end, paint, width);
            layoutBuilder.setAlignment(alignment)
                    .setBreakStrategy(breakStrategy)
                    .setIndents(leftIndents, rightIndents)
                    .setHyphenationFrequency(hyphenationFrequency)
                    .setTextDirection(textDirection)
                    .setLineSpacing(lineSpacingAdd, lineSpacingMultiplier)
                    .setIncludePad(includePad)
                    .setEllipsizedWidth(ellipsizedWidth)
                    .setEllipsize(ellipsize)
                    .setMaxLines(maxLines);

            result = layoutBuilder.build();
        } else {
            // Breaks lines without breakStrategy, hyphenationFrequency or indents. This
            // constructor takes the multiplier before the addition, the reverse of setLineSpacing.
            result = new StaticLayout(text, start, end, paint, width,
                    alignment, textDirection, lineSpacingMultiplier, lineSpacingAdd, includePad,
                    ellipsize, ellipsizedWidth, maxLines);
        }
        // The builder returns to the pool still holding text and paint, because recycle is not
        // called here. Callers must drop their reference after build.
        leftIndents = null;
        rightIndents = null;
        POOL.release(this);
        return result;
    }

    /**
     * Clears text, paint and rightIndents only. leftIndents and all other fields keep their
     * values.
     */
    public void recycle() {
        text = null;
        paint = null;
        rightIndents = null;
    }

    /**
     * Set the line spacing parameters for the StaticLayout.
     * @param spacingAdd the amount of line spacing addition
     * @param spacingMult the line spacing multiplier
     * @return this builder, useful for chaining
     */
    public StaticLayoutBuilder setLineSpacing2(float spacingAdd,  float spacingMult) {
        // Order is addition first, then multiplier, matching StaticLayout.Builder.setLineSpacing.
        lineSpacingAdd = spacingAdd;
        lineSpacingMultiplier = spacingMult;

        return this;
    }

    /**
     * Set the text, start, and end parameters for the StaticLayout.
     * @param text the text to display in the layout
     * @param start the starting offset for the range of text to draw
     * @param end the ending offset for the range of text to draw
     * @return this builder, useful for chaining
     */
    public StaticLayoutBuilder setText(CharSequence text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
        return this;
    }

    /**
     * Set the width parameter for the StaticLayout
     * @param width The width in pixels
     * @return this builder, useful for chaining
     */
    public StaticLayoutBuilder setWidth(int width) {
        this.width = width;
        // With an ellipsize mode already set, ellipsizedWidth keeps its value. Example:
        // setEllipsize2(END), then setWidth(200), leaves ellipsizedWidth at the earlier width.
        // Without one, a prior setEllipsizedWidth2 is overwritten.
        if (ellipsize == null) {
            ellipsizedWidth = width;
        }
        return this;
    }

    /**
     * Set the paint parameter for the StaticLayout.
     * @param paint The paint used to measure the text
     * @return this builder, useful for chaining
     */
    public StaticLayoutBuilder setPaint(TextPaint paint) {
        this.paint = paint;
        return this;
    }

    /**
     * Set the alignment parameter for the StaticLayout
     * @param alignment The {@link Layout.Alignment alignment type}
     * @return this builder, useful for chaining
     */
    public StaticLayoutBuilder setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /**
     * Set the text direction heuristic parameter for the StaticLayout
     * @param textDir the text direction heuristic for resolving bidi behavior
     * @return this builder, useful for chaining
     */
    public StaticLayoutBuilder setTextDirection2(TextDirectionHeuristic textDir) {
        this.textDirection = textDir;
        return this;
    }

    /**
     * Set the text parameter for the StaticLayout. This will also set start == 0 and
     * end == text.length().
     * @param text the {@link java.lang.CharSequence}
     * @return this builder, useful for chaining
     */
    public StaticLayoutBuilder setTextFromSequence(CharSequence text) {
        // A null text throws NullPointerException here.
        return setText(text, 0, text.length());
    }

    /**
     * Set includePad for the StaticLayout.
     * @param includePad whether to include padding
     * @return this builder, useful for chaining
     */
    public StaticLayoutBuilder setIncludePad2(boolean includePad) {
        this.includePad = includePad;
        return this;
    }

    /**
     * Set breakStrategy for the StaticLayout. Use one of {@link Layout#BREAK_STRATEGY_SIMPLE BREAK_STRATEGY_SIMPLE}(default),
     *   {@link Layout#BREAK_STRATEGY_HIGH_QUALITY BREAK_STRATEGY_HIGH_QUALITY}, or
     *   {@link Layout#BREAK_STRATEGY_BALANCED BREAK_STRATEGY_BALANCED}
     * @param breakStrategy the break strategy for automatic line breaking
     * @return this builder, useful for chaining
     */
    public StaticLayoutBuilder setBreakStrategy2(int breakStrategy) {
        // Ignored below API 23.
        this.breakStrategy = breakStrategy;
        return this;
    }

    /**
     * Set indents for the StaticLayout.
     * @param leftIndents the left indents, per line
     * @param rightIndents the right indents, per line
     * @return this builder, useful for chaining
     */
    public StaticLayoutBuilder setIndents2(int[] leftIndents, int[] rightIndents) {
        this.leftIndents = leftIndents;
        this.rightIndents = rightIndents;
        return this;
    }

    /**
     * Set the hyphenation frequency. Defaults to
     * {@link Layout#HYPHENATION_FREQUENCY_NONE HYPHENATION_FREQUENCY_NONE}.
     *
     * @return this builder, useful for chaining
     */
    public StaticLayoutBuilder setHyphenationFrequency2(int hyphenationFrequency) {
        // Ignored below API 23.
        this.hyphenationFrequency = hyphenationFrequency;
        return this;
    }

    /**
     * Set ellipsize for the StaticLayout. Defaults to null.
     * @param ellipsize the type of ellipsizing to be applied
     * @return this builder, useful for chaining
     */
    public StaticLayoutBuilder setEllipsize2(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
        return this;
    }

    /**
     * Set ellipsizedWidth for the StaticLayout. Defaults to the layout width.
     * @param ellipsizedWidth the width to ellipsize at if applicable
     * @return this builder, useful for chaining
     */
    public StaticLayoutBuilder setEllipsizedWidth2(int ellipsizedWidth) {
        this.ellipsizedWidth = ellipsizedWidth;
        return this;
    }

    /**
     * Set maxLines for the StaticLayout. Defaults to {@link Integer#MAX_VALUE}.
     *
     * @param maxLines the max line count
     * @return this builder, useful for chaining
     */
    public StaticLayoutBuilder setMaxLines2(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }
}
