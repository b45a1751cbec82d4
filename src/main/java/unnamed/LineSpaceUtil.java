package unnamed;

import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;

/**
 * The reader's line spacings, small, middle and big, as percents of the font height.
 */
public class LineSpaceUtil {

    public static int[] getLineSpaceArray() {
        return ZLTextBaseStyle.LINE_SPACE_PERCENTS;
    }
}
