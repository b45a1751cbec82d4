package unnamed;

import android.graphics.Paint;

import org.geometerplus.zlibrary.text.hyphenation.ZLTextHyphenationInfo;
import org.geometerplus.zlibrary.text.hyphenation.ZLTextHyphenator;
import org.geometerplus.zlibrary.text.model.ZLTextMetrics;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ExtensionElement;
import org.geometerplus.zlibrary.text.view.ZLTextControlElement;
import org.geometerplus.zlibrary.text.view.ZLTextElement;
import org.geometerplus.zlibrary.text.view.ZLTextImageElement;
import org.geometerplus.zlibrary.text.view.ZLTextParagraphCursor;
import org.geometerplus.zlibrary.text.view.ZLTextStyle;
import org.geometerplus.zlibrary.text.view.ZLTextVideoElement;
import org.geometerplus.zlibrary.text.view.ZLTextWord;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

/**
 * What a page layout stands on: the view size and the text area inside the page margins, the
 * current text style (applied to the paint the text is measured with), and the sizes of the
 * elements of a paragraph. The text area is placed in page coordinates, inside the page margins.
 */
public abstract class TextLayoutBase {

    public static final String TAG = "TextLayout";

    /**
     * Measured for the average character width when a chapter holds no text.
     */
    public static final char[] SAMPLE_TEXT = "的一是了我不人在他有这个上们来到时大地为子中你说生国年着就那和要她出也得里后自以会家可下而过天去能对小多然于心学么之都好看起发当没成只如事把还用第样道想作种开美总从无情己面最女但现前些所同日手又行意动方期它头经长儿回位分爱老因很给名法间斯知世什两次使身者被高已亲其进此话常与活正感abcdefghijklmnopqrstuvwxyz".toCharArray();

    /**
     * The height a part of a paragraph takes, with the space before its first line and after its
     * last one.
     */
    public static class ParagraphSize {
        public int height;
        public int spaceBefore;
        public int trailingSpace;
    }

    /**
     * The paint the text is measured with. Its text paint carries the font of the style applied
     * last.
     */
    public final LayoutPaint paintContext = new LayoutPaint();

    public int viewWidth;
    public int viewHeight;
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;

    /**
     * Lays out the lines of a page from the cursor on. With limitEnd, layout stops at the line that
     * starts where the page's end cursor stood before.
     */
    public abstract void buildPageInfo2(TextPage page, ZLTextWordCursor startCursor, boolean limitEnd);

    /**
     * About how many characters of the model fit on one page.
     */
    public abstract float estimateTextHeight(ZLTextModel model);

    /**
     * Places the laid-out lines of the page, spreading the page's correction between them.
     */
    public abstract void distributeVerticalSpace(TextPage page);

    /**
     * The page that starts at the cursor.
     */
    public abstract void buildPage(TextPage page, ZLTextWordCursor cursor);

    /**
     * The page that ends at the cursor.
     */
    public abstract void layoutFront(TextPage page, ZLTextWordCursor cursor);

    /**
     * The lines of a page of the given size from the cursor on.
     */
    public abstract void buildPageWithSize(TextPage page, int w, int h, ZLTextWordCursor startCursor);

    public abstract ParagraphEndPlugin getParagraphEndPlugin();

    public abstract void setParagraphEndPlugin(ParagraphEndPlugin paraEndPlugin);

    /**
     * The page's size; the text area is what the reader's page margins leave of it. In 上下 the
     * pages lie between the bars and join as one column, so the text runs from top to bottom.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        marginLeft = ReaderSettings.getPageMarginLeft();
        marginRight = ReaderSettings.getPageMarginRight();
        marginTop = ReaderSettings.isUpDownMode() ? 0 : ReaderSettings.getTopInset();
        marginBottom = ReaderSettings.isUpDownMode() ? 0 : ReaderSettings.getBottomInset();
    }

    public int getTextAreaLeft() {
        return marginLeft;
    }

    public int getTextAreaTop() {
        return marginTop;
    }

    public int getTextAreaWidth() {
        return Math.max(0, viewWidth - marginLeft - marginRight);
    }

    public int getTextAreaHeight() {
        return Math.max(0, viewHeight - marginTop - marginBottom);
    }

    public ZLTextStyleCollection getStyleCollection() {
        return ReaderEngine.getInstance().getStyleCollection();
    }

    public ZLTextStyle getCurrentStyle() {
        return paintContext.getCurrentStyle();
    }

    /**
     * The style's font goes to the paint, so what is measured next is measured in it.
     */
    public void applyStyle(ZLTextStyle style) {
        paintContext.applyStyle(style);
    }

    public ZLTextMetrics getMetricsContext() {
        return paintContext.getTextMetrics();
    }

    /**
     * Back to the base style, as at the start of a paragraph.
     */
    public void resetLayoutState() {
        applyStyle(getStyleCollection().getBaseStyle());
    }

    /**
     * The style at element to of the paragraph: the control elements from element from on are
     * applied.
     */
    public void initParagraphState(ZLTextParagraphCursor paragraphCursor, int from, int to) {
        for (int i = from; i < to; i++) {
            ZLTextElement element = paragraphCursor.getElement(i);
            if (isControlElement(element)) {
                applyControlElement(element);
            }
        }
    }

    public boolean isControlElement(ZLTextElement element) {
        return element instanceof ZLTextControlElement || element == ZLTextElement.StyleClose;
    }

    /**
     * A closing element returns to the enclosing style. The style collection holds no decorations
     * for the opening kinds, so text inside one keeps the style it had.
     */
    public void applyControlElement(ZLTextElement element) {
        boolean closing = element == ZLTextElement.StyleClose
                || (element instanceof ZLTextControlElement && !((ZLTextControlElement) element).IsStart);
        if (closing) {
            applyStyle(getCurrentStyle().Parent);
        }
    }

    /**
     * Lines may break inside words where the current style allows hyphenation.
     */
    public boolean isBreakAllowed() {
        ZLTextStyle style = getCurrentStyle();
        return style != null && style.allowHyphenations();
    }

    public ZLTextHyphenationInfo getHyphenationInfo(ZLTextWord word) {
        return ZLTextHyphenator.Instance().getInfo(word);
    }

    /**
     * The width of the element from charIndex on (words); spaces, indents and pictures by their
     * kind. An image takes the text area's width and half its height, a cover the whole area.
     */
    public int getElementWidth(ZLTextElement element, int charIndex) {
        if (element instanceof ZLTextWord) {
            return getWordPrefixWidth((ZLTextWord) element, charIndex);
        } else if (element instanceof ZLTextImageElement) {
            return getTextAreaWidth();
        } else if (element instanceof ZLTextVideoElement) {
            return Math.min(300, getTextAreaWidth());
        } else if (element instanceof ExtensionElement) {
            return ((ExtensionElement) element).getWidth();
        } else if (element == ZLTextElement.NBSpace) {
            return paintContext.getSpaceWidth();
        } else if (element == ZLTextElement.Indent) {
            return getCurrentStyle().getFirstLineIndent(getMetricsContext());
        }
        return 0;
    }

    public int getElementHeight(ZLTextElement element) {
        if (element instanceof ZLTextWord) {
            return getLineHeight();
        } else if (element instanceof ZLTextImageElement) {
            return ((ZLTextImageElement) element).IsCover ? getTextAreaHeight() : getTextAreaHeight() / 2;
        } else if (element instanceof ZLTextVideoElement) {
            return Math.min(Math.min(200, getTextAreaHeight()), getTextAreaWidth() * 2 / 3);
        } else if (element instanceof ExtensionElement) {
            return ((ExtensionElement) element).getHeight();
        }
        return 0;
    }

    /**
     * The element's descent below the baseline: the font's for words, none for pictures.
     */
    public int getElementRegion(ZLTextElement element) {
        return element instanceof ZLTextWord ? paintContext.getDescent() : 0;
    }

    /**
     * The height of a line of text in the current style: the font height times the line spacing,
     * moved by the style's vertical alignment.
     */
    public int getLineHeight() {
        ZLTextStyle style = getCurrentStyle();
        return paintContext.getStringHeight() * style.getLineSpacePercent() / 100 + style.getVerticalAlign(getMetricsContext());
    }

    /**
     * The width of the word from charIndex to its end.
     */
    public int getWordPrefixWidth(ZLTextWord word, int charIndex) {
        return paintContext.getStringWidth(word.Data, word.Offset + charIndex, word.Length - charIndex);
    }

    /**
     * The width of length chars of the word from start, with a hyphen after them if asked.
     */
    public int measureWordPart(ZLTextWord word, int start, int length, boolean addHyphenationSign) {
        if (!addHyphenationSign) {
            return paintContext.getStringWidth(word.Data, word.Offset + start, length);
        }
        char[] part = new char[length + 1];
        System.arraycopy(word.Data, word.Offset + start, part, 0, length);
        part[length] = '-';
        return paintContext.getStringWidth(part, 0, length + 1);
    }

    /**
     * Whether a page laid out to end at expected does: the same position, or the end of the
     * paragraph before the one expected starts.
     */
    public boolean matchesEndCursor(ZLTextWordCursor expected, ZLTextWordCursor actual) {
        if (expected == null || actual == null) {
            return expected == actual;
        }
        if (expected.samePositionAs(actual)) {
            return true;
        }
        if (expected.isStartOfParagraph() && actual.isEndOfParagraph()) {
            ZLTextWordCursor next = new ZLTextWordCursor(actual);
            return next.nextParagraph() && next.samePositionAs(expected);
        }
        return false;
    }

    /**
     * The renderer's paint context with the measures the layout takes, all from the text paint the
     * styles are applied to and the words are drawn with (the renderer's getTextPaint is its
     * footer's label paint).
     */
    public static class LayoutPaint extends ReaderTextRenderer {

        @Override
        public Paint getTextPaint() {
            return textPaint;
        }

        @Override
        public int getSpaceWidth() {
            return (int) (getTextPaint().measureText(" ") + 0.5f);
        }

        public float measureText(char[] text, int offset, int length) {
            return getTextPaint().measureText(text, offset, length);
        }

        public int getStringWidth(char[] text, int offset, int length) {
            return (int) (measureText(text, offset, length) + 0.5f);
        }

        public int getStringHeight() {
            return (int) (getTextPaint().getTextSize() + 0.5f);
        }

        public int getDescent() {
            Paint paint = getTextPaint();
            return (int) (paint.descent() + 0.5f);
        }
    }
}
