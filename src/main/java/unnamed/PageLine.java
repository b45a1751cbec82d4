package unnamed;

import org.geometerplus.zlibrary.text.view.ZLTextParagraphCursor;
import org.geometerplus.zlibrary.text.view.ZLTextStyle;

/**
 * One laid-out line of a page: which part of its paragraph it holds (from the start element and
 * character to the end ones), how wide and high it is, and the spacing around it.
 */
public class PageLine {

    public final ZLTextParagraphCursor paragraphCursor;

    /**
     * Number of elements in the paragraph; a line ending there ends the paragraph.
     */
    public final int paragraphLength;

    public int startElementIndex;

    public int startCharIndex;

    public int endElementIndex;

    public int endCharIndex;

    /**
     * The style at the start of the line.
     */
    public ZLTextStyle style;

    /**
     * Spaces in the line, over which justified text spreads the free width.
     */
    public int spaceCount;

    public int height;

    public int trailingSpace;

    private int width;

    private int indent;

    private int descent;

    private int spaceBefore;

    private boolean spaceBeforeCollapsed;

    private boolean needsParagraphEnd;

    /**
     * Height added at the paragraph end for content shown after it.
     */
    private int paragraphEndSpace;

    private PageLine previousLine;

    /**
     * The line begins its paragraph (it was started at element 0, char 0, before the layout
     * skipped the leading control elements and spaces).
     */
    private final boolean paragraphStart;

    public PageLine(ZLTextParagraphCursor paragraphCursor, int elementIndex, int charIndex, ZLTextStyle style) {
        this.paragraphStart = elementIndex == 0 && charIndex == 0;
        this.paragraphCursor = paragraphCursor;
        this.paragraphLength = paragraphCursor.getParagraphLength();
        this.startElementIndex = elementIndex;
        this.startCharIndex = charIndex;
        this.endElementIndex = elementIndex;
        this.endCharIndex = charIndex;
        this.style = style;
    }

    public ZLTextParagraphCursor getParagraphCursor() {
        return paragraphCursor;
    }

    public int getStartElementIndex() {
        return startElementIndex;
    }

    public int getStartCharIndex() {
        return startCharIndex;
    }

    public int getLastElementIndex() {
        return endElementIndex;
    }

    public int getLastCharOffset() {
        return endCharIndex;
    }

    /**
     * Whether the line reaches the end of its paragraph.
     */
    public boolean endsParagraph() {
        return endElementIndex == paragraphLength;
    }

    public boolean isParagraphStart() {
        return paragraphStart;
    }

    /**
     * The space the line keeps above and below its text: the space before a paragraph's first
     * line and the space after its last one.
     */
    public int getVerticalSpacing() {
        return spaceBefore + trailingSpace;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getIndent() {
        return indent;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public int getDescent() {
        return descent;
    }

    public int getSpaceBefore() {
        return spaceBefore;
    }

    public void setSpaceBefore(int spaceBefore) {
        this.spaceBefore = spaceBefore;
    }

    public boolean isSpaceBeforeCollapsed() {
        return spaceBeforeCollapsed;
    }

    public void setSpaceBeforeCollapsed(boolean spaceBeforeCollapsed) {
        this.spaceBeforeCollapsed = spaceBeforeCollapsed;
    }

    public int getTrailingSpace() {
        return trailingSpace;
    }

    public void setTrailingSpace(int trailingSpace) {
        this.trailingSpace = trailingSpace;
    }

    public boolean needsParagraphEnd() {
        return needsParagraphEnd;
    }

    public void setNeedsParagraphEnd(boolean needsParagraphEnd) {
        this.needsParagraphEnd = needsParagraphEnd;
    }

    public int getParagraphEndSpace() {
        return paragraphEndSpace;
    }

    public void setParagraphEndSpace(int paragraphEndSpace) {
        this.paragraphEndSpace = paragraphEndSpace;
    }

    public PageLine getPreviousLine() {
        return previousLine;
    }

    public void setPreviousLine(PageLine previousLine) {
        this.previousLine = previousLine;
    }
}
