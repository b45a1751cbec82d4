// Stand-in for the FBReader text engine's text style (org.geometerplus.zlibrary): the sizes,
// spacing and decoration a piece of text is laid out and drawn with.
package org.geometerplus.zlibrary.text.view;

import org.geometerplus.zlibrary.text.model.ZLTextMetrics;

import java.util.Collections;
import java.util.List;

public abstract class ZLTextStyle {
    public static final byte ALIGN_UNDEFINED = 0;
    public static final byte ALIGN_LEFT = 1;
    public static final byte ALIGN_RIGHT = 2;
    public static final byte ALIGN_CENTER = 3;
    public static final byte ALIGN_JUSTIFY = 4;
    public static final byte ALIGN_LINESTART = 5;

    public final ZLTextStyle Parent;
    public final ZLTextHyperlink Hyperlink;

    protected ZLTextStyle(ZLTextStyle parent, ZLTextHyperlink hyperlink) {
        Parent = parent != null ? parent : this;
        Hyperlink = hyperlink;
    }

    /**
     * Font family names, best first; empty for the default font.
     */
    public List<String> getFontEntries() {
        return Collections.emptyList();
    }

    public abstract int getFontSize(ZLTextMetrics metrics);

    public abstract boolean isBold();

    public abstract boolean isItalic();

    public abstract boolean isUnderline();

    public abstract boolean isStrikeThrough();

    public abstract int getLeftIndent(ZLTextMetrics metrics);

    public abstract int getRightIndent(ZLTextMetrics metrics);

    public abstract int getFirstLineIndent(ZLTextMetrics metrics);

    /**
     * Line height in percent of the font size.
     */
    public abstract int getLineSpacePercent();

    public abstract int getVerticalAlign(ZLTextMetrics metrics);

    public abstract int getSpaceBefore(ZLTextMetrics metrics);

    public abstract int getSpaceAfter(ZLTextMetrics metrics);

    public abstract byte getAlignment();

    public abstract boolean allowHyphenations();
}
