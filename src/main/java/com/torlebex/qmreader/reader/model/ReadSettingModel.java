/*
 * Backs the reader settings: it reads and writes reading preferences, the tap-zone mode, eye-care
 * mode and line spacing, and it finds files that can be cleared as cache. Each cache finder builds
 * a list of Files from fixed folders, mostly through ttApkPath, and getAdCacheFile joins the ad
 * lists. getBookCacheFiles compares book folders with database records. clearBookCache deletes a
 * chosen list and then removes the chapter rows keyed by each deleted entry's name. The database
 * provider, preference store and text style collection are fetched once in the constructor.
 */
package com.torlebex.qmreader.reader.model;

import android.os.Environment;

import com.torlebex.qmreader.ChapterVersionParser;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.reader.db.interfaces.IKMBookDBProvider;
import com.torlebex.qmutil.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

import unnamed.AppEnvironment;
import unnamed.BaseViewModel;
import unnamed.PreferenceStore2;

public class ReadSettingModel extends BaseViewModel {
    public ZLTextStyleCollection collection;
    public IKMBookDBProvider mKMBookDBProvider;
    /**
     * Preference store behind the screen-off time and the show flags. Its keys are string literals
     * repeated in each getter and setter.
     */
    private PreferenceStore2 mGeneralCache;

    public ReadSettingModel() {
        mKMBookDBProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();
        mGeneralCache = mModelManager.getPreferenceStore(ReaderApplicationLike.getContext());
        collection = AppEnvironment.getInstance().getTextStyleCollection();
    }

    /**
     * Collects .apk files under a Download subfolder of one external files folder and under a
     * named folder of the internal cache. It then adds every top-level entry of the external cache
     * dir whose name contains that same folder name, directories included.
     */
    private List<File> getKSAdCache() {
        ArrayList<File> adFiles = new ArrayList<>();
        File inDir = ReaderApplicationLike.getContext().getExternalFilesDir("ksadsdk");
        File downLoadDir = new File(inDir, "Download");
        File cacheFile = new File(ReaderApplicationLike.getContext().getCacheDir(), "ksadsdk");

        ttApkPath(adFiles, downLoadDir);
        ttApkPath(adFiles, cacheFile);

        File cacheDir = ReaderApplicationLike.getContext().getExternalCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            File[] childFiles = cacheDir.listFiles();
            for (int i = 0; i < childFiles.length; i++) {
                File childFile = childFiles[i];
                if (childFile.getName().contains("ksadsdk")) {
                    adFiles.add(childFile);
                }
            }

        }
        return adFiles;
    }

    /**
     * Walks a directory tree depth first and appends every regular file whose name ends with .apk,
     * checked case-sensitively. Directories themselves are never added, and a path that is missing
     * or is not a directory adds nothing. Example: dir/a.apk and dir/sub/b.apk are both listed,
     * but dir/sub/c.txt is not.
     */
    private void ttApkPath(ArrayList<File> adFilesList, File downLoadCacheDir) {
        if (downLoadCacheDir.exists() && downLoadCacheDir.isDirectory()) {
            File[] files = downLoadCacheDir.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    ttApkPath(adFilesList, file);
                } else {
                    if (file.getName().endsWith(".apk")) {
                        adFilesList.add(file);
                    }
                }
            }
        }
    }

    /**
     * Each entry's name is taken as a book id before the entry is deleted, and all ids go to one
     * deleteChaptersSync call after the loop. Example: folders 101 and 202 are deleted, then
     * chapters for ids [101, 202] are removed. An empty list leaves bookIds null, so the database
     * is not touched.
     */
    public void clearBookCache(List<File> cacheFile) {
        List<String> bookIds = null;
        for (File file : cacheFile) {
            if (bookIds == null) {
                bookIds = new ArrayList<>();
            }
            bookIds.add(file.getName());
            FileUtil.deleteFile(file);
        }
        if (bookIds != null && bookIds.size() > 0) {
            mKMBookDBProvider.deleteChaptersSync(bookIds);
        }
    }

    /**
     * Concatenates the per-source lists in a fixed order into a new list on each call. Entries are
     * not de-duplicated.
     */
    public List<File> getAdCacheFile() {
        List<File> cacheFile = new ArrayList<>();
        List<File> zdtCacheFile = getZhiKeCacheFile();
        List<File> gdtCacheFile = getGDTAdCache();
        List<File> ttCacheFile = getTTAdCache();
        List<File> ksCacheFile = getKSAdCache();
        List<File> bdCacheFile = getBDAdCache();
        List<File> qmcacheFile = getQMAdCache();
        List<File> ykyCacheFile = getYKYAdCache();
        cacheFile.addAll(zdtCacheFile);
        cacheFile.addAll(gdtCacheFile);
        cacheFile.addAll(ttCacheFile);
        cacheFile.addAll(ksCacheFile);
        cacheFile.addAll(bdCacheFile);
        cacheFile.addAll(qmcacheFile);
        cacheFile.addAll(ykyCacheFile);
        return cacheFile;
    }

    public List<File> getBDAdCache() {
        ArrayList<File> adFiles = new ArrayList<>();
        // The shared external-storage folder is scanned only when isAdCacheEnabled allows it. The
        // app's own files folder is scanned in either case.
        if (ChapterVersionParser.isAdCacheEnabled(ReaderApplicationLike.getContext())) {
            File sdCard = Environment.getExternalStorageDirectory();
            File bdDownLoadCacheDir = new File(sdCard, "bddownload");
            ttApkPath(adFiles, bdDownLoadCacheDir);
        }

        File inDir = ReaderApplicationLike.getContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files folder is used instead.
        if (inDir == null) {
            inDir = ReaderApplicationLike.getContext().getFilesDir();
        }
        File downLoadCacheDir = new File(inDir, "bddownload");
        ttApkPath(adFiles, downLoadCacheDir);
        return adFiles;
    }

    public List<File> getQMAdCache() {
        ArrayList<File> adFiles = new ArrayList<>();
        // state starts empty, so if reading the storage state throws, the mounted check fails and
        // the internal cache folder is used.
        String state = "";
        File cacheDir = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                cacheDir = ReaderApplicationLike.getContext().getExternalCacheDir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cacheDir == null) {
            cacheDir = ReaderApplicationLike.getContext().getCacheDir();
        }
        // Only .apk files anywhere under the download folder of the chosen cache dir are
        // collected.
        File bdDownLoadCacheDir = new File(cacheDir, "download");
        ttApkPath(adFiles, bdDownLoadCacheDir);
        return adFiles;
    }


    /**
     * Returns two kinds of leftovers. The first is subfolders of the download-book folder whose
     * name is not a book id in the database. The second is any entry of the local-book folder
     * whose absolute path is not among the stored book paths.
     */
    public List<File> getBookCacheFiles() {
        List<File> cacheFile = new ArrayList<>();
        File downLoadBookFile = new File(BridgeManager.getFileConfig().getAppDownloadBook(ReaderApplicationLike.getContext()));
        if (downLoadBookFile.exists() && downLoadBookFile.isDirectory()) {
            List<String> onlineBooks = mKMBookDBProvider.queryAllBookIdsSync();
            File[] files = downLoadBookFile.listFiles();
            for (File file : files) {
                // Only directories are added here, so loose files in the download-book folder are
                // ignored even when their name matches no book.
                if (!onlineBooks.contains(file.getName())) {
                    if (file.isDirectory()) {
                        cacheFile.add(file);
                    }
                }
            }
        }
        // Matching uses the exact absolute-path string, so an entry is reported unless a stored
        // path spells it identically. Both files and folders qualify.
        List<String> allLocalPaths = mKMBookDBProvider.queryBookPathsSync("1");
        File localBookFile = new File(BridgeManager.getFileConfig().getLocalBookPath(ReaderApplicationLike.getContext()));
        if (localBookFile.exists() && localBookFile.isDirectory()) {
            File[] files = localBookFile.listFiles();
            for (File file : files) {
                if (!allLocalPaths.contains(file.getAbsolutePath())) {
                    cacheFile.add(file);
                }
            }
        }
        return cacheFile;
    }

    public List<File> getGDTAdCache() {
        ArrayList<File> adFiles = new ArrayList<>();

        File externalCacheDir = ReaderApplicationLike.getContext().getExternalCacheDir();
        if (externalCacheDir == null) {
            externalCacheDir = ReaderApplicationLike.getContext().getCacheDir();
        }
        // The apk subtree is walked for .apk files, while every direct child of the video folder
        // is added whatever its type or extension.
        File bdDownLoadCacheDir = new File(externalCacheDir.getPath() + "/com_qq_e_download/apk");
        ttApkPath(adFiles, bdDownLoadCacheDir);

        File cacheDir = new File(externalCacheDir.getPath() + "/com_qq_e_download/video");
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            File[] childFiles = cacheDir.listFiles();
            for (File file : childFiles) {
                adFiles.add(file);
            }
        }
        return adFiles;
    }

    public int getLineSpaceSize() {
        // Reads the current value of the base style's line space option from the shared text style
        // collection.
        return collection.getBaseStyle().LineSpaceOption.getValue();
    }

    /**
     * Draws on four sources. It takes .apk files under the app's external downloads folder,
     * skipping it when that folder is unavailable, and under Download in the internal cache. It
     * adds top-level external-cache entries whose name contains the reward video marker. When ad
     * cache scanning is enabled, it also adds one shared-storage folder as a single entry.
     */
    public List<File> getTTAdCache() {
        ArrayList<File> adFiles = new ArrayList<>();
        File inDir = ReaderApplicationLike.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File cacheFile = new File(ReaderApplicationLike.getContext().getCacheDir(), "Download");

        if (inDir != null) {
            ttApkPath(adFiles, inDir);
        }
        ttApkPath(adFiles, cacheFile);

        File cacheDir = ReaderApplicationLike.getContext().getExternalCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            File[] childFiles = cacheDir.listFiles();
            for (int i = 0; i < childFiles.length; i++) {
                File childFile = childFiles[i];
                if (childFile.getName().contains("reward_video_cache")) {
                    adFiles.add(childFile);
                }
            }

        }

        if (ChapterVersionParser.isAdCacheEnabled(ReaderApplicationLike.getContext())) {
            File sdCard = Environment.getExternalStorageDirectory();
            File bdDownLoadCacheDir = new File(sdCard, "ByteDownload");
            if (bdDownLoadCacheDir.exists()) {
                // The folder itself is added rather than walked, so it goes to deletion as one
                // entry.
                adFiles.add(bdDownLoadCacheDir);
            }
        }
        return adFiles;
    }

    /**
     * Collects .apk files recursively from two named subfolders of the external cache dir.
     */
    public List<File> getYKYAdCache() {
        ArrayList<File> adFiles = new ArrayList<>();
        File downLoadDir = new File(ReaderApplicationLike.getContext().getExternalCacheDir(), "klevin");
        File downLoadDir1 = new File(ReaderApplicationLike.getContext().getExternalCacheDir(), "klevin_apkDownload");

        ttApkPath(adFiles, downLoadDir);
        ttApkPath(adFiles, downLoadDir1);
        return adFiles;
    }

    /**
     * Unlike ttApkPath, this checks only the direct children of the two folders, so .apk files in
     * subfolders are not listed.
     */
    public List<File> getZhiKeCacheFile() {
        List<File> cacheFile = new ArrayList<>();
        File zdtCacheFiles = new File(BridgeManager.getFileConfig().getRootPath(ReaderApplicationLike.getContext()) + "/IFlyAdDownload");
        File zdtDownLoadBookFile = new File(BridgeManager.getFileConfig().getAppDownLoadApks(ReaderApplicationLike.getContext()));
        if (zdtCacheFiles.exists() && zdtCacheFiles.isDirectory()) {
            File[] files = zdtCacheFiles.listFiles();
            for (File file : files) {
                if (file.getName().endsWith(".apk")) {
                    cacheFile.add(file);
                }

            }
        }

        if (zdtDownLoadBookFile.exists() && zdtDownLoadBookFile.isDirectory()) {
            File[] files = zdtDownLoadBookFile.listFiles();
            for (File file : files) {
                if (file.getName().endsWith(".apk")) {
                    cacheFile.add(file);
                }
            }
        }
        return cacheFile;
    }

    public boolean isTouchLeftPageTurning() {
        // Returns true only when the tap zone map holds exactly right_and_left_next. Any other
        // value, including the empty string the setter writes, reads as false.
        return "right_and_left_next".equals(AppEnvironment.getInstance().getConfig().getReadConfig().TapZoneMap.getValue());
    }

    public void setTouchLeftPageTurning(boolean isLeftNext) {
        AppEnvironment.getInstance().getConfig().getReadConfig().TapZoneMap.setValue(isLeftNext ? "right_and_left_next" : "");//点击屏幕区域的方式
    }

    public int getScreenCloseTime() {
        // Returns the stored screen-off setting, or 1 when nothing has been saved.
        return mGeneralCache.getInt("read_light_time", 1);
    }

    /**
     * 是否开启护眼模式
     */
    public boolean isEyeProtect() {
        return BridgeManager.getAppUserBridge().isEyeCareMode(ReaderApplicationLike.getContext());
    }

    public boolean isShowReadeBottomHint() {

        // Each show flag defaults to true until saveBoolean stores a value under the same key.
        return mGeneralCache.getBoolean("is_show_read_bottom_hint", true);
    }

    public boolean isShowReaderGold() {

        return mGeneralCache.getBoolean("is_show_read_gold", true);
    }

    public boolean isShowReaderMenu() {
        return mGeneralCache.getBoolean("is_show_read_menu", true);
    }

    public boolean isShowTopGoldRemind() {
        return mGeneralCache.getBoolean("is_show_top_gold_remind", true);
    }

    /**
     * Generic writer for the show flags. The key must match the literal used by the matching
     * getter, or the getter will not see the change.
     */
    public void saveBoolean(String key, boolean isShow) {
        mGeneralCache.saveBoolean(key, isShow);
    }

    /**
     * 设置护眼模式
     */
    public void setEyeProtect(boolean isEyeProtect) {
        // Eye-care mode is held by the app user bridge, not by this model's preference store.
        BridgeManager.getAppUserBridge().saveEyeCareMode(ReaderApplicationLike.getContext(), isEyeProtect);
    }

    /**
     * 设置息屏时间
     */
    public void setScreenCloseTime(int screenCloseTime) {
        mGeneralCache.saveInt("read_light_time", screenCloseTime);
    }
}
