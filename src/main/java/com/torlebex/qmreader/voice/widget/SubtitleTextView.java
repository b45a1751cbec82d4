/*
 * Splits a long string into wrapped lines that fit the view's width and shows one line at a time,
 * picking the line that holds a character offset and handing the superclass a fraction of the view
 * width reached within it. setLongText stores the text, runs buildLines (deferred until the view
 * has a width) and then starts at offset 0; setTextProgress reads the shared lines list that
 * buildLines fills.
 */
package com.torlebex.qmreader.voice.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class SubtitleTextView extends GradientTextView {

    public String text;

    public List<LineData> lines = new ArrayList<>();

    public SubtitleTextView(Context context) {
        super(context);
    }

    public SubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void buildLines(){
        lines.clear();
        if (TextUtils.isEmpty(text)){
            return;
        }
        // Wrap width excludes horizontal padding, so lines break where the drawn text would.
        final int maxWidth = getWidth() - getPaddingStart() - getPaddingEnd();
        TextPaint textPaint = getPaint();
        StaticLayout layout = new StaticLayout(text, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL,
                0.0f, 0.0f, true);
        int lineCount = layout.getLineCount();
        // Each entry keeps its character range in text, its content and its measured pixel width.
        for (int i = 0; i < lineCount; i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String line = text.substring(start, end);
            LineData lineData = new LineData();
            lineData.start = start;
            lineData.end = end;
            lineData.content = line;
            lineData.width = layout.getLineWidth(i);
            lines.add(lineData);
        }
    }

    public void setLongText(String longText){
        this.text = longText;
        if (getWidth() > 0) {
            buildLines();
            setTextProgress(0);
        } else {
            // Width is not known yet; split the lines once the view has been laid out
            post(new Runnable() {
                @Override
                public void run() {
                    buildLines();
                    setTextProgress(0);
                }
            });
        }
    }

    public void setTextProgress(int progress) {
        if (TextUtils.isEmpty(text) || lines.size() <= 0 || progress < 0 || progress >= this.text.length()){
            return;
        }
        // End offsets are inclusive here, so an offset on a line boundary matches the earlier
        // line, which is checked first.
        for (LineData lineData : lines) {
            if (progress >= lineData.start && progress <= lineData.end) {
                // Replacing the text only when the line changes avoids resetting the view for
                // every offset within one line.
                if (!lineData.content.equals(getText())) {
                    setText(lineData.content);
                }
                if (progress != 0) {
                    progress++;
                }
                int count = lineData.end - lineData.start;
                // Example: a line spanning 10 to 20 with width 200 and progress 14 becomes 15, so
                // (15 - 10) / 10 = 0.5 and width 100; in a 400-pixel view that gives 0.25.
                float percnet = (progress - lineData.start) / (float) count;
                float width = percnet * lineData.width;

                float pointScale = width / getWidth();
                setCurrentProgress(pointScale);
                break;
            }
        }
    }

    public class LineData{

        public int start;
        public int end;
        public String content;
        public float width;

        @Override
        public String toString() {
            return "LineData{" +
                    "start=" + start +
                    ", end=" + end +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}
