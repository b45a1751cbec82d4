package unnamed;

import java.util.Observable;

/**
 * The reader's current theme (background) type, and the views that follow it. Switching the
 * theme stores the new type and hands it, as an Integer, to every registered observer. Types: 3
 * is night; 3, 5, 6 and 8 have dark backgrounds; -1 means no theme has been chosen yet.
 */
public class EventObservable extends Observable {

    public static final int THEME_NONE = -1;
    public static final int THEME_NIGHT = 3;

    private static final EventObservable INSTANCE = new EventObservable();

    private volatile int themeType = THEME_NONE;

    public static EventObservable getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the type and tells the observers, on the calling thread.
     */
    public void notifyThemeChanged(int themeType) {
        this.themeType = themeType;
        setChanged();
        notifyObservers(themeType);
    }

    public int getThemeType() {
        return themeType;
    }

    public int getTheme() {
        return themeType;
    }

    public int getThemeMode() {
        return themeType;
    }

    public int getThemeId() {
        return themeType;
    }

    public int getBgMode() {
        return themeType;
    }

    public int getStatus() {
        return themeType;
    }

    public boolean isNightMode() {
        return themeType == THEME_NIGHT;
    }

    public boolean isDarkTheme() {
        return themeType == 3 || themeType == 5 || themeType == 6 || themeType == 8;
    }
}
