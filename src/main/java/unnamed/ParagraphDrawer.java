package unnamed;

import android.graphics.Canvas;

/**
 * Draws a laid-out story paragraph onto a StoryView's canvas.
 */
public class ParagraphDrawer {

    public void draw(Canvas canvas, PageData.ParagraphLayout layout) {
        if (layout != null) {
            layout.getStaticLayout().draw(canvas);
        }
    }
}
