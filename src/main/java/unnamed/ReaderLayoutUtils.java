package unnamed;

import org.geometerplus.zlibrary.core.view.ZLViewEnums;

/**
 * The page layout facts the selection, cover and menu code asks for; they are the reader's page
 * settings (ReaderSettings).
 */
public class ReaderLayoutUtils {

    public static boolean isLandscape() {
        return ReaderSettings.isLandscape();
    }

    public static ZLViewEnums.CustomAnimation getCustomAnimation() {
        return ReaderSettings.getCustomAnimation();
    }

    /**
     * Pages scroll up and down.
     */
    public static boolean isScrollMode() {
        return ReaderSettings.isScrollMode();
    }

    public static boolean isVerticalScroll() {
        return ReaderSettings.isScrollMode();
    }

    public static boolean isUpDownScrollMode() {
        return ReaderSettings.isScrollMode();
    }

    /**
     * Up-down is the default auto-read type while pages scroll up and down.
     */
    public static boolean isUpDownDefault() {
        return ReaderSettings.isScrollMode();
    }

    /**
     * The page shows one text column: portrait. Landscape pages are laid out as two columns.
     */
    public static boolean isSingleColumn() {
        return !ReaderSettings.isLandscape();
    }

    public static int getLeftMargin() {
        return ReaderSettings.getPageMarginLeft();
    }

    public static int getRightMargin() {
        return ReaderSettings.getPageMarginRight();
    }

    public static int getBottomMargin() {
        return ReaderSettings.getBottomInset();
    }
}
