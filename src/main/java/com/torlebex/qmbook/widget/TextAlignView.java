/*
 * Lays out a string as its own list of lines, with a two-character first-line indent and stretched
 * spacing, and draws those lines itself instead of using the TextView layout. setContent runs
 * layoutLines, which splits the text into blocks with breakWords and packs them greedily into a
 * width derived from the screen. Each line is stored with its words, baseline and extra spacing,
 * and the returned total height goes into the layout params before the text is set. onDraw paints
 * the stored lines through drawText and falls back to normal TextView drawing when there are no
 * lines or no Layout, or when drawing throws.
 */
package com.torlebex.qmbook.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.vimgadgets.linebreak.LineBreaker;

/**
 * 首行缩进。
 * 两端对齐。
 */

public class TextAlignView extends AppCompatTextView {
    public static final int ALIGN_START = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_END = 2;
    public static final int DEFAULT_ALIGN = ALIGN_END;
    /**
     * Shared by all instances; created lazily on the first breakWords call, using the application
     * context.
     */
    public static LineBreaker lineBreaker;
    /**
     * Result of the last layoutLines call; when it is null or empty, drawText falls back to normal
     * drawing.
     */
    public ArrayList<TextLine> lines;
    /**
     * Indent unit; layoutLines prepends two of them unless the first block already starts with
     * ideographicSpaceCode.
     */
    public final String indentString = String.valueOf((char) 12288);
    public final int ideographicSpaceCode = 12288;

    public TextAlignView(Context context) {
        super(context);
    }

    public TextAlignView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextAlignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化每一行
     * 每一个字、分两端对齐
     *
     * @return 内容高度，失败时为 0
     */
    public float layoutLines(String content) {
        try {
            Context context = getContext();
            if (context == null) {
                return 0;
            }
            if (lines == null) {
                lines = new ArrayList<>();
            } else {
                lines.clear();
            }
            // Available width is the screen width minus book_case_padding on both sides, not this
            // view's own measured width.
            int measuredWidth = KMScreenUtil.getScreenWidth(context)
                    - KMScreenUtil.getDimensPx(context, R.dimen.book_case_padding) * 2;
            TextPaint paint = getPaint();
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float extra = getLineSpacingExtra();
            // Each new line moves the baseline down by the font height rounded up plus the spacing
            // extra; ascent -20.4 and descent 5.1 give ceil(25.5) = 26, and extra 4 makes 30.
            float lineHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent) + extra;

            ArrayList<String> blocks = breakWords(context, content);
            StringBuilder sb = new StringBuilder();
            float y = paint.getTextSize();
            ArrayList<Word> words = new ArrayList<>();

            for (int i = 0; i < blocks.size(); i++) {
                float x = 0;
                // Only the first block can get the indent, stored as its own Word so that
                // justified drawing places the following words after it.
                if (i == 0 && blocks.get(0).charAt(0) != ideographicSpaceCode) {
                    sb.append(indentString);
                    sb.append(indentString);
                    x = paint.measureText(indentString) * 2;
                    words.add(new Word(sb.toString(), x));
                }
                float blockWidth = paint.measureText(blocks.get(i));
                String text = sb.toString();
                float textWidth = paint.measureText(text);
                // Greedy packing: when this block would overflow, the text gathered so far becomes
                // a finished line and the block starts the next one.
                if (textWidth + blockWidth > measuredWidth) {
                    // Leftover width is divided by the line's character count and added after each
                    // Word when drawn; width 1000, text width 940 and 20 characters give 3 px. A
                    // line already at or over the limit gets 0 and is drawn as plain text.
                    float wordSpacing = textWidth < measuredWidth ? ((float) measuredWidth - textWidth) / (float) sb.length() : 0;
                    //添加TextLine，并开始新的line
                    lines.add(new TextLine(text, words, x, y, wordSpacing));
                    words = new ArrayList<>();
                    sb.setLength(0);
                    y += lineHeight;
                }
                words.add(new Word(blocks.get(i), blockWidth));
                sb.append(blocks.get(i));
                if (i == blocks.size() - 1) {
                    // The final line always gets spacing 0, so it is drawn unstretched.
                    lines.add(new TextLine(sb.toString(), words, x, y, 0));
                }

            }
            // Returns the last baseline plus half the spacing extra. Empty content yields one
            // empty block whose charAt(0) throws, so the catch returns 0; null content also ends
            // there.
            return y + extra / 2f;
        } catch (Throwable throwable) {
            return 0;
        }
    }

    /**
     * x and y are the start position and baseline, offset is the space added after each word, and
     * text is the whole line, used when the line is not stretched.
     */
    public static class TextLine {
        public final float x;
        public final float y;
        public final float offset;
        public final List<Word> words;
        public final String text;

        public TextLine(String text, List<Word> words, float x, float y, float offset) {
            this.text = text;
            this.words = words;
            this.x = x;
            this.y = y;
            this.offset = offset;
        }

        public List<Word> getWords() {
            return words;
        }

        public float getSpacing() {
            return offset;
        }

        public String getText() {
            return text;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    public static class Word {
        public final float width;
        public final String word;

        public Word(String word, float width) {
            this.word = word;
            this.width = width;
        }

        public float getWidth() {
            return width;
        }

        public String getWord() {
            return word;
        }
    }

    /**
     * Splits text into blocks that layoutLines never breaks inside. Whitespace and other space
     * characters end a block and are dropped. Inside a run of other characters, a new block starts
     * where the break entry before it is not 2 and the previous character is not '-'. For example,
     * "ab cd" gives "ab" and "cd", and the break table decides whether each of those splits
     * further.
     */
    public final ArrayList<String> breakWords(Context context, String text) {
        if (lineBreaker == null) {
            lineBreaker = new LineBreaker(context.getApplicationContext(), "zh");
        }
        byte[] breaks = new byte[text.length()];
        char[] chars = text.toCharArray();
        int len = text.length();
        ArrayList<String> blocks = new ArrayList<>();
        lineBreaker.setLineBreaks(chars, 0, len, breaks);
        int offset = 0;
        // 0 means inside a block, 1 after whitespace, and 2 after a space character that is not
        // whitespace; 1 is never turned into 2.
        int block_type = 0;
        int block_start = 0;
        char lastc = 0;
        for (int i = offset; i < offset + len; i++) {
            char c = chars[i];
            if (Character.isWhitespace(c)) {
                if (i > offset && block_type == 0) {
                    blocks.add(text.substring(block_start, i));
                }
                block_type = 1;
            } else if (Character.isSpaceChar(c)) {
                if (i > offset && block_type == 0) {
                    blocks.add(text.substring(block_start, i));
                }
                if (block_type != 1) {
                    block_type = 2;
                }
            } else {
                switch (block_type) {
                    case 0:
                        if ((i > offset) && (breaks[i - 1 - offset] != 2) && lastc != '-' && (i != block_start)) {
                            blocks.add(text.substring(block_start, i));
                            block_start = i;
                        }
                        block_type = 0;
                        break;
                    case 1:
                    case 2:
                        block_start = i;
                        block_type = 0;
                        break;
                    default:
                        block_type = 0;
                        break;
                }
            }
            lastc = c;
        }
        //添加剩余
        if (block_type == 0) {
            blocks.add(text.substring(block_start, offset + len));
        }
        return blocks;
    }

    public final boolean hasLines() {
        return lines != null && lines.size() > 0;
    }

    @SuppressLint("WrongCall")
    public final void drawText(Canvas canvas) {
        Layout layout = getLayout();
        // Custom drawing needs both stored lines and a TextView Layout, though the Layout is not
        // used for positioning.
        if (hasLines() && null != layout) {
            TextPaint tp = getPaint();
            // Color and drawable state are copied onto the paint on every draw, so state-dependent
            // text colors still apply.
            tp.setColor(getCurrentTextColor());
            tp.drawableState = getDrawableState();
            String text;
            for (int i = 0; i < lines.size(); i++) {
                TextLine tl = lines.get(i);
                text = tl.getText();
                // Only lines with positive spacing are drawn word by word, with x advancing by
                // each word's width plus the spacing.
                if (tl.getSpacing()>0&&null!=tl.getWords()&&tl.getWords().size() > 0) {
                    float x = (float) tl.getX();
                    for (int j = 0; j < tl.getWords().size(); j++) {
                        Word word = tl.getWords().get(j);
                        canvas.drawText(word.getWord(), x, tl.getY(), tp);
                        x += word.getWidth() + tl.getSpacing();
                    }
                } else {
                    canvas.drawText(text, tl.getX(),tl.getY(), tp);
                }
            }
        } else {
            super.onDraw(canvas);
        }
    }

    public ArrayList<TextLine> getData() {
        return lines;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            drawText(canvas);
        } catch (Exception e) {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setText(final String content) {
        super.setText(content);
    }

    public void setContent(final String content) {
        ViewGroup.LayoutParams lp = getLayoutParams();

        // Without layout params no new lines are computed, and any earlier lines stay in use; the
        // height is truncated to whole pixels.
        if (lp != null) {
            float textHeight = layoutLines(content);
            lp.height = (int) textHeight;
        }
        setText(content);
    }


}
