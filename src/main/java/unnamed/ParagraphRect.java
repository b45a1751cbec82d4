/*
 * Pairs a paragraph index with two rectangles: the paragraph's area and an area at its end. The
 * rectangles are stored by reference, so later changes to a passed Rect show up here.
 */
package unnamed;

import android.graphics.Rect;

/**
 * 标注段落对应的其实以及终点位置
 *
 */
public class ParagraphRect {
    public int paraIndex;
    public Rect paraRect;
    /**
     * Has a getter but no setter, so after construction it changes only through direct writes to
     * the public field.
     */
    public Rect paraEndPluginRect;


    public ParagraphRect(int pIndex, Rect pRect, Rect endPluginRect) {
        paraIndex = pIndex;
        paraRect = pRect;
        paraEndPluginRect = endPluginRect;
    }

    public Rect getParaEndPluginRect() {
        return paraEndPluginRect;
    }

    public int getParaIndex() {
        return paraIndex;
    }

    public Rect getParaRect() {
        return paraRect;
    }

    public void setParaIndex(int paraIndex) {
        this.paraIndex = paraIndex;
    }

    public void setParaRect(Rect paraRect) {
        this.paraRect = paraRect;
    }

}
