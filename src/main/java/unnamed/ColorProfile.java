/*
 * Builds the reader's fixed set of colour themes, each a bundle of mostly final ZLColor values
 * plus a wallpaper, chosen by an integer theme type. A static block creates profiles for types -1
 * through 9 once, when the class loads, and stores them in a string-keyed cache and in a shorter
 * selectable list. getProfile and getProfiles hand out those shared instances. The constructor
 * picks hard-coded colours for each theme and reads the background and text colours from app
 * resources, so loading the class needs the application context's resources. fromWallPaper makes a
 * fresh, uncached profile whose colours follow the wallpaper's theme type.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.config.WallPaper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.core.view.ZLPaintContext;

public class ColorProfile {
    public final static String defaultLightKey = "defaultLight";
    public final static String defaultDarkKey = "defaultDark";
    public final static String defaultByFreshKey = "defaultByFresh";
    public final static String defaultEyeKey = "defaultEye";
    public final static String defaultYellowKey = "defaultYellow";
    public final static String defaultBrownKey = "defaultBrown";
    public final static String defaultNewDarkKey = "defaultNewDark";
    /**
     * Maps the decimal text of each theme type, "-1" through "9", to the one shared instance built
     * for it. The map is public and mutable, so an entry put here from elsewhere would also be
     * returned by getProfile.
     */
    public final static HashMap<String, ColorProfile> profileCache = new HashMap<>();
    /**
     * Holds six profiles in theme order 0, 1, 2, 4, 5, 6. Each element is the same object stored
     * in profileCache, so a change made through either reaches both.
     */
    public final static List<ColorProfile> profiles = new ArrayList<>();
    /**
     * Built in the constructor from a resource colour, with the alpha channel dropped.
     */
    public final ZLColor backgroundColor;
    public final ZLColor shadowColor;
    public final ZLColor darkTextColor;
    public final ZLColor lightTextColor;
    public final ZLColor midTextColor;
    public final ZLColor highlightColor;
    public final ZLColor secondaryColor;
    /**
     * Shares its name with the constructor's local textColor, so the constructor assigns it
     * through this. after the switch.
     */
    public final ZLColor textColor;
    public final ZLColor linkColor;
    public final ZLColor visitedLinkColor;
    public final ZLColor pageColor;
    /**
     * Set to tile for every theme type.
     */
    public final ZLPaintContext.FillMode fillMode;
    /**
     * Always null, so getExtraColor returns null and callers must handle that.
     */
    public final ZLColor extraColor;

    static {
        // Theme -1 is cached, but because it lies outside 0..6 it never enters the selectable
        // list.
        profileCache.put("-1", new ColorProfile(-1));
        for (int i = 0; i < 10; i++) {
            // The key is the decimal text of i, matching how getProfile builds its lookup key; for
            // example, 7 becomes "7".
            String key = i + "";
            ColorProfile colorProfile = new ColorProfile(i);
            profileCache.put(key, colorProfile);
            // the selectable list holds themes 0..6 without the night theme (3)
            if (i >= 0 && i <= 6 && i != 3) {
                profiles.add(colorProfile);
            }
        }
        // Logs the whole cache once, after all eleven profiles exist.
        LogBuilder.module("reader").tag("ColorProfile").async().logValue(profileCache);
    }

    /**
     * Not final: fromWallPaper and setWallPaper replace it after construction, and a replacement
     * on a cached profile is seen by every holder of that instance.
     */
    public WallPaper wallPaper;
    /**
     * Starts at -1 in every profile, and only setSortId changes it.
     */
    public int sortId = -1;
    /**
     * Set in every constructor branch but left non-final.
     */
    public ZLColor accentColor;


    /**
     * Each final colour field must be assigned on every path, which is why each case sets all of
     * them even when the values repeat. backgroundColor and textColor are assigned after the
     * switch from the two locals that each case fills in.
     */
    public ColorProfile(int themeType) {
        fillMode = ZLPaintContext.FillMode.tile;
        extraColor = null;
        // Reads colours from the application's resources, so this constructor, and the static
        // block that calls it, depend on that context being available.
        Resources resources = ReaderApplicationLike.getContext().getResources();
        int bgColor;
        int textColor;
        switch (themeType) {
            // default shares case 0's body, so any themeType outside -1..9 (say 42) yields the
            // theme 0 colours and a wallpaper whose id is 0, not 42.
            default:
            case 0:
                wallPaper = new WallPaper(0, true, "复古羊皮纸");
                wallPaper.setPath(WallpaperPaths.DEFAULT_PATH);
                bgColor = resources.getColor(R.color.reader_default_bg_color);
                textColor = resources.getColor(R.color.reader_text_color_day);
                highlightColor = new ZLColor(255, 151, 68);
                pageColor = new ZLColor(255, 255, 220);
                secondaryColor = new ZLColor(255, 192, 128);
                linkColor = new ZLColor(60, 139, 255);
                visitedLinkColor = new ZLColor(200, 139, 255);
                shadowColor = new ZLColor(170, 170, 170);
                darkTextColor = new ZLColor(68, 68, 68);
                lightTextColor = new ZLColor(187, 187, 187);
                midTextColor = new ZLColor(119, 119, 119);
                accentColor = new ZLColor(224, 110, 28);
                break;
            case -1:
                // Theme -1, like themes 7, 8 and 9, passes false as the second WallPaper argument,
                // while themes 0 to 6 pass true.
                wallPaper = new WallPaper(-1, false, "大漠黄");
                wallPaper.setPath(WallpaperPaths.DESERT_PATH);
                bgColor = resources.getColor(R.color.reader_desert_bg_color);
                textColor = resources.getColor(R.color.reader_text_color_desert);
                highlightColor = new ZLColor(255, 151, 68);
                pageColor = new ZLColor(255, 255, 220);
                secondaryColor = new ZLColor(255, 192, 128);
                linkColor = new ZLColor(60, 139, 255);
                visitedLinkColor = new ZLColor(200, 139, 255);
                shadowColor = new ZLColor(170, 170, 170);
                darkTextColor = new ZLColor(68, 68, 68);
                lightTextColor = new ZLColor(187, 187, 187);
                midTextColor = new ZLColor(119, 119, 119);
                accentColor = new ZLColor(224, 110, 28);
                break;
            case 1:
                wallPaper = new WallPaper(1, true, "清晰绿");
                wallPaper.setPath(WallpaperPaths.EYE_PATH);
                bgColor = resources.getColor(R.color.reader_eye_bg_color);
                textColor = resources.getColor(R.color.reader_text_color_eye);
                highlightColor = new ZLColor(255, 151, 68);
                pageColor = new ZLColor(255, 255, 220);
                secondaryColor = new ZLColor(255, 192, 128);
                linkColor = new ZLColor(60, 139, 255);
                visitedLinkColor = new ZLColor(200, 139, 255);
                shadowColor = new ZLColor(170, 170, 170);
                darkTextColor = new ZLColor(68, 68, 68);
                lightTextColor = new ZLColor(187, 187, 187);
                midTextColor = new ZLColor(119, 119, 119);
                accentColor = new ZLColor(224, 110, 28);
                break;
            case 2:
                wallPaper = new WallPaper(2, true, "泥石白");
                wallPaper.setPath(WallpaperPaths.FRESH_PATH);
                bgColor = resources.getColor(R.color.reader_refresh_bg_color);
                textColor = resources.getColor(R.color.reader_text_color_refresh);
                highlightColor = new ZLColor(255, 151, 68);
                pageColor = new ZLColor(255, 255, 220);
                secondaryColor = new ZLColor(255, 192, 128);
                linkColor = new ZLColor(60, 139, 255);
                visitedLinkColor = new ZLColor(200, 139, 255);
                shadowColor = new ZLColor(170, 170, 170);
                darkTextColor = new ZLColor(68, 68, 68);
                lightTextColor = new ZLColor(187, 187, 187);
                midTextColor = new ZLColor(119, 119, 119);
                accentColor = new ZLColor(224, 110, 28);
                break;
            // Themes 3, 6 and 8 share a darker set: secondary (96,96,128), link (60,142,224),
            // shadow (85,85,85) and accent (179,154,88). The other themes use the lighter values.
            case 3:
                wallPaper = new WallPaper(3, true, "夜间");
                wallPaper.setPath(WallpaperPaths.NIGHT_PATH);
                bgColor = resources.getColor(R.color.reader_night_bg_color);
                textColor = resources.getColor(R.color.reader_text_color_night);
                highlightColor = new ZLColor(255, 151, 68);
                pageColor = new ZLColor(255, 255, 220);
                secondaryColor = new ZLColor(96, 96, 128);
                linkColor = new ZLColor(60, 142, 224);
                visitedLinkColor = new ZLColor(200, 139, 255);
                shadowColor = new ZLColor(85, 85, 85);
                darkTextColor = new ZLColor(68, 68, 68);
                lightTextColor = new ZLColor(187, 187, 187);
                midTextColor = new ZLColor(119, 119, 119);
                accentColor = new ZLColor(179, 154, 88);
                break;
            case 4:
                wallPaper = new WallPaper(4, true, "浅桔黄");
                wallPaper.setPath(WallpaperPaths.YELLOW_PATH);
                bgColor = resources.getColor(R.color.reader_yellowish_bg_color);
                textColor = resources.getColor(R.color.reader_text_color_yellowish);
                highlightColor = new ZLColor(255, 151, 68);
                pageColor = new ZLColor(255, 255, 220);
                secondaryColor = new ZLColor(255, 192, 128);
                linkColor = new ZLColor(60, 139, 255);
                visitedLinkColor = new ZLColor(200, 139, 255);
                shadowColor = new ZLColor(170, 170, 170);
                darkTextColor = new ZLColor(68, 68, 68);
                lightTextColor = new ZLColor(187, 187, 187);
                midTextColor = new ZLColor(119, 119, 119);
                accentColor = new ZLColor(224, 110, 28);
                break;
            case 5:
                wallPaper = new WallPaper(5, true, "松露棕");
                wallPaper.setPath(WallpaperPaths.BROWN_PATH);
                bgColor = resources.getColor(R.color.reader_brown_bg_color);
                textColor = resources.getColor(R.color.reader_text_color_brown);
                highlightColor = new ZLColor(255, 151, 68);
                pageColor = new ZLColor(255, 255, 220);
                secondaryColor = new ZLColor(255, 192, 128);
                linkColor = new ZLColor(60, 139, 255);
                visitedLinkColor = new ZLColor(200, 139, 255);
                shadowColor = new ZLColor(170, 170, 170);
                darkTextColor = new ZLColor(68, 68, 68);
                lightTextColor = new ZLColor(187, 187, 187);
                midTextColor = new ZLColor(119, 119, 119);
                // Theme 5 takes the darker accent (179,154,88) but keeps the lighter secondary,
                // link and shadow colours.
                accentColor = new ZLColor(179, 154, 88);
                break;
            case 6:
                wallPaper = new WallPaper(6, true, "御瓷青");
                wallPaper.setPath(WallpaperPaths.DARK_PATH);
                bgColor = resources.getColor(R.color.reader_dark_bg_color);
                textColor = resources.getColor(R.color.reader_text_color_dark);
                highlightColor = new ZLColor(255, 151, 68);
                pageColor = new ZLColor(255, 255, 220);
                secondaryColor = new ZLColor(96, 96, 128);
                linkColor = new ZLColor(60, 142, 224);
                visitedLinkColor = new ZLColor(200, 139, 255);
                shadowColor = new ZLColor(85, 85, 85);
                darkTextColor = new ZLColor(68, 68, 68);
                lightTextColor = new ZLColor(187, 187, 187);
                midTextColor = new ZLColor(119, 119, 119);
                accentColor = new ZLColor(179, 154, 88);
                break;
            case 7:
                wallPaper = new WallPaper(7, false, "桃花粉");
                wallPaper.setPath(WallpaperPaths.PINK_PATH);
                bgColor = resources.getColor(R.color.reader_pink_bg_color);
                textColor = resources.getColor(R.color.reader_text_color_pink);
                highlightColor = new ZLColor(255, 151, 68);
                pageColor = new ZLColor(255, 255, 220);
                secondaryColor = new ZLColor(255, 192, 128);
                linkColor = new ZLColor(60, 139, 255);
                visitedLinkColor = new ZLColor(200, 139, 255);
                shadowColor = new ZLColor(170, 170, 170);
                darkTextColor = new ZLColor(68, 68, 68);
                lightTextColor = new ZLColor(187, 187, 187);
                midTextColor = new ZLColor(119, 119, 119);
                accentColor = new ZLColor(224, 110, 28);
                break;
            case 8:
                wallPaper = new WallPaper(8, false, "星空黑");
                wallPaper.setPath(WallpaperPaths.STAR_PATH);
                bgColor = resources.getColor(R.color.reader_star_bg_color);
                textColor = resources.getColor(R.color.reader_text_color_star);
                highlightColor = new ZLColor(255, 151, 68);
                pageColor = new ZLColor(255, 255, 220);
                secondaryColor = new ZLColor(96, 96, 128);
                linkColor = new ZLColor(60, 142, 224);
                visitedLinkColor = new ZLColor(200, 139, 255);
                shadowColor = new ZLColor(85, 85, 85);
                darkTextColor = new ZLColor(68, 68, 68);
                lightTextColor = new ZLColor(187, 187, 187);
                midTextColor = new ZLColor(119, 119, 119);
                accentColor = new ZLColor(179, 154, 88);
                break;
            case 9:
                wallPaper = new WallPaper(9, false, "冰川白");
                wallPaper.setPath(WallpaperPaths.SNOW_PATH);
                bgColor = resources.getColor(R.color.reader_snow_bg_color);
                textColor = resources.getColor(R.color.reader_text_color_snow);
                highlightColor = new ZLColor(255, 151, 68);
                pageColor = new ZLColor(255, 255, 220);
                secondaryColor = new ZLColor(255, 192, 128);
                linkColor = new ZLColor(60, 139, 255);
                visitedLinkColor = new ZLColor(200, 139, 255);
                shadowColor = new ZLColor(170, 170, 170);
                darkTextColor = new ZLColor(68, 68, 68);
                lightTextColor = new ZLColor(187, 187, 187);
                midTextColor = new ZLColor(119, 119, 119);
                accentColor = new ZLColor(224, 110, 28);
                break;
        }
        // Color.red, green and blue pull the channels out of the packed ARGB int and discard
        // alpha; for example, 0x80FFEEDD becomes ZLColor(255, 238, 221).
        backgroundColor = new ZLColor(Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor));
        // this. is required here because the local textColor hides the field.
        this.textColor = new ZLColor(Color.red(textColor), Color.green(textColor), Color.blue(textColor));
    }

    /**
     * Returns a new instance rather than the cached one, so changes to it do not reach getProfile
     * callers. Colours come from wallPaper.getThemeType(), so an unknown type falls back to theme
     * 0 colours. The constructor's own wallpaper is then replaced by the argument.
     */
    public static ColorProfile fromWallPaper(WallPaper wallPaper) {
        ColorProfile colorProfile = new ColorProfile(wallPaper.getThemeType());
        colorProfile.setWallPaper(wallPaper);
        return colorProfile;
    }

    /**
     * Looks up the shared cached instance by the index's decimal text; for example, 3 gives key
     * "3". An index with no entry, such as 10 or -2, returns null after logging the key and the
     * cache, so callers must check for null.
     */
    public static ColorProfile getProfile(int index) {
        String key = index + "";
        ColorProfile colorProfile = profileCache.get(key);
        if (null == colorProfile) {
            LogBuilder.module("reader").tag("getInnerColorProfile:key:").async().info().logValue(key);
            if (null != profileCache) {
                LogBuilder.module("reader").tag("getInnerColorProfile:ourProfiles: ").async().info().logValue(profileCache);
            }

        }
        return colorProfile;
    }

    /**
     * Returns the static list itself rather than a copy, so adding, removing or reordering through
     * it changes what later callers see.
     */
    public static List<ColorProfile> getProfiles() {
        return profiles;
    }

    public ZLColor getBackgroundColor() {
        return backgroundColor;
    }

    public ZLPaintContext.FillMode getFillMode() {
        return fillMode;
    }

    public ZLColor getShadowColor() {
        return shadowColor;
    }

    public ZLColor getDarkTextColor() {
        return darkTextColor;
    }

    public ZLColor getLightTextColor() {
        return lightTextColor;
    }

    public ZLColor getMidTextColor() {
        return midTextColor;
    }

    public ZLColor getSecondaryColor() {
        return secondaryColor;
    }

    public ZLColor getExtraColor() {
        return extraColor;
    }

    public ZLColor getLinkColor() {
        return linkColor;
    }

    public ZLColor getTextColor() {
        return textColor;
    }

    public ZLColor getHighlightColor() {
        return highlightColor;
    }

    public ZLColor getPageColor() {
        return pageColor;
    }

    /**
     * Returns -1 unless setSortId has been called on this instance.
     */
    public int getSortId() {
        return sortId;
    }

    public ZLColor getVisitedLinkColor() {
        return visitedLinkColor;
    }

    public WallPaper getWallPaper() {
        return wallPaper;
    }

    public ZLColor getAccentColor() {
        return accentColor;
    }

    /**
     * On a profile obtained from getProfile, the new value is seen by every holder of that shared
     * instance.
     */
    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    /**
     * On a profile obtained from getProfile, this swaps the wallpaper of the instance shared by
     * all callers.
     */
    public void setWallPaper(WallPaper wallPaper) {
        this.wallPaper = wallPaper;
    }

    /**
     * Relative wallpaper paths, one per theme; only DEFAULT_PATH ends in .jpg. Interface fields
     * are implicitly public, static and final.
     */
    public interface WallpaperPaths {
        String DEFAULT_PATH = "wallpapers/default.jpg";
        String NIGHT_PATH = "wallpapers/night.png";
        String DARK_PATH = "wallpapers/dark.png";
        String FRESH_PATH = "wallpapers/fresh.png";
        String EYE_PATH = "wallpapers/eye.png";
        String YELLOW_PATH = "wallpapers/yellow.png";
        String BROWN_PATH = "wallpapers/brown.png";
        String DESERT_PATH = "wallpapers/desert.png";
        String PINK_PATH = "wallpapers/pink.png";
        String STAR_PATH = "wallpapers/star.png";
        String SNOW_PATH = "wallpapers/snow.png";
    }
}
