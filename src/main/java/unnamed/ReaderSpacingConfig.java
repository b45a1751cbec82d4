package unnamed;

import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;

/**
 * The reader's spacing presets, small, middle and big: line spacing in percent of the font height
 * (the base text style's presets) and the space after a paragraph in percent of the font size
 * (ReaderSettings.ParaSpaceOption; the middle one is its default).
 */
public class ReaderSpacingConfig {
    public static final int[] LineSpaceArray = ZLTextBaseStyle.LINE_SPACE_PERCENTS;
    public static final int[] ParaSpaceArray = {20, 30, 40};
}
