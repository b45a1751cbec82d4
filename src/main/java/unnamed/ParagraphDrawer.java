package unnamed;

import android.graphics.Canvas;

/**
 * Draws a laid-out story paragraph onto a StoryView's canvas, inside the reader's left page
 * margin.
 */
public class ParagraphDrawer {

    public void draw(Canvas canvas, PageData.ParagraphLayout layout) {
        if (layout != null) {
            canvas.save();
            canvas.translate(ReaderSettings.getPageMarginLeft(), 0);
            layout.getStaticLayout().draw(canvas);
            canvas.restore();
        }
    }
}
