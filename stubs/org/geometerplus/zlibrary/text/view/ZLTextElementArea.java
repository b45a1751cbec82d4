// Stand-in for the FBReader text engine's element area (org.geometerplus.zlibrary): where on the
// page a (part of an) element was laid out, with the style it is drawn in.
package org.geometerplus.zlibrary.text.view;

public class ZLTextElementArea extends ZLTextFixedPosition {
    public final int Length;
    public final boolean AddHyphenationSign;
    public final boolean ChangeStyle;
    public final ZLTextStyle Style;
    public final ZLTextElement Element;
    public final int XStart;
    public final int XEnd;
    public final int YStart;
    public final int YEnd;
    public final int ColumnIndex;
    /**
     * How far the text baseline lies above YEnd.
     */
    public final int Descent;
    private final boolean myIsLastInElement;

    public ZLTextElementArea(int paragraphIndex, int elementIndex, int charIndex, int length,
                             boolean lastInElement, boolean addHyphenationSign, boolean changeStyle,
                             ZLTextStyle style, ZLTextElement element,
                             int xStart, int xEnd, int yStart, int yEnd, int columnIndex, int descent) {
        super(paragraphIndex, elementIndex, charIndex);
        Length = length;
        myIsLastInElement = lastInElement;
        AddHyphenationSign = addHyphenationSign;
        ChangeStyle = changeStyle;
        Style = style;
        Element = element;
        XStart = xStart;
        XEnd = xEnd;
        YStart = yStart;
        YEnd = yEnd;
        ColumnIndex = columnIndex;
        Descent = descent;
    }

    /**
     * The same area moved down by offsetY.
     */
    public ZLTextElementArea(ZLTextElementArea area, int offsetY) {
        this(area.ParagraphIndex, area.ElementIndex, area.CharIndex, area.Length, area.myIsLastInElement,
                area.AddHyphenationSign, area.ChangeStyle, area.Style, area.Element,
                area.XStart, area.XEnd, area.YStart + offsetY, area.YEnd + offsetY, area.ColumnIndex, area.Descent);
    }

    public ZLTextElement getElement() {
        return Element;
    }

    public int getXStart() {
        return XStart;
    }

    public int getXEnd() {
        return XEnd;
    }

    public int getYStart() {
        return YStart;
    }

    public int getYEnd() {
        return YEnd;
    }

    public boolean contains(int x, int y) {
        return y >= YStart && y <= YEnd && x >= XStart && x <= XEnd;
    }

    public boolean isFirstInElement() {
        return CharIndex == 0;
    }

    public boolean isLastInElement() {
        return myIsLastInElement;
    }
}
