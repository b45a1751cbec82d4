/*
 * Holds the layout state of one text page: start and end word cursors, laid-out lines, labels,
 * element areas, highlight rectangles, the page size and the drawn size. The constructor allocates
 * every container, and clear2 empties them in place so the same objects can be reused for another
 * layout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.geometerplus.zlibrary.text.view.ZLTextElementAreaVector;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

public class TextPage {
    public ZLTextWordCursor startCursor;
    public ZLTextWordCursor endCursor;
    public ArrayList<PageLine> lines;
    public int correction = 0;
    /**
     * Null until setLabels is called and set back to null by clear2, so readers of getLabels must
     * handle null.
     */
    public int[] labels;
    //实际绘制的宽度
    public int outWidth;
    //实际绘制的高度
    public int outHeight;
    public ZLTextElementAreaVector elementMap;
    public int width;
    public int height;
    /**
     * A copy-on-write list: iteration works on a snapshot, so adding or clearing highlights during
     * iteration does not throw ConcurrentModificationException.
     */
    public List<ParagraphRect> highlights;


    public TextPage(int w, int h) {
        width = w;
        height = h;
        startCursor = new ZLTextWordCursor();
        endCursor = new ZLTextWordCursor();
        lines = new ArrayList<>();
        elementMap = new ZLTextElementAreaVector();
        highlights = new CopyOnWriteArrayList<>();
    }

    public void clear2() {
        // Cursors are reset rather than replaced, so references already handed out keep pointing
        // at the same objects; setStartCursor and setEndCursor, by contrast, swap in new ones.
        startCursor.reset();
        endCursor.reset();
        lines.clear();
        elementMap.areas().clear();
        labels = null;
        correction = 0;
        outWidth = outHeight = 0;
        // The size also drops to zero, so the page reports 0 by 0 until setSize is called again.
        width = height = 0;
        highlights.clear();
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public int getCorrection() {
        return correction;
    }

    public ZLTextWordCursor getEndCursor() {
        return endCursor;
    }

    public int getHeight() {
        return height;
    }

    public int[] getLabels() {
        return labels;
    }

    public ArrayList<PageLine> getLines() {
        return lines;
    }

    public int getOutHeight() {
        return outHeight;
    }

    public int getOutWidth() {
        return outWidth;
    }

    public List<ParagraphRect> getHighlights() {
        return highlights;
    }

    public ZLTextWordCursor getStartCursor() {
        return startCursor;
    }

    public ZLTextElementAreaVector getElementMap() {
        return elementMap;
    }

    public int getWidth() {
        return width;
    }


    public void setCorrection(int correction) {
        this.correction = correction;
    }


    public void setEndCursor(ZLTextWordCursor endCursor) {
        this.endCursor = endCursor;
    }


    public void setLabels(int[] labels) {
        this.labels = labels;
    }

    public void setOutHeight(int outHeight) {
        this.outHeight = outHeight;
    }

    public void setOutWidth(int outWidth) {
        this.outWidth = outWidth;
    }

    public void setStartCursor(ZLTextWordCursor startCursor) {
        this.startCursor = startCursor;
    }

    public void setElementMap(ZLTextElementAreaVector elementMap) {
        this.elementMap = elementMap;
    }

    @Override
    public String toString() {
        // Only the cursors and heights are printed; width, lines and highlights are left out.
        return "Page{" +
                "mStartCursor=" + startCursor +
                ", mEndCursor=" + endCursor +
                ", mHeight=" + height +
                ", mOutHeight=" + outHeight +
                '}';
    }

}
