package unnamed;

import com.torlebex.qmad.model.entity.ThemeColorEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The colours of the reader's ad cards: for a card that follows the reader (bgColor 1) the colours
 * of the reader's theme type (EventObservable: 3, 5, 6 and 8 are dark, the others light); a card
 * with bgColor 2 is always dark and any other card light. Also the colours of the bottom banner's
 * wave for each theme type.
 */
public class ThemeColorManager {

    /**
     * The card follows the reader's theme.
     */
    public static final int BG_COLOR_FOLLOW_THEME = 1;

    /**
     * The card is dark whatever the theme.
     */
    public static final int BG_COLOR_DARK = 2;

    private static final int[] DARK_THEMES = {3, 5, 6, 8};

    private static final int[] THEMES = {-1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    private static final ThemeColorManager INSTANCE = new ThemeColorManager();

    private final ThemeColorEntity lightColors = colors("#0D000000", "#0A000000", "#99000000", "#14000000", "#E6000000");

    private final ThemeColorEntity darkColors = colors("#1AFFFFFF", "#CC000000", "#99FFFFFF", "#26FFFFFF", "#E6FFFFFF");

    private final Map<String, List<String>> waveColorMap = new HashMap<>();

    private ThemeColorManager() {
        for (int theme : THEMES) {
            waveColorMap.put(String.valueOf(theme), isDarkTheme(theme)
                    ? new ArrayList<>(Arrays.asList("#33FFFFFF", "#26FFFFFF", "#1AFFFFFF", "#0DFFFFFF"))
                    : new ArrayList<>(Arrays.asList("#33000000", "#26000000", "#1A000000", "#0D000000")));
        }
    }

    public static ThemeColorManager getInstance() {
        return INSTANCE;
    }

    /**
     * The colours of a card with bgColor in the reader's theme type themeMode.
     */
    public ThemeColorEntity getThemeColor(int themeMode, int bgColor) {
        if (bgColor == BG_COLOR_FOLLOW_THEME) {
            return isDarkTheme(themeMode) ? darkColors : lightColors;
        }
        return bgColor == BG_COLOR_DARK ? darkColors : lightColors;
    }

    public ThemeColorEntity getThemeConfig(int themeMode, int bgColor) {
        return getThemeColor(themeMode, bgColor);
    }

    /**
     * The wave colours (four, from the wave's front to its back) by theme type.
     */
    public Map<String, List<String>> getWaveColorMap() {
        return waveColorMap;
    }

    public static boolean isDarkTheme(int themeMode) {
        for (int dark : DARK_THEMES) {
            if (dark == themeMode) {
                return true;
            }
        }
        return false;
    }

    private static ThemeColorEntity colors(String bottomBg, String containerBg, String desc, String headBg, String title) {
        ThemeColorEntity entity = new ThemeColorEntity();
        entity.setBottomBgColor(bottomBg);
        entity.setContainerBgColor(containerBg);
        entity.setDescColor(desc);
        entity.setHeadBgColor(headBg);
        entity.setTitleColor(title);
        return entity;
    }
}
