// Stand-in for the FBReader text engine's base style (org.geometerplus.zlibrary): the reader's
// stored font size and line spacing (sizes in sp, turned into pixels for the screen's density),
// which every page is laid out with.
package org.geometerplus.zlibrary.text.view.style;

import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.text.model.ZLTextMetrics;
import org.geometerplus.zlibrary.text.view.ZLTextHyperlink;
import org.geometerplus.zlibrary.text.view.ZLTextStyle;

public class ZLTextBaseStyle extends ZLTextStyle {
    private static final String GROUP = "Style";

    /**
     * Line heights, in percent of the font size, of the small, middle and large line spacing
     * ("0", "1", "2").
     */
    public static final int[] LINE_SPACE_PERCENTS = {130, 160, 190};

    public final ZLStringOption FontFamilyOption;
    public final ZLIntegerRangeOption FontSizeOption;
    public final ZLBooleanOption BoldOption;
    public final ZLBooleanOption ItalicOption;
    public final ZLBooleanOption UnderlineOption;
    public final ZLBooleanOption StrikeThroughOption;
    public final ZLIntegerRangeOption AlignmentOption;
    public final ZLIntegerRangeOption LineSpaceOption;
    public final ZLStringOption LineSpaceStyleOption;
    public final ZLBooleanOption AutoHyphenationOption;

    public ZLTextBaseStyle(String prefix, String fontFamily, int fontSize) {
        super(null, ZLTextHyperlink.NO_LINK);
        FontFamilyOption = new ZLStringOption(GROUP, prefix + ":fontFamily", fontFamily);
        FontSizeOption = new ZLIntegerRangeOption(GROUP, prefix + ":fontSize", 12, 48, fontSize);
        BoldOption = new ZLBooleanOption(GROUP, prefix + ":bold", false);
        ItalicOption = new ZLBooleanOption(GROUP, prefix + ":italic", false);
        UnderlineOption = new ZLBooleanOption(GROUP, prefix + ":underline", false);
        StrikeThroughOption = new ZLBooleanOption(GROUP, prefix + ":strikeThrough", false);
        AlignmentOption = new ZLIntegerRangeOption(GROUP, prefix + ":alignment", 1, 5, ALIGN_JUSTIFY);
        LineSpaceOption = new ZLIntegerRangeOption(GROUP, prefix + ":lineSpacing", 100, 300, LINE_SPACE_PERCENTS[1]);
        LineSpaceStyleOption = new ZLStringOption(GROUP, prefix + ":lineSpaceStyle", "");
        AutoHyphenationOption = new ZLBooleanOption(GROUP, prefix + ":autoHyphenation", false);
    }

    private static float density() {
        ZLibrary library = ZLibrary.Instance();
        return library != null ? library.getDisplayDPI() / 160f : 1f;
    }

    /**
     * A size in the font size option's unit (sp), in pixels.
     */
    public int getTransferFontSize(int size) {
        return (int) (size * density() + 0.5f);
    }

    /**
     * The font size in pixels.
     */
    public int getFontSize() {
        return getTransferFontSize(FontSizeOption.getValue());
    }

    @Override
    public int getFontSize(ZLTextMetrics metrics) {
        return getFontSize();
    }

    /**
     * "0", "1" or "2" (small, middle, large), or empty while none was chosen.
     */
    public String getLineSpaceStyle() {
        return LineSpaceStyleOption.getValue();
    }

    public int getLineSpaceSize() {
        return LineSpaceOption.getValue();
    }

    /**
     * Sets the line spacing by its style "0", "1" or "2"; another value only stores the style.
     */
    public void setLineSpace(String style) {
        LineSpaceStyleOption.setValue(style);
        try {
            int index = Integer.parseInt(style);
            if (index >= 0 && index < LINE_SPACE_PERCENTS.length) {
                LineSpaceOption.setValue(LINE_SPACE_PERCENTS[index]);
            }
        } catch (NumberFormatException ignore) {
        }
    }

    @Override
    public boolean isBold() {
        return BoldOption.getValue();
    }

    @Override
    public boolean isItalic() {
        return ItalicOption.getValue();
    }

    @Override
    public boolean isUnderline() {
        return UnderlineOption.getValue();
    }

    @Override
    public boolean isStrikeThrough() {
        return StrikeThroughOption.getValue();
    }

    @Override
    public int getLeftIndent(ZLTextMetrics metrics) {
        return 0;
    }

    @Override
    public int getRightIndent(ZLTextMetrics metrics) {
        return 0;
    }

    /**
     * Two characters, as Chinese paragraphs are indented.
     */
    @Override
    public int getFirstLineIndent(ZLTextMetrics metrics) {
        return 2 * getFontSize();
    }

    @Override
    public int getLineSpacePercent() {
        return LineSpaceOption.getValue();
    }

    @Override
    public int getVerticalAlign(ZLTextMetrics metrics) {
        return 0;
    }

    @Override
    public int getSpaceBefore(ZLTextMetrics metrics) {
        return 0;
    }

    /**
     * Half a line between paragraphs.
     */
    @Override
    public int getSpaceAfter(ZLTextMetrics metrics) {
        return getFontSize() / 2;
    }

    @Override
    public byte getAlignment() {
        return (byte) AlignmentOption.getValue();
    }

    @Override
    public boolean allowHyphenations() {
        return AutoHyphenationOption.getValue();
    }
}
