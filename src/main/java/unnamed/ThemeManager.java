/*
 * Holds the reader's current theme index in one lazily created, observed instance, and separately,
 * in a static field, which index counts as the night theme, so isNightMode and getNightMode
 * compare the two. Observers hear only of theme changes, not of a new night index. The remaining
 * methods pass app configuration lookups through to AppConfigStore and the book preferences.
 */
package unnamed;

import android.content.Context;

import java.util.Observable;

/**
 * 阅读主题（背景）管理：保存当前主题序号（-1 到 9，其中夜间主题默认为 3），主题改变时通知观察者，
 * 通知参数为新的主题序号（Integer）。
 */
public class ThemeManager extends Observable {
    /**
     * 默认的日间主题
     */
    public static final int MODE_DAY = 0;
    /**
     * 默认的夜间主题
     */
    public static final int MODE_NIGHT = 3;
    /**
     * getNightMode 的值：日间、夜间
     */
    public static final int NIGHT_MODE_OFF = 0;
    public static final int NIGHT_MODE_ON = 1;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ThemeManager instance;
    /**
     * 夜间主题的序号
     */
    private static int nightTheme = MODE_NIGHT;

    /**
     * Starts as MODE_DAY until setTheme or applyThemeType is called.
     */
    private int theme = MODE_DAY;

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置哪个主题序号是夜间主题
     */
    public static void init(int nightThemeIndex) {
        // Changing the night index notifies no observer, yet it changes what isNightMode answers
        // for the current theme at once.
        nightTheme = nightThemeIndex;
    }

    public static void setMode(int nightThemeIndex) {
        init(nightThemeIndex);
    }

    /**
     * 换主题；与当前相同时不通知
     */
    public void setTheme(int theme) {
        // Equal indexes return early, so observers see no repeated notification.
        if (this.theme == theme) {
            return;
        }
        applyThemeType(theme);
    }

    public void setThemeType(int theme) {
        setTheme(theme);
    }

    public void setBackground(int theme) {
        setTheme(theme);
    }

    /**
     * 设为该主题并总是通知观察者
     */
    public void applyThemeType(int theme) {
        this.theme = theme;
        // Observable's notifyObservers does nothing unless the changed flag is set, so setChanged
        // must come first; observers run on the calling thread and receive the index boxed as an
        // Integer.
        setChanged();
        notifyObservers(theme);
    }

    public int getTheme() {
        return theme;
    }

    public int getThemeType() {
        return theme;
    }

    public int getThemeMode() {
        return theme;
    }

    public int getMode() {
        return theme;
    }

    public int getCurrentTheme() {
        return theme;
    }

    public int getBgIndex() {
        return theme;
    }

    public int getBackgroundIndex() {
        return theme;
    }

    public boolean isNightMode() {
        // E.g. after init(5) with theme 3, this is false although 3 is MODE_NIGHT.
        return theme == nightTheme;
    }

    /**
     * @return 夜间主题时 NIGHT_MODE_ON，否则 NIGHT_MODE_OFF
     */
    public int getNightMode() {
        return isNightMode() ? NIGHT_MODE_ON : NIGHT_MODE_OFF;
    }

    // 以下为应用配置里的页面地址和开关，取自 AppConfigStore

    /**
     * 任务中心页面地址
     */
    public String getTaskCenterUrl(Context context) {
        return AppConfigStore.getInstance().getTaskCenterUrl(context);
    }

    /**
     * 任务中心标题栏是否显示名称
     */
    public boolean isTitleBarNameShown() {
        return AppConfigStore.getInstance().isTaskCenterTitleShown();
    }

    /**
     * 书架是否显示签到入口
     */
    public boolean isShowSignIn() {
        return AppConfigStore.getInstance().isShelfSignInShown();
    }

    /**
     * 无网络时书架签到入口是否仍显示
     */
    public boolean isOfflineSignEnabled() {
        return AppConfigStore.getInstance().isOfflineSignEnabled();
    }

    /**
     * 无签到数据（无网络）时书城标题栏是否显示签到入口：同无网络时的签到入口开关
     */
    public boolean isSignInVisibleDefault() {
        // Same answer as isOfflineSignEnabled, so the two switches cannot differ.
        return isOfflineSignEnabled();
    }

    /**
     * 搜索结果页底部搜索历史栏开关，"1" 为开
     */
    public String getSearchHistorySwitch(Context context) {
        return AppConfigStore.getInstance().getConfigString(context, "search_history_switch", "");
    }

    /**
     * 搜索历史保存条数
     */
    public int getHistoryLimit(Context context) {
        return AppConfigStore.getInstance().getConfigInt(context, "search_history_limit", 0);
    }

    /**
     * 一键登录开关
     */
    public String getOneClickLoginSwitch(Context context) {
        return AppConfigStore.getInstance().getOneClickLoginSwitch(context);
    }

    /**
     * 保存书城配置的 detail_or_reader：书城书籍打开详情页还是阅读器
     */
    public void saveDetailOrReader(String detailOrReader) {
        // Stored in the book preferences rather than through AppConfigStore, under the key
        // KEY_DETAIL_OR_READER.
        ReaderPreferences.getBookPreferences().putString("KEY_DETAIL_OR_READER", detailOrReader);
    }

    /**
     * 应用配置的评论开关，"1" 为开
     */
    public String getCommentSwitch(Context context) {
        return AppConfigStore.getInstance().getCommentSwitch(context);
    }

    /**
     * 阅读器章评是否开启（应用配置的评论开关不为 "0"）
     */
    public boolean isCommentOpen() {
        // A missing switch (null) or any value other than "0" counts as open.
        return !"0".equals(getCommentSwitch(AppContextHolder.getContext()));
    }

    /**
     * 阅读器打赏是否开启
     */
    public boolean isRewardOpen() {
        return AppConfigStore.getInstance().isConfigOn(AppContextHolder.getContext(), "reward_switch", true);
    }

    /**
     * 阅读器月票是否开启
     */
    public boolean isTicketOpen() {
        return AppConfigStore.getInstance().isConfigOn(AppContextHolder.getContext(), "ticket_switch", true);
    }
}
