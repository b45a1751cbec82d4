package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * One paragraph of an opened story chapter, laid out to the reading width: what a StoryView draws.
 * Until it is laid out it is a placeholder (type 1) of the view's default height.
 */
public class PageData {

    /**
     * Hears when the paragraph's layout changes (laid out again after a font change).
     */
    public interface ParagraphListener {
        void onDataChanged(PageData pageData);
    }

    public static final int TYPE_PLACEHOLDER = 1;
    public static final int TYPE_PARAGRAPH = 2;

    private final int chapterIndex;
    private final int paragraphIndex;
    private final String text;
    private int type = TYPE_PLACEHOLDER;
    private ParagraphLayout layout;
    private ParagraphListener listener;

    public PageData(int chapterIndex, int paragraphIndex, String text) {
        this.chapterIndex = chapterIndex;
        this.paragraphIndex = paragraphIndex;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public ParagraphLayout getLayout() {
        return layout;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }

    public String getText() {
        return text;
    }

    public void setListener(ParagraphListener listener) {
        this.listener = listener;
    }

    /**
     * Lays the paragraph out in lines of the given width, with paragraphSpace below them, and tells
     * the view showing it.
     */
    public void layout(TextPaint paint, int width, float lineSpacingExtra, int paragraphSpace) {
        layout = new ParagraphLayout(StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, width))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(lineSpacingExtra, 1f)
                .setIncludePad(false)
                .build(), paragraphSpace);
        type = TYPE_PARAGRAPH;
        if (listener != null) {
            listener.onDataChanged(this);
        }
    }

    @Override
    public String toString() {
        return "PageData{" + chapterIndex + ":" + paragraphIndex + ", type=" + type + "}";
    }

    /**
     * A paragraph's lines and the height they take with the space after them.
     */
    public static class ParagraphLayout {
        private final StaticLayout staticLayout;
        private final int paragraphSpace;
        private final List<String> lines = new ArrayList<>();

        ParagraphLayout(StaticLayout staticLayout, int paragraphSpace) {
            this.staticLayout = staticLayout;
            this.paragraphSpace = paragraphSpace;
            CharSequence text = staticLayout.getText();
            for (int i = 0; i < staticLayout.getLineCount(); i++) {
                lines.add(text.subSequence(staticLayout.getLineStart(i), staticLayout.getLineEnd(i)).toString());
            }
        }

        public int getHeight() {
            return staticLayout.getHeight() + paragraphSpace;
        }

        public List<String> getLines() {
            return lines;
        }

        public StaticLayout getStaticLayout() {
            return staticLayout;
        }
    }
}
