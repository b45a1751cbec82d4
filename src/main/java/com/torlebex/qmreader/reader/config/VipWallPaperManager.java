/*
 * Tracks the reader's chosen wallpaper and a timed trial of wallpapers whose v value is "1".
 * Wallpapers and trial data live in an MMKV editor (prefStore), and the theme index "bg_index"
 * lives in a separate preference store (bgConfig). Day and night wallpapers are stored under
 * separate keys, and a bg_index of 3 selects the night one. Reads of the current wallpaper repair
 * entries with an empty name from an older stored shape, save them back and sync ThemeManager. A
 * trial is a duration in minutes plus a start time checked against server time, alongside JSON
 * records of per-wallpaper expiry times. A static cache groups profiles by theme type for the
 * wallpaper list.
 */
package com.torlebex.qmreader.reader.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.model.entity.WallPaperEntity;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.ApiServiceFactory;
import unnamed.ColorProfile;
import unnamed.GsonHelper;
import unnamed.GsonProvider2;
import unnamed.MmkvEditor;
import unnamed.PreferenceStore2;
import unnamed.ReaderPreferences;
import unnamed.ReaderStorage;
import unnamed.ThemeManager;
import unnamed.TrialDialog;

/**
 * Instance state is just the two store handles and a lazily built directory path, while
 * wallPaperCache is static and so shared by every instance.
 */
@NBSInstrumented
public class VipWallPaperManager {

    /**
     * Holds "bg_index", the current theme type (3 means night), and the older colour name under
     * "bg_value" that getDayWallPaper falls back on.
     */
    public PreferenceStore2 bgConfig;

    /**
     * Keyed by theme type as a string, for example "3". Lists keep growing with each
     * cacheWallPaper call until clearCache empties the whole map.
     */
    public static final ConcurrentHashMap<String, List<ColorProfile>> wallPaperCache = new ConcurrentHashMap<>();
    /**
     * Holds the day, night and restore-point wallpapers, the trial duration and start time, and
     * the experience JSON. Read it through getPrefStore, which fetches it again if it is null.
     */
    public MmkvEditor prefStore;
    /**
     * Built once by getWallPaperDir and reused afterwards.
     */
    public String wallPaperDir;

    /**
     * Uses whatever theme type ThemeManager holds right now, which the save and toggle methods
     * below keep in step with bg_index.
     */
    public static int getCurrentThemeBgColor() {

        return getThemeBgColor(ThemeManager.getInstance().getThemeType());
    }

    /**
     * Maps types -1 and 1 through 9 to their own colour resources. Any other value, including 0,
     * gets the default colour; for example, 3 gives the night colour.
     */
    public static int getThemeBgColor(int themeType) {
        switch (themeType) {
            case -1: {
                return ReaderApplicationLike.getContext().getResources().getColor(R.color.reader_desert_bg_color);
            }

            case 1: {
                return ReaderApplicationLike.getContext().getResources().getColor(R.color.reader_eye_bg_color);
            }

            case 2: {
                return ReaderApplicationLike.getContext().getResources().getColor(R.color.reader_refresh_bg_color);
            }

            case 3: {
                return ReaderApplicationLike.getContext().getResources().getColor(R.color.reader_night_bg_color);
            }

            case 4: {
                return ReaderApplicationLike.getContext().getResources().getColor(R.color.reader_yellowish_bg_color);
            }

            case 5: {
                return ReaderApplicationLike.getContext().getResources().getColor(R.color.reader_brown_bg_color);
            }

            case 6: {
                return ReaderApplicationLike.getContext().getResources().getColor(R.color.reader_dark_bg_color);
            }

            case 7: {
                return ReaderApplicationLike.getContext().getResources().getColor(R.color.reader_pink_bg_color);
            }

            case 8: {
                return ReaderApplicationLike.getContext().getResources().getColor(R.color.reader_star_bg_color);
            }

            case 9: {
                return ReaderApplicationLike.getContext().getResources().getColor(R.color.reader_snow_bg_color);
            }

            default: {
                return ReaderApplicationLike.getContext().getResources().getColor(R.color.reader_default_bg_color);
            }
        }
    }

    /**
     * Wraps each built-in profile's wallpaper with both flags true, in the profile order.
     * getWallPaperEntities appends these after the cached entries.
     */
    public static List<WallPaperEntity> getLocalWallPaperEntities() {
        List<ColorProfile> profiles = getAllThemes();

        List<WallPaperEntity> list = new ArrayList<>();
        for (ColorProfile colorProfile : profiles) {
            WallPaperEntity entity = new WallPaperEntity(colorProfile.getWallPaper(), true, true);
            list.add(entity);

        }
        return list;
    }

    /**
     * 解析试用结束后恢复的最后壁纸：名称为空时按旧数据格式兼容读取
     */
    public final WallPaper resolveTrialLastPaper(WallPaper wallPaper) {
        // Only an empty name triggers recovery: the restore key is read again in the older
        // WallPaperProgard shape and mapped, and if that still has no name, type 0's wallpaper is
        // used. When the older-shape read returns null, the nameless input comes back unchanged.
        if (TextUtils.isEmpty(wallPaper.getName())) {
            WallPaperProgard oldStyleLocal = getPrefStore().getObject("KEY_BG_NONE_TRAIL_LAST", WallPaperProgard.class);
            if (oldStyleLocal != null) {
                wallPaper = oldStyleLocal.mappingToWallPaper();
                if (TextUtils.isEmpty(wallPaper.getName())) {
                    wallPaper = getThemeByType(0).getWallPaper();
                }
            }
        }
        return wallPaper;
    }

    public VipWallPaperManager() {

        // Both stores are fetched here, but getPrefStore still guards against a null editor.
        prefStore = ReaderStorage.getReaderMmkv();

        bgConfig = ApiServiceFactory.getInstance().getPreferenceStore(ReaderApplicationLike.getContext());
    }

    public String getWallPaperDir() {
        if (TextUtils.isEmpty(wallPaperDir)) {
            // The path is the bridge's root path followed by "/KmxsReader" and the "wallpaper"
            // folder.
            wallPaperDir = BridgeManager.getFileConfig().getRootPath(ReaderApplicationLike.getContext()) + "/" + "KmxsReader" + File.separator + "wallpaper";
        }
        return wallPaperDir;
    }

    /**
     * 获取当前壁纸
     */
    public WallPaper getCurrentWallPaper() {
        // Falls back to BG_1 when nothing is stored. Note that this getter has side effects: it
        // may write the stores and ThemeManager.
        int index = bgConfig.getInt("bg_index", ReaderConstants.ThemeType.BG_1);
        WallPaper currentWallPaper;
        if (index == 3) {
            currentWallPaper = getNightWallPaper();
        } else {
            currentWallPaper = getDayWallPaper();
        }


        // An empty name means the stored object did not read as a full WallPaper. The recovered
        // paper is saved back, so the next read finds a name, and the theme is synced.
        if (TextUtils.isEmpty(currentWallPaper.getName())) {
            currentWallPaper = index == 3 ? resolveNightPaper(currentWallPaper) : resolveDayPaper(currentWallPaper);
            saveCurrentWallPaper(currentWallPaper);
            ThemeManager.getInstance().setThemeType(currentWallPaper.getThemeType());
        } else if (index != currentWallPaper.getThemeType()) {
            saveCurrentWallPaper(currentWallPaper);
            ThemeManager.getInstance().setThemeType(currentWallPaper.getThemeType());
        }


        return currentWallPaper;
    }


    /**
     * 判断试用是否过期
     */
    public final boolean isTrialExpired() {
        // A recorded duration of zero or less counts as expired. Otherwise the elapsed server time
        // is compared in milliseconds: 30 minutes is 1,800,000 ms, so a start 31 minutes ago is
        // expired, and exactly 30 minutes is not.
        int minutes = getPrefStore().getInt("KEY_BG_ON_TRIAL_DURATION", 0);
        if (minutes > 0) {
            long startTime = getPrefStore().getLong("KEY_BG_ON_TRIAL_TIME", 0L);
            if (ReaderUtil.getServerTimeMillis() - startTime > minutes * 60 * 1000) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 非VIP用户当前使用试用壁纸、没有未过期的体验记录且试用时长已结束时返回true
     */
    public boolean isTrialActive() {
        if (BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())) {
            return false;
        }

        // This call can save a repaired wallpaper and reset the theme before the checks below run.
        WallPaper wallPaper = getCurrentWallPaper();
        if (!"1".equals(wallPaper.getV())) {
            return false;
        }

        //判断用户是否试用过次壁纸
        if (!canStartTrial(wallPaper)) {
            return false;
        }
        // 试用时长是否已过期
        return isTrialExpired();
    }

    /**
     * 判断指定壁纸是否没有未过期的体验记录
     */
    public boolean canStartTrial(WallPaper wallPaper) {
        // The id must be non-null, because equals is called on it.
        String id = wallPaper.getId();
        List<WallPaper.Experience> experiences = getExperiences();
        for (WallPaper.Experience experience : experiences) {
            if (experience == null || !TextUtil.isNotEmpty(experience.getId())) {
                continue;
            }
            // Matches by id or by the name normalised through TextUtil.replaceNullString, and only
            // the first match decides. An unexpiring match returns false, for example one expiring
            // 5 minutes from now; an expired match ends the search and returns true.
            if (id.equals(experience.getId()) || TextUtil.replaceNullString(wallPaper.getName()).equals(experience.getName())) {
                if (experience.getExpiredTime() - ReaderUtil.getServerTimeMillis() > 0) {
                    return false;
                }
                break;
            }

        }
        return true;
    }

    /**
     * Gives the restore point for ending a trial, or type 0's wallpaper when none has been stored
     * yet.
     */
    public final WallPaper getNoneTrailLastPaper() {
        WallPaper noneTrailLast = getPrefStore().getObject("KEY_BG_NONE_TRAIL_LAST", WallPaper.class);
        if (noneTrailLast == null) {
            return getThemeByType(0).getWallPaper();
        }
        return resolveTrialLastPaper(noneTrailLast);
    }

    /**
     * 退出试用时，恢复壁纸
     */
    public void applyWallPaperToReader(FBReader fbReader) {

        // Only hands the restore paper to the reader's "Switch_WallPaper" action; nothing is saved
        // here.
        fbReader.runAction("Switch_WallPaper", getNoneTrailLastPaper());

    }

    public void saveCurrentWallPaper(WallPaper wallPaper) {
        // Only non-trial, non-night wallpapers become the restore point, so ending a trial never
        // falls back to a trial or night paper.
        if (!"1".equals(wallPaper.getV()) && wallPaper.getThemeType() != 3) {
            getPrefStore().putObjectEditor("KEY_BG_NONE_TRAIL_LAST", wallPaper);
        }
        int themeType = wallPaper.getThemeType();
        // Type 3 goes to the night key and every other type to the day key. bg_index then takes
        // the paper's type, which is how it records day or night.
        if (themeType == 3) {
            getPrefStore().putObjectEditor("KEY_BG_NIGHT_CURRENT", wallPaper);
        } else {
            getPrefStore().putObjectEditor("KEY_BG_CURRENT", wallPaper);
        }


        bgConfig.putInt("bg_index", themeType);
        LogCat.d("VipWallPaper", " saveWallPaper(): " + wallPaper);
    }


    /**
     * 试用壁纸时增加试用时长
     */
    public final void addTrialDuration(int duration) {
        // Durations add up in minutes: 10 and then 5 gives 15, until resetTrialState sets it back
        // to zero.
        int time = getPrefStore().getInt("KEY_BG_ON_TRIAL_DURATION", 0);
        getPrefStore().putInt("KEY_BG_ON_TRIAL_DURATION", time + duration);
    }


    public void showTrialDialog(final BaseProjectActivity activity, WallPaper wallPaper) {
        // A null activity or wallpaper shows nothing.
        if (activity == null || wallPaper == null) {
            return;
        }

        // The dialog class is registered before it is fetched; if the fetch still returns null, no
        // dialog appears.
        activity.getDialogHelper().addDialog(TrialDialog.class);
        final TrialDialog dialog = activity.getDialogHelper().getDialog(TrialDialog.class);
        if (dialog != null) {
            dialog.setWallPaper(wallPaper);
            dialog.setOnTrialListener(new TrialDialog.TrialDialogListener() {
                @Override
                public void onVipClick() {
                    // Dismisses first, then opens the VIP payment page with an empty source
                    // string.
                    dialog.dismissDialog();
                    BridgeManager.getPageRouterBridge().startVipPay(activity, "");
                }

                @Override
                public void onClose(WallPaper paper) {
                    dialog.dismissDialog();
                }
            });

            dialog.showDialog();
        }
    }

    public static void clearExperienceTimes() {
        // Overwrites the experience JSON key that getExperiences and saveExperience use, going
        // through the static reader store rather than an instance.
        ReaderStorage.getReaderMmkv().putString("KEY_BG_ON_EXPIRED_TIME", "");
    }

    /**
     * Merges records from a different key into KEY_BG_ON_EXPIRED_TIME. The source key is left in
     * place, so a repeated call updates the same records instead of adding new ones.
     */
    public void restoreExperiences() {
        String mmkvExperienceString = ReaderStorage.getReaderMmkv().getString("READER_VIP_WALLPAPER_INFO", "");
        if (TextUtils.isEmpty(mmkvExperienceString)) {
            return;
        }
        Gson gson = GsonProvider2.getInstance().getGson();
        try {
            Type type = new TypeToken<List<WallPaper.Experience>>() {
            }.getType();
            List<WallPaper.Experience> experiences = (List<WallPaper.Experience>) NBSGsonInstrumentation.fromJson(gson, mmkvExperienceString, type);
            if (TextUtil.isEmpty(experiences)) {
                return;
            }
            for (WallPaper.Experience exp : experiences) {
                // The stored expiry is taken as seconds and turned into milliseconds; for example,
                // 120 becomes 120,000. A parse failure is logged and ends the merge.
                saveExperience(exp.getId(), exp.getName(), exp.getExpiredTime() * 1000L);
            }
        } catch (Exception e) {
            LogCat.e("devuser-->wallPaper Error: " + e.getMessage());
        }
    }


    public void saveExperience(String id, String name, long expiredMills) {
        // Expiry values of zero or less are ignored, and id must be non-null.
        if (expiredMills > 0) {
            try {
                List<WallPaper.Experience> experiences = getExperiences();
                WallPaper.Experience findData = null;
                for (WallPaper.Experience exp : experiences) {
                    if (exp == null) {
                        continue;
                    }
                    // The first record matching by id or by normalised name has its expiry
                    // overwritten; otherwise a new record is appended. The whole list is then
                    // serialised again.
                    if (id.equals(exp.getId()) || TextUtil.replaceNullString(name).equals(exp.getName())) {
                        findData = exp;
                        break;
                    }
                }
                if (findData == null) {
                    experiences.add(new WallPaper.Experience(id, name, expiredMills));
                } else {
                    findData.setExpiredTime(expiredMills);
                }
                Gson gson = GsonProvider2.getInstance().getGson();
                String json = NBSGsonInstrumentation.toJson(gson, experiences);
                getPrefStore().putString("KEY_BG_ON_EXPIRED_TIME", json);
            } catch (Exception e) {
            }
        }
    }


    /**
     * 开启试用
     */
    public void startTrial(int duration, boolean needTrial) {
        // Both checks read the state before any reset, so the early return below still sees the
        // original trial.
        boolean trialUnused = isTrialUnused();
        boolean expired = isTrialExpired();
        // An unused (at most 1 minute) or expired trial restarts from the current server time with
        // zero duration.
        if (trialUnused || expired) {
            resetTrialState();
            saveTrialTime(ReaderUtil.getServerTimeMillis());
        }
        // With needTrial, a trial still running is left as it is. Without it, the duration is
        // added on top of the running trial. For example, an expired trial with needTrial reset to
        // now and then received the new duration.
        if (needTrial && !trialUnused && !expired) {
            return;
        }
        addTrialDuration(duration);
    }

    /**
     * 按主题类型缓存壁纸
     */
    public synchronized void cacheWallPaper(WallPaper wallPaper, int index) {
        // Each call appends, so caching the same wallpaper twice lists it twice. The index becomes
        // the sort id that getCachedWallPapers orders by.
        String key = "" + wallPaper.getThemeType();
        List<ColorProfile> wallPapers = wallPaperCache.get(key);
        if (wallPapers == null) {
            wallPapers = new ArrayList<>();
            wallPaperCache.put(key, wallPapers);
        }

        ColorProfile colorProfile = ColorProfile.fromWallPaper(wallPaper);
        colorProfile.setSortId(index);
        wallPapers.add(colorProfile);
    }

    /**
     * 夜间模式开关，将主题切换至日间/夜间
     */
    public void toggleNightMode() {
        // Only bg_index and ThemeManager change here; the stored wallpapers are untouched.
        int index = bgConfig.getInt("bg_index", ReaderConstants.ThemeType.BG_1);

        if (index == 3) {
            // Leaving night takes the day paper's own type, for example 4, rather than a fixed day
            // value.
            WallPaper dayWallPaper = resolveDayPaper(getDayWallPaper());
            bgConfig.putInt("bg_index", dayWallPaper.getThemeType());
            ThemeManager.getInstance().setThemeType(dayWallPaper.getThemeType());
        } else {
            bgConfig.putInt("bg_index", 3);
            ThemeManager.getInstance().setThemeType(3);
        }
    }

    /**
     * 设为当前壁纸：保存并同步主题类型
     */
    public void setWallPaper(WallPaper wallPaper) {
        saveCurrentWallPaper(wallPaper);
        ThemeManager.getInstance().setThemeType(wallPaper.getThemeType());
    }

    /**
     * The reader's recommend pages are off: the user closed the same-kind recommends in the
     * reader's more menu (for good, or for the 3 or 30 days chosen).
     */
    public boolean isRecommendDisabled() {
        // The same stored choice the more menu's switch (ReaderRecommendSwitchView) shows: type 0
        // closes for good, types 1 and 2 for 3 or 30 days from the stored time.
        int type = ReaderPreferences.getPreferences().getInt("KEY_CLOSE_RECOMMEND_TYPE", -1);
        if (type == 0) {
            return true;
        }
        // For types 1 and 2, a missing or zero stored time counts as not disabled.
        long closedAt = ReaderPreferences.getPreferences().getLong("KEY_CLOSE_RECOMMEND_DATA", 0L);
        if (closedAt <= 0) {
            return false;
        }
        // Uses device wall-clock time, unlike the trial methods, which use server time. Type 1
        // closed 2 days ago returns true, and 4 days ago returns false. The boundary is inclusive,
        // and types other than 0 to 2, including the -1 default, return false.
        long now = System.currentTimeMillis();
        if (1 == type) {
            return now - closedAt <= 3 * 24 * 60 * 60 * 1000L;
        } else if (2 == type) {
            return now - closedAt <= 30 * 24 * 60 * 60 * 1000L;
        }
        return false;
    }

    /**
     * 同 switchWallPaperMode
     */
    public boolean switchDayNightMode(FBReader fbReader) {
        return switchWallPaperMode(fbReader);
    }

    /**
     * 在阅读器内将壁纸切换至日间/夜间，切换至夜间时返回true
     */
    public boolean switchWallPaperMode(FBReader fbReader) {
        // Decides by bg_index alone. This method writes nothing itself; it only passes the
        // resolved day or night paper to the reader action.
        int index = bgConfig.getInt("bg_index", ReaderConstants.ThemeType.BG_1);
        if (index == 3) {
            fbReader.runAction("Switch_WallPaper", resolveDayPaper(getDayWallPaper()));
            return false;
        } else {
            fbReader.runAction("Switch_WallPaper", resolveNightPaper(getNightWallPaper()));
            return true;
        }
    }

    /**
     * @param isShowTrailUI true 表示如果过期则显示试用壁纸过期窗口
     * @param firstOpenApp  true打开应用后第一次加载书籍 false表示活跃于后台
     */
    public void checkTrialOnOpen(FBReader fbReader, boolean isShowTrailUI, boolean firstOpenApp) {
        // On a fresh open, VIP users and non-trial papers return early. An ended trial then
        // optionally shows the dialog, clears the trial and saves the restore paper as current,
        // without touching the reader view.
        if (firstOpenApp) {
            //新打开还没有判断过期之前判断是否是VIP
            if (BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())) {
                return;
            }
            WallPaper currentWallPaper = getCurrentWallPaper();
            if (!"1".equals(currentWallPaper.getV())) {
                return;
            }
            if (isTrialActive()) {
                if (isShowTrailUI) {
                    showTrialDialog(fbReader, currentWallPaper);
                }
                resetTrialState();
                WallPaper wallPaper = getNoneTrailLastPaper();
                saveCurrentWallPaper(wallPaper);
                ThemeManager.getInstance().setThemeType(wallPaper.getThemeType());
            }
        } else {
            // In the background path, isTrialActive does the VIP and v checks. The current paper
            // is fetched before the reader switches away, so the dialog shows the trial paper that
            // just ended.
            if (isTrialActive()) {
                resetTrialState();
                WallPaper fallBackWallPaper = getCurrentWallPaper();
                applyWallPaperToReader(fbReader);
                if (isShowTrailUI) {
                    showTrialDialog(fbReader, fallBackWallPaper);
                }
            }
        }
    }

    public synchronized void clearCache() {
        // Empties the static map, which affects every instance.
        wallPaperCache.clear();
    }

    /**
     * After this call, isTrialExpired and isTrialUnused both return true, so the next startTrial
     * starts a new window.
     */
    public final void resetTrialState() {
        getPrefStore().putInt("KEY_BG_ON_TRIAL_DURATION", 0);
        getPrefStore().putLong("KEY_BG_ON_TRIAL_TIME", 0L);
    }

    /**
     * 根据刷新前主题方案转换为今后主题方案
     */
    public static int normalizeThemeType(int refreshedThemeType) {
        // Returns its input unchanged.
        return refreshedThemeType;
    }

    /**
     * 后端服务返回壁纸编号转换为本地对应主题编号
     */
    public static int convertServerThemeType(int serviceStyleThemeType) {

        // Maps -1 to 3, 2 to 4, 3 to 2, 4 to 6 and 6 to -1. Other values, such as 0, 1 and 5, pass
        // through as they are.
        if (serviceStyleThemeType == -1) {
            return 3;
        } else if (serviceStyleThemeType == 2) {
            return 4;
        } else if (serviceStyleThemeType == 3) {
            return 2;
        } else if (serviceStyleThemeType == 4) {
            return 6;
        } else if (serviceStyleThemeType == 6) {
            return -1;
        }

        return serviceStyleThemeType;
    }

    public static List<ColorProfile> getAllThemes() {
        List<ColorProfile> profiles = ColorProfile.getProfiles();
        return profiles;
    }

    public boolean isTrialUnused() {
        // A duration of 0 or 1 minute counts as unused, so startTrial restarts the window even
        // while a 1-minute trial is still running.
        int minutes = getPrefStore().getInt("KEY_BG_ON_TRIAL_DURATION", 0);
        return minutes <= 1;
    }

    public final void saveTrialTime(long trialTime) {
        getPrefStore().putLong("KEY_BG_ON_TRIAL_TIME", trialTime);
    }

    public ColorProfile getThemeByType(int type) {
        // Used for fallbacks: type 0 for day and restore, and type 3 for night.
        ColorProfile profile = ColorProfile.getProfile(type);
        return profile;
    }

    public final int getThemeTypeByName(String colorModuleName) {
        // The switch throws on a null name, so callers must pass non-null; getDayWallPaper passes
        // only non-empty names. Unknown names give 0.
        switch (colorModuleName) {
            case "defaultDark":
                return 3;
            case "defaultLight":
                return 0;
            case "defaultEye":
                return 1;
            case "defaultByFresh":
                return 2;
            case "defaultBrown":
                return 5;
            case "defaultNewDark":
                return 6;
            case "defaultYellow":
                return 4;
        }

        return 0;
    }

    public final WallPaper getDayWallPaper() {
        WallPaper wallPaper = getPrefStore().getObject("KEY_BG_CURRENT", WallPaper.class);
        // On the first read, the paper is derived from the older "bg_value" name, or from BG_1
        // when that is empty. It seeds both the day key and the restore key, so ending a trial has
        // a target; bg_index is not written.
        if (wallPaper == null) {
            String colorModuleName = bgConfig.getString("bg_value", "");
            int fallbackWallPaper = ReaderConstants.ThemeType.BG_1;
            if (!TextUtils.isEmpty(colorModuleName)) {
                fallbackWallPaper = getThemeTypeByName(colorModuleName);
            }
            wallPaper = getThemeByType(fallbackWallPaper).getWallPaper();
            getPrefStore().putObjectEditor("KEY_BG_CURRENT", wallPaper);
            getPrefStore().putObjectEditor("KEY_BG_NONE_TRAIL_LAST", wallPaper);
        }
        return wallPaper;
    }

    public final WallPaper resolveDayPaper(WallPaper wallPaper) {
        // Follows the same recovery as resolveTrialLastPaper but reads the day key, with type 0 as
        // the last fallback.
        if (TextUtils.isEmpty(wallPaper.getName())) {
            WallPaperProgard oldStyleProguardDay = getPrefStore().getObject("KEY_BG_CURRENT", WallPaperProgard.class);
            if (oldStyleProguardDay != null) {
                wallPaper = oldStyleProguardDay.mappingToWallPaper();
                if (TextUtils.isEmpty(wallPaper.getName())) {
                    wallPaper = getThemeByType(0).getWallPaper();
                }
            }
        }
        return wallPaper;
    }

    public final WallPaper resolveNightPaper(WallPaper wallPaper) {
        // Reads the night key in the older shape, with type 3 as the last fallback.
        if (TextUtils.isEmpty(wallPaper.getName())) {
            WallPaperProgard oldStyleProguardNight = getPrefStore().getObject("KEY_BG_NIGHT_CURRENT", WallPaperProgard.class);
            if (oldStyleProguardNight != null) {
                wallPaper = oldStyleProguardNight.mappingToWallPaper();
                if (TextUtils.isEmpty(wallPaper.getName())) {
                    wallPaper = getThemeByType(3).getWallPaper();
                }
            }
        }
        return wallPaper;
    }

    public ColorProfile getCurrentTheme() {

        int index = bgConfig.getInt("bg_index", ReaderConstants.ThemeType.BG_1);

        // Follows bg_index, so in night mode this returns type 3's profile whatever day paper is
        // stored.
        ColorProfile colorProfile = ColorProfile.getProfile(index);

        return colorProfile;
    }

    public final WallPaper getNightWallPaper() {
        WallPaper wallPaper = getPrefStore().getObject("KEY_BG_NIGHT_CURRENT", WallPaper.class);
        // Seeds the night key with type 3's wallpaper the first time it is read.
        if (wallPaper == null) {
            wallPaper = getThemeByType(3).getWallPaper();
            getPrefStore().putObjectEditor("KEY_BG_NIGHT_CURRENT", wallPaper);
        }
        return wallPaper;
    }

    public long getRemainingTrialTime(WallPaper wallPaper) {
        String id = wallPaper.getId();
        List<WallPaper.Experience> experiences = getExperiences();
        for (WallPaper.Experience experience : experiences) {
            // Matches records by id only, unlike canStartTrial, which also matches by name. A
            // matching unexpired record wins over the timed trial.
            if (experience != null && id.equals(experience.getId())) {
                long remainingTrialTime = experience.getExpiredTime() - ReaderUtil.getServerTimeMillis();
                if (remainingTrialTime > 0) {
                    return remainingTrialTime;
                }
            }
        }
        int duration = getPrefStore().getInt("KEY_BG_ON_TRIAL_DURATION", 0);
        if (duration > 0) {
            long oldTrialStart = getPrefStore().getLong("KEY_BG_ON_TRIAL_TIME", 0L);

            // For example, a start at time t with 10 minutes of duration, read at t plus 4
            // minutes, leaves 360,000 ms. Otherwise the result is 0.
            long remainingTrialTime = oldTrialStart + duration * 60 * 1000 - ReaderUtil.getServerTimeMillis();
            if (remainingTrialTime > 0) {
                return remainingTrialTime;
            }
        }

        return 0L;
    }

    public final List<WallPaper.Experience> getExperiences() {
        List<WallPaper.Experience> wallPaperExperiences = null;
        try {
            String experienceJson = getPrefStore().getString("KEY_BG_ON_EXPIRED_TIME", "");
            wallPaperExperiences = GsonHelper.getInstance().parseList(experienceJson, WallPaper.Experience.class);
            // Records with empty ids are dropped. Exceptions are swallowed, and a null result
            // becomes a new empty list, so callers can iterate without a null check.
            if (TextUtil.isNotEmpty(wallPaperExperiences)) {
                Iterator<WallPaper.Experience> experienceIterator = wallPaperExperiences.iterator();
                while (experienceIterator.hasNext()) {
                    WallPaper.Experience wallPaperExperience = experienceIterator.next();
                    if (TextUtil.isEmpty(wallPaperExperience.getId())) {
                        experienceIterator.remove();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (wallPaperExperiences == null) {
            wallPaperExperiences = new ArrayList<>();
        }
        return wallPaperExperiences;
    }


    public synchronized List<ColorProfile> getCachedWallPapers() {

        // Flattens every theme-type group and sorts ascending by sort id; for example, ids 2, 0
        // and 1 come out as 0, 1, 2. Equal ids keep the map's iteration order, since
        // Collections.sort is stable. An empty cache gives a new empty list.
        if (wallPaperCache.size() > 0) {
            List<ColorProfile> wallPapers = new ArrayList<>();
            Iterator<Map.Entry<String, List<ColorProfile>>> iterator = wallPaperCache.entrySet().iterator();
            while (iterator.hasNext()) {//遍历map
                Map.Entry<String, List<ColorProfile>> entry = iterator.next();
                List<ColorProfile> lists = entry.getValue();

                wallPapers.addAll(lists);

            }
            Collections.sort(wallPapers, new Comparator<ColorProfile>() {
                @Override
                public int compare(ColorProfile o1, ColorProfile o2) {
                    return o1.getSortId() - o2.getSortId();
                }
            });
            return wallPapers;
        }
        return new ArrayList<>();
    }


    public List<WallPaperEntity> getWallPaperEntities() {
        List<WallPaperEntity> list = new ArrayList<>();
        List<ColorProfile> cachedWallPapers = getCachedWallPapers();
        for (ColorProfile colorProfile : cachedWallPapers) {

            // Cached wallpapers come first with both flags false, followed by the built-in
            // profiles with both flags true.
            WallPaperEntity entity = new WallPaperEntity(colorProfile.getWallPaper(), false, false);
            list.add(entity);

        }
        list.addAll(getLocalWallPaperEntities());

        return list;
    }

    public final MmkvEditor getPrefStore() {
        // Fetches the editor again if the field is null, so callers always get one.
        if (prefStore == null) {
            prefStore = ReaderStorage.getReaderMmkv();
        }
        return prefStore;
    }
}
