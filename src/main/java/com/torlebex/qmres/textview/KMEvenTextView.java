/*
 * Draws its own text line by line, stretching each non-final line that does not end with a line
 * feed to the full view width by putting an equal pixel gap between characters. drawText walks the
 * layout's lines and advances the shared baseline field mLineY. drawScaledText reads mLineY and
 * mViewWidth as drawText sets them, so it only works when called from there. Characters outside
 * the isChineseCharacters, isEnglishCharacters and isNumericCharacters ranges get a fixed advance
 * or a backward shift from getFixValue. If drawing throws, onDraw falls back to the superclass
 * drawing.
 */
package com.torlebex.qmres.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class KMEvenTextView extends AppCompatTextView {
    /**
     * Compared with the first two characters of a stretched line; a leading pair is drawn as one
     * unstretched unit.
     */
    private int ideographicSpace = 12288;
    /**
     * Baseline y of the line being drawn: reset to the text size in drawText and advanced after
     * every line.
     */
    private int mLineY;
    /**
     * Target width for stretching, refreshed from the measured width on each draw.
     */
    private int mViewWidth;

    public KMEvenTextView(Context context) {
        super(context);
    }

    public KMEvenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KMEvenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * v is the natural pixel width of the whole line, measured before any two-space prefix is
     * removed; the leftover (mViewWidth minus v) is shared out as the gap after each character.
     */
    private void drawScaledText(Canvas canvas, String str, float v) {
        float x = 0.0f;
        String line = str;
        // A line opening with two spaces draws a two-space blank and advances by its width, then
        // drops those two characters from the line.
        if (isFirstLineOfParagraph(line)) {
            String blank = "  ";
            canvas.drawText(blank, 0.0f, this.mLineY, getPaint());
            x = 0.0f + StaticLayout.getDesiredWidth(blank, getPaint());
            line = line.substring(2);
        }
        int lineWidth = line.length();
        int index_i = 0;
        float x2 = x;
        if (lineWidth > 2 && line.charAt(0) == this.ideographicSpace && line.charAt(1) == this.ideographicSpace) {
            String ss = line.substring(0, 2);
            float width = StaticLayout.getDesiredWidth(ss, getPaint());
            canvas.drawText(ss, x2, this.mLineY, getPaint());
            x2 += width;
            index_i = 2;
        }
        // Integer gap, negative when the line is wider than the view. Example: width 300, v 280.5
        // gives 20, and a 5-character line gets 20 / 4 = 5 px between characters.
        int gap = this.mViewWidth - ((int) v);
        // A one-character line keeps the whole leftover as its gap, avoiding division by zero.
        if (lineWidth > 1) {
            gap /= lineWidth - 1;
        }
        while (index_i < lineWidth) {
            char tmpC = line.charAt(index_i);
            String ss2 = String.valueOf(tmpC);
            float width2 = StaticLayout.getDesiredWidth(ss2, getPaint());
            // For the two opening brackets the pen moves back 13 px and the measured width is
            // kept; for the listed trailing marks the advance becomes 27 px, so '，' advances 27 +
            // gap.
            if (isNeedFix(tmpC)) {
                float temp = getFixValue(tmpC, width2);
                if (temp < 0.0f) {
                    x2 -= 13.0f;
                } else {
                    width2 = temp;
                }
            }
            canvas.drawText(ss2, x2, this.mLineY, getPaint());
            x2 += width2 + gap;
            index_i++;
        }
    }

    /**
     * Needs more than three characters, the first two being ASCII spaces.
     */
    private boolean isFirstLineOfParagraph(String line) {
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    /**
     * True for anything outside the three ranges, including spaces and ASCII punctuation.
     */
    private boolean isNeedFix(char text) {
        return (isChineseCharacters(text) || isEnglishCharacters(text) || isNumericCharacters(text)) ? false : true;
    }

    private boolean isChineseCharacters(int text) {
        return text >= 19968 && text <= 40869;
    }

    private boolean isEnglishCharacters(int text) {
        return (text >= 65 && text <= 90) || (text >= 97 && text <= 122);
    }

    private boolean isNumericCharacters(int text) {
        return text >= 48 && text <= 57;
    }

    private float getFixValue(char text, float width) {
        switch (text) {
            case '。':
            case '，':
            case '；':
            case '：':
            case '！':
            case '》':
            case '、':
            case '？':
            case '）':
                return 27.0f;
            case '《':
            case '（':
                return -1.0f;
            default:
                return width;
        }
    }

    private void drawText(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        this.mViewWidth = getMeasuredWidth();
        String text = getText().toString();
        // The first baseline sits one text size below the top, and every line starts at x 0.
        this.mLineY = 0;
        this.mLineY = (int) (this.mLineY + getTextSize());
        Layout layout = getLayout();
        // Before a layout exists nothing is drawn.
        if (layout != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            int textHeight = (int) Math.ceil((double) (fm.descent - fm.ascent));
            int i = 0;
            while (i < layout.getLineCount()) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                String line = text.substring(lineStart, lineEnd);
                // The last line is always drawn at natural width.
                if (i < layout.getLineCount() - 1) {
                    if (needScale(line)) {
                        drawScaledText(canvas, line, width);
                    } else {
                        canvas.drawText(line, 0.0f, this.mLineY, textPaint);
                    }
                } else {
                    canvas.drawText(line, 0.0f, this.mLineY, textPaint);
                }
                // Advance = font height × spacing multiplier + spacing add, truncated. Example:
                // height 40, multiplier 1.2, add 4 gives 52.
                this.mLineY += (int) (((float) textHeight * layout.getSpacingMultiplier()) + layout.getSpacingAdd());
                i++;
            }
        }
    }

    /**
     * False for null, empty, or line-feed-terminated lines, so lines that end a paragraph are not
     * stretched.
     */
    private boolean needScale(String line) {
        return line != null && line.length() != 0 && line.charAt(line.length() - 1) != 10;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            drawText(canvas);
        } catch (Exception e) {
            super.onDraw(canvas);
        }
    }
}
