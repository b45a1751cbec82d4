package unnamed;

import com.torlebex.qmreader.reader.ReaderApplicationLike;

import org.geometerplus.fbreader.fbreader.options.PageTurningOptions;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

/**
 * The reader's page settings: the page-turn mode, the margins of the text area, the font size,
 * the screen mode (status bar, full screen, landscape) and the page's background. The values are
 * options kept in the reader's config; those that live elsewhere (font size in the base text
 * style, landscape and notch in FontManager, the theme in the wallpaper manager) are read there.
 * The engine holds one instance (ReaderEngine.getSettings); the page code mostly asks the static
 * helpers.
 */
public class ReaderSettings {

    /**
     * Margins of the text area, in dp.
     */
    public final ZLIntegerRangeOption LeftMarginOption = new ZLIntegerRangeOption("Options", "LeftMargin", 0, 100, 20);
    public final ZLIntegerRangeOption RightMarginOption = new ZLIntegerRangeOption("Options", "RightMargin", 0, 100, 20);
    public final ZLIntegerRangeOption TopMarginOption = new ZLIntegerRangeOption("Options", "TopMargin", 0, 100, 40);
    public final ZLIntegerRangeOption BottomMarginOption = new ZLIntegerRangeOption("Options", "BottomMargin", 0, 100, 40);
    /**
     * Space after a paragraph, in percent of the font size.
     */
    public final ZLIntegerRangeOption ParaSpaceOption = new ZLIntegerRangeOption("Style", "ParaSpacePercent", 0, 200, 30);

    public final PageTurningOptions pageTurningOptions = new PageTurningOptions();

    /**
     * A wallpaper is scaled to fill the screen; off, it is cropped to the screen's shape.
     */
    public final ZLBooleanOption WallpaperFitScreenOption = new ZLBooleanOption("Colors", "WallpaperFitScreen", false);

    /**
     * The page-turn mode as a number (CustomAnimation's ordinal), as read by getInstance.
     */
    public int mAnimationType;

    public static ReaderSettings getInstance() {
        ReaderSettings settings = ReaderEngine.getInstance().getSettings();
        settings.mAnimationType = settings.pageTurningOptions.CustomAnimation_2.getValue().ordinal();
        return settings;
    }

    private static ReaderSettings settings() {
        return ReaderEngine.getInstance().getSettings();
    }

    private static int dpToPx(int dp) {
        return Math.round(dp * ReaderApplicationLike.getContext().getResources().getDisplayMetrics().density);
    }

    // ------------------------------------------------------------------ page-turn mode

    public static ZLViewEnums.CustomAnimation getCustomAnimation() {
        return settings().pageTurningOptions.CustomAnimation_2.getValue();
    }

    /**
     * Pages scroll up and down instead of turning.
     */
    public static boolean isScrollMode() {
        return getCustomAnimation() == ZLViewEnums.CustomAnimation.updown;
    }

    /**
     * The page's lines keep their natural positions instead of spreading the page's leftover
     * height between them. No mode asks it: in 上下 a text page is as tall as the view
     * (ReaderWidget.measureByContent), so its lines fill it and the pages join as one column.
     */
    public boolean isFeatureEnabled() {
        return false;
    }

    public static boolean isUpDownMode() {
        return isScrollMode();
    }

    public static boolean isUpDownSlide() {
        return isScrollMode();
    }

    public static boolean isUpDownSlidePage() {
        return isScrollMode();
    }

    /**
     * The up-down page views (top and bottom bars) are in use: pages scroll up and down.
     */
    public static boolean isEnabled() {
        return isScrollMode();
    }

    /**
     * The bottom bar stays in place: pages scroll up and down under it instead of sliding it in
     * and out with the page turns.
     */
    public static boolean isBottomFixed() {
        return isScrollMode();
    }

    // ------------------------------------------------------------------ screen

    private static ZLAndroidLibrary library() {
        return (ZLAndroidLibrary) ZLibrary.Instance();
    }

    public static boolean isLandscape() {
        return ReaderEngine.getInstance().getFontManager().isLandscape();
    }

    /**
     * The status bar is hidden: the page takes the whole screen height.
     */
    public static boolean isImmersiveMode() {
        ZLAndroidLibrary library = library();
        return library != null && !library.ShowStatusBarOption.getValue();
    }

    /**
     * Full screen with the status bar hidden.
     */
    public static boolean isFullScreenMode() {
        ZLAndroidLibrary library = library();
        return library != null && !library.ShowStatusBarOption.getValue() && library.EnableFullscreenModeOption.getValue();
    }

    public static boolean isFullScreen() {
        return isFullScreenMode();
    }

    /**
     * The recommend page fills the whole page in full-screen mode.
     */
    public static boolean isFullScreenRecommend() {
        return isFullScreenMode();
    }

    public boolean isWallpaperFitScreen() {
        return WallpaperFitScreenOption.getValue();
    }

    /**
     * The page keeps clear of the notch.
     */
    public static boolean isNotchAdapted() {
        return ReaderEngine.getInstance().getFontManager().shouldFitNotch();
    }

    // ------------------------------------------------------------------ text area

    public static int getPageMarginLeft() {
        return dpToPx(settings().LeftMarginOption.getValue());
    }

    public static int getPageMarginRight() {
        return dpToPx(settings().RightMarginOption.getValue());
    }

    /**
     * Width of the text area: the screen width less the left and right margins, in pixels.
     */
    public int getContentWidth() {
        int screenWidth = ReaderApplicationLike.getContext().getResources().getDisplayMetrics().widthPixels;
        return screenWidth - dpToPx(LeftMarginOption.getValue()) - dpToPx(RightMarginOption.getValue());
    }

    /**
     * Top margin of the text area, in pixels.
     */
    public static int getTopInset() {
        return dpToPx(settings().TopMarginOption.getValue());
    }

    /**
     * The top margin under the names the notch code reads it by (ChapterEndManager, ReaderWidget,
     * ChapterEndAdHelper): each hands it to ScreenBangHelper/LayoutCalculator.adjustForScreenBang
     * as the y that a notch moves down, as BaseCoverView does with getTopInset. Nothing sets a
     * value of its own under these names.
     */
    public static int getBangStyle() {
        return getTopInset();
    }

    public static int getLayoutMode() {
        return getTopInset();
    }

    public static int getCurrentActivity() {
        return getTopInset();
    }

    /**
     * Bottom margin of the text area, in pixels.
     */
    public static int getBottomInset() {
        return dpToPx(settings().BottomMarginOption.getValue());
    }

    public static int getBottomMargin() {
        return getBottomInset();
    }

    public static int getBottomPadding() {
        return getBottomInset();
    }

    /**
     * Top and bottom margins together.
     */
    public static int getPageMarginHeight() {
        return getTopInset() + getBottomInset();
    }

    // ------------------------------------------------------------------ text

    /**
     * The base font size, from the base text style.
     */
    public static int getFontSize() {
        return ReaderEngine.getInstance().getStyleCollection().getBaseStyle().FontSizeOption.getValue();
    }

    /**
     * The page header's style: its title paint in the current reading theme's colours.
     */
    public PageStyle getPageStyle() {
        return new PageStyle(ReaderEngine.getInstance().getReaderConfig().getCurrentTheme());
    }

    public int getParaSpacePercent() {
        return ParaSpaceOption.getValue();
    }

    /**
     * The page's background: the current theme's.
     */
    public static ZLColor getBackgroundColor() {
        return ReaderEngine.getInstance().getReaderConfig().getCurrentTheme().backgroundColor;
    }
}
